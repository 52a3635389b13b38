/*
 * Fills a grid of video cards in one of two modes fixed at construction. In resType 0 it shows
 * resource videos with a head-count icon, a title and a make button; in resType 1 it shows
 * user-made videos with the maker's avatar, nickname and date. Two divider rows lead the grid, so
 * getCount adds 2 and getView subtracts 2 before choosing between a divider view and a card. The
 * shifted index is the data position used for lookups and passed to the listener. Cards are
 * recycled through a GridViewHolder tag, and GridClickListener sends thumbnail and play clicks to
 * onPlayClick and, in mode 0, bottom-bar and make clicks to onMakeClick.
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
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.model.UserMakeVideo;
import com.jaldalin.magicvideo.ui.widget.BezelImageView;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.TimeFormatUtil;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.util.List;
import java.util.Map;

public class AllDataResShowGridAdapter extends BaseAdapter {
    // 0 展示资源视频，1 展示用户制作的视频
    private int resType = -1;
    /**
     * Source rows for resType 0; each list index equals the shifted data position that getView
     * computes.
     */
    private List<ResVideoInf> videos;
    private Map<Integer, UserAssociativeRes> resAssociations;
    /**
     * Source rows for resType 1, indexed the same way as videos.
     */
    private List<UserMakeVideo> userVideos;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private OnGridItemClickListener listener;
    private int thumbnailHeight;

    public AllDataResShowGridAdapter(Context context, int resType, OnGridItemClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resType = resType;
        this.listener = listener;
        this.imageLoader = ImageLoader.getInstance();
        this.displayOptions = MyApplication.getDisplayOptions();
        // Takes half of the screen width less 12dp, then a 16:9 ratio, in integer arithmetic
        // evaluated left to right. For a 1080-pixel screen where 12dp is 36 pixels: (1080 − 36) /
        // 2 = 522, 522 × 9 = 4698, 4698 / 16 = 293.
        this.thumbnailHeight = (MyApplication.getScreenWidth() - DensityUtil.dpToPx(context, 12f)) / 2 * 9 / 16;
    }

    public void setVideos(List<ResVideoInf> videos) {
        this.videos = videos;
    }

    public void setResAssociations(Map<Integer, UserAssociativeRes> resAssociations) {
        this.resAssociations = resAssociations;
    }

    public void setUserVideos(List<UserMakeVideo> userVideos) {
        this.userVideos = userVideos;
    }

    /**
     * Counts only the data rows, without the two divider rows that getCount adds; an unknown
     * resType or an unset list gives 0.
     */
    public int getResourceCount() {
        int count = 0;
        switch (resType) {
            case 0:
                if (videos != null) {
                    count = videos.size();
                }
                break;
            case 1:
                if (userVideos != null) {
                    count = userVideos.size();
                }
                break;
        }
        return count;
    }

    @Override
    public int getCount() {
        // 前两项为分割线
        int count = 0;
        // Two extra rows are reserved at the top for dividers, so a list of 5 videos reports 7.
        // With no list set the count is 0, not 2, and no dividers appear.
        switch (resType) {
            case 0:
                if (videos != null) {
                    count = videos.size() + 2;
                }
                break;
            case 1:
                if (userVideos != null) {
                    count = userVideos.size() + 2;
                }
                break;
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Expects a position already shifted by getView, where the two divider rows map to -2 and
        // -1.
        if (position < 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Only resType 0 yields an item; resType 1 or a position past the list returns null.
        Object item = null;
        switch (resType) {
            case 0:
                if (videos != null && videos.size() > position) {
                    item = videos.get(position);
                }
                break;
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Converts the adapter position to a data index: positions 0 and 1 become -2 and -1 and
        // render as dividers, and position 2 becomes data index 0.
        position -= 2;
        int type = getItemViewType(position);
        GridViewHolder holder = null;
        if (type == 0) {
            // Divider rows are inflated anew on every call. Their null tag marks them, so a
            // divider view recycled into a card slot is thrown away below.
            convertView = inflater.inflate(R.layout.item_divider_4dp, parent, false);
            convertView.setTag(null);
            holder = null;
        } else {
            if (type == 1) {
                // A recycled view without a holder tag is a divider, so it is dropped and a full
                // grid cell is inflated in its place.
                if (convertView == null || convertView.getTag() == null) {
                    holder = null;
                    convertView = null;
                } else {
                    holder = (GridViewHolder) convertView.getTag();
                }
                if (convertView == null) {
                    holder = new GridViewHolder();
                    convertView = inflater.inflate(R.layout.item_all_data_type_show_view_grid, parent, false);
                    holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail_image);
                    holder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, thumbnailHeight));
                    holder.headOfCounts = (ImageView) convertView.findViewById(R.id.head_of_counts_image);
                    holder.playButton = (ImageButton) convertView.findViewById(R.id.play_image_btn);
                    holder.browseCount = (TextView) convertView.findViewById(R.id.browse_number);
                    holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.price_layout);
                    holder.price = (TextView) convertView.findViewById(R.id.price);
                    holder.bottomTab = (LinearLayout) convertView.findViewById(R.id.bottom_tab);
                    holder.userInfoLayout = (LinearLayout) convertView.findViewById(R.id.user_info_layout);
                    holder.avatar = (BezelImageView) convertView.findViewById(R.id.avatar);
                    holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
                    holder.makeDate = (TextView) convertView.findViewById(R.id.make_date);
                    holder.dataInfoLayout = (LinearLayout) convertView.findViewById(R.id.data_info_layout);
                    holder.introduce = (TextView) convertView.findViewById(R.id.introduce);
                    holder.makeLayout = (LinearLayout) convertView.findViewById(R.id.make_layout);
                    holder.makeImageButton = (ImageView) convertView.findViewById(R.id.make_image_btn);
                    // Section visibility is set only at inflation, which is enough because resType
                    // does not change for the adapter's life.
                    switch (resType) {
                        case 0:
                            holder.dataInfoLayout.setVisibility(View.VISIBLE);
                            holder.makeLayout.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            holder.userInfoLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                    convertView.setTag(holder);
                }
            }
        }

        // 设置内容
        if (type == 0) {
        } else if (type == 1) {
            switch (resType) {
                case 0:
                    if (videos == null) {
                        LogUtil.log("AllDataResShowGridAdapter", "videoInfos == null");
                        break;
                    }
                    // getCount adds exactly the two rows subtracted above, so the shifted index
                    // stays within the list.
                    ResVideoInf resVideoInf = videos.get(position);
                    if (resVideoInf == null) {
                        LogUtil.log("AllDataResShowGridAdapter", "resVideoInf == null");
                        break;
                    }
                    String screenshotUrl = resVideoInf.getScreenshotVideoUrl();
                    if (TextUtils.isEmpty(screenshotUrl)) {
                        holder.thumbnail.setImageResource(R.drawable.image_default);
                    } else {
                        imageLoader.displayImage(UrlUtil.getFullUrl(screenshotUrl), holder.thumbnail, displayOptions);
                    }
                    // The thumbnail and play button report a play click (kind 0); the bottom bar
                    // and make button report a make click (kind 1). Each click carries the data
                    // index.
                    holder.thumbnail.setOnClickListener(new GridClickListener(0, position));
                    // A head count of 1 picks the single-person icon; any other value, including
                    // 0, picks the multi-person icon.
                    if (resVideoInf.getHeaderOfCounts() == 1) {
                        holder.headOfCounts.setImageResource(R.drawable.ic_danren);
                    } else {
                        holder.headOfCounts.setImageResource(R.drawable.ic_duoren);
                    }
                    holder.playButton.setOnClickListener(new GridClickListener(0, position));
                    // play_count_text is used as a format string, with the hot value as its
                    // argument.
                    holder.browseCount.setText(String.format(context.getResources().getString(R.string.play_count_text), resVideoInf
                            .getResourcesHotValue()));
                    // Kind 1 clicks are attached only in resType 0, so in that mode the listener
                    // must also implement OnGridMakeClickListener.
                    holder.bottomTab.setOnClickListener(new GridClickListener(1, position));
                    holder.introduce.setText(resVideoInf.getResourcesVideoTitle());
                    holder.makeImageButton.setOnClickListener(new GridClickListener(1, position));
                    break;
                case 1:
                    if (userVideos == null) {
                        LogUtil.log("AllDataResShowGridAdapter", "userMakeVideos == null");
                        break;
                    }
                    UserMakeVideo userMakeVideo = userVideos.get(position);
                    if (userMakeVideo == null) {
                        LogUtil.log("AllDataResShowGridAdapter", "userMakeVideo == null");
                        break;
                    }
                    String videoThumbnailUrl = userMakeVideo.getScreenshotUrl();
                    if (TextUtils.isEmpty(videoThumbnailUrl)) {
                        holder.thumbnail.setImageResource(R.drawable.image_default);
                    } else {
                        // An exception thrown while starting the load is logged instead of failing
                        // the bind.
                        try {
                            imageLoader.displayImage(UrlUtil.getFullUrl(videoThumbnailUrl), holder.thumbnail, displayOptions);
                        } catch (Exception e) {
                            LogUtil.logException(e);
                        }
                    }
                    holder.thumbnail.setOnClickListener(new GridClickListener(0, position));

                    holder.playButton.setOnClickListener(new GridClickListener(0, position));
                    holder.browseCount.setText(String.format(context.getResources().getString(R.string.play_count_text),
                            userMakeVideo.getRecordHotValue()));
                    UserInfo userInfo = userMakeVideo.getUserInfo();
                    // Without user info the avatar and nickname are reset to their defaults.
                    if (userInfo != null) {
                        String avatarUrl = userInfo.getImageUrl();
                        if (TextUtils.isEmpty(avatarUrl)) {
                            holder.avatar.setImageResource(R.drawable.image_avatar_default);
                        } else {
                            LogUtil.log("TestData", UrlUtil.getFullUrl(avatarUrl));
                            imageLoader.displayImage(UrlUtil.getFullUrl(avatarUrl), holder.avatar, displayOptions);
                        }
                        holder.nickname.setText(userInfo.getNickName());
                    } else {
                        // Cancelling the pending load stops an avatar request started for an
                        // earlier item bound to this recycled cell from replacing the default
                        // image.
                        imageLoader.cancelDisplayTask(holder.avatar);
                        holder.avatar.setImageResource(R.drawable.image_avatar_default);
                        holder.nickname.setText("");
                    }
                    holder.makeDate.setText(TimeFormatUtil.formatTimestamp(userMakeVideo.getMakeDateTime()));
                    break;
            }
        }
        return convertView;
    }

    private class GridViewHolder {
        ImageView thumbnail;
        ImageView headOfCounts;
        ImageButton playButton;
        TextView browseCount;
        LinearLayout priceLayout;
        TextView price;
        LinearLayout bottomTab;
        LinearLayout userInfoLayout;
        BezelImageView avatar;
        TextView nickname;
        TextView makeDate;
        LinearLayout dataInfoLayout;
        TextView introduce;
        LinearLayout makeLayout;
        ImageView makeImageButton;
    }

    /**
     * Captures the click kind and data index at bind time; each bind sets a new instance, so a
     * recycled view reports its current item.
     */
    private class GridClickListener implements android.view.View.OnClickListener {
        private int type;// 0代表缩略图/播放按钮；1代表底部栏/制作按钮
        private int position;

        /**
         * 构造函数
         */
        public GridClickListener(int type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Kind 1 casts the listener, which throws ClassCastException if the listener
            // implements only OnGridItemClickListener.
            if (type == 0) {
                listener.onPlayClick(position);
            } else if (type == 1) {
                ((OnGridMakeClickListener) listener).onMakeClick(position);
            }
        }
    }

    public interface OnGridItemClickListener {
        /**
         * 当点击缩略图或播放按钮时被调用
         * @param position 该项在数据列表中的位置
         */
        void onPlayClick(int position);
    }

    public interface OnGridMakeClickListener extends OnGridItemClickListener {
        /**
         * 当点击底部栏或制作按钮时被调用
         * @param position 该项在数据列表中的位置
         */
        void onMakeClick(int position);
    }

}
