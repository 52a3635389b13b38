/*
 * Fills share parameters for a GIF. On every platform except the one named "QQ" it sets the title
 * and text given to the constructor, and on all platforms it sets share type 9.
 */
package com.jaldalin.magicvideo.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

class GifShareCustomizer implements ShareContentCustomizeCallback {

    final GifSaveAndShare shareActivity;
    final String shareTitle;
    final String shareText;

    GifShareCustomizer(GifSaveAndShare shareActivity, String shareTitle, String shareText) {
        this.shareActivity = shareActivity;
        this.shareTitle = shareTitle;
        this.shareText = shareText;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        if (!"QQ".equals(platform.getName())) {
            paramsToShare.setTitle(shareTitle);
            paramsToShare.setText(shareText);
        }
        paramsToShare.setShareType(9);
    }

}
