/*
 * Reacts to a request to send a verification code on the ForgotPassword screen. It first closes
 * any progress dialog still showing. On a completed request it confirms by toast and starts the
 * resend countdown. Otherwise it re-enables the code button and shows an error message.
 */
package com.jaldalin.magicvideo.ui;

import android.text.TextUtils;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.util.ToastUtils;

import org.json.JSONObject;

class VerifyCodeResultTask implements Runnable {
    final ForgotPassword forgotPassword;
    final int eventType;
    final Object data;

    VerifyCodeResultTask(ForgotPassword forgotPassword, int event, Object data) {
        this.forgotPassword = forgotPassword;
        this.eventType = event;
        this.data = data;
    }

    @Override
    public void run() {
        if (forgotPassword.progressDialog != null && forgotPassword.progressDialog.isShowing()) {
            forgotPassword.progressDialog.dismiss();
        }
        // -1 marks a completed SMS SDK request
        if(eventType == -1) {
            ToastUtils.showToast(forgotPassword, R.string.sms_virificaition_code_sent);
            forgotPassword.startCountdown();
        } else {
            forgotPassword.identifyButton.setEnabled(true);
            String errorInfo = "";
            // The error message is parsed as JSON and its "detail" text is shown when present. A
            // message that is not JSON or has no detail ends up at the generic network error
            // below.
            try {
                ((Throwable) data).printStackTrace();
                Throwable throwable = (Throwable) data;
                JSONObject jsonObject = new JSONObject(throwable.getMessage());
                errorInfo = jsonObject.optString("detail");
                if (!TextUtils.isEmpty(errorInfo)) {
                    ToastUtils.showToast(forgotPassword, errorInfo);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            errorInfo = forgotPassword.getResources().getString(R.string.network_error);
            ToastUtils.showToast(forgotPassword, errorInfo);
        }
    }
}
