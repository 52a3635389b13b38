// Stand-in for ShareSDK's Platform: one sign-in and share platform. Signing in always succeeds with
// this device's account on the platform, whose profile comes from userInfo().
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 1;
	public static final int ACTION_SHARE = 2;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no platform client app here, so single sign-on is never used anyway. */
	public void SSOSetting(boolean disabled) {
	}

	/** Signs in and answers the listener with the account's profile. */
	public void showUser(String account) {
		db.setUserId(accountId());
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, userInfo());
		}
	}

	public void removeAccount() {
		db.setUserId(null);
	}

	/** The id of this device's account on the platform: the same at every sign-in. */
	protected String accountId() {
		return String.valueOf(Math.abs(name.hashCode()));
	}

	/** The profile the platform reports for the account. */
	protected HashMap<String, Object> userInfo() {
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("nickname", name + "用户");
		return info;
	}

	public static class ShareParams {
		private String title;
		private String text;
		private String imagePath;
		private String imageUrl;
		private String url;
		private int shareType;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getShareType() {
			return shareType;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
