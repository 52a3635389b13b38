/*
 * Lays out user-made videos in repeating groups of five across three list rows: a full-width row
 * with one video, then two rows of two half-width videos. getCount converts the list size into
 * rows, and getItemViewType picks the one- or two-video layout. getView maps each row back to list
 * indexes and binds the screenshot, play count, summary, the maker's avatar and nickname, and the
 * make date. Every tap on a thumbnail or play button reports the video's list index through
 * OnMakeVideoActionListener.onItemClick. setUserMakeVideos only stores the list, so callers
 * refresh the adapter themselves.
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
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.model.UserMakeVideo;
import com.jaldalin.magicvideo.ui.widget.BezelImageView;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.TimeFormatUtil;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.util.List;

/**
 * 用户创作视频的ListViewAdapter。兼具两个item的功能。
 */
public class UserMakeVideoListAdapter extends BaseAdapter {

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private Context context;
    private LayoutInflater inflater;
    private List<UserMakeVideo> videos;

    /**
     * Applied to thumbnails only when a row is inflated; recycled rows keep the height already
     * set.
     */
    private int thumbnailHeight;
    private int secondThumbnailHeight;

    private OnMakeVideoActionListener listener;

    public UserMakeVideoListAdapter(Context context, OnMakeVideoActionListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        displayOptions = MyApplication.getDisplayOptions();
        // 16:9 thumbnails: a single video spans the screen width, two share it.
        thumbnailHeight = MyApplication.getScreenWidth() * 9 / 16;
        // The width is halved before scaling. A 720 px screen gives 360 * 9 / 16 = 202 px here,
        // and 720 * 9 / 16 = 405 px for the single row.
        secondThumbnailHeight = MyApplication.getScreenWidth() / 2 * 9 / 16;
    }

