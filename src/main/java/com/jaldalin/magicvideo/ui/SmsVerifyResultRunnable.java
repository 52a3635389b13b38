/*
 * Applies an SMS verification result on AppLoginActivity. On resultCode -1 it reuses the progress
 * dialog to show a registering message and registers the phone number and password with a
 * LoginResponseHandler in mode 1. Any other code prints the error, shows a wrong-code toast and
 * re-enables the next button.
 */
package com.jaldalin.magicvideo.ui;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.util.ToastUtils;

class SmsVerifyResultRunnable implements Runnable {
    final AppLoginActivity activity;
    final Object error;
    final int resultCode;

    SmsVerifyResultRunnable(AppLoginActivity appLoginActivity, int resultCode, Object error) {
        this.activity = appLoginActivity;
        this.resultCode = resultCode;
        this.error = error;
    }

    public void run() {
        // A dialog still showing is closed first, so it can be reopened below with the new
        // message.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // Only -1 leads to registration; every other code is handled as a failed check.
        if (this.resultCode == -1) {
            activity.progressDialog.setMessage(activity.getResources().getString(R.string.currently_registered));
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.setCanceledOnTouchOutside(false);
            if (activity.progressDialog != null) {
                activity.progressDialog.show();
            }
            ObjFactoryManager.getUserApi().register(activity.phoneNumber, activity.password, activity.new LoginResponseHandler(1));
            return;
        }
        // error is cast to Throwable, so a non-null value of another type would throw
        // ClassCastException.
        if (this.error != null) {
            ((Throwable) this.error).printStackTrace();
        }
        ToastUtils.showToast(activity, R.string.sms_virificaition_code_wrong);
        // Re-enabling the button lets the user submit another code.
        activity.nextButton.setEnabled(true);
    }
}
