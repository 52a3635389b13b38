package com.jaldalin.magicvideo.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.jaldalin.magicvideo.Config;

/**
 * Share content for a GIF shown in GifShowActivity. The title and text are fixed and include
 * Config.HOST_NAME.
 */
class GifShowShareCustomizer implements ShareContentCustomizeCallback {

    final GifShowActivity activity;

    GifShowShareCustomizer(GifShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        // QQ is left with its default title and text.
        if (!"QQ".equals(platform.getName())) {
            paramsToShare.setTitle("疯狂表脸App制作");
            paramsToShare.setText("视频换脸，Gif换脸，尽在《疯狂表脸》下载链接：" + Config.HOST_NAME);
        }

        paramsToShare.setShareType(9);
    }

}
