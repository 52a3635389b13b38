/*
 * Shows local avatar image files in a grid of square cells, with a selection map and a delete mode
 * both set by the caller. setPaths supplies file paths, setSelectedItems supplies a map keyed by
 * grid position, and toggleDeleteMode flips whether delete buttons show; none of these refresh the
 * grid themselves. In getView each cell loads its image from the file path, and selected positions
 * get an icon and a highlighted background. In delete mode only unselected cells show a delete
 * button, whose click reports the position to OnAvatarDeleteListener.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.util.DensityUtil;

import java.util.List;
import java.util.Map;

public class HistoryAvatarGridAdapter extends BaseAdapter {

    private List<String> avatarUrls;
    /**
     * Only the keys are read here, as grid positions; this adapter never reads the string values.
     */
    private Map<Integer, String> selectedAvatarUrls;
    private OnAvatarDeleteListener listener;
    private LayoutInflater inflater;
    /**
     * Stays false until toggleDeleteMode is first called.
     */
    private boolean delete;
    private int imageHeight;

    public HistoryAvatarGridAdapter(Context context, OnAvatarDeleteListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        int width = MyApplication.getScreenWidth();
        int padding = DensityUtil.dpToPx(context, 10f);
        // Fits four cells per row after 10dp of padding, and the value is also used as the cell
        // width. For a 1080-pixel screen where 10dp is 30 pixels: (1080 − 30) / 4 = 262 pixels per
        // side.
        imageHeight = (width - padding) / 4;
    }

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    public void setPaths(List<String> paths) {
        this.avatarUrls = paths;
    }

    public void setSelectedItems(Map<Integer, String> selectedItems) {
        this.selectedAvatarUrls = selectedItems;
    }

    public void toggleDeleteMode() {
        delete = !delete;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0.
        return avatarUrls != null && avatarUrls.size() > 0 ? avatarUrls.size() : 0;
    }

    public String getPath(int position) {
        // Guards only against null and empty lists; a position past the end throws from List.get.
        return avatarUrls != null && avatarUrls.size() > 0 ? avatarUrls.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AvatarViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_history_avator_grid, parent, false);
            // Both sides use imageHeight, so the cells are square.
            convertView.setLayoutParams(new AbsListView.LayoutParams(imageHeight, imageHeight));
            holder = new AvatarViewHolder();
            holder.container = (RelativeLayout) convertView.findViewById(R.id.history_relative);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avator_image);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete_image);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_image);
            convertView.setTag(holder);
        } else {
            holder = (AvatarViewHolder) convertView.getTag();
        }
        String avatarUrl = getPath(position);
        if (avatarUrl != null) {
            // The stored strings are file system paths, turned into file URIs for the image
            // loader.
            ImageLoader.getInstance().displayImage("file://" + avatarUrl, holder.avatar);
            if (delete) {
                // Selected cells hide the delete button, so in delete mode only unselected avatars
                // offer deletion.
                if (selectedAvatarUrls != null && selectedAvatarUrls.containsKey(position)) {
                    holder.deleteButton.setVisibility(View.GONE);
                } else {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    // A new listener is set on each bind, so the captured position matches the
                    // cell's current item after recycling.
                    holder.deleteButton.setOnClickListener(new AvatarDeleteClickListener(position));
                }
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            // Selection marking applies both in and out of delete mode.
            if (selectedAvatarUrls != null && selectedAvatarUrls.containsKey(position)) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.container.setBackgroundResource(R.drawable.head_select_true);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
                holder.container.setBackgroundResource(R.drawable.head_select_false);
            }
        }
        return convertView;
    }

    public class AvatarDeleteClickListener implements android.view.View.OnClickListener {
        private int position;

        public AvatarDeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listener.onDeleteClick(position);
        }
    }

    private class AvatarViewHolder {
        /**
         * 背景随选中状态切换的容器
         */
        RelativeLayout container;
        ImageView avatar;
        ImageView deleteButton;
        ImageView selectIcon;
    }

    public interface OnAvatarDeleteListener {
        void onDeleteClick(int position);
    }
}
