package com.jaldalin.magicvideo.ui;

import android.content.DialogInterface;

import com.jaldalin.magicvideo.ServiceLocator;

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

    /**
     * Sends the content and contact captured at construction for activity.userId; the reply goes
     * to the activity's FeedbackResponseHandler.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ServiceLocator.getFeedbackApi()
                      .submitFeedback(activity.userId, this.content, this.contact,
                              activity.new FeedbackResponseHandler());
    }
}
