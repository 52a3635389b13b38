/*
 * Confirm action of the GIF delete dialog. On click it deletes the File that onDelete passed in,
 * closes the dialog, then removes the same position from the fragment's gifPaths and pushes the
 * shortened list into the adapter.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;
import com.jaldalin.magicvideo.util.FileUtil;

import java.io.File;

class DeleteGifListener implements View.OnClickListener {
    final MyGifsFragment fragment;
    final File file;
    final CustomDialog dialog;
    final int position;

    DeleteGifListener(MyGifsFragment fragment, File file, CustomDialog dialog, int position) {
        this.fragment = fragment;
        this.file = file;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        FileUtil.deleteFile(file);
        dialog.dismiss();
        // The position was captured when the dialog was built, so it is only right while gifPaths
        // keeps the order and size it had then.
        fragment.gifPaths.remove(position);
        fragment.adapter.setPaths(fragment.gifPaths);
        fragment.adapter.notifyDataSetChanged();
        // Same rule as LoadGifsTask.showResult: a non-empty list shows the edit button, and an
        // empty list shows the empty-state view instead.
        if(fragment.gifPaths != null && fragment.gifPaths.size() > 0) {
            fragment.editButton.setVisibility(View.VISIBLE);
            fragment.resultView.setVisibility(View.GONE);
        }else{
            fragment.editButton.setVisibility(View.GONE);
            fragment.resultView.setVisibility(View.VISIBLE);
        }
    }
}
