/*
 * Subclasses Gson's TypeToken so getType() returns List<VersionInfo>, which GsonParser.parseList
 * passes to fromJson.
 */
package com.jaldalin.magicvideo.json;

import com.google.gson.reflect.TypeToken;
import com.jaldalin.magicvideo.model.VersionInfo;

import java.util.List;

class VersionListType extends TypeToken<List<VersionInfo>>
{
	final GsonParser parser;
	VersionListType(GsonParser parser)
	{
		this.parser=parser;
	}
}
