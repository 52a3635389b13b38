// Stand-in for ShareSDK's PlatformDb: the account a platform is signed in with.
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;

	/** The signed-in account's id on the platform, or null when none is signed in. */
	public String getUserId() {
		return userId;
	}

	void setUserId(String userId) {
		this.userId = userId;
	}
}
