/*
 * Shows chosen avatars as square cells one fifth of the screen width, in the order they were
 * chosen. setPathMap takes a map from key to file path and updates selectedKeys, an ordered key
 * list: keys already present keep their places, new keys go to the end, and keys no longer in the
 * map are removed. getPath maps a grid position through that list into the map.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryAvatarSelectGridAdapter extends BaseAdapter {

    /**
     * Holds the display order of the keys in pathMap; grid position n shows
     * pathMap.get(selectedKeys.get(n)).
     */
    private List<Integer> selectedKeys;
    private Map<Integer, String> pathMap;
    private LayoutInflater inflater;
    private int imageHeight;

    public HistoryAvatarSelectGridAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        int width = MyApplication.getScreenWidth();
        // For a 1080-pixel screen, cells are 216 pixels square.
        imageHeight = width / 5;
        selectedKeys = new ArrayList<>();
    }

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    public void setPathMap(Map<Integer, String> pathMap) {
        // pathMap must be non-null, since its keySet is read right away.
        this.pathMap = pathMap;
        // 保留已有顺序：新增的键追加到末尾，不再存在的键移除
        List<Integer> temp = new ArrayList<>();
        temp.addAll(selectedKeys);
        // Trace: with selectedKeys [3, 5] and new keys {5, 7}, temp starts as [3, 5]. Key 5 is
        // found and removed from temp; key 7 is appended, giving [3, 5, 7]. Removing the leftover
        // [3] leaves [5, 7]. New keys are appended in the map's iteration order.
        for (int key : pathMap.keySet()) {
            if (temp.contains(key)) {
                // Removal goes through indexOf because remove with an int argument removes by
                // index, not by value.
                temp.remove(temp.indexOf(key));
            } else {
                selectedKeys.add(key);
            }
        }
        // removeAll drops every occurrence of each leftover key.
        selectedKeys.removeAll(temp);
    }

    @Override
    public int getCount() {
        return selectedKeys != null && selectedKeys.size() > 0 ? selectedKeys.size() : 0;
    }

    public String getPath(int position) {
        return selectedKeys != null && selectedKeys.size() > 0 ? pathMap.get(selectedKeys.get(position)) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectAvatarViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_history_avator_select_grid, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(imageHeight, imageHeight));
            convertView.setBackgroundResource(R.drawable.head_select);
            holder = new SelectAvatarViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.avator_image);
            convertView.setTag(holder);
        } else {
            holder = (SelectAvatarViewHolder) convertView.getTag();
        }
        String path = getPath(position);
        if (path != null) {
            ImageLoader.getInstance().displayImage("file://" + path, holder.image);
        }
        return convertView;
    }

    private class SelectAvatarViewHolder {
        ImageView image;
    }

}
