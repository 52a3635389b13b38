/*
 * Dialog button handler for the withdraw flow that closes the WithdrawalsDialog and then finishes
 * the WithdrawActivity reached through the stored response handler.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.WithdrawalsDialog;

class WithdrawDismissClickListener
		implements android.view.View.OnClickListener
{

	final WithdrawActivity.WithdrawResponseHandler handler;
	final WithdrawalsDialog dialog;

	WithdrawDismissClickListener(WithdrawActivity.WithdrawResponseHandler withdrawresponsehandler, WithdrawalsDialog withdrawalsdialog)
	{
		handler = withdrawresponsehandler;
		dialog = withdrawalsdialog;
	}

	public void onClick(View view)
	{
		// The dialog is dismissed before finish, so it does not outlive the activity's window.
		dialog.dismiss();
		handler.activity.finish();
	}
}
