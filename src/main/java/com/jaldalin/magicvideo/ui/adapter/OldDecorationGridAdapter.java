/*
 * Shows local decoration image files as square grid cells, each a third of the screen width less a
 * margin. The path list comes in through the constructor or setPaths. getView recycles cells
 * through a ViewHolder tag and loads each file through the shared ImageLoader.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.util.DensityUtil;

import java.util.List;

public class OldDecorationGridAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<String> paths;

    /**
     * The list must not be null: getCount and getPath use it without a check.
     */
    public OldDecorationGridAdapter(Context context, List<String> paths) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        this.paths = paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return this.paths.size();
    }

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    public String getPath(int position) {
        return this.paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_old_decoration_grid, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.decorationLayout = (LinearLayout) convertView.findViewById(R.id.decoration_linear);
            // Square side in integer math: with a 1080px screen and 8dp as 24px, (1080 - 24) / 3 =
            // 352px. It is applied only when a cell is first created.
            int itemSize = (MyApplication.getScreenWidth() - DensityUtil.dpToPx(context, 8.0F)) / 3;
            viewHolder.decorationLayout.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));

            viewHolder.decorationImage = (ImageView) convertView.findViewById(R.id.decoration_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage("file://" + getPath(position), viewHolder.decorationImage);

        return convertView;
    }

    private class ViewHolder {
        LinearLayout decorationLayout;
        ImageView decorationImage;
    }
}
