package com.jaldalin.magicvideo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ui.RechargeActivity;

/**
 * One grid cell per recharge amount of RechargeActivity, in the same order, so a clicked position
 * indexes RechargeActivity.amounts.
 */
public class SMSRechargeAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private int[] amounts;

	private String amountFormat;

	public SMSRechargeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		amounts = ((RechargeActivity) context).amounts;
		amountFormat = context.getResources().getString(R.string.sms_recharge_amount);
	}

	@Override
	public int getCount() {
		return amounts.length;
	}

	@Override
	public Object getItem(int position) {
		return amounts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sms_recharge_grid, parent, false);
		}
		TextView amountText = (TextView) convertView.findViewById(R.id.recharge_amount);
		amountText.setText(String.format(amountFormat, amounts[position], amounts[position] * 100));
		return convertView;
	}
}
