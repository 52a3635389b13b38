/*
 * Shows one list row per UserMakeVideo in search results: the screenshot, play count, title, the
 * maker's avatar and nickname, and the formatted make date. setVideos stores the list, and getView
 * binds the video at the same position. A tap on the play icon reports that position through
 * OnPlayClickListener. The holder field is reassigned on every getView call and carries nothing
 * from one call to the next.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.model.UserMakeVideo;
import com.jaldalin.magicvideo.ui.widget.BezelImageView;
import com.jaldalin.magicvideo.util.TimeFormatUtil;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Reassigned at the start of every getView call, either freshly built or taken from the
     * recycled view's tag.
     */
    private ViewHolder holder;

    private List<UserMakeVideo> videos;
    private OnPlayClickListener listener;

    @Override
    public Object getItem(int i) {
        // Delegates to getVideo, so it returns null when no list is set.
        return getVideo(i);
    }

    public SearchResultAdapter(Context context, OnPlayClickListener l) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.imageLoader = ImageLoader.getInstance();
        this.displayOptions = MyApplication.getDisplayOptions();
        listener = l;
    }

    /**
     * Keeps the list reference only; the adapter is not notified here.
     */
    public void setVideos(List<UserMakeVideo> list) {
        videos = list;
    }

    @Override
    public int getCount() {
        return videos != null ? videos.size() : 0;
    }

    /**
     * Returns null when no list is set; an index outside the list throws from List.get.
     */
    public UserMakeVideo getVideo(int position)
    {
        return videos != null ? videos.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.result_item, null);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.item_search_img);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.item_search_play_img);
            holder.playCountText = (TextView) convertView.findViewById(R.id.item_search_play_txt);
            holder.introText = (TextView) convertView.findViewById(R.id.result_introduce_txt);
            holder.avatar = (BezelImageView) convertView.findViewById(R.id.user_avager);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.username_txt);
            holder.dateText = (TextView) convertView.findViewById(R.id.show_time_txt);
            convertView.setTag(holder);
        } else {
            // A recycled view brings back the holder stored in its tag, so no lookups repeat.
            holder = (ViewHolder) convertView.getTag();
        }

        UserMakeVideo video = getVideo(position);
        // When getVideo returns null, the recycled view keeps whatever it last showed.
        if (video != null)
        {
            String screenshotUrl = video.getScreenshotUrl();
            // An empty screenshot URL shows the default image. Otherwise the full URL from
            // UrlUtil.getFullUrl is loaded.
            if (TextUtils.isEmpty(screenshotUrl))
                holder.thumbnail.setImageResource(R.drawable.image_default);
            else
                imageLoader.displayImage(UrlUtil.getFullUrl(screenshotUrl), holder.thumbnail, displayOptions);

            holder.playCountText.setText(String.format(
                    context.getResources().getString(R.string.play_count_text),
                    video.getRecordHotValue()));

            holder.introText.setText(video.getMakeVideoTitle());

            UserInfo userInfo = video.getUserInfo();
            // With no user info, the avatar and nickname views are reset to their defaults.
            if (userInfo != null)
            {
                String aURL = userInfo.getImageUrl();
                if (TextUtils.isEmpty(aURL))
                    holder.avatar.setImageResource(R.drawable.image_avatar_default);
                else
                    imageLoader.displayImage(UrlUtil.getFullUrl(aURL), holder.avatar, displayOptions);

                holder.nicknameText.setText(userInfo.getNickName());
            }
            else
            {
                // Cancels any image load still pending for this recycled avatar view, so that a
                // late image from an earlier row cannot replace the default.
                imageLoader.cancelDisplayTask(holder.avatar);
                holder.avatar.setImageResource(R.drawable.image_avatar_default);
                holder.nicknameText.setText("");
            }

            holder.dateText.setText(TimeFormatUtil.formatTimestamp(video.getMakeDateTime()));

            // A new listener is created on every bind because the row's position changes when the
            // view is reused.
            holder.playIcon.setOnClickListener(new PlayClickListener(position));
        }

        return convertView;
    }

    class ViewHolder {
        ImageView thumbnail;
        ImageView playIcon;
        TextView playCountText;

        TextView introText;
        BezelImageView avatar;
        TextView nicknameText;
        TextView dateText;
    }

    /**
     * Receives the row position, which is also the index in the list given to setVideos.
     */
    public interface OnPlayClickListener {
        void onPlayClick(int position);
    }

    private class PlayClickListener implements View.OnClickListener {
        private int position;

        public PlayClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listener.onPlayClick(position);
        }
    }

}
