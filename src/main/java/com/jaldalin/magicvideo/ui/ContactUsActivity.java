/*
 * Shows the contact screen with the action bar hidden and its title set in code, and wires the
 * back text to ContactUsBackListener. Baidu Mobile Stats is told when the page starts in onResume
 * and when it ends in onPause.
 */
package com.jaldalin.magicvideo.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jaldalin.magicvideo.R;

public class ContactUsActivity extends ActionBarActivity {

	private TextView backView;
	private TextView titleView;
	private TextView companyView;
	private TextView phoneView;
	private TextView qqView;
	private TextView twitterView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactus);
		getSupportActionBar().hide();

		initViews();
		setListeners();
	}

	private void initViews() {
		backView = (TextView) findViewById(R.id.public_back_txt);
		titleView = (TextView) findViewById(R.id.public_title);
		// The title comes from code, not the layout; it is the same text used as the stats page
		// name below.
		titleView.setText("联系我们");
		companyView = (TextView) findViewById(R.id.company_text);
		phoneView = (TextView) findViewById(R.id.phone_text);
		qqView = (TextView) findViewById(R.id.custom_service_qq_text);
		twitterView = (TextView) findViewById(R.id.twitter_text);
	}

	private void setListeners() {
		final ContactUsBackListener listener = new ContactUsBackListener(this);
		backView.setOnClickListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause reports the end of the page under the same name, so each visible period is
		// recorded as one start/end pair.
		StatService.onPageStart(this, "联系我们");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "联系我们");
	}

}
