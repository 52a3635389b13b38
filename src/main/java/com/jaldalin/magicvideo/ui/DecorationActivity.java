/*
 * Hosts a three-page avatar decoration picker (headwear, hair, expression) in a ViewPager, kept in
 * step with a RadioGroup tab bar in both directions. When a page reports a choice through
 * onItemClick, the image path and source code are put on the launching intent and returned to the
 * caller with RESULT_CODE. Page visits are reported to the StatService analytics library in
 * onResume and onPause.
 */
package com.jaldalin.magicvideo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ui.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class DecorationActivity extends ActionBarActivity implements OnCheckedChangeListener, OnPageChangeListener {
	
	/**
	 * Result code set with the returned intent; the caller compares onActivityResult's resultCode
	 * against it.
	 */
	public static final int RESULT_CODE = 222;
	private TextView backText;
	private TextView titleText;
	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private List<Fragment> fragments;
	/**
	 * The launching intent, reused as the result intent, so the caller's own extras come back
	 * alongside the new ones.
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_decoration);
		// The action bar is hidden; the layout's back text and title act as the header.
		getSupportActionBar().hide();
		intent = getIntent();
		
		backText = (TextView) findViewById(R.id.public_back_txt);
		titleText = (TextView) findViewById(R.id.public_title);
		titleText.setText("头像装饰");
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);
		
		// Fragment order must match both position mappings below: 0 headwear, 1 hair, 2
		// expression.
		fragments = new ArrayList<Fragment>();
		fragments.add(new HeadwearFragment());
		fragments.add(new HairFragment());
		fragments.add(new ExpressionFragment());
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(this);

		backText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Returns true for every item, so each menu event is treated as handled here.
		return true;
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// An unknown id falls back to page 0.
		int position = 0;
		switch (checkedId) {
		case R.id.headware:
			position = 0;
			break;
		case R.id.hairstyle:
			position = 1;
			break;
		case R.id.emotion:
			position = 2;
			break;

		default:
			break;
		}
		// Skips a redundant page change when the check came from onPageScrollStateChanged after a
		// swipe.
		if (viewPager.getCurrentItem() != position)
			viewPager.setCurrentItem(position);
	}
	

	@Override
	public void onPageScrollStateChanged(int state) {
		// State 2 is ViewPager.SCROLL_STATE_SETTLING, so the tab is synced as soon as a swipe is
		// released, using the page the pager is settling on.
		if (state == 2) {
			int position = viewPager.getCurrentItem();
			switch (position) {
			case 0:
				radioGroup.check(R.id.headware);
				break;
			case 1:
				radioGroup.check(R.id.hairstyle);
				break;
			case 2:
				radioGroup.check(R.id.emotion);
				break;

			default:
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
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "装饰");
	}


	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "装饰");
	}
	
	/**
	 * Ends the picker, returning imagePath and isFrom under those extra keys with RESULT_CODE.
	 */
	public void onItemClick(String imagePath, int isFrom) {
		intent.putExtra("imagePath", imagePath);
		intent.putExtra("isFrom", isFrom);
		setResult(RESULT_CODE, intent);
		finish();
	}
	
}
