/*
 * Wraps one Gson instance that turns JSON text into model objects. parse reads a single object of
 * the given class. parseList picks a TypeToken subclass from this package so it can read a JSON
 * array as a list of one of eight model types. Those *ListType classes supply the full List<T>
 * type that a plain Class object cannot carry.
 */
package com.jaldalin.magicvideo.json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldalin.magicvideo.model.AdvertisementInfo;
import com.jaldalin.magicvideo.model.GifTypeInfo;
import com.jaldalin.magicvideo.model.KeyWord;
import com.jaldalin.magicvideo.model.Lottery;
import com.jaldalin.magicvideo.model.LotteryRecord;
import com.jaldalin.magicvideo.model.PushMessageInfo;
import com.jaldalin.magicvideo.model.VersionInfo;
import com.jaldalin.magicvideo.model.VideoTypeInf;

import java.util.List;

public class GsonParser
{

	private Gson gson;
	
	public GsonParser()
	{
		// UPPER_CAMEL_CASE maps a field such as userName to the JSON key UserName, and
		// setVersion(1.0) skips fields marked @Since above 1.0. Pretty printing and complex map
		// keys affect only output, not parsing.
		gson=new GsonBuilder()  
				.enableComplexMapKeySerialization()  
				.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)//驼峰式转换  
				.setPrettyPrinting() 
				.setVersion(1.0)  
				.create();
	}
	
	
	public <T> T parse(String str,Class<T> cls)
	{
		//将Json解析成实体  
		return gson.fromJson(str, cls);
	}
	
	public <T> List<T> parseList(String str,Class<T> cls)
	{
		//将Json解析成集合对象  
		List<T> list=null;
		// Classes are compared by identity, so a subclass or any class not listed here leaves list
		// null, and that null is returned.
		if(cls==VideoTypeInf.class)
		{
			list=gson.fromJson(str, new VideoTypeListType(this).getType());  
		}
		else if(cls==KeyWord.class)
		{
			list=gson.fromJson(str, new KeyWordListType(this).getType());  
		}
		else if(cls==AdvertisementInfo.class)
		{
			list=gson.fromJson(str, new AdvertisementListType(this).getType());  
		}
		else if (cls==VersionInfo.class)
		{
			list=gson.fromJson(str, new VersionListType(this).getType());
		}
		else if (cls==GifTypeInfo.class)
		{
			list=gson.fromJson(str, new GifTypeListType(this).getType());
		}
		else if (cls==Lottery.class)
		{
			list=gson.fromJson(str, new LotteryListType(this).getType());
		}
		else if (cls==LotteryRecord.class)
		{
			list=gson.fromJson(str, new LotteryRecordListType(this).getType());
		}
		else if (cls== PushMessageInfo.class)
		{
			list=gson.fromJson(str, new PushMessageListType(this).getType());
		}
		
		return list;
	}
}
