/*
 * Fills a grid with uploaded videos described by UserMakeVideo records, each cell showing a remote
 * screenshot, a summary line, and play plus optional delete controls. setVideos and setShowDelete
 * only store state, which the grid reflects when cells are next bound. getView inflates or
 * recycles a cell through its ViewHolder tag and resolves the screenshot through
 * UrlUtil.getFullUrl into the shared ImageLoader. It then wires ItemClickListeners that hand the
 * row position to OnVideoActionListener.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.UserMakeVideo;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.util.List;

public class MyVideoWasUploadGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private OnVideoActionListener listener;

    private List<UserMakeVideo> videos;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private int thumbHeight;

    private boolean showDelete;

    public MyVideoWasUploadGridAdapter(Context context, OnVideoActionListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;

        imageLoader = ImageLoader.getInstance();
        displayOptions = MyApplication.getDisplayOptions();

        // 16:9 thumbnail height for a half-width cell in integer math: a 720px screen with 8dp as
        // 16px gives (720 - 16) / 2 = 352, 352 * 9 = 3168, 3168 / 16 = 198px.
        thumbHeight = (MyApplication.getScreenWidth() - DensityUtil.dpToPx(context, 8.0F)) / 2 * 9 / 16;
    }

    public void setVideos(List<UserMakeVideo> videos) {
        this.videos = videos;
    }

    /**
     * Same value as getCount: the record count, or 0 with no list.
     */
    public int getVideoCount(){
        return videos != null? videos.size(): 0;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    @Override
    public int getCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getVideo(i);
    }

    public UserMakeVideo getVideo(int position) {
        // Null only when no list is set; out-of-range positions throw from List.get.
        return videos != null ? videos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_video_was_upload_grid, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.thumbnailImage = (ImageView) convertView.findViewById(R.id.thumbnail_image);
            viewHolder.thumbnailImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, thumbHeight));

            viewHolder.playButton = (ImageButton) convertView.findViewById(R.id.play_image_btn);
            viewHolder.summaryText = (TextView) convertView.findViewById(R.id.introduce);
            viewHolder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.delete_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly; the list view only calls getView for positions below getCount,
        // which is 0 while videos is null.
        UserMakeVideo video = videos.get(position);

        String url = video.getScreenshotUrl();
        // A missing screenshot URL shows the bundled default image, so such cells never keep a
        // picture from an earlier row.
        if (TextUtils.isEmpty(url)) {
            viewHolder.thumbnailImage.setImageResource(R.drawable.image_default);
        } else {
            // Any exception from building the URL or starting the load is logged via LogUtil, and
            // the cell is still returned.
            try {
                imageLoader.displayImage(UrlUtil.getFullUrl(url), viewHolder.thumbnailImage, displayOptions);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }

        // Rewritten on each bind so a reused cell shows the current record's summary.
        viewHolder.summaryText.setText(video.getMakeVideoSummary());

        // Applied every bind so recycled cells follow the current flag.
        if (showDelete) {
            viewHolder.deleteLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteLayout.setVisibility(View.GONE);
        }

        // actions: 0 = play, 1 = delete
        viewHolder.thumbnailImage.setOnClickListener(new ItemClickListener(0, position));
        // Listeners are rebuilt per bind so each carries the position the cell currently shows.
        viewHolder.playButton.setOnClickListener(new ItemClickListener(0, position));
        viewHolder.deleteLayout.setOnClickListener(new ItemClickListener(1, position));

        return convertView;
    }

    private class ItemClickListener implements View.OnClickListener {

        private int position;
        private int action;

        public ItemClickListener(int action, int position) {
            this.action = action;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Any code besides 0 and 1 is ignored.
            switch (action) {
                case 0:
                    listener.onPlay(position);
                    break;
                case 1:
                    listener.onDelete(position);
                    break;
            }
        }
    }

    class ViewHolder {
        ImageView thumbnailImage;
        ImageButton playButton;
        TextView summaryText;
        LinearLayout deleteLayout;
    }

    public interface OnVideoActionListener {
        void onPlay(int position);
        void onDelete(int position);
    }
}
