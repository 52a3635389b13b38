/*
 * Lays out a list of ResVideoInf records in repeating groups of five videos over three list rows:
 * first a full-width row with one video, then two rows that each show two half-width videos side
 * by side. getCount turns the list size into a row count, and getItemViewType picks the one- or
 * two-video layout for each row. getView maps a row position back to list indexes and binds those
 * videos. setVideoInfos only stores the list, so callers refresh the adapter themselves. Taps
 * report the video's index in the list, not the row position, through OnVideoActionListener.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.model.UserAssociativeRes;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.util.List;
import java.util.Map;

/**
 * 视频资源的ListViewAdapter。兼具两个item的功能。
 */
public class ResVideoListAdapter extends BaseAdapter {

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private Context context;
    private LayoutInflater inflater;
    private List<ResVideoInf> videos;

    /**
     * Pixel heights are applied to a thumbnail only when its row view is first inflated; recycled
     * views keep the height they already have.
     */
    private int thumbnailHeight;
    private int secondThumbnailHeight;

    private OnVideoActionListener listener;
    private Map<Integer, UserAssociativeRes> purchasedResMap;

    public ResVideoListAdapter(Context context, OnVideoActionListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        displayOptions = MyApplication.getDisplayOptions();
        // 16:9 thumbnails: a single video spans the screen width, two share it.
        thumbnailHeight = MyApplication.getScreenWidth() * 9 / 16;
        // The width is halved before scaling, so integer division drops fractions at each step: a
        // 1080 px screen gives 540 * 9 / 16 = 303 px here, and 1080 * 9 / 16 = 607 px for
        // thumbnailHeight.
        secondThumbnailHeight = MyApplication.getScreenWidth() / 2 * 9 / 16;
    }

    /**
     * Replaces the list reference without notifying the list view; getCount and getView read it on
     * the next layout pass.
     */
    public void setVideoInfos(List<ResVideoInf> videos) {
        this.videos = videos;
    }

    /**
     * Returns the number of videos, whereas getCount returns list rows; it is zero when no list is
     * set.
     */
    public int getDataSize() {
        return videos != null ? videos.size() : 0;
    }

