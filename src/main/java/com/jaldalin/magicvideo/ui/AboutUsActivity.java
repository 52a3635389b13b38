/*
 * Shows the about screen with the action bar hidden: two square logos one third of the screen
 * wide, and the installed version name formatted into a string resource. Tapping the back text
 * finishes the activity.
 */
package com.jaldalin.magicvideo.ui;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.LogUtil;

public class AboutUsActivity extends ActionBarActivity implements View.OnClickListener {

    private TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        getSupportActionBar().hide();

        // Both logos are squares one third of the screen width, e.g. 1080 px wide gives 360 x 360
        // px, and sit 16dp below the element above them.
        final int logoWidth = MyApplication.getScreenWidth() / 3;
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(logoWidth, logoWidth);
        final int topMargin = DensityUtil.dpToPx(this, 16.0F);
        params.setMargins(0, topMargin, 0, 0);
        final ImageView icon1 = (ImageView) findViewById(R.id.icon);
        // One LayoutParams object serves both icons, so any change to params affects both.
        icon1.setLayoutParams(params);
        final ImageView icon2 = (ImageView) findViewById(R.id.icon2);
        icon2.setLayoutParams(params);

        versionView = (TextView) findViewById(R.id.version_name);
        // Looking up this app's own package can throw, and so can formatting; either failure is
        // logged and the version text keeps its layout value.
        try {
            final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            final String versionName = info.versionName;
            final String android = getResources().getString(R.string.android_version);
            // The version name fills the first format specifier in the android_version string.
            versionView.setText(String.format(android, versionName));
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        findViewById(R.id.back_txt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only back_txt is given this listener.
        switch (v.getId()) {
            case R.id.back_txt:
                finish();
                break;
        }
    }
}
