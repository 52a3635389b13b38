package com.jaldalin.magicvideo.ui;

class ActivityRunnable implements Runnable {
	final MainFragmentActivity activity;

	ActivityRunnable(final MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Each run flips the sliding menu between its open and closed states.
		activity.slidingMenu.toggle();
	}
	
	
}