    public void setUserPurcharsedResMap(Map<Integer, UserAssociativeRes> purchasedResMap) {
        this.purchasedResMap = purchasedResMap;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (videos != null) {
            int total = videos.size();
            // Each full group of five videos takes three rows. The remainder r adds rows as
            // follows: r = 1 needs only the single row; r = 2 or 3 add one pair row, which is half
            // empty for 2; r = 4 adds both pair rows, with the last one half empty. For 7 videos:
            // 7 / 5 * 3 = 3, plus 2 for remainder 2, gives 5 rows.
            int sum = total % 5;
            switch (sum) {
                case 0:
                    count = total / 5 * 3;
                    break;
                case 1:
                    count = total / 5 * 3 + 1;
                    break;
                case 2:
                case 3:
                    count = total / 5 * 3 + 2;
                    break;
                case 4:
                    count = total / 5 * 3 + 3;
                    break;
            }
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Row 0 of every three-row group is type 0 (one full-width video), and rows 1 and 2 are type 1
     * (two videos). With getViewTypeCount returning 2, ListView only hands back a recycled view of
     * the same type. getView relies on this, because second-item views exist only in type 1
     * holders.
     */
    @Override
    public int getItemViewType(int position) {
        return position % 3 == 0 ? 0 : 1;
    }

    /**
     * Always returns null, because a row may show two videos; callers get video indexes from
     * OnVideoActionListener instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById. The fields starting with
     * second are filled only for type 1 rows and stay null for type 0.
     */
    private class ViewHolder {
        ImageView thumbnail;
        ImageView headOfCountsImage;
        ImageButton playButton;
        TextView browseNumber;
        LinearLayout bottomTab;
        TextView introduce;
        ImageView makeButton;
        LinearLayout priceLayout;
        TextView price;

        LinearLayout secondItem;
        ImageView secondThumbnail;
        ImageView secondHeadOfCountsImage;
        ImageButton secondPlayButton;
        TextView secondBrowseNumber;
        LinearLayout secondBottomTab;
        TextView secondIntroduce;
        ImageView secondMakeButton;
        LinearLayout secondPriceLayout;
        TextView secondPrice;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        ViewHolder holder = null;
        if (convertView == null) {
            if (type == 0) {
                // Passing the parent with attachToRoot false lets the root's layout parameters
                // resolve against the list without adding the view to it; ListView adds the view
                // itself.
                convertView = inflater.inflate(R.layout.item_res_video_list_1, parent,
                        false);
            } else {
                convertView = inflater.inflate(R.layout.item_res_video_list_2, parent,
                        false);
            }

            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.thumbnail_image1);

            holder.headOfCountsImage = (ImageView) convertView
                    .findViewById(R.id.head_of_counts_image1);
            holder.playButton = (ImageButton) convertView.findViewById(R.id.play_image1);
            holder.browseNumber = (TextView) convertView.findViewById(R.id.browse_number1);
            holder.bottomTab = (LinearLayout) convertView.findViewById(R.id.bottom_tab1);
            holder.introduce = (TextView) convertView.findViewById(R.id.introduce1);
            holder.makeButton = (ImageView) convertView.findViewById(R.id.make_button1);
            holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.price1_layout);
            holder.price = (TextView) convertView.findViewById(R.id.price1);

            // Thumbnail heights are set only here, because a recycled view of the same type
            // already has the right height.
            if (type == 0) {
                holder.thumbnail
                        .setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, thumbnailHeight));
            } else {
                holder.thumbnail
                        .setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, secondThumbnailHeight));
                holder.secondItem = (LinearLayout) convertView.findViewById(R.id.item_second);
                holder.secondThumbnail = (ImageView) convertView
                        .findViewById(R.id.thumbnail_image2);

                holder.secondThumbnail
                        .setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, secondThumbnailHeight));
                holder.secondHeadOfCountsImage = (ImageView) convertView
                        .findViewById(R.id.head_of_counts_image2);
                holder.secondPlayButton = (ImageButton) convertView.findViewById(R.id.play_image2);
                holder.secondBrowseNumber = (TextView) convertView.findViewById(R.id.browse_number2);
                holder.secondBottomTab = (LinearLayout) convertView.findViewById(R.id.bottom_tab2);

                holder.secondIntroduce = (TextView) convertView.findViewById(R.id.introduce2);
                holder.secondMakeButton = (ImageView) convertView.findViewById(R.id.make_button2);
                holder.secondPriceLayout = (LinearLayout) convertView.findViewById(R.id.price2_layout);
                holder.secondPrice = (TextView) convertView.findViewById(R.id.price2);

            }

            // The holder is stored in the view's tag so that the else branch can recover it when
            // the view is reused.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 根据位置计算视频下标：每三行显示五个视频
        int row = position % 3;
        // column is the index of the five-video group c. Row 0 shows video 5c. Row 1 (position 3c
        // + 1) gives 2c + 3c + 1 = 5c + 1, with 5c + 2 on the right. Row 2 (position 3c + 2) gives
        // 5c + 3 and 5c + 4. For position 4: row 1, column 1, so vid = 2 + 4 = 6, and the right
        // video is 7.
        int column = position / 3;
        int vid = 0;
        if (type == 0) {
            vid = column * 5;
        } else {
            if (row == 1) {
                vid = column * 2 + position;
            } else if (row == 2) {
                vid = column * 2 + position + 1;
            }
        }

        // 设置左侧的视频信息
        ResVideoInf video = videos.get(vid);

        // An empty or null screenshot URL shows the bundled default image. Otherwise ImageLoader
        // loads the full URL built by UrlUtil.getFullUrl into the view.
        String thumbnail = video.getScreenshotVideoUrl();
        if (TextUtils.isEmpty(thumbnail))
            holder.thumbnail.setImageResource(R.drawable.image_default);
        else {
            imageLoader.displayImage(UrlUtil.getFullUrl(thumbnail), holder.thumbnail, displayOptions);
        }

        // Listeners are created on every bind because a recycled row shows different indexes.
        // Action 0 on the thumbnail and on the play button reports onThumbnailClick.
        holder.thumbnail.setOnClickListener(new VideoClickListener(0, vid));

        int headOfCounts = video.getHeaderOfCounts();
        // A header count of exactly 1 selects ic_danren; any other value, including 0, selects
        // ic_duoren.
        if (headOfCounts == 1) {
            holder.headOfCountsImage.setImageResource(R.drawable.ic_danren);
        } else {
            holder.headOfCountsImage.setImageResource(R.drawable.ic_duoren);
        }
        holder.playButton.setOnClickListener(new VideoClickListener(0, vid));

        // play_count_text is a format string resource that receives the hot value.
        holder.browseNumber.setText(String.format(
                context.getResources().getString(R.string.play_count_text),
                video.getResourcesHotValue()));

        // Action 1 on the bottom tab and on the make button reports onMakeClick with the same
        // index.
        holder.bottomTab.setOnClickListener(new VideoClickListener(1, vid));
        holder.introduce.setText(video.getResourcesVideoSummary());
        holder.makeButton.setOnClickListener(new VideoClickListener(1, vid));

        // The price label is hidden on every bind, for both row types.
        holder.price.setVisibility(View.GONE);
        if (type == 1) {
            // 设置右侧的视频信息
            vid++;
            // In the last row the right-hand index can be past the end of the list. With 7 videos,
            // for example, row 4 has left index 6 and right index 7. The whole second item is then
            // hidden, and it is made visible again when a recycled view gets a full row.
            if (vid < videos.size()) {
                holder.secondItem.setVisibility(View.VISIBLE);
                video = videos.get(vid);

                thumbnail = video.getScreenshotVideoUrl();
                if (TextUtils.isEmpty(thumbnail))
                    holder.secondThumbnail.setImageResource(R.drawable.image_default);
                else {
                    imageLoader.displayImage(UrlUtil.getFullUrl(thumbnail), holder.secondThumbnail,
                            displayOptions);
                }
                headOfCounts = video.getHeaderOfCounts();
                if (headOfCounts == 1) {
                    holder.secondHeadOfCountsImage.setImageResource(R.drawable.ic_danren);
                } else {
                    holder.secondHeadOfCountsImage.setImageResource(R.drawable.ic_duoren);
                }
                holder.secondThumbnail.setOnClickListener(new VideoClickListener(0, vid));

                holder.secondPlayButton.setOnClickListener(new VideoClickListener(0, vid));

                holder.secondBrowseNumber.setText(String.format(
                        context.getResources().getString(R.string.play_count_text),
                        video.getResourcesHotValue()));

                holder.secondBottomTab.setOnClickListener(new VideoClickListener(1, vid));
                holder.secondIntroduce.setText(video.getResourcesVideoSummary());
                holder.secondMakeButton.setOnClickListener(new VideoClickListener(1, vid));

                holder.secondPrice.setVisibility(View.GONE);
            } else {
                holder.secondItem.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Both callbacks receive an index into the list given to setVideoInfos.
     */
    public interface OnVideoActionListener {
        void onThumbnailClick(int position);

        void onMakeClick(int position);
    }

    /**
     * Binds one action code and one video index to a view. Action 0 calls onThumbnailClick, action
     * 1 calls onMakeClick, and any other code does nothing.
     */
    private class VideoClickListener implements View.OnClickListener {
        private int actionType;
        private int position;

        public VideoClickListener(int type, int pos) {
            actionType = type;
            position = pos;
        }

        @Override
        public void onClick(View v) {
            if (actionType == 0)
                listener.onThumbnailClick(position);
            else if (actionType == 1)
                listener.onMakeClick(position);

        }
    }

}
