/*
 * Displays local video files awaiting upload in a grid, each cell showing a cover image with play,
 * share and optional delete controls. The caller supplies paths through setPaths and the delete
 * toggle through setShowDelete, and both take effect at the next bind. getView inflates or
 * recycles a cell via its ViewHolder tag and derives the cover file from the video path. It then
 * binds ItemClickListeners that route taps, with the row position, to this class's own
 * OnVideoActionListener.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.util.DensityUtil;

import java.util.List;

public class MyVideoWillUploadGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private OnVideoActionListener listener;

    private List<String> paths;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private int thumbHeight;

    private boolean showDelete;

    public MyVideoWillUploadGridAdapter(Context context, OnVideoActionListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;

        imageLoader = ImageLoader.getInstance();
        displayOptions = MyApplication.getDisplayOptions();

        // Same half-width 16:9 sizing as the other grids. For a 1440px screen with 8dp as 32px:
        // (1440 - 32) / 2 = 704, 704 * 9 = 6336, 6336 / 16 = 396px.
        thumbHeight = (MyApplication.getScreenWidth() - DensityUtil.dpToPx(context, 8.0F)) / 2 * 9 / 16;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    @Override
    public int getCount() {
        // A null list reads as empty.
        return paths != null ? paths.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getPath(i);
    }

    public String getPath(int position) {
        // Null only with no list; indexes past the end throw from List.get.
        return paths != null ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_video_will_upload_grid, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.thumbnailImage = (ImageView) convertView.findViewById(R.id.thumbnail_image);
            // Set once when the cell is created, since thumbHeight is fixed per adapter.
            viewHolder.thumbnailImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, thumbHeight));

            viewHolder.playButton = (ImageButton) convertView.findViewById(R.id.play_image_btn);
            viewHolder.shareLayout = (LinearLayout) convertView.findViewById(R.id.share_layout);
            viewHolder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.delete_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String path = getPath(position);
        if (!TextUtils.isEmpty(path)) {
            if (path.contains("videoRes")) {
                imageLoader.displayImage("file://" + path.replace("mp4", "png"), viewHolder.thumbnailImage, displayOptions);
            } else if (path.contains("videoTrans")) {
                imageLoader.displayImage("file://" + path.replace("mp4", "jpg"), viewHolder.thumbnailImage, displayOptions);
            }
        }

        // Applied on every bind so recycled cells follow the current flag.
        if (showDelete) {
            viewHolder.deleteLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteLayout.setVisibility(View.GONE);
        }

        // actions: 0 = play, 1 = share, 2 = delete
        viewHolder.thumbnailImage.setOnClickListener(new ItemClickListener(0, position));
        // Fresh listeners per bind keep the reported position in step with the row the reused cell
        // now shows.
        viewHolder.playButton.setOnClickListener(new ItemClickListener(0, position));
        viewHolder.shareLayout.setOnClickListener(new ItemClickListener(1, position));
        viewHolder.deleteLayout.setOnClickListener(new ItemClickListener(2, position));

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
            // Share goes to onShare3 in this adapter's own interface; unknown codes do nothing.
            switch (action) {
                case 0:
                    listener.onPlay(position);
                    break;
                case 1:
                    listener.onShare3(position);
                    break;
                case 2:
                    listener.onDelete(position);
                    break;
            }
        }
    }

    class ViewHolder {
        ImageView thumbnailImage;
        ImageButton playButton;
        LinearLayout shareLayout;
        LinearLayout deleteLayout;
    }

    /**
     * Distinct from MyVideoAdapter.OnVideoActionListener despite the shared name; positions index
     * the list given to setPaths.
     */
    public interface OnVideoActionListener {
        void onPlay(int position);
        void onShare3(int position);
        void onDelete(int position);
    }
}
