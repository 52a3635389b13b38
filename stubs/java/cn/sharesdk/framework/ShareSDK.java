// Stand-in for ShareSDK's entry point (sign-in and share SDK, served by no registry): it holds one
// Platform per platform name the app uses.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static final Platform[] platforms = {new QQ(), new QZone(), new Platform("Wechat"),
			new WechatMoments(), new SinaWeibo(), new TencentWeibo()};

	public static void initSDK(Context context) {
	}

	/** Returns the platform of that name, or null for a name it does not know. */
	public static Platform getPlatform(String name) {
		for (Platform platform : platforms) {
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}

	public static Platform[] getPlatformList() {
		return platforms.clone();
	}
}
