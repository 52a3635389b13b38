/*
 * Lists lottery records, each showing a formatted date and a line built from a resource template.
 * A delete area appears on every row while delete mode is on, and tapping it builds a
 * LotteryItemClickListener from this adapter and the row position. Records and mode are set from
 * outside, and neither setter refreshes the list, so the caller must call notifyDataSetChanged
 * after them.
 */
package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.LotteryRecord;
import com.jaldalin.magicvideo.util.TimeFormatUtil;

import java.util.List;

public class LotteryRecordListAdapter extends BaseAdapter {

    private List<LotteryRecord> records;
    
    private boolean deleteMode;

    private LayoutInflater inflater;
    
    /**
     * Read once in the constructor; getView fills it with the lottery name through String.format,
     * so it needs a placeholder that fits that value.
     */
    private String contentFormat; 

    OnDeleteListener listener;

    public LotteryRecordListAdapter(Context context, OnDeleteListener listener) {
        super();
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        
        contentFormat = context.getResources().getString(R.string.lottery_record_content_text);
    }

    public void setRecords(List<LotteryRecord> records) {
        this.records = records;
    }
    
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    @Override
    public int getCount() {
        // A null record list shows no rows.
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    public LotteryRecord getRecord(int position) {
        // Returns null only when no list is set; the position is passed to List.get unchecked.
        return records != null ? records.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lottery_record_list, parent, false);
            holder = new ViewHolder();
            holder.dateTxt = (TextView)convertView.findViewById(R.id.tv_date);
            holder.contentTxt = (TextView)convertView.findViewById(R.id.tv_content);
            holder.deleteLayout = (LinearLayout)convertView.findViewById(R.id.linear_delete);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        // The delete listener is rebuilt on each bind with the current position. When the mode is
        // off the area is hidden, and any earlier listener stays on it.
        if (deleteMode) {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.deleteLayout.setOnClickListener(new LotteryItemClickListener(this, position));
        } else {
            holder.deleteLayout.setVisibility(View.GONE);
        }
        
        LotteryRecord record = getRecord(position);
        if (record != null) {
            // The record's lottery time goes through TimeFormatUtil to become the date text.
            holder.dateTxt.setText(TimeFormatUtil.formatTimestamp(record.getRecordLotteryTime()));
            String content = String.format(contentFormat, record.getLotteryName());
            holder.contentTxt.setText(content);
        }
        return convertView;
    }

    class ViewHolder {
        TextView dateTxt;
        TextView contentTxt;
        LinearLayout deleteLayout;
    }

    public interface OnDeleteListener {
        public void onDelete(int pos);
    }
}
