/*
 * Binds menu rows from two parallel arrays, one icon id and one title for each position. Each
 * inflated row gets a BadgeView attached to its icon, created once and kept in the holder with the
 * other views.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.jaldalin.magicvideo.R;

public class LeftMenuListAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;
	
	private int[] iconIds;
	private String[] titles; 

	public LeftMenuListAdapter(Context context, int[] iconIds, String[] titles) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.iconIds = iconIds;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		// The row count comes from the icon array, so the title array must be at least as long.
		return iconIds.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_left_menu_list, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.menu_icon);
			holder.title = (TextView) convertView.findViewById(R.id.menu_title);
			holder.line = convertView.findViewById(R.id.menu_line_view);
			holder.badge = new BadgeView(context, holder.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.icon.setImageResource(iconIds[position]);

		holder.title.setText(titles[position]);
		
		// Only the row at position 2 hides its line view. The visibility is set on every bind
		// because a recycled row may carry either state.
		if (position == 2) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView title;
		View line;
		BadgeView badge;
	}

}
