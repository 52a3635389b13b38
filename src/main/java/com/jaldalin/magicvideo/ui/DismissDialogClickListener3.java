/*
 * Click handler that just dismisses the CustomDialog it was created with, leaving the
 * VideoMakeFragment untouched.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class DismissDialogClickListener3
		implements android.view.View.OnClickListener
{

	final VideoMakeFragment fragment;
	final CustomDialog dialog;

	DismissDialogClickListener3(VideoMakeFragment videomakefragment, CustomDialog customdialog)
	{
		fragment = videomakefragment;
		dialog = customdialog;
	}

	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
