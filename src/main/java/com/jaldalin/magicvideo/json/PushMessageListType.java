/*
 * Subclasses Gson's TypeToken so getType() returns List<PushMessageInfo>, which
 * GsonParser.parseList passes to fromJson.
 */
package com.jaldalin.magicvideo.json;

import com.google.gson.reflect.TypeToken;
import com.jaldalin.magicvideo.model.PushMessageInfo;

import java.util.List;

class PushMessageListType extends TypeToken<List<PushMessageInfo>>
{

	final GsonParser parser;
	PushMessageListType(GsonParser parser)
	{
		this.parser=parser;
	}
}
