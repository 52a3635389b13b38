/*
 * Binds a list of local GIF file paths to grid cells, each showing a thumbnail with play, share
 * and an optional delete control. setPaths and setShowDelete only store state and do not refresh
 * the grid, so their effect shows when getView next binds the cells. getView inflates a cell once
 * and caches its children in a ViewHolder kept as the view tag. On every bind it loads the
 * thumbnail through the shared ImageLoader and attaches new ItemClickListeners that report the row
 * position to OnGifActionListener.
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

public class MyGifsGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private OnGifActionListener listener;

    private List<String> paths;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private int thumbHeight;

    private boolean showDelete;

    public MyGifsGridAdapter(Context context, OnGifActionListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;

        imageLoader = ImageLoader.getInstance();
        displayOptions = MyApplication.getDisplayOptions();

        // Height of a 16:9 thumbnail in a half-width cell: screen width minus 8dp, halved, then
        // times 9 and divided by 16 in integer steps from left to right. With a 1080px screen and
        // 8dp giving 24px: (1080 - 24) / 2 = 528, 528 * 9 = 4752, 4752 / 16 = 297px.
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
        // A null list counts as empty, so nothing is shown before setPaths.
        return paths != null ? paths.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    public String getPath(int position) {
        // Null only when no list is set; an index outside the list throws from List.get.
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
            convertView = inflater.inflate(R.layout.item_my_gifs_grid, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.thumbnailImage = (ImageView) convertView.findViewById(R.id.thumbnail_image);
            // The height is fixed once per inflated cell; thumbHeight never changes after
            // construction, so recycled cells need no resizing.
            viewHolder.thumbnailImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, thumbHeight));

            viewHolder.playButton = (ImageButton) convertView.findViewById(R.id.play_image_btn);
            viewHolder.shareLayout = (LinearLayout) convertView.findViewById(R.id.share_layout);
            viewHolder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.delete_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String path = getPath(position);
        // Only paths containing "gifTrans" get a thumbnail; for any other path this bind sets no
        // image and the view keeps whatever it last held.
        if (!TextUtils.isEmpty(path) && path.contains("gifTrans")) {
            imageLoader.displayImage("file://" + path.replace("+gif", "+png"), viewHolder.thumbnailImage, displayOptions);
        }

        // Reset on every bind because a recycled cell may have been bound under the other setting.
        if (showDelete) {
            viewHolder.deleteLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteLayout.setVisibility(View.GONE);
        }

        // actions: 0 = play, 1 = share, 2 = delete
        viewHolder.thumbnailImage.setOnClickListener(new ItemClickListener(0, position));
        // New listeners are built per bind so a reused view reports the position it now shows, not
        // the one it was created for.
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
            // Codes other than 0, 1 and 2 fall through and do nothing.
            switch (action) {
                case 0:
                    listener.onPlay(position);
                    break;
                case 1:
                    listener.onShare(position);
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
     * Callbacks receive the adapter position, which is the index into the list given to setPaths.
     */
    public interface OnGifActionListener {
        void onPlay(int position);
        void onShare(int position);
        void onDelete(int position);
    }
}
