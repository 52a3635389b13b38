/*
 * Click handler tied to one record position: a click asks the adapter's listener to delete that
 * position, so the listener must be set before any row is clicked.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.view.View;

class LotteryItemClickListener implements View.OnClickListener {
	final int position;
	final LotteryRecordListAdapter adapter;

	LotteryItemClickListener(LotteryRecordListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onDelete(position);
	}

}
