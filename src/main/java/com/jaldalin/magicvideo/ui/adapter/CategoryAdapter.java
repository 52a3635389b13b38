/*
 * Lists video categories as rows of a logo and a name. setVideoTypeInfs installs the list, and
 * getView recycles rows through a tag-held holder. The first six positions get a fixed logo by
 * index, and the row at the last position hides its divider.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.VideoTypeInf;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private List<VideoTypeInf> categoryList;

    private Context context;

    private LayoutInflater inflater;

    /**
     * Holds the holder of the row most recently bound; getView reassigns it on every call, so it
     * only has meaning during that call.
     */
    private CategoryViewHolder holder;

    /**
     * Logos are matched to categories by position alone: the first list entry gets the first
     * drawable, and so on for the six entries.
     */
    private int[] imgIds = {R.drawable.mv_logo, R.drawable.funny_logo, R.drawable.movie_logo, R.drawable.tv_logo, R.drawable.manga_logo, R.drawable.wish_logo,};

    public CategoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setVideoTypeInfs(List<VideoTypeInf> categoryList) {
        this.categoryList = categoryList;
    }

    @Override
    public Object getItem(int position) {
        return getVideoType(position);
    }

    public int getCount() {
        return categoryList != null ? categoryList.size() : 0;
    }

    public VideoTypeInf getVideoType(int position) {
        // There is no range check: with a list set, an out-of-range position throws from List.get.
        return categoryList != null ? categoryList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_item, null);
            holder = new CategoryViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.category_img);
            holder.name = (TextView) convertView.findViewById(R.id.category_txt);
            holder.divider = convertView.findViewById(R.id.line_view);
            convertView.setTag(holder);

        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        VideoTypeInf category = getVideoType(position);
        // Positions 6 and above have no logo, and their image view is set to GONE.
        if (position < imgIds.length) {
            holder.logo.setVisibility(View.VISIBLE);
            holder.logo.setImageResource(imgIds[position]);
        } else {
            holder.logo.setVisibility(View.GONE);
        }
        // A null list entry throws here, since its name is read without a check.
        holder.name.setText(category.getTypeName());
        // Only the final row hides its separator. Every other row sets it back to visible, because
        // a recycled row may still carry the hidden state.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class CategoryViewHolder {
        ImageView logo;
        TextView name;
        View divider;
    }

}
