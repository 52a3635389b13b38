package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.twowaygridview.TwoWayAbsListView;
import com.jaldalin.magicvideo.util.StringSparseArray;

/**
 * Square cells showing the local decoration images of one type. A cell whose path is among the
 * selected paths is checked, which gives it a red border.
 */
public class DecorationGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private int columnWidth;

    /** Position to image path. */
    private StringSparseArray paths = new StringSparseArray();

    /** The paths in use on the current head, keyed by decoration type. */
    private StringSparseArray selectedPaths = new StringSparseArray();

    public DecorationGridAdapter(Context context, int columnWidth) {
        inflater = LayoutInflater.from(context);
        this.columnWidth = columnWidth;
    }

    public void setPaths(StringSparseArray paths) {
        this.paths = paths;
    }

    public void setSelectedPaths(StringSparseArray selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    public String getPath(int position) {
        return (String) paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_decoration_grid, parent, false);
            convertView.setLayoutParams(new TwoWayAbsListView.LayoutParams(columnWidth, columnWidth));

            viewHolder = new ViewHolder();
            viewHolder.check = (CheckBox) convertView.findViewById(R.id.check);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String path = getPath(position);
        ImageLoader.getInstance().displayImage("file://" + path, viewHolder.image);
        viewHolder.check.setChecked(selectedPaths.indexOfString(path) >= 0);

        return convertView;
    }

    private class ViewHolder {
        CheckBox check;
        ImageView image;
    }
}
