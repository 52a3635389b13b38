/*
 * Removes the hair layer when its strip delete icon is tapped. It clears the hair view, drops slot
 * 1 from both path maps, leaves delete mode and refreshes the strip. It then recomposes the head,
 * sends it to the activity and updates its badges. All fragment state is reached through the
 * adapter's fragment field.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

class DeleteHairListener implements View.OnClickListener {
    final CuttingFragment.CuttingGridAdapter adapter;

    DeleteHairListener(CuttingFragment.CuttingGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.hairImage.setImageBitmap(null);
        adapter.fragment.decorationPaths.remove(1);
        adapter.fragment.layerPaths.remove(1);
        adapter.fragment.deleteMode = false;
        adapter.fragment.adapter.notifyDataSetChanged();
        adapter.fragment.activity.setHeadBitmap(adapter.fragment.headPosition,
            adapter.fragment.composeImage());
        adapter.fragment.activity.updateBadges();
    }
}
