/*
 * Confirm handler for deleting a not-yet-shared video: it removes the video's folder from disk,
 * closes the dialog, drops the list entry at the position captured when the dialog was built, then
 * refreshes the grid and the empty-state prompt.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

import java.io.File;

class DeleteVideoClickListener2 implements View.OnClickListener {

    final MyVideoWillUploadFragment fragment;
    final File file;
    final CustomDialog dialog;
    final int position;

    DeleteVideoClickListener2(MyVideoWillUploadFragment fragment, File file, CustomDialog dialog, int position) {
        this.fragment = fragment;
        this.file = file;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        MyVideoWillUploadFragment.deleteRecursively(file);
        dialog.dismiss();
        // Removal by index, so the list must not have changed between building the dialog and this
        // click.
        fragment.videoPaths.remove(position);
        fragment.adapter.setPaths(fragment.videoPaths);
        fragment.adapter.notifyDataSetChanged();
        fragment.updateEmptyState();
    }
}
