/*
 * Confirms a record deletion. It stores the row index in the fragment's deleteIndex, asks the
 * lottery API to hide the record for the logged-in user, and closes the dialog.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.model.LotteryRecord;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class DeleteRecordClickListener implements View.OnClickListener {

	final MyWinningRecordFragment owner;
	final int index;
	final LotteryRecord record;
	final CustomDialog dialog;

	DeleteRecordClickListener(final MyWinningRecordFragment owner, int index, LotteryRecord record,
                              CustomDialog dialog) {
		this.owner = owner;
		this.index = index;
		this.record = record;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// This must be set before the request, because the REQ_TYPE_DELETE_RECORD result handling
		// removes records at deleteIndex.
		owner.deleteIndex = index;
		ObjFactoryManager.getLotteryApi().hideLotteryRecord(owner.userInfo.getUserID(),
				record.getRecordLotteryID(),
				owner.new RecordRequestHandler(MyWinningRecordFragment.REQ_TYPE_DELETE_RECORD));
		dialog.dismiss();
	}

}
