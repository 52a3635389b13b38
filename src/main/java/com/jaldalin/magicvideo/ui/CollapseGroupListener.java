/*
 * When a criteria group in the expandable list closes, writes that group's selected option into
 * the fragment's matching checkbox label. Group 0 sets the category box, 1 the sort box and 2 the
 * head-mode box; other positions change nothing.
 */
package com.jaldalin.magicvideo.ui;

import android.widget.ExpandableListView;

class CollapseGroupListener implements ExpandableListView.OnGroupCollapseListener {
	
	final EFriendGreatestFragment fragment;
	
	CollapseGroupListener(EFriendGreatestFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		String selectedText = fragment.typeAdapter.getSelectedText(groupPosition);
		switch (groupPosition) {
		case 0:
			fragment.categoryCheckBox.setText("" + selectedText);
			break;

		case 1:
			fragment.orderByCheckBox.setText("" + selectedText);
			break;

		case 2:
			fragment.headModeCheckBox.setText("" + selectedText);
			break;

		default:
			break;
		}
	}

}
