// Stand-in for ShareSDK's OnekeyShare share sheet. show() shares at once to the preset platform, or
// to the first platform not hidden, and answers the callback; the last share is kept for reading.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	/** The platform and content of the last share shown. */
	public static Platform lastPlatform;
	public static Platform.ShareParams lastShare;

	private final Platform.ShareParams params = new Platform.ShareParams();
	private final Set<String> hiddenPlatforms = new HashSet<String>();
	private String platform;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void addHiddenPlatform(String platform) {
		hiddenPlatforms.add(platform);
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
		this.customizeCallback = customizeCallback;
	}

	public void show(Context context) {
		Platform target = ShareSDK.getPlatform(platform);
		for (Platform candidate : ShareSDK.getPlatformList()) {
			if (target == null && !hiddenPlatforms.contains(candidate.getName())) {
				target = candidate;
			}
		}
		if (customizeCallback != null) {
			customizeCallback.onShare(target, params);
		}
		lastPlatform = target;
		lastShare = params;
		if (callback != null) {
			callback.onComplete(target, Platform.ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
