/*
 * Reacts to a verification-code check on the ForgotPassword screen. It first closes any progress
 * dialog still showing. On a completed request it shows a new progress dialog and asks the user
 * API to reset the password for the screen's phone number and password, with a
 * ModifyPasswordResponseHandler handling the reply. Otherwise it prints the error, shows a
 * wrong-code toast and re-enables the next button.
 */
package com.jaldalin.magicvideo.ui;

import android.app.ProgressDialog;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.util.ToastUtils;

class VerifyCodeCallback implements Runnable {
    final ForgotPassword forgotPassword;
    final int eventType;
    final Object data;

    VerifyCodeCallback(ForgotPassword forgotPassword, int event, Object data) {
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
            forgotPassword.progressDialog = new ProgressDialog(forgotPassword);
            if (forgotPassword.progressDialog != null) {
                forgotPassword.progressDialog.show();
            }
            ObjFactoryManager.getUserApi().
                    resetPassword(forgotPassword.phoneNum, forgotPassword.password, forgotPassword.new ModifyPasswordResponseHandler());
        } else {
            if(data != null) {
                ((Throwable) data).printStackTrace();
            }
            ToastUtils.showToast(forgotPassword, R.string.sms_virificaition_code_wrong);
            // Re-enabled so the user can correct the code and submit again.
            forgotPassword.nextButton.setEnabled(true);
        }
    }
}
