/*
 * Applies the result of an SMS code request to AppLoginActivity. It closes a showing progress
 * dialog. On success it shows a toast and starts the countdown; on failure it re-enables the
 * get-code button and shows either the server's detail text or a generic network error. It touches
 * views, so it must run on the UI thread.
 */
package com.jaldalin.magicvideo.ui;

import android.text.TextUtils;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.util.ToastUtils;

import org.json.JSONObject;

class SmsCodeResultRunnable implements Runnable {
    final AppLoginActivity activity;
    final int errorCode;
    final Object error;

    SmsCodeResultRunnable(AppLoginActivity activity, int errorCode, Object error) {
        this.activity = activity;
        this.errorCode = errorCode;
        this.error = error;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // -1 means the verification code was sent
        if (errorCode == -1) {
            ToastUtils.showToast(activity, R.string.sms_virificaition_code_sent);
            activity.postCountdown();
        } else {
            activity.getIdentifyButton.setEnabled(true);
            String detail = null;
            try {
                ((Throwable) error).printStackTrace();
                // The error must be a Throwable whose message is JSON; for example, a message with
                // a non-empty "detail" field shows that text. A non-Throwable error, a null or
                // non-JSON message, or an empty detail skips this toast and falls through to
                // network_error.
                JSONObject object = new JSONObject(((Throwable) error).getMessage());
                detail = object.optString("detail");
                if (!TextUtils.isEmpty(detail)) {
                    ToastUtils.showToast(activity, detail);
                    // The return keeps the generic network error toast from showing after the
                    // detail toast.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.network_error));
        }
    }
}
