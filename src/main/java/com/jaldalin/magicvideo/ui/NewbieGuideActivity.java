/*
 * Shows a static beginner guide screen with its title set in code, the action bar hidden, and a
 * back text that closes the activity.
 */
package com.jaldalin.magicvideo.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.jaldalin.magicvideo.R;

public class NewbieGuideActivity extends ActionBarActivity {

    private TextView backText;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newbieguide);
        getSupportActionBar().hide();
        initViews();
        bindListeners();
    }

    private void initViews() {
        backText = (TextView) findViewById(R.id.public_back_txt);
        titleText = (TextView) findViewById(R.id.public_title);
        titleText.setText("新手指南");
    }

    private void bindListeners() {
        // Tapping the back text goes through FinishActivityClickListener, which is given this
        // activity.
        backText.setOnClickListener(new FinishActivityClickListener(this));
    }
}
