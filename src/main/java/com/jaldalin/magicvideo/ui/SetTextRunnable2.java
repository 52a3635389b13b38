package com.jaldalin.magicvideo.ui;

/**
 * When run, sets the owner's identifyEdit to the text captured at construction.
 */
class SetTextRunnable2 implements Runnable {
	
	final VerifyCodeListener owner;
	final String text;
	
	SetTextRunnable2(VerifyCodeListener owner, String text) {
		this.owner = owner;
		this.text = text;
	}
	
	@Override
	public void run() {
		owner.activity.identifyEdit.setText(text);
	}
	
}
