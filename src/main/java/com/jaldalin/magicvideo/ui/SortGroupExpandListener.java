/*
 * Expand callback for the fragment's filter list that writes a fixed label into the matching check
 * view of VideoMakeFragment when group 0, 1 or 2 opens. Other positions are ignored.
 */
package com.jaldalin.magicvideo.ui;

import android.widget.ExpandableListView;

class SortGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final VideoMakeFragment fragment;

    SortGroupExpandListener(VideoMakeFragment fragment) {
        this.fragment = fragment;
    }

    public void onGroupExpand(int groupPosition) {
        // Positions 0, 1 and 2 map in order to categoryCheck1, orderByCheck1 and headModeCheck1.
        switch (groupPosition) {
            case 0:
                fragment.categoryCheck1.setText("\u5206\u7C7B");
                break;
            case 1:
                fragment.orderByCheck1.setText("\u6392\u5E8F");
                break;
            case 2:
                fragment.headModeCheck1.setText("\u5934\u50CF\u6A21\u5F0F");
                break;
            default:
                break;
        }
    }
}
