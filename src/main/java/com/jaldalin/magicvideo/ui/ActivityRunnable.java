package com.jaldalin.magicvideo.ui;

class ActivityRunnable implements Runnable {
	final MainFragmentActivity activity;

	ActivityRunnable(final MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Closes the sliding menu, if it is still open, once the new content is in place.
		activity.toggleMenu();
	}
	
	
}
