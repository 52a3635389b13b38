// Stand-in for ShareSDK's Tencent Weibo platform; its profile has the keys a Tencent Weibo sign-in
// reports.
package cn.sharesdk.tencent.weibo;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {
	public static final String NAME = "TencentWeibo";

	public TencentWeibo() {
		super(NAME);
	}

	@Override
	protected HashMap<String, Object> userInfo() {
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("openid", accountId());
		info.put("nick", NAME + "用户");
		info.put("sex", Integer.valueOf(1));
		info.put("email", "");
		info.put("head", "");
		return info;
	}
}
