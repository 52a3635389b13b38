package com.jaldalin.magicvideo.service;

import android.os.Handler;
import android.os.Message;

/**
 * Relays status codes 0, 1 and 2, with the message object, to every registered observer. Any other
 * what value is dropped.
 */
final class ObserverHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == 0) {
            for (WatermarkService.TranscodingObserver observer : WatermarkService.observers) {
                observer.onStatusChanged(0, msg.obj);
            }
        } else if (msg.what == 1) {
            for (WatermarkService.TranscodingObserver observer : WatermarkService.observers) {
                observer.onStatusChanged(1, msg.obj);
            }
        } else if (msg.what == 2) {
            for (WatermarkService.TranscodingObserver observer : WatermarkService.observers) {
                observer.onStatusChanged(2, msg.obj);
            }
        }
    }
}
