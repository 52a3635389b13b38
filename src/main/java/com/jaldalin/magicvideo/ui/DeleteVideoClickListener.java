/*
 * Click handler for the delete-confirmation dialog: removes a video's folder from disk, then its
 * entry from MyDownloadsFragment's list, and refreshes the grid.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

import java.io.File;

class DeleteVideoClickListener implements View.OnClickListener {
	
	final MyDownloadsFragment fragment;
	final File file;
	final CustomDialog dialog;
	final int position;
	
	DeleteVideoClickListener(MyDownloadsFragment fragment, 
			File file, CustomDialog dialog, int position){
		this.fragment = fragment;
		this.file = file;
		this.dialog = dialog;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		fragment.deleteRecursively(file);
		this.dialog.dismiss();
		// position must still index the same entry as when the dialog was built, since removing it
		// shifts later entries down by one.
		fragment.videoPaths.remove(position);
		fragment.adapter.setPaths(fragment.videoPaths);
		// The adapter is set again and notified so the grid redraws from the shortened list; the
		// empty prompt then appears if nothing is left.
		fragment.gridView.setAdapter(fragment.adapter);
		fragment.adapter.notifyDataSetChanged();
		fragment.updateEmptyView();
	}
	
}
