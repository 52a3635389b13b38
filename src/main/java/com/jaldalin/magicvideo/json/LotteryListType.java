/*
 * Subclasses Gson's TypeToken so getType() returns List<Lottery>, which GsonParser.parseList
 * passes to fromJson.
 */
package com.jaldalin.magicvideo.json;

import com.google.gson.reflect.TypeToken;
import com.jaldalin.magicvideo.model.Lottery;

import java.util.List;

class LotteryListType extends TypeToken<List<Lottery>>
{

	final GsonParser parser;
	LotteryListType(GsonParser parser)
	{
		this.parser=parser;
	}
	
}
