/*
 * Lays out a flat list of videos as list rows in repeating blocks of three: one single-column row
 * with one item, then two two-column rows with two items each, so every block shows five items.
 * getCount turns the item count into a row count. getItemViewType picks the layout for each row.
 * getView maps each row and column back to an item index, shows the cells that have an item and
 * hides the rest. setItems must be called before data appears. Until then getCount reports zero
 * rows.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.ui.widget.BezelImageView;

import java.util.List;

/**
 * 会员精选
 */
public class UsersSelectAdapter extends BaseAdapter {
	/**
	 * Built once in the constructor from the context and reused for every row inflation.
	 */
	private LayoutInflater inflater;
	private Context context;
	private List<ResVideoInf> items;

	public UsersSelectAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Only stores the list. The caller has to refresh the list view afterwards, because this
	 * method does not notify the view.
	 */
	public void setItems(List<ResVideoInf> items) {
		this.items = items;
	}
	
	/**
	 * Caches the views of one row. Type-0 rows fill only the first group of fields. Type-1 rows
	 * also fill the second group, which getView reads only for rows of type 1.
	 */
	class ViewHolder {
			//第一列
			LinearLayout indexLayout;
			ImageView showImage;
			ImageView playImage;
			TextView playText;
			BezelImageView avatar;
			TextView nameText;
			TextView showTimeText;
			TextView introduceText;
			//第二列
			LinearLayout secondLayout;
			ImageView secondShowImage;
			ImageView secondPlayImage;
			TextView secondPlayText;
			BezelImageView secondAvatar;
			TextView secondNameText;
			TextView secondTimeText;
			TextView secondIntroduceText;
	}

