/*
 * Acts on transcoding messages by their what code. Code 0 runs the native transcoder on this
 * handler's own thread, reading use2retrans.mp4 from the media directory and writing to the static
 * trans and jpg paths of TranscodingService. Codes 1 and 2 pass msg.obj to every registered
 * listener, and other codes are ignored.
 */
package com.jaldalin.magicvideo.service;

import android.os.Handler;
import android.os.Message;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.util.LogUtil;

import java.io.File;

final class TranscodingMessageHandler extends Handler {
	@Override
    public void handleMessage(Message msg) {
        switch(msg.what){
        case 0://开始转码
        	LogUtil.log("trans  = "
					+ TranscodingService.callNativeTranscoding(MyApplication.getMediaDir()
							+ File.separator + "use2retrans.mp4",
							TranscodingService.transPath, TranscodingService.jpgPath));
        	break;
        case 1:
            // Code 1 reaches listeners as event 0, and code 2 as event 1.
            for (TranscodingService.TranscodeListener l : TranscodingService.listeners) {
                l.onEvent(0, msg.obj);
            }
            break;
        case 2:
            for (TranscodingService.TranscodeListener l : TranscodingService.listeners) {
            	l.onEvent(1, msg.obj);
            }
            break;
        }
    }
}
