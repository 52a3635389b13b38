/*
 * Shows GIF categories as checkable labels in a two-way grid and tracks a single selection. The
 * constructor registers the adapter as the grid's item click listener and starts with position 0
 * selected. A click on a different item records it, asks the grid to redraw so only that checkbox
 * is checked, then reports the position to OnGifTypeSelectListener. A separator shows after every
 * cell except the last.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.twowaygridview.TwoWayAbsListView;
import com.jaldalin.magicvideo.library.twowaygridview.TwoWayAdapterView;
import com.jaldalin.magicvideo.library.twowaygridview.TwoWayGridView;
import com.jaldalin.magicvideo.model.GifTypeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GifTypeGridAdapter extends BaseAdapter implements TwoWayAdapterView.OnItemClickListener {

    private List<GifTypeInfo> gifTypeInfos;
    private LayoutInflater inflater;
    private TwoWayGridView gridView;
    /**
     * Holds the one selected position under key 0. It starts at 0, so the first type shows as
     * checked before any click.
     */
    private Map<Integer, Integer> selectedGifTypePos;
    private OnGifTypeSelectListener listener;

    public GifTypeGridAdapter(Context context, TwoWayGridView gridView, OnGifTypeSelectListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.gridView = gridView;
        this.listener = listener;
        // Grid item clicks reach onItemClick through this registration.
        gridView.setOnItemClickListener(this);
        selectedGifTypePos = new HashMap<Integer, Integer>();
        selectedGifTypePos.put(0, 0);
    }

    @Override
    public Object getItem(int position) {
        return getGifType(position);
    }

    public void setGifTypes(List<GifTypeInfo> gifTypes) {
        this.gifTypeInfos = gifTypes;
    }

    @Override
    public int getCount() {
        return gifTypeInfos != null ? gifTypeInfos.size() : 0;
    }

    public GifTypeInfo getGifType(int position) {
        // Has no null or range check; getView calls it only for positions below getCount, which
        // stays 0 until setGifTypes supplies a list.
        return gifTypeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GifTypeViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gif_type_grid, parent, false);
            // Each cell takes its content's width and the grid's full height.
            convertView.setLayoutParams(new TwoWayAbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewHolder = new GifTypeViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.text);
            viewHolder.divider = (ImageView) convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GifTypeViewHolder) convertView.getTag();
        }
        GifTypeInfo gifTypeInfo = getGifType(position);
        viewHolder.checkBox.setText(gifTypeInfo.getTypeName());
        // The checked state is set on every bind, so a recycled cell does not keep an old check
        // mark.
        if (position == selectedGifTypePos.get(0)) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        //设置不同的分割线
        if (position == getCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
        // Clicking the item that is already selected does nothing: no redraw and no callback.
        // Example: with 2 selected, a click on 2 is ignored, while a click on 4 stores 4, redraws
        // and then calls onGifTypeSelected(4).
        if (position != selectedGifTypePos.get(0)) {
            selectedGifTypePos.put(0, position);
            // The refresh is requested before the listener is called.
            notifyDataSetChanged();
            listener.onGifTypeSelected(position);
        }
    }

    class GifTypeViewHolder {
        CheckBox checkBox;
        ImageView divider;
    }

    public interface OnGifTypeSelectListener {
        void onGifTypeSelected(int position);
    }
}
