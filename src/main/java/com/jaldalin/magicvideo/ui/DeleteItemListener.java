/*
 * Removes one expression layer when its delete icon is tapped. The path is resolved from the bound
 * position first, while the strip still matches decorationPaths. It then drops the slot holding
 * that path from both maps, removes the overlay view from the frame and recomposes the head.
 * Finally it refreshes the strip and updates the activity's badges.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

class DeleteItemListener implements View.OnClickListener {
    final CuttingFragment.CuttingGridAdapter adapter;
    final int position;

    DeleteItemListener(CuttingFragment.CuttingGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String shapePath = adapter.getPathAt(position);
        // The slot is found by value, so the path must be present; keyAt needs the non-negative
        // index indexOfString returns for a stored path.
        adapter.fragment.decorationPaths.remove(
            adapter.fragment.decorationPaths.keyAt(
                adapter.fragment.decorationPaths.indexOfString(shapePath)));
        adapter.fragment.deleteMode = false;
        adapter.fragment.adapter.notifyDataSetChanged();
        adapter.fragment.expressionFrame.removeView(
            adapter.fragment.expressionViews.get(shapePath));
        adapter.fragment.expressionViews.remove(shapePath);
        adapter.fragment.layerPaths.remove(adapter.fragment.layerPaths.keyAt(
                adapter.fragment.layerPaths.indexOfString(shapePath)));
        adapter.fragment.activity.setHeadBitmap(adapter.fragment.headPosition,
            adapter.fragment.composeImage());
        adapter.fragment.activity.updateBadges();
    }
}
