/*
 * Dialog button listener that only dismisses the dialog, leaving the feedback activity open and
 * sending nothing.
 */
package com.jaldalin.magicvideo.ui;

import android.content.DialogInterface;

class FeedbackDismissListener implements DialogInterface.OnClickListener {
    final UserFeedbackActivity activity;

    FeedbackDismissListener(UserFeedbackActivity userFeedbackActivity) {
        this.activity = userFeedbackActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
