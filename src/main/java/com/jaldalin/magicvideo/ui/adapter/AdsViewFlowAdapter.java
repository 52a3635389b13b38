/*
 * Supplies image views for a flowing advertisement strip. The owner passes a target image height
 * and a click listener, then installs the ad list with setAdvertisements. For each ad, getView
 * inflates a row, sizes its image to full width by that height, and starts an asynchronous image
 * load from the ad's resolved URL. Rows are recycled through a tag-held AdViewHolder, and each
 * bind attaches a new click handler that carries this adapter and the row position.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.AdvertisementInfo;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.util.List;

public class AdsViewFlowAdapter extends BaseAdapter {

    private List<AdvertisementInfo> advertisements;

    private ImageLoader imageLoader;

    private int imageHeight;

    private LayoutInflater inflater;

    OnAdClickListener listener;

    public AdsViewFlowAdapter(Context context, int imageHeight, OnAdClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        this.imageHeight = imageHeight;
        this.listener = listener;
    }

    /**
     * Only stores the reference and raises no change notification, so the caller has to refresh
     * the view after calling it.
     */
    public void setAdvertisements(List<AdvertisementInfo> advertisements) {
        this.advertisements = advertisements;
    }

    @Override
    public Object getItem(int position) {
        return getAdvertisement(position);
    }

    public interface OnAdClickListener {
        void onAdClick(int position);
    }

    public int getCount() {
        return advertisements != null ? advertisements.size() : 0;
    }

    public AdvertisementInfo getAdvertisement(int position) {
        // Returns null when no list has been set or the position is at or past the list size, so
        // getView binds nothing for such a row.
        return advertisements != null && position < advertisements.size() ? advertisements.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AdViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_left_menu_ads_view_flow, null);
            viewHolder = new AdViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imgView);
            // The fixed height is applied once, when the row is first inflated; recycled rows keep
            // it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, imageHeight);

            viewHolder.imageView.setLayoutParams(params);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (AdViewHolder) convertView.getTag();
        }

        AdvertisementInfo advertisement = getAdvertisement(position);
        // A null ad leaves a recycled row showing the image and click handler it had before.
        if (advertisement != null) {
            imageLoader.displayImage(UrlUtil.getFullUrl(advertisement.getImageUrl()),
                    viewHolder.imageView);
            viewHolder.imageView.setOnClickListener(new AdsItemClickListener(this, position));
        }
        return convertView;
    }

    class AdViewHolder {
        ImageView imageView;
    }

}
