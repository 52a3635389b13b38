/*
 * Converts JSON text into model objects with one Gson instance, which the instance initializer
 * below configures each time a JsonHelper is created. getObject handles a single object of any
 * class. getList picks a TypeToken for one of four model element types, so Gson can build typed
 * list elements.
 */
package com.jaldalin.magicvideo.json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jaldalin.magicvideo.model.AdvertisementInfo;
import com.jaldalin.magicvideo.model.KeyWord;
import com.jaldalin.magicvideo.model.VersionInfo;
import com.jaldalin.magicvideo.model.VideoTypeInf;

import java.util.List;

public class JsonHelper {
	private Gson gson = null;
	{
		//以下配置，都将在json转换时生效
		GsonBuilder gsonBuilder=new GsonBuilder();
		gsonBuilder.enableComplexMapKeySerialization();//序列化时，支持复杂类型的map <ComplexObj,Object>的Key。
		gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);//序列化/反序列化时，字段命名规则为大驼峰模式
		gsonBuilder.setPrettyPrinting();//序列化时格式化输出json字符串
		gsonBuilder.setVersion(1.0D);//指定版本
		
		gson = gsonBuilder.create();
	}
	
	public <T> T getObject(String json,Class<T> t){
		return gson.fromJson(json, t);
	}
	/**
	 * The Class is compared by identity. For any class other than the four listed, no branch runs
	 * and null is returned without parsing. Each branch passes the full generic List type so that
	 * elements are built as that model class.
	 */
	public List getList(String json,Class<?> t){
		List list = null;
		if (t == VideoTypeInf.class) {
			list = gson.fromJson(json, new TypeToken<List<VideoTypeInf>>(){}.getType());
		}else if (t == KeyWord.class) {
			list = gson.fromJson(json, new TypeToken<List<KeyWord>>(){}.getType());
		}else if (t == AdvertisementInfo.class) {
			list = gson.fromJson(json, new TypeToken<List<AdvertisementInfo>>(){}.getType());
		}else if (t == VersionInfo.class) {
			list = gson.fromJson(json, new TypeToken<List<VersionInfo>>(){}.getType());
		}
		return list;
	}
}
