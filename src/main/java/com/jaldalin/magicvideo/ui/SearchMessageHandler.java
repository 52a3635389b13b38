/*
 * Handler that runs SearchActivity's keyword updates on the thread it was created on: message 0
 * redraws the keyword cloud from keyWordNames, and any other message starts another keyword load.
 */
package com.jaldalin.magicvideo.ui;

import android.os.Handler;
import android.os.Message;

import com.jaldalin.magicvideo.ui.widget.KeywordsFlow;

class SearchMessageHandler extends Handler {
    final SearchActivity activity;

    SearchMessageHandler(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 0) {
            // Clearing first keeps earlier keywords out of the new fill.
            activity.keywordsFlow.clearKeywords();
            activity.fillKeyWords(activity.keywordsFlow, activity.keyWordNames);
            activity.keywordsFlow.showKeywords(KeywordsFlow.ANIMATION_OUT);
        } else {
            activity.loadKeyWords();
        }
    }
}
