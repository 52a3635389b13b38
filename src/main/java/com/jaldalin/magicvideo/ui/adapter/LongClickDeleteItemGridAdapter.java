/*
 * Backs a grid of bitmaps followed by one add cell, with a long-press delete mode in which middle
 * cells shake and show a delete icon. The bitmap list is held by reference and changed here when a
 * delete icon is tapped. Results go to OnItemActionListener as action 0 for a tap and 2 for a
 * delete, and any tap first leaves delete mode. The mode flag and the list are read again on each
 * bind through notifyDataSetChanged.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaldalin.magicvideo.R;

import java.util.List;

public class LongClickDeleteItemGridAdapter extends BaseAdapter {

	private List<Bitmap> bitmaps;

	private LayoutInflater inflater;

	/**
	 * Once the list holds this many bitmaps the add cell is hidden.
	 */
	private int maxCount;

	private int itemHeight;

	private boolean grayMode;

	private boolean deleteMode;

	private OnItemActionListener listener;

	/**
	 * A single Animation instance is started on every shaking cell.
	 */
	private Animation shakeAnimation;

	public LongClickDeleteItemGridAdapter(Context context, List<Bitmap> bitmaps, int maxCount, int itemHeight,
			boolean grayMode, OnItemActionListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.bitmaps = bitmaps;
		this.maxCount = maxCount;
		this.itemHeight = itemHeight;
		this.grayMode = grayMode;
		this.listener = listener;
		this.shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_icon_shake);
	}

	/**
	 * Both mode changes rebind the visible cells; exitDeleteMode skips the refresh when the mode
	 * is already off.
	 */
	public void toggleDeleteMode() {
		deleteMode = !deleteMode;
		notifyDataSetChanged();
	}

	public void exitDeleteMode() {
		if (deleteMode) {
			deleteMode = false;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// The last cell (the add button) is type 2, even when it is the only one; otherwise the
		// first cell is type 0, and every cell between is type 1. Only type 1 cells can start
		// delete mode or show a delete icon.
		return position == getCount() - 1 ? 2 : (position == 0 ? 0 : 1);
	}

	@Override
	public int getCount() {
		// The extra slot is the add cell, so an empty list still gives one cell: the add button at
		// position 0.
		return bitmaps.size() + 1;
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
			convertView = inflater.inflate(R.layout.item_long_click_show_delete_icon_grid, parent, false);
			holder = new ViewHolder();
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.parent);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			// The fixed height is applied only when a view is inflated; recycled views keep it.
			holder.image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, itemHeight));
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are rebuilt on every bind so their positions match after a delete shifts the
		// cells.
		holder.deleteIcon.setOnClickListener(new ItemClickListener(position, 1));
		convertView.setOnClickListener(new ItemClickListener(position, 0));
		convertView.setOnLongClickListener(new ItemClickListener(position, 0));

		int viewType = getItemViewType(position);

		if (2 == viewType) {//添加按钮的item
			// Example: maxCount 3 with 3 bitmaps gives 4 cells, and cell 3, the add button, is
			// GONE.
			if (bitmaps.size() == maxCount) {//数量已经达到上限
				convertView.setVisibility(View.GONE);
			} else {
				convertView.setVisibility(View.VISIBLE);
				holder.itemLayout.setBackgroundResource(grayMode ? R.drawable.bg_gray_stroke_boder : R.drawable.bg_white_stroke_boder);
				holder.image.setBackgroundResource(grayMode ? R.drawable.add_button_gray_icon : R.drawable.add_button_white_icon);
			}
		} else {
			// Every cell before the last maps directly to bitmaps at the same index.
			holder.image.setImageBitmap(bitmaps.get(position));
			if (1 == viewType) {
				
				if (deleteMode) {
					holder.deleteIcon.setVisibility(View.VISIBLE);
					holder.image.startAnimation(shakeAnimation);
				} else {
					holder.deleteIcon.setVisibility(View.GONE);
					holder.image.clearAnimation();
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout itemLayout;
		ImageView image;
		ImageView deleteIcon;
	}

	private class ItemClickListener implements View.OnClickListener, View.OnLongClickListener {

		private int position;

		private int action;

		public ItemClickListener(int position, int action) {
			this.position = position;
			this.action = action;
		}

		@Override
		public void onClick(View v) {
			// Leaving delete mode first means any tap, including one on a delete icon, stops the
			// shaking.
			exitDeleteMode();
			
			if (action == 0) { // click
				if (listener != null) {
					// A tap on the add cell also reports action 0, with position equal to
					// bitmaps.size().
					listener.onItemAction(0, position);
				}
				
			}
			if (action == 1) { // delete
				// Removes by the position captured at bind time, rebinds the grid, then reports
				// action 2 with that position.
				bitmaps.remove(position);
				notifyDataSetChanged();
				if (listener != null) {
					listener.onItemAction(2, position);
				}
				
				return;
			}

		}

		@Override
		public boolean onLongClick(View v) {
			// Only middle cells toggle delete mode. Returning true consumes every long press, so
			// no click follows it.
			if (action == 0 && getItemViewType(position) == 1) {
				toggleDeleteMode();
			}

			return true;
		}

	}

	public interface OnItemActionListener {
		void onItemAction(int action, int position);// 0: item clicked, 2: item deleted
	}

}
