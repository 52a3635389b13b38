/*
 * When a criteria group opens, sets the matching checkbox's label to a fixed heading for that
 * group. The label shows the chosen option only while its group is collapsed.
 */
package com.jaldalin.magicvideo.ui;

import android.widget.ExpandableListView;

class ExpandGroupListener implements ExpandableListView.OnGroupExpandListener {
	
	final EFriendGreatestFragment fragment;
	
	ExpandGroupListener(EFriendGreatestFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		switch (groupPosition) {
		case 0:
			fragment.categoryCheckBox.setText("分类");
			break;

		case 1:
			fragment.orderByCheckBox.setText("排序");
			break;

		case 2:
			fragment.headModeCheckBox.setText("头像模式");
			break;

		default:
			break;
		}
	}

}
