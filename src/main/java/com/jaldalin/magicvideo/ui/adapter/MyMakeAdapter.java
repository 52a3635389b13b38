package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldalin.magicvideo.R;

/**
 * Rows of the my_make dialog: 0 take a photo, 1 pick from the gallery, 2 history avatars. The
 * callers' item clicks switch on these positions.
 */
public class MyMakeAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private String[] titles;

	public MyMakeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		titles = context.getResources().getStringArray(R.array.my_make_titles);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_make_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.my_make_item_name)).setText(titles[position]);
		return convertView;
	}
}
