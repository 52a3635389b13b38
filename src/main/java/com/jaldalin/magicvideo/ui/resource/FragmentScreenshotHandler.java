/*
 * Shows the outcome of a frame capture as a long toast through the fragment's host activity. Code
 * 0 adds the saved file Uri from msg.obj to the success text, and code 1 shows the failure text.
 */
package com.jaldalin.magicvideo.ui.resource;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class FragmentScreenshotHandler extends Handler {
    final PlayerContainerFragment fragment;
    
    FragmentScreenshotHandler(PlayerContainerFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            Toast.makeText(fragment.activity, "截图保存在：" + msg.obj, Toast.LENGTH_LONG).show();
            break;
         case 1:
             Toast.makeText(fragment.activity, "抱歉，截图失败，请稍后重试", Toast.LENGTH_LONG)
                     .show();
            break;
        }
    }
}
