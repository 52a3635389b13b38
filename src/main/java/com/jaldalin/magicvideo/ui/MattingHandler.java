/*
 * Handler that, on message 0, sets up the MattingActivity grid and then starts its
 * ParseConfigTask; other message codes are ignored.
 */
package com.jaldalin.magicvideo.ui;

import android.os.Handler;
import android.os.Message;

class MattingHandler extends Handler {
	final MattingActivity activity;

	MattingHandler(final MattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		if (msg.what == 0) {
			activity.initGrid();
			activity.new ParseConfigTask().execute();
		}
	}

}
