/*
 * Once-per-second countdown that AppLoginActivity posts on its handler, decrementing the
 * activity's shared countdown field and sending progress or finished messages.
 */
package com.jaldalin.magicvideo.ui;

class CountdownTimer implements Runnable
{
	final AppLoginActivity activity;

	CountdownTimer(AppLoginActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.countdown--;
		// At zero it sends message 30, resets countdown to 60 and does not repost, so ticking
		// stops; otherwise it sends 31 with the remaining count and reschedules itself 1000 ms
		// later.
		if (activity.countdown == 0)
		{
			activity.handler.sendEmptyMessage(30);
			activity.countdown = 60;
		}
		else
		{
			android.os.Message message = activity.handler.obtainMessage(31, activity.countdown);
			message.sendToTarget();
			activity.handler.postDelayed(this, 1000L);
		}
	}
}
