/*
 * Subclasses Gson's TypeToken so getType() returns List<LotteryRecord>, which GsonParser.parseList
 * passes to fromJson.
 */
package com.jaldalin.magicvideo.json;

import com.google.gson.reflect.TypeToken;
import com.jaldalin.magicvideo.model.LotteryRecord;

import java.util.List;

class LotteryRecordListType extends TypeToken<List<LotteryRecord>>
{

	final GsonParser parser;
	LotteryRecordListType(GsonParser parser)
	{
		this.parser=parser;
	}
}
