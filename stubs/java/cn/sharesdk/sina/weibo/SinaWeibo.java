// Stand-in for ShareSDK's Sina Weibo platform; its profile has the keys a Weibo sign-in reports.
package cn.sharesdk.sina.weibo;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME);
	}

	@Override
	protected HashMap<String, Object> userInfo() {
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("id", Integer.valueOf(accountId()));
		info.put("name", NAME + "用户");
		info.put("gender", "m");
		info.put("avatar_hd", "");
		return info;
	}
}
