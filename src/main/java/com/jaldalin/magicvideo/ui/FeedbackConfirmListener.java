/*
 * Dialog button listener that, once the user confirms, dismisses the dialog and submits the stored
 * feedback text and contact for the activity's current user.
 */
package com.jaldalin.magicvideo.ui;

import android.content.DialogInterface;

import com.jaldalin.magicvideo.ObjFactoryManager;

class FeedbackConfirmListener implements DialogInterface.OnClickListener {
    final String content;
    final String contact;
    final UserFeedbackActivity activity;

    FeedbackConfirmListener(UserFeedbackActivity userFeedbackActivity, String content,
                            String contact) {
        this.activity = userFeedbackActivity;
        this.content = content;
        this.contact = contact;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The reply goes to a new FeedbackResponseHandler bound to the same activity; the
        // arguments run user id, contact, then content.
        ObjFactoryManager.getFeedbackApi()
                      .submit(activity.userId, this.contact, this.content,
                              activity.new FeedbackResponseHandler());
    }
}
