/*
 * Renders local video file paths as list rows, each with a cover image plus play, delete and share
 * controls. It also defines OnVideoActionListener, which MyMakeVideoAdapter reuses. After
 * setPaths, the list calls getCount and getView, and getView creates or recycles a row through its
 * ViewHolder tag. It loads a cover whose name is derived from the video path and attaches
 * position-carrying listeners that call the interface.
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

public class MyVideoAdapter extends BaseAdapter {

    /**
     * Used only to build the inflater in the constructor.
     */
    private Context context;
    private LayoutInflater inflater;
    private OnVideoActionListener listener;

    private List<String> paths;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public MyVideoAdapter(Context context, OnVideoActionListener listener) {
        this.context = context;
        this.listener = listener;

        inflater = LayoutInflater.from(this.context);
        imageLoader = ImageLoader.getInstance();
        displayOptions = MyApplication.getDisplayOptions();
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths != null ? paths.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getPath(i);
    }

    public String getPath(int position) {
        // Returns null when no list is set; positions past the end throw from List.get.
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
            // A null root means the row's own layout_ attributes from XML are dropped.
            convertView = inflater.inflate(R.layout.my_video_item, null);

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

        // Code 1 is delete and 2 is share here, the reverse of the grid adapters that use 1 for
        // share.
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
            if (action == 0) {
                listener.onPlay(position);
            } else if (action == 1) {
                listener.onDelete(position);
            } else if (action == 2){
                listener.onShare2(position);
            }
        }
    }

    /**
     * Positions passed to these callbacks are indexes into the list given to setPaths; onShare2 is
     * what the share control triggers.
     */
    public interface OnVideoActionListener {
        void onPlay(int position);
        void onDelete(int position);
        void onShare2(int position);
    }
}
