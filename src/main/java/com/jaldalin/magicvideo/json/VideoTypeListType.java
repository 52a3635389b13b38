/*
 * Subclasses Gson's TypeToken so getType() returns List<VideoTypeInf>, which GsonParser.parseList
 * passes to fromJson.
 */
package com.jaldalin.magicvideo.json;

import com.google.gson.reflect.TypeToken;
import com.jaldalin.magicvideo.model.VideoTypeInf;

import java.util.List;

class VideoTypeListType extends TypeToken<List<VideoTypeInf>>
{

	final GsonParser parser;
	VideoTypeListType(GsonParser parser)
	{
		this.parser=parser;
	}
	
}
