/*
 * Opens the host activity's menu, through MoreFragment.mainActivity, when the More screen's menu
 * image is tapped.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

class MoreMenuClickListener implements View.OnClickListener {
	
	final MoreFragment fragment;
	
	MoreMenuClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.mainActivity.showMenu();
	}
	
}
