/*
 * Calls the fragment's loadData when run; the fragment posts it with a 100 ms delay.
 */
package com.jaldalin.magicvideo.ui;

class LoadDataRunnable implements Runnable {
	
	final EFriendGreatestFragment fragment;
	
	LoadDataRunnable(EFriendGreatestFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.loadData();
	}
}
