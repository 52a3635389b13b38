/*
 * Turns version-check results into dialogs on MoreFragment: what 1 shows the disabled-version
 * dialog, 2 the older-version dialog, and any other value is ignored.
 */
package com.jaldalin.magicvideo.ui;

import android.os.Handler;
import android.os.Message;

class MoreUpgradeHandler extends Handler {
	
	final MoreFragment fragment;
	
	MoreUpgradeHandler(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.showVersionDisabledDialog();
			break;
		case 2:
			fragment.showVersionOlderDialog();
			break;
		}
	}
}
