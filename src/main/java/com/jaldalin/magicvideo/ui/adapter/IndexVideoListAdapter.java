/*
 * Lays a flat list of videos out as list rows in a repeating group of three: one single-video row,
 * then two rows of two videos each, so every five videos fill three rows. getCount turns the list
 * size into a row count, and getView maps each row position back to one or two list indices with
 * matching arithmetic. It binds a placeholder image, the hot value and the summary for each video.
 * Taps on the make icon and touches on the play icon reach the shared Handler as Messages whose
 * arg1 is the video index. setVideoList does not refresh the list, so the caller has to notify the
 * adapter after it.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.ResVideoInf;

import java.util.List;

public class IndexVideoListAdapter extends BaseAdapter{

    /**
     * Source list; while it is null getCount is 0, so getView is never asked for a row.
     */
    private List<ResVideoInf> videoList;

    private LayoutInflater inflater;

    /**
     * Gets every Message built by the inner listeners, with what 0 for make-icon clicks and 1 for
     * play-icon touches.
     */
    private Handler handler;

    public IndexVideoListAdapter(Context context, Handler handler) {
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
    }

    public void setVideoList(List<ResVideoInf> videoList) {
        this.videoList = videoList;
    }

    // Every 5 videos take 3 rows: one single-item row and two double-item rows
    @Override
    public int getCount() {
        // Leftover videos past the last full group of five add rows. One adds the single row, two
        // or three add the single row and one double row, and four add a second double row.
        // Example: 7 videos give 7/5*3 = 3 rows plus 2 for remainder 2, which is 5 rows. Row 3
        // holds video 5, and row 4 holds video 6 with its right half empty.
        int count = 0;
        if (videoList != null) {
            switch (videoList.size() % 5) {
            case 0:
                count = videoList.size() / 5 * 3;
                break;
            case 1:
                count = videoList.size() / 5 * 3 + 1 ;
                break;
            case 2: case 3:
                count = videoList.size()/5*3+2;
                break;
            case 4:
                count = videoList.size()/5*3+3;
                break;
            default:
                break;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    public ResVideoInf getVideo(int index) {
        // Returns null when the list is missing or empty; otherwise the index goes straight to
        // List.get.
        return videoList != null && videoList.size()>0 ? videoList.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Single and double layouts are separate types, so a recycled view only returns to a row
        // of the same kind and its holder has the fields that row's branch reads.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows 0, 3, 6 and so on use the single-video layout; all others use the double layout.
        return position % 3 == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ItemHolder holder;
        if (convertView== null) {
            // A holder is filled once per inflated view. In single-layout holders, the second-item
            // fields and playImg2 stay null.
            holder = new ItemHolder();
            switch (viewType) {
            case 0:
                convertView = inflater.inflate(R.layout.item_index_1, null);
                holder.itemLinear = (LinearLayout) convertView.findViewById(R.id.item_index_linear);
                holder.showImg = (ImageView) convertView.findViewById(R.id.index_show_img);
                holder.playImg = (ImageView) convertView.findViewById(R.id.index_play_img);
                holder.browseTxt = (TextView) convertView.findViewById(R.id.index_browse_txt);
                holder.introduceTxt = (TextView) convertView.findViewById(R.id.index_introduce_txt);
                holder.myMakeImg=(ImageView) convertView.findViewById(R.id.my_make_img);
                break;
            case 1:
                convertView = inflater.inflate(R.layout.item_index_2, null);
                holder.itemLinear = (LinearLayout) convertView.findViewById(R.id.item_linear1);
                holder.itemLinear2 = (LinearLayout) convertView.findViewById(R.id.item_linear2);
                holder.showImg = (ImageView) convertView.findViewById(R.id.index_two_show_img);
                holder.playImg = (ImageView) convertView.findViewById(R.id.index_two_play_img);
                holder.browseTxt = (TextView) convertView.findViewById(R.id.index_two_browse_txt);
                holder.introduceTxt = (TextView) convertView.findViewById(R.id.index_two_introduce_txt);
                holder.showImg2 = (ImageView) convertView.findViewById(R.id.index_two_show_img_1);
                holder.playImg2 = (ImageView) convertView.findViewById(R.id.index_two_play_img_1);
                holder.browseTxt2 = (TextView) convertView.findViewById(R.id.index_two_browse_txt_1);
                holder.introduceTxt2 = (TextView) convertView.findViewById(R.id.index_two_introduce_txt_1);
                holder.myMakeImg=(ImageView) convertView.findViewById(R.id.my_make_img1);
                holder.myMakeImg2=(ImageView) convertView.findViewById(R.id.my_make_img2);
                break;
            default:
                break;
            }
            convertView.setTag(holder);
        }else {
            holder = (ItemHolder) convertView.getTag();
        }
        // Single row: the video index is position/3*5, so row 0 shows video 0 and row 3 shows
        // video 5.
        if (position%3==0) {
            if (position/3*5 < videoList.size()) {
                holder.itemLinear.setVisibility(View.VISIBLE);
                ResVideoInf vid=getVideo(position/3*5);
                if (vid!=null) {
                    holder.showImg.setImageResource(R.drawable.image_default);
                    holder.browseTxt.setText("浏览次数 : " + vid.getResourcesHotValue());
                    holder.introduceTxt.setText(vid.getResourcesVideoSummary());
                }
                // Listeners are rebuilt on each bind so the captured index follows the row this
                // recycled view now shows.
                holder.myMakeImg.setOnClickListener(new ClickListener(position/3*5));
            }else {
                holder.itemLinear.setVisibility(View.GONE);
            }
        }else if (position%3==1) {
            // First double row of a group: the left video is position/3*2+position and the right
            // one follows it. Row 1 shows videos 1 and 2, and row 4 shows videos 6 and 7.
            if (position/3*2+position < videoList.size()) {
                holder.itemLinear.setVisibility(View.VISIBLE);
                ResVideoInf vid=getVideo(position/3*2+position);
                if (vid!=null) {
                    holder.showImg.setImageResource(R.drawable.image_default);
                    holder.browseTxt.setText("浏览次数 : " + vid.getResourcesHotValue());
                    holder.introduceTxt.setText(vid.getResourcesVideoSummary());
                }
                holder.myMakeImg.setOnClickListener(new ClickListener(position/3*2+position));
                // Only double rows attach the play-icon touch listener, and only to the left item.
                holder.playImg.setOnTouchListener(new TouchListener(position/3*2+position));
                if (position/3*2+position+1<videoList.size()) {
                    holder.itemLinear2.setVisibility(View.VISIBLE);
                    ResVideoInf vid2=getVideo(position/3*2+position+1);
                    if (vid2!=null) {
                        holder.showImg2.setImageResource(R.drawable.image_default);
                        holder.browseTxt2.setText("浏览次数 : " + vid2.getResourcesHotValue());
                        holder.introduceTxt2.setText(vid2.getResourcesVideoSummary());
                    }
                    holder.myMakeImg2.setOnClickListener(new ClickListener(position/3*2+position+1));
                }else {
                    // With no right-hand video the second half is INVISIBLE rather than GONE, so
                    // it still takes its space in the layout.
                    holder.itemLinear2.setVisibility(View.INVISIBLE);
                }
            }else {
                holder.itemLinear.setVisibility(View.GONE);
            }
        }else if (position%3==2) {
            // Second double row: indices start one further on, so row 2 shows videos 3 and 4, and
            // row 5 shows videos 8 and 9.
            if (position/3*2+position+1 < videoList.size()) {
                holder.itemLinear.setVisibility(View.VISIBLE);
                ResVideoInf vid=getVideo(position/3*2+position+1);
                if (vid!=null) {
                    holder.showImg.setImageResource(R.drawable.image_default);
                    holder.browseTxt.setText("浏览次数 : " + vid.getResourcesHotValue());
                    holder.introduceTxt.setText(vid.getResourcesVideoSummary());
                }
                holder.myMakeImg.setOnClickListener(new ClickListener(position/3*2+position+1));
                holder.playImg.setOnTouchListener(new TouchListener(position/3*2+position+1));
                if (position/3*2+position+2<videoList.size()) {
                    holder.itemLinear2.setVisibility(View.VISIBLE);
                    ResVideoInf vid2=getVideo(position/3*2+position+2);
                    if (vid2!=null) {
                        holder.showImg2.setImageResource(R.drawable.image_default);
                        holder.browseTxt2.setText("浏览次数 : " + vid2.getResourcesHotValue());
                        holder.introduceTxt2.setText(vid2.getResourcesVideoSummary());
                    }
                    holder.myMakeImg2.setOnClickListener(new ClickListener(position/3*2+position+2));
                }else {
                    holder.itemLinear2.setVisibility(View.INVISIBLE);
                }
            }else {
                holder.itemLinear.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ItemHolder {
        LinearLayout itemLinear;
        LinearLayout itemLinear2;

        ImageView showImg;
        ImageView playImg;
        TextView browseTxt;
        TextView introduceTxt;
        ImageView myMakeImg;

        ImageView showImg2;
        ImageView playImg2;
        TextView browseTxt2;
        TextView introduceTxt2;
        ImageView myMakeImg2;
    }

    private class ClickListener implements View.OnClickListener{
        private int position;

        public ClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Click message: what 0, with the video index in arg1.
            Message message=new Message();
            message.arg1=position;
            message.what=0;
            handler.sendMessage(message);
        }
    }

    private class TouchListener implements View.OnTouchListener{
        private int position;

        public TouchListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ImageView img=(ImageView)v;
            // Down and move show the pressed image and up shows the normal one; any other action
            // leaves the image as it is.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                img.setImageResource(R.drawable.index_play_press_true);
                break;
            case MotionEvent.ACTION_MOVE:
                img.setImageResource(R.drawable.index_play_press_true);
                break;
            case MotionEvent.ACTION_UP:
                img.setImageResource(R.drawable.index_play_press_false);
                break;
            }
            // A message with what 1 goes out for every touch event, including each move. Returning
            // true consumes the event, so the view's own click handling does not run.
            Message message=new Message();
            message.arg1=position;
            message.what=1;
            handler.sendMessage(message);
            return true;
        }
    }

}
