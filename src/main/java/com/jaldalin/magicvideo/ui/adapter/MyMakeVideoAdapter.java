/*
 * Shows local video file paths as rows with a cover image and play, delete and share controls,
 * reporting taps through MyVideoAdapter's OnVideoActionListener. setPaths stores the list without
 * refreshing the view. getView builds each row once and keeps its children in a ViewHolder tag. On
 * each bind it picks a cover file derived from the video path and attaches ItemClickListeners
 * carrying the row position.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;

import java.util.List;

public class MyMakeVideoAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Typed with MyVideoAdapter's interface, so the share control reaches onShare2.
     */
    private MyVideoAdapter.OnVideoActionListener listener;

    private List<String> paths;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public MyMakeVideoAdapter(Context context, MyVideoAdapter.OnVideoActionListener listener) {
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        displayOptions = MyApplication.getDisplayOptions();
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public int getCount() {
        // Zero while no list is set.
        return paths != null ? paths.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getPath(i);
    }

    public String getPath(int position) {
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
            // Inflated with no parent, so layout_ attributes on the row's root element are not
            // turned into layout params.
            convertView = inflater.inflate(R.layout.my_make_video_item, null);

            viewHolder = new ViewHolder();
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.item_video_img);
            viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.item_video_play_img);
            viewHolder.playText = (TextView) convertView.findViewById(R.id.item_video_play_txt);
            viewHolder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.delete_linear);
            viewHolder.shareLayout = (LinearLayout) convertView.findViewById(R.id.share_linear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String path = getPath(position);
        if (!TextUtils.isEmpty(path)) {
            if (path.contains("videoRes")) {
                imageLoader.displayImage("file://" + path.replace("mp4", "png"), viewHolder.cover, displayOptions);
            } else if (path.contains("videoTrans")) {
                imageLoader.displayImage("file://" + path.replace("mp4", "jpg"), viewHolder.cover, displayOptions);
            }
        }

        // Codes here are 0 play, 1 delete, 2 share, matching the branches in
        // ItemClickListener.onClick; listeners are rebuilt per bind to carry the current position.
        viewHolder.playIcon.setOnClickListener(new ItemClickListener(0, position));
        viewHolder.deleteLayout.setOnClickListener(new ItemClickListener(1, position));
        viewHolder.shareLayout.setOnClickListener(new ItemClickListener(2, position));
        return convertView;
    }

    class ViewHolder {
        ImageView cover;
        ImageView playIcon;
        TextView playText;
        LinearLayout deleteLayout;
        LinearLayout shareLayout;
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
            // Any other action code is ignored.
            if (action == 0) {
                listener.onPlay(position);
            } else if (action == 1) {
                listener.onDelete(position);
            } else if (action == 2){
                listener.onShare2(position);
            }
        }
    }
}
