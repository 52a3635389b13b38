/*
 * Subclasses Gson's TypeToken so getType() returns List<AdvertisementInfo>, the type
 * GsonParser.parseList needs to read a JSON array.
 */
package com.jaldalin.magicvideo.json;

import com.google.gson.reflect.TypeToken;
import com.jaldalin.magicvideo.model.AdvertisementInfo;

import java.util.List;

class AdvertisementListType extends TypeToken<List<AdvertisementInfo>>
{
	final GsonParser parser;
	AdvertisementListType(GsonParser parser)
	{
		this.parser=parser;
	}
	
}
