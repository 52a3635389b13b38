/*
 * Subclasses Gson's TypeToken so getType() returns List<KeyWord>, which GsonParser.parseList
 * passes to fromJson.
 */
package com.jaldalin.magicvideo.json;

import com.google.gson.reflect.TypeToken;
import com.jaldalin.magicvideo.model.KeyWord;

import java.util.List;

class KeyWordListType extends TypeToken<List<KeyWord>>
{
	final GsonParser parser;
	KeyWordListType(GsonParser parser)
	{
		this.parser=parser;
	}
	
}
