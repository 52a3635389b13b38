// Stand-in for ShareSDK's QQ platform; its profile has the keys a QQ sign-in reports.
package cn.sharesdk.tencent.qq;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ() {
		super(NAME);
	}

	@Override
	protected HashMap<String, Object> userInfo() {
		HashMap<String, Object> info = super.userInfo();
		info.put("gender", "男");
		// No avatar: the app then uses its default one.
		info.put("figureurl_2", "");
		info.put("figureurl_qq_2", "");
		info.put("figureurl", "");
		return info;
	}
}