    /**
     * Stores the reference only; the list view is not told that the data changed.
     */
    public void setUserMakeVideos(List<UserMakeVideo> videos) {
        this.videos = videos;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (videos != null) {
            int total = videos.size();
            // Five videos fill three rows. A remainder of 1 needs the single row; 2 or 3 add a
            // pair row, which is half empty for 2; 4 adds both pair rows, with the last half
            // empty. For 9 videos: 1 * 3 + 3 = 6 rows, and the last row shows index 8 alone.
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
     * Row 0 of each three-row group is type 0 and the other two are type 1. Recycling only within
     * a type keeps the second-item holder fields present wherever getView uses them.
     */
    @Override
    public int getItemViewType(int position) {
        return position % 3 == 0 ? 0 : 1;
    }

    /**
     * Always returns null because a row can hold two videos; indexes reach callers through the
     * click listener.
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
     * Fields starting with second are looked up only for type 1 rows and stay null in type 0
     * holders.
     */
    private class ViewHolder {
        ImageView thumbnail;
        ImageButton playButton;
        TextView browseNumber;
        TextView introduce;
        BezelImageView avatar;
        TextView nicknameText;
        TextView makeDateText;

        LinearLayout secondItem;
        ImageView secondThumbnail;
        ImageButton secondPlayButton;
        TextView secondBrowseNumber;
        TextView secondIntroduce;
        BezelImageView secondAvatar;
        TextView secondNicknameText;
        TextView secondMakeDateText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        ViewHolder holder = null;
        // Inflates and looks up views only when ListView has no recycled view of this type to
        // offer.
        if (convertView == null) {
            if (type == 0) {
                convertView = inflater.inflate(R.layout.item_record_make_video_list_1, parent,
                        false);
            } else {
                convertView = inflater.inflate(R.layout.item_record_make_video_list_2, parent,
                        false);
            }

            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.thumbnail_image1);

            holder.playButton = (ImageButton) convertView.findViewById(R.id.play_image1);
            holder.browseNumber = (TextView) convertView.findViewById(R.id.browse_number1);
            holder.introduce = (TextView) convertView.findViewById(R.id.introduce1);
            holder.avatar = (BezelImageView) convertView.findViewById(R.id.avatar1);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.nickname1);
            holder.makeDateText = (TextView) convertView.findViewById(R.id.make_date1);

            // The height is fixed here once per inflated view; binding below never changes it.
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
                holder.secondPlayButton = (ImageButton) convertView.findViewById(R.id.play_image2);
                holder.secondBrowseNumber = (TextView) convertView.findViewById(R.id.browse_number2);

                holder.secondIntroduce = (TextView) convertView.findViewById(R.id.introduce2);
                holder.secondAvatar = (BezelImageView) convertView.findViewById(R.id.avatar2);
                holder.secondNicknameText = (TextView) convertView.findViewById(R.id.nickname2);
                holder.secondMakeDateText = (TextView) convertView.findViewById(R.id.make_date2);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 根据位置计算视频下标：每三行显示五个视频
        int row = position % 3;
        // column is the group index c. Position 5 is row 2 of group 1, so vid = 2 + 5 + 1 = 8 and
        // the right video is 9; row 1 would give 5c + 1 and 5c + 2.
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
        UserMakeVideo video = videos.get(vid);

        String thumbnail = video.getScreenshotUrl();
        if (TextUtils.isEmpty(thumbnail))
            holder.thumbnail.setImageResource(R.drawable.image_default);
        else {
            // Only this left-thumbnail load is wrapped: an exception thrown while building the URL
            // or starting the load is logged by LogUtil.logException, and binding continues.
            try {
                imageLoader.displayImage(UrlUtil.getFullUrl(thumbnail), holder.thumbnail, displayOptions);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }

        // Both the thumbnail and the play button report the left video's index. New listeners are
        // made on each bind because recycled rows change index.
        holder.thumbnail.setOnClickListener(new MakeVideoClickListener(vid));

        holder.playButton.setOnClickListener(new MakeVideoClickListener(vid));

        holder.browseNumber.setText(String.format(
                context.getResources().getString(R.string.play_count_text),
                video.getRecordHotValue()));

        holder.introduce.setText(video.getMakeVideoSummary());
        UserInfo userInfo = video.getUserInfo();
        // With no user info, the avatar shows the default image and the nickname is cleared.
        if (userInfo != null) {
            String avatar = userInfo.getImageUrl();
            if (TextUtils.isEmpty(avatar))
                holder.avatar.setImageResource(R.drawable.image_avatar_default);
            else {
                // Logs the full avatar URL under the TestData tag before loading it.
                LogUtil.log("TestData", UrlUtil.getFullUrl(avatar));
                imageLoader.displayImage(UrlUtil.getFullUrl(avatar), holder.avatar, displayOptions);
            }

            holder.nicknameText.setText(userInfo.getNickName());
        } else {
            // Cancels a pending load on the recycled avatar view, so an image from an earlier row
            // does not overwrite the default.
            imageLoader.cancelDisplayTask(holder.avatar);
            holder.avatar.setImageResource(R.drawable.image_avatar_default);
            holder.nicknameText.setText("");
        }
        holder.makeDateText.setText(TimeFormatUtil.formatTimestamp(video.getMakeDateTime()));

        if (type == 1) {
            // 设置右侧的视频信息
            vid++;
            // In the last row the right index can reach the list size; with 9 videos, row 5 has
            // right index 9. The second item is then hidden, and it is shown again when a recycled
            // view binds a full row.
            if (vid < videos.size()) {
                holder.secondItem.setVisibility(View.VISIBLE);
                video = videos.get(vid);

                thumbnail = video.getScreenshotUrl();
                if (TextUtils.isEmpty(thumbnail))
                    holder.secondThumbnail.setImageResource(R.drawable.image_default);
                else {
                    imageLoader.displayImage(UrlUtil.getFullUrl(thumbnail), holder.secondThumbnail,
                            displayOptions);
                }

                holder.secondThumbnail.setOnClickListener(new MakeVideoClickListener(vid));

                holder.secondPlayButton.setOnClickListener(new MakeVideoClickListener(vid));

                holder.secondBrowseNumber.setText(String.format(
                        context.getResources().getString(R.string.play_count_text),
                        video.getRecordHotValue()));

                holder.secondIntroduce.setText(video.getMakeVideoSummary());
                // The right video's user info gets the same null and empty-URL handling as the
                // left one's.
                userInfo = video.getUserInfo();
                if (userInfo != null) {
                    String avatar = userInfo.getImageUrl();
                    if (TextUtils.isEmpty(avatar))
                        holder.secondAvatar.setImageResource(R.drawable.image_avatar_default);
                    else {
                        imageLoader.displayImage(UrlUtil.getFullUrl(avatar), holder.secondAvatar, displayOptions);
                    }

                    holder.secondNicknameText.setText(userInfo.getNickName());
                } else {
                    imageLoader.cancelDisplayTask(holder.secondAvatar);
                    holder.secondAvatar.setImageResource(R.drawable.image_avatar_default);
                    holder.secondNicknameText.setText("");
                }
                holder.secondMakeDateText.setText(TimeFormatUtil.formatTimestamp(video.getMakeDateTime()));
            } else {
                holder.secondItem.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Receives the index into the list given to setUserMakeVideos, not the row position.
     */
    public interface OnMakeVideoActionListener {
        void onItemClick(int position);
    }

    /**
     * Holds one video index per bound view and forwards it to onItemClick on any click.
     */
    private class MakeVideoClickListener implements View.OnClickListener {
        private int position;

        public MakeVideoClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(position);
        }
    }

}
