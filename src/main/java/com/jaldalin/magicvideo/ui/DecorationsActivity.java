/*
 * Shows a swipeable pager of decoration fragments with a radio-button tab bar above it, and hands
 * a chosen image back to the caller. onCreate builds one fragment per radio child, so the tab
 * count and page count always match. The tabs and pages stay in step both ways: checking a tab
 * moves the pager, and a settling swipe checks the matching tab. finishWithImage returns the image
 * path and source flag on the launching intent with result code 222.
 */
package com.jaldalin.magicvideo.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ui.adapter.FragmentListPagerAdapter;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DecorationsActivity extends ActionBarActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * The launching intent, reused as the result data in finishWithImage.
	 */
	private Intent intent;
	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private List<Fragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_decorations);
		getSupportActionBar().hide();
		intent = getIntent();

		findViewById(R.id.back_txt).setOnClickListener(this);

		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(this);
		viewPager = (ViewPager) findViewById(R.id.view_pager);

		fragments = new ArrayList<Fragment>();

		int radioHeight = DensityUtil.dpToPx(this, 32.0F);

		// Scale each tab icon to a fixed height, keeping its aspect ratio
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
			Drawable drawable = radioButton.getCompoundDrawables()[1];

			drawable.setBounds(
					0,
					0,
					(drawable.getIntrinsicWidth() * radioHeight)
							/ drawable.getIntrinsicHeight(), radioHeight);
			radioButton.setCompoundDrawables(null, drawable, null, null);
			// The fragment index matches the tab index, which the position switches below rely on.
			fragments.add(DecorationFragment.newInstance(i));
		}

		viewPager.setAdapter(new FragmentListPagerAdapter(
				getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_txt:
			finish();
			return;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Syncs the tab once a swipe starts settling; a position outside 0 to 4 leaves the check
		// unchanged.
		if (state == ViewPager.SCROLL_STATE_SETTLING) {
			switch (viewPager.getCurrentItem()) {
			case 0:
				radioGroup.check(R.id.cap);
				break;
			case 1:
				radioGroup.check(R.id.hair);
				break;
			case 2:
				radioGroup.check(R.id.glasses);
				break;
			case 3:
				radioGroup.check(R.id.beard);
				break;
			case 4:
				radioGroup.check(R.id.adorn);
				break;
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unknown id falls through to page 0.
		int position = 0;
		switch (checkedId) {
		case R.id.cap:
			position = 0;
			break;
		case R.id.hair:
			position = 1;
			break;
		case R.id.glasses:
			position = 2;
			break;
		case R.id.beard:
			position = 3;
			break;
		case R.id.adorn:
			position = 4;
			break;
		}
		// Skipping the move when the page already matches stops radioGroup.check from
		// onPageScrollStateChanged from moving the pager again.
		if (viewPager.getCurrentItem() != position) {
			viewPager.setCurrentItem(position);
		}
	}

	public void finishWithImage(String image, int from) {
		
		intent.putExtra("imagePath", image);
		// Values above 1 collapse to 2, so 5 becomes 2 while 0 and 1 pass through.
		if (from > 1)
			from = 2;
		LogUtil.log("DecorationsActivity", "isFrom  "+from);
		intent.putExtra("isFrom", from);
		setResult(222, intent);
		finish();
	}

}
