/*
 * Share-content hook passed in by MyGifsFragment.shareGif. For every platform except the one named
 * "QQ" it sets the stored title and text, and it sets share type 9 for all platforms.
 */
package com.jaldalin.magicvideo.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

class ShareCallback implements ShareContentCustomizeCallback {
    final MyGifsFragment fragment;
    final String title;
    final String text;

    ShareCallback(MyGifsFragment fragment, String title, String text) {
        this.fragment = fragment;
        this.title = title;
        this.text = text;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams shareParams) {
        if (!"QQ".equals(platform.getName())) {
            shareParams.setTitle(title);
            shareParams.setText(text);
        }
        shareParams.setShareType(9);
    }
}
