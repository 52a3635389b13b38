/*
 * Removes the hat layer when its strip delete icon is tapped. It clears the hat view, drops slot 0
 * from both path maps, leaves delete mode and refreshes the strip. It then recomposes the head,
 * sends it to the activity and updates its badges. Fragment state is reached through the adapter's
 * fragment field.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

class DeleteHatListener implements View.OnClickListener {
    final CuttingFragment.CuttingGridAdapter adapter;

    DeleteHatListener(CuttingFragment.CuttingGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.hatImage.setImageBitmap(null);
        adapter.fragment.decorationPaths.remove(0);
        adapter.fragment.layerPaths.remove(0);
        adapter.fragment.deleteMode = false;
        adapter.fragment.adapter.notifyDataSetChanged();
        adapter.fragment.activity.setHeadBitmap(adapter.fragment.headPosition,
            adapter.fragment.composeImage());
        adapter.fragment.activity.updateBadges();
    }
}
