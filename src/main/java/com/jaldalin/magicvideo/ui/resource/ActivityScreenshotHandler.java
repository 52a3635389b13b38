/*
 * Turns the result codes posted by a frame capture into long toasts on the handler's thread. Code
 * 0 shows the saved file Uri carried in msg.obj, and code 1 shows a failure message.
 */
package com.jaldalin.magicvideo.ui.resource;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ActivityScreenshotHandler extends Handler {
    final PlayerContainerActivity container;
    
    ActivityScreenshotHandler(PlayerContainerActivity activity) {
        container = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            Toast.makeText(container.activity, "截图保存在：" + msg.obj, Toast.LENGTH_LONG).show();
            break;
         case 1:
             Toast.makeText(container.activity, "抱歉，截图失败，请稍后重试", Toast.LENGTH_LONG)
                     .show();
            break;
        }
    }
}
