/*
 * Copies the option chosen in a criteria group onto that group's CheckBox label in the owning
 * fragment when the group collapses: group 0 sets the category box, group 1 the ordering box and
 * group 2 the head-mode box.
 */
package com.jaldalin.magicvideo.ui;

import android.widget.ExpandableListView;

/**
 * 检索条件分组折叠事件监听器
 */
class CategoryCollapseListener implements ExpandableListView.OnGroupCollapseListener {

    final VideoMakeFragment owner;

    CategoryCollapseListener(VideoMakeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // The text is read from the adapter on every collapse, so the label shows whatever option
        // is selected at the moment the group closes.
        String text = owner.categoryAdapter.getSelectedText(groupPosition);
        switch (groupPosition) {
            case 0: {
                owner.categoryCheck1.setText("" + text);
                break;
            }
            case 1: {
                owner.orderByCheck1.setText("" + text);
                break;
            }
            case 2: {
                owner.headModeCheck1.setText("" + text);
                break;
            }
        }
    }
}
