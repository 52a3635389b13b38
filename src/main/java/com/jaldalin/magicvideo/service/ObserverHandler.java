/*
 * Relays transcoding status messages to every observer registered in WatermarkService.observers,
 * passing the message's what code and its obj payload through unchanged. Only the progress,
 * success and failure codes are forwarded; any other code is dropped.
 */
package com.jaldalin.magicvideo.service;

import android.os.Handler;
import android.os.Message;

final class ObserverHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {

        // The three branches differ only in the constant they match, so each observer receives
        // exactly the msg.what that arrived.
        if (msg.what == WatermarkService.TRANS_PROGRESS_SERVICE_STATU) {
            for (WatermarkService.TranscodingObserver observer : WatermarkService.observers) {
                observer.onStatusChanged(WatermarkService.TRANS_PROGRESS_SERVICE_STATU, msg.obj);
            }
        } else if (msg.what == WatermarkService.TRANS_SUC_SERVICE_STATU) {
            for (WatermarkService.TranscodingObserver observer : WatermarkService.observers) {
                observer.onStatusChanged(WatermarkService.TRANS_SUC_SERVICE_STATU, msg.obj);
            }
        } else if (msg.what == WatermarkService.TRANS_FAIL_SERVICE_STATU) {
            for (WatermarkService.TranscodingObserver observer : WatermarkService.observers) {
                observer.onStatusChanged(WatermarkService.TRANS_FAIL_SERVICE_STATU, msg.obj);
            }
        }
    }
}
