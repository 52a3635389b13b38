/*
 * Click handler that closes the ContactUsActivity it was built with by calling finish on it.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

class ContactUsBackListener
		implements android.view.View.OnClickListener
{

	final ContactUsActivity activity;

	ContactUsBackListener(ContactUsActivity contactusactivity)
	{
		activity = contactusactivity;
	}

	public void onClick(View view)
	{
		activity.finish();
	}
}
