/*
 * Builds a menu list from two resource arrays, titles and icons, both read once in the
 * constructor. getView binds each position to the icon and title at the same index, and it hides
 * one view on the last row only.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalin.magicvideo.R;

public class MoreAdapter extends BaseAdapter{
	
	private Context context;
	
	private LayoutInflater inflater;
	
	/**
	 * A single holder field is reassigned on every getView call, so it is only valid while a row
	 * is being bound.
	 */
	private ViewHolder holder;
	
	private int[] iconIds;
	
	private String[] titles;

	public MoreAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		titles = context.getResources().getStringArray(R.array.more_menu_titles);
		TypedArray typedArray = context.getResources().obtainTypedArray(R.array.more_menu_icons);
		int len = typedArray.length();
		iconIds = new int[len];
		// Copies each icon resource id, with 0 for an entry with no resource. The TypedArray is
		// then recycled and must not be read after that.
		for (int i = 0; i < len; i++)
		   iconIds[i] = typedArray.getResourceId(i, 0);
		typedArray.recycle();
	}
	
	@Override
	public int getCount() {
		// The row count comes from the titles, so the icon array needs at least as many entries.
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.more_item, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.more_logo_img);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.more_logo_name);
			holder.itemView = convertView.findViewById(R.id.more_item_view);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag(); 
		}
		holder.logo.setImageResource(iconIds[position]);
		holder.nameTxt.setText(titles[position]);
		// The view with id more_item_view is hidden only on the last row and shown again on all
		// others, because rows are recycled.
		if (position == getCount() -1) {
			holder.itemView.setVisibility(View.GONE);
		}else {
			holder.itemView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView logo;
		TextView nameTxt;
		View itemView;
	}
	

}
