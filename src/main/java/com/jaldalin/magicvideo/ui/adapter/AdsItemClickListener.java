/*
 * Click handler tied to one ad position: a click passes that position to the adapter's listener,
 * and does nothing while no listener is set.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.view.View;

class AdsItemClickListener implements View.OnClickListener {
	final int position;
	final AdsViewFlowAdapter adapter;
	
	AdsItemClickListener(AdsViewFlowAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onAdClick(position);
		}
	}

}
