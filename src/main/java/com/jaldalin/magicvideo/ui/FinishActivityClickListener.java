/*
 * Finishes the NewbieGuideActivity it was built with when the view is clicked.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
	final NewbieGuideActivity activity;
	
	FinishActivityClickListener(NewbieGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
