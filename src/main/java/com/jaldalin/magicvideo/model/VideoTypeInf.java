package com.jaldalin.magicvideo.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

//*************************************************
//* 视频类别: JSON TypeID, TypeName, ImageUrlForUnClick, ImageUrlForClick
//*************************************************
@DatabaseTable(tableName = "VideoTypeInfo")
public class VideoTypeInf implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int typeID;
	@DatabaseField
	private String typeName;
	@DatabaseField
	private String imageUrlForUnClick;
	@DatabaseField
	private String imageUrlForClick;

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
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

	public String getImageUrlForClick() {
		return imageUrlForClick;
	}
}
