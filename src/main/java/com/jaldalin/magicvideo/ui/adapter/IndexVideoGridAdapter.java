/*
 * Shows resource videos on the index screen as grid cells, each with a square thumbnail, a play
 * count, a summary and an action button. setVideos installs the list, and getView recycles cells
 * through a tag-held holder and rebinds every field. Each bind attaches new click handlers that
 * carry the position and an action code, and VideoClickListener routes them to one of the two
 * OnVideoClickListener methods.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.ResVideoInf;

import java.util.List;

public class IndexVideoGridAdapter extends BaseAdapter {

    /**
     * 视频集合
     */
    private List<ResVideoInf> videos;

    /**
     * Side length in pixels of the square thumbnail, supplied by the caller.
     */
    private int itemSize;

    private LayoutInflater inflater;

    private Resources resources;

    private OnVideoClickListener listener;

    public IndexVideoGridAdapter(Context context, int itemSize, OnVideoClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
        this.itemSize = itemSize;
        this.listener = listener;
    }

    public void setVideos(List<ResVideoInf> videos) {
        this.videos = videos;
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    @Override
    public int getCount() {
        return videos != null && videos.size() > 0 ? videos.size() : 0;
    }

    public ResVideoInf getVideo(int position) {
        // A null or empty list gives null; a position past the end of a non-empty list throws.
        return videos != null && videos.size() > 0 ? videos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_index_video_grid, parent, false);
            holder = new VideoViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            // The square size is set once at inflation; recycled cells keep it.
            holder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
            holder.playCount = (TextView) convertView.findViewById(R.id.play_count);
            holder.summary = (TextView) convertView.findViewById(R.id.summary);
            holder.rightAwayButton = (Button) convertView.findViewById(R.id.right_away_made);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }
        ResVideoInf resVideoInf = getVideo(position);
        // A null entry leaves the recycled cell's earlier content and listeners in place.
        if (resVideoInf != null) {
            // 显示缩略图
            holder.thumbnail.setImageResource(R.drawable.image_default);
            // Action 0 routes to onThumbnailClick, and action 1, set on the button below, routes
            // to onMadeClick.
            holder.thumbnail.setOnClickListener(new VideoClickListener(position, 0));
            // 显示播放量
            holder.playCount.setText(resources.getString(R.string.play_count_text) + resVideoInf.getResourcesHotValue());
            // 显示描述
            holder.summary.setText(resVideoInf.getResourcesVideoSummary());
            // 配置“马上恶搞”按钮
            holder.rightAwayButton.setOnClickListener(new VideoClickListener(position, 1));
        }
        return convertView;
    }

    private class VideoViewHolder {
        ImageView thumbnail;
        TextView playCount;
        TextView summary;
        Button rightAwayButton;
    }

    private class VideoClickListener implements android.view.View.OnClickListener {
        // 操作位置
        private int position;
        // 操作类型
        private int action;

        /**
         * 构造函数
         * @param position 点击的位置
         * @param action 点击的操作0代表点击缩略图操作；1代表点击“马上恶搞”按钮
         */
        public VideoClickListener(int position, int action) {
            this.position = position;
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            // Any action other than 0 or 1 is ignored.
            if (action == 0) {
                listener.onThumbnailClick(position);
            } else if (action == 1) {
                listener.onMadeClick(position);
            }
        }
    }

    public interface OnVideoClickListener {
        /**
         * 当用户点击某个视频的缩略图时调用
         * @param position 所点击的缩略图的位置
         */
        void onThumbnailClick(int position);

        /**
         * 当用户点击“马上恶搞”按钮时调用
         * @param position 所点击的按钮的位置
         */
        void onMadeClick(int position);
    }
}
