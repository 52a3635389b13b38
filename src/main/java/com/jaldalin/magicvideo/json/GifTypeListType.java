/*
 * Subclasses Gson's TypeToken so getType() returns List<GifTypeInfo>, which GsonParser.parseList
 * passes to fromJson.
 */
package com.jaldalin.magicvideo.json;

import com.google.gson.reflect.TypeToken;
import com.jaldalin.magicvideo.model.GifTypeInfo;

import java.util.List;

class GifTypeListType extends TypeToken<List<GifTypeInfo>>
{
	final GsonParser parser;
	GifTypeListType(GsonParser parser)
	{
		this.parser=parser;
	}
}
