/*
 * Supplies share targets to a grid, choosing six or four of them by the count passed in, and sizes
 * every icon as a square derived from the screen width. The constructor fixes labels, icons and
 * itemSize once. getView applies itemSize to each newly inflated cell and sets the icon and label
 * for each position.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.util.DensityUtil;

public class SharePlatformGridAdapter extends BaseAdapter {
    private Context context;
    private int platformCount;
    private LayoutInflater inflater;

    private String[] labels;
    private int[] icons;
    private int itemSize;

    public SharePlatformGridAdapter(Context context, int count) {
        this.context = context;
        this.platformCount = count;
        this.inflater = LayoutInflater.from(this.context);

        // Only a count of 3 or 4 fills labels and icons; any other count leaves both null.
        // getCount and getView read these arrays.
        if (platformCount == 3) {
            labels = new String[]{"微信分享", "QQ空间", "QQ好友", "微信朋友圈", "新浪微博", "腾讯微博"};
            icons = new int[]{R.drawable.micro_message, R.drawable.qq_space, R.drawable.qq_friends,
                    R.drawable.circle_of_friends, R.drawable.sina_drawable, R.drawable.tencent_drawable};
        } else if (platformCount == 4) {
            labels = new String[]{"微信分享", "QQ好友", "新浪微博", "腾讯微博"};
            icons = new int[]{R.drawable.micro_message, R.drawable.qq_friends,
                    R.drawable.sina_drawable,  R.drawable.tencent_drawable};
        }

        // The count also divides the width. With a 1080 px screen and dpToPx returning 240, count
        // 4 gives each side (1080 - 240) / 4 = 210 px, and count 3 gives 280 px.
        itemSize = (MyApplication.getScreenWidth() - DensityUtil.dpToPx(this.context, 80.0F)) / platformCount;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.share_item, null);
            holder = new ViewHolder();

            holder.iconView = (ImageView)convertView.findViewById(R.id.share_img);
            holder.iconView.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));

            holder.labelView = (TextView)convertView.findViewById(R.id.share_txt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Both arrays are indexed by position and have equal length for each count.
        holder.iconView.setImageResource(icons[position]);
        holder.labelView.setText(labels[position]);

        return convertView;
    }

    class ViewHolder {
        ImageView iconView;
        TextView labelView;
    }

}
