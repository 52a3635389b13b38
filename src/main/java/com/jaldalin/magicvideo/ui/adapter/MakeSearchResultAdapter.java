/*
 * Shows search result videos, each with a screenshot, a play count and a title. Each row has two
 * tap targets that report the row position to OnMakeItemClickListener: the play icon calls
 * onPlayClick and the make icon calls onShowClick. Screenshots load through the shared Universal
 * Image Loader instance with the application's display options, and a local default image is used
 * when a video has no screenshot url.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.util.List;

public class MakeSearchResultAdapter extends BaseAdapter{
	
	private int imageHeight;
	
	private List<ResVideoInf> videos;
	
	private DisplayImageOptions displayOptions;
	
	private Context context;
	
	private LayoutInflater inflater;
	
	/**
	 * A single holder field is reassigned on each getView call, so it only refers to the row being
	 * bound during that call.
	 */
	private ViewHolder holder;
	
	private OnMakeItemClickListener listener;

	public MakeSearchResultAdapter(Context context, OnMakeItemClickListener listener) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		displayOptions = MyApplication.getDisplayOptions();
		this.listener = listener;
		// Half the screen width less 16dp, scaled to 16:9 with integer division. Example: a width
		// of 1080 with 16dp as 48 px gives 1032/2 = 516, then 516*9/16 = 290.
		imageHeight = (MyApplication.getScreenWidth() - DensityUtil.dpToPx(this.context, 16.0F)) / 2 * 9 / 16;
	}
	
	public void setVideos(List<ResVideoInf> videos) {
		this.videos = videos;
	}
	
	@Override
	public int getCount() {
		return videos != null ? videos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getVideo(position);
	}
	
	public ResVideoInf getVideo(int index) {
		// Returns null only when no list is set; the index is not range-checked.
		return videos != null ? videos.get(index) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.make_result_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.make_item_img);
			holder.playImg = (ImageView) convertView.findViewById(R.id.make_item_play_img);
			holder.countTxt = (TextView) convertView.findViewById(R.id.make_item_num_txt);
			holder.introduceTxt = (TextView) convertView.findViewById(R.id.make_item_introduce_txt);
			holder.makeImg=(ImageView) convertView.findViewById(R.id.item_make_img);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		ResVideoInf video = getVideo(position);
		// When no video comes back, the row keeps whatever text and listeners it had from earlier.
		if (video!=null) {
			String url = video.getScreenshotVideoUrl();
			// A null or empty screenshot url falls back to the bundled default image instead of a
			// load.
			if (TextUtils.isEmpty(url)) {
				holder.img.setImageResource(R.drawable.image_default);
			}else {
				// UrlUtil builds the full address from the stored url, and ImageLoader loads it
				// into this recycled ImageView with the shared options.
				ImageLoader.getInstance().displayImage(UrlUtil.getFullUrl(url), holder.img,displayOptions);
			}
			// The play count is put into the play_count_text resource template.
			holder.countTxt.setText(String.format(context.getResources().getString(R.string.play_count_text), video.getResourcesHotValue()));
			holder.introduceTxt.setText(video.getResourcesVideoTitle());
			// Action 0 goes to the play icon and action 1 to the make icon, and both carry the
			// current position.
			holder.playImg.setOnClickListener(new ClickListener(0, position));
			holder.makeImg.setOnClickListener(new ClickListener(1, position));
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView img;
		ImageView playImg;
		TextView countTxt;
		TextView introduceTxt;
		ImageView makeImg;
	}
	
	private class ClickListener implements View.OnClickListener{

		private int action;
		
		private int position;

		public ClickListener(int action, int position) {
			super();
			this.action = action;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The listener is called without a null check, so the adapter must be built with a
			// non-null listener.
			if (action == 0) {//播放
				listener.onPlayClick(position);
			}else if (action == 1) {
				listener.onShowClick(position);
			}
		}
	}
	
	public interface OnMakeItemClickListener {
		
		void onPlayClick(int position);
		
		void onShowClick(int position);
	}
}
