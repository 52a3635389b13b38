/*
 * Drives a grid of GIF resources described by ResGifInf, placing two one-pixel spacer cells ahead
 * of the data cells. Adapter positions are offset by two from list indexes: getCount adds 2,
 * getResGif subtracts 2, and listeners are built with position - 2. As a result,
 * OnResGifActionListener callbacks receive list indexes. getItemViewType separates spacers from
 * data cells so recycling never hands a spacer view to a data position. Each data cell loads a
 * remote screenshot via UrlUtil.getFullUrl, shows a head-count icon and a formatted hot value, and
 * routes play and make taps to the listener.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.ResGifInf;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.util.List;

public class ResGifGridAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<ResGifInf> resGifs;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private OnResGifActionListener listener;

    private int thumbHeight;

    public ResGifGridAdapter(Context context, OnResGifActionListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listener = listener;

        imageLoader = ImageLoader.getInstance();
        displayOptions = MyApplication.getDisplayOptions();

        // Wider 24dp margin than the other grids, still half-width at 16:9 in integer math. With
        // 1080px and 72px for 24dp: (1080 - 72) / 2 = 504, 504 * 9 = 4536, 4536 / 16 = 283px.
        thumbHeight = (MyApplication.getScreenWidth() - DensityUtil.dpToPx(context, 24.0F)) / 2 * 9 / 16;
    }

    public void setResGifs(List<ResGifInf> resGifs) {
        this.resGifs = resGifs;
    }

    @Override
    public int getCount() {
        // Two spacers plus one cell per record, so three records give 5 positions. With no list
        // set the count is 0, but an empty list still yields the two spacers.
        return resGifs != null ? resGifs.size() + 2 : 0;
    }

    @Override
    public Object getItem(int position) {
        return getResGif(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep separate recycle pools, so a convertView always matches the type of
        // the position being bound.
        return 2;
    }

    // The first two positions are one-pixel spacer rows.
    @Override
    public int getItemViewType(int position) {
        return (position == 0 || position == 1) ? 0 : 1;
    }

    public ResGifInf getResGif(int position) {
        // Maps an adapter position to a list index: position 2 is index 0 and position 4 is index
        // 2. Spacer positions 0 and 1 give null.
        return (resGifs != null && position > 1) ? resGifs.get(position - 2) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (type == 0) {
                convertView = new View(context);
                // Spacers are plain views one pixel high spanning the cell width.
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            } else {
                convertView = inflater.inflate(R.layout.item_res_gif_grid, parent, false);

                viewHolder.thumbnailImage = (ImageView) convertView.findViewById(R.id.thumbnail_image);
                viewHolder.thumbnailImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, thumbHeight));

                viewHolder.headOfCountsImage = (ImageView) convertView.findViewById(R.id.head_of_counts_image);

                viewHolder.playButton = (ImageButton) convertView.findViewById(R.id.play_image);
                viewHolder.browseNumber = (TextView) convertView.findViewById(R.id.browse_number);

                viewHolder.makeLayout = (LinearLayout) convertView.findViewById(R.id.make_layout);
            }

            // Spacers also get an empty ViewHolder as tag, so the reuse branch below works for
            // both types.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only data cells are bound; spacer views need nothing per position.
        if (type == 1) {
            final ResGifInf resGif = getResGif(position);
            if (resGif != null) {
                String url = resGif.getScreenshotGifUrl();
                // An empty or null screenshot URL shows the bundled default image; otherwise the
                // full URL comes from UrlUtil.getFullUrl.
                if (TextUtils.isEmpty(url)) {
                    viewHolder.thumbnailImage.setImageResource(R.drawable.image_default);
                } else {
                    imageLoader.displayImage(UrlUtil.getFullUrl(url), viewHolder.thumbnailImage, displayOptions);
                }

                // actions: 0 = play, 1 = make
                viewHolder.thumbnailImage.setOnClickListener(new ItemClickListener(0, position - 2));

                // A head count of exactly 1 picks one icon; every other value, including 0, picks
                // the other.
                if (1 == resGif.getHeaderOfCounts()) {
                    viewHolder.headOfCountsImage.setImageResource(R.drawable.ic_danren);
                } else {
                    viewHolder.headOfCountsImage.setImageResource(R.drawable.ic_duoren);
                }

                viewHolder.playButton.setOnClickListener(new ItemClickListener(0, position - 2));
                // The hot value is inserted into the hot_value_text resource string through
                // String.format.
                viewHolder.browseNumber.setText(String.format(context.getResources().getString(R.string.hot_value_text), resGif.getHotValue()));

                // Make taps send code 1 with the list index, which onClick turns into onMake.
                viewHolder.makeLayout.setOnClickListener(new ItemClickListener(1, position - 2));
            }
        }

        return convertView;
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
            // Other codes do nothing.
            if (action == 0) {
                listener.onPlay(position);
            } else if (action == 1) {
                listener.onMake(position);
            }
        }
    }

    class ViewHolder {
        ImageView thumbnailImage;
        ImageView headOfCountsImage;
        ImageButton playButton;
        TextView browseNumber;
        LinearLayout makeLayout;
    }

    /**
     * Positions arriving here are list indexes already shifted past the two spacers, ready for the
     * caller's own list lookup.
     */
    public interface OnResGifActionListener {
        void onPlay(int position);
        void onMake(int position);
    }
}
