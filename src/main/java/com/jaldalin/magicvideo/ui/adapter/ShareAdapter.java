/*
 * Supplies a fixed set of six share targets, each a label and an icon, using the share_item
 * layout. labels and icons are parallel arrays read at the same position, so they must keep the
 * same length and order.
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

public class ShareAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ViewHolder holder;

    private String[] labels = new String[]{"微信分享", "QQ空间", "QQ好友", "微信朋友圈", "新浪微博", "腾讯微博"};
    private int[] icons = new int[]{R.drawable.micro_message, R.drawable.qq_space, R.drawable.qq_friends,
            R.drawable.circle_of_friends, R.drawable.sina_drawable, R.drawable.tencent_drawable};

    public ShareAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        // The position itself serves as the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.share_item, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView)convertView.findViewById(R.id.share_img);

            // The square icon side is the screen width minus 100 dp, split three ways. With a 1080
            // px screen and dpToPx returning 300, it is (1080 - 300) / 3 = 260 px. It is set only
            // on inflate, and recycled views keep it.
            int size = (MyApplication.getScreenWidth() - DensityUtil.dpToPx(context, 100.0F)) / 3;
            holder.iconView.setLayoutParams(new LinearLayout.LayoutParams(size, size));

            holder.labelView = (TextView)convertView.findViewById(R.id.share_txt);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();

        // Reads both arrays at the same index, so position must stay below six.
        holder.iconView.setImageResource(icons[position]);
        holder.labelView.setText(labels[position]);

        return convertView;
    }

    class ViewHolder
    {
        ImageView iconView;
        TextView labelView;
    }

}