	@Override
	public int getCount() {
		// Every full group of five items takes three rows, and a remainder of r items takes as
		// many rows as it touches. For example, 13 items: 13/5*3 = 6 rows, plus remainder 3 (items
		// 10, 11 and 12 fill row 6 and the first cell of row 7), giving 8 rows. A null list gives
		// 0.
		int resultSize = 0;
		if(items != null){
			switch(items.size() % 5){
				case 0:
					resultSize = items.size()/5* 3;
					break;
				case 1:
					resultSize = items.size()/5* 3+1;
					break;
				case 2:
					resultSize = items.size()/5* 3+2;
					break;
				case 3:
					resultSize = items.size()/5* 3+2;
					break;
				case 4:
					resultSize = items.size()/5* 3+3;
					break;
				
			}
			return resultSize;
		}
	    return 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	/**
	 * Returns null for a null or empty list. Otherwise the index must be in range, because the
	 * list's get is called directly.
	 */
	public ResVideoInf getItemAt(int position) {
		if (null != items && items.size() > 0) {
		return items.get(position);
		} else {
		return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	//区分有几种不同的view
		@Override
	    public int getViewTypeCount() {
	        // Two layouts, so the list view recycles single-column and two-column rows in separate
	        // pools.
	        return 2;
	    }
	    // 索引为0,3,6,9的行(即每隔3行出现一次)是类型0，其余是类型1
	    @Override
	    public int getItemViewType(int position) {
	        // The type depends only on the row's position within its block of three, matching the
	        // branches in getView.
	        return (position % 3 == 0 ? 0 : 1);
	    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		int type = this.getItemViewType(position); //类型索引0和1
		// A new row is inflated with the layout for its type. A recycled convertView always has
		// the same type, so its tagged ViewHolder has the fields that this branch needs.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch(type){
			case 0://单列的行
				// Inflated without a parent, so the root layout params from the XML are not
				// applied.
				convertView = inflater.inflate(R.layout.usersselect_item_1, null);
				// 第一列
				viewHolder.indexLayout = (LinearLayout) convertView
						.findViewById(R.id.users_item_index_linear);
				viewHolder.showImage = (ImageView) convertView
						.findViewById(R.id.usersselect_img); // 剧照
				viewHolder.playImage = (ImageView) convertView
						.findViewById(R.id.usersselect_play_img);
				viewHolder.playText = (TextView) convertView
						.findViewById(R.id.usersselect_play_txt);
				viewHolder.avatar = (BezelImageView) convertView
						.findViewById(R.id.userselect_avager);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.userselect_name_txt);
				viewHolder.showTimeText = (TextView) convertView
						.findViewById(R.id.userselect_show_time_txt);
				viewHolder.introduceText = (TextView) convertView
						.findViewById(R.id.usersselect_introduce_txt);
				break;
			case 1://两列的行
				convertView = inflater.inflate(R.layout.usersselect_item_2, null);
				//第一列
				viewHolder.indexLayout = (LinearLayout) convertView
						.findViewById(R.id.user_item_linear_1);
				viewHolder.showImage = (ImageView) convertView
						.findViewById(R.id.users_index_two_show_img); // 剧照
				viewHolder.playImage = (ImageView) convertView
						.findViewById(R.id.users_index_two_play_img);
				viewHolder.playText = (TextView) convertView
						.findViewById(R.id.users_index_two_browse_txt);
				viewHolder.avatar = (BezelImageView) convertView
						.findViewById(R.id.users_avager_1);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.users_name_txt_1);
				viewHolder.showTimeText = (TextView) convertView
						.findViewById(R.id.users_time_txt_1);
				viewHolder.introduceText = (TextView) convertView
						.findViewById(R.id.users_index_two_introduce_txt);
				//第二列
				viewHolder.secondLayout = (LinearLayout) convertView
						.findViewById(R.id.users_item_linear2);
				viewHolder.secondShowImage = (ImageView) convertView
						.findViewById(R.id.users_index_two_show_img_1); // 剧照
				viewHolder.secondPlayImage = (ImageView) convertView
						.findViewById(R.id.users_index_two_play_img_1);
				viewHolder.secondPlayText = (TextView) convertView
						.findViewById(R.id.users_index_two_browse_txt_1);
				viewHolder.secondAvatar = (BezelImageView) convertView
						.findViewById(R.id.users_avager_2);
				viewHolder.secondNameText = (TextView) convertView
						.findViewById(R.id.users_name_txt_2);
				viewHolder.secondTimeText = (TextView) convertView
						.findViewById(R.id.users_time_txt_2);
				viewHolder.secondIntroduceText = (TextView) convertView
						.findViewById(R.id.users_index_two_introduce_txt_1);
				break;
			}
			
			//缓存ViewHolder
			convertView.setTag(viewHolder);
		} else {
			// Recycled row: its holder was stored as the tag when the row was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ResVideoInf item = null;
		// 每3行显示5个数据：第1行1个，第2、3行各2个
        if (position %3 == 0) {//单列的行
			//判断可显示的数量
			if(position/3 * 5 < items.size()){
				viewHolder.indexLayout.setVisibility(View.VISIBLE);
            	item = getItemAt(position/3 * 5);
            	if (null != item) {
            		viewHolder.showImage.setImageResource(R.drawable.image_avatar_default);
             		viewHolder.playText.setText("播放次数 : " + item.getResourcesHotValue());
            		viewHolder.introduceText.setText(item.getResourcesVideoSummary());
            	}
			}else{
				viewHolder.indexLayout.setVisibility(View.GONE);
			}
        } else if(position %3 == 1){//两列的行，显示两个数据
        	// For the first two-column row of a block, the index works out to 5*(p/3)+1. For
        	// example, row 4 gives 1*2+4 = 6, so it shows items 6 and 7.
        	if(position/3 * 2 + position < items.size()){
            	viewHolder.indexLayout.setVisibility(View.VISIBLE);
            	item = getItemAt(position/3 * 2 + position);
            	if (null != item) {
            		viewHolder.showImage.setImageResource(R.drawable.image_avatar_default);
            		viewHolder.playText.setText("播放次数 : " + item.getResourcesHotValue());
            		viewHolder.introduceText.setText(item.getResourcesVideoSummary());
            	}
            	if(position/3 * 2 + position + 1 < items.size()){
            		viewHolder.secondLayout.setVisibility(View.VISIBLE);
            		item = getItemAt(position/3 * 2 + position + 1);
            		if (null != item) {
	            		viewHolder.secondShowImage.setImageResource(R.drawable.image_avatar_default);
	            		viewHolder.secondPlayText.setText("播放次数 : " + item.getResourcesHotValue());
	            		viewHolder.secondIntroduceText.setText(item.getResourcesVideoSummary());
	            	}
            	}else {
            		// When only the left cell has an item, the right cell is made INVISIBLE rather
            		// than GONE, so it keeps its space in the row.
            		viewHolder.secondLayout.setVisibility(View.INVISIBLE);
            	}
			}else {
            	viewHolder.indexLayout.setVisibility(View.GONE);
            }
        } else if (position %3 == 2){//两列的行，显示两个数据
        	// For the second two-column row, the index is 5*(p/3)+3. For example, row 5 gives
        	// 1*2+5+1 = 8, so it shows items 8 and 9.
        	if(position/3 * 2 + position + 1 < items.size()){
            	viewHolder.indexLayout.setVisibility(View.VISIBLE);
            	item = getItemAt(position/3 * 2 + position + 1);
            	if (null != item) {
            		viewHolder.showImage.setImageResource(R.drawable.image_avatar_default);
            		viewHolder.playText.setText("播放次数 : " + item.getResourcesHotValue());
            		viewHolder.introduceText.setText(item.getResourcesVideoSummary());
            	}
            	if(position/3 * 2 + position + 2 < items.size()){
            		viewHolder.secondLayout.setVisibility(View.VISIBLE);
            		item = getItemAt(position/3 * 2 + position + 2);
            		if (null != item) {
	            		viewHolder.secondShowImage.setImageResource(R.drawable.image_avatar_default);
	            		viewHolder.secondPlayText.setText("播放次数 : " + item.getResourcesHotValue());
	            		viewHolder.secondIntroduceText.setText(item.getResourcesVideoSummary());
	            	}
            	}else {
            		viewHolder.secondLayout.setVisibility(View.INVISIBLE);
            	}
			}else {
            	viewHolder.indexLayout.setVisibility(View.GONE);
            }
        }
       
		return convertView;
	}
	
}
