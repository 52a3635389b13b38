/*
 * Click listener that closes the feedback screen by finishing the UserFeedbackActivity it was
 * built with.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

class FeedbackCloseListener implements View.OnClickListener {
    final UserFeedbackActivity activity;

    FeedbackCloseListener(UserFeedbackActivity userFeedbackActivity) {
        this.activity = userFeedbackActivity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
