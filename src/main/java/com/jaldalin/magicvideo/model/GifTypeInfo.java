/*
 * Maps a gif type to the ORMLite table GifTypeInfo: a generated id, the type's own gifTypeID, its
 * name, and two image URLs, one for the unclicked and one for the clicked state. Every column is
 * carried by a plain getter and setter, and the class is Serializable, so instances can also go
 * through Java serialization.
 */
package com.jaldalin.magicvideo.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

//************************************************* 
//* type of gif 
//*************************************************
@DatabaseTable(tableName = "GifTypeInfo")
public class GifTypeInfo implements Serializable {

    /**
     * Fixed serialization version; changing it makes instances serialized with the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 7142242981951871792L;
    /**
     * Assigned by the database on insert, and separate from gifTypeID, which callers set
     * themselves.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int gifTypeID;
    @DatabaseField
    private String typeName;    //type name
    @DatabaseField
    private String imageUrlForUnClick;
    @DatabaseField
    private String imageUrlForClick;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGifTypeID() {
        return gifTypeID;
    }

    public void setGifTypeID(int gifTypeID) {
        this.gifTypeID = gifTypeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getImageUrlForUnClick() {
        return imageUrlForUnClick;
    }

    public void setImageUrlForUnClick(String imageUrlForUnClick) {
        this.imageUrlForUnClick = imageUrlForUnClick;
    }

    public String getImageUrlForClick() {
        return imageUrlForClick;
    }

    public void setImageUrlForClick(String imageUrlForClick) {
        this.imageUrlForClick = imageUrlForClick;
    }
}
