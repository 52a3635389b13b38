/*
 * Displays the bundled user_agreement.html asset in a WebView. Tapping agree puts isAgree=true
 * into the intent that started the screen and returns it with result code 243. Leaving any other
 * way finishes without that result.
 */
package com.jaldalin.magicvideo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.webkit.WebView;

import com.jaldalin.magicvideo.R;

public class UserAgreementActivity extends ActionBarActivity implements View.OnClickListener{

    private Intent agreementIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);

        getSupportActionBar().hide();

        agreementIntent = getIntent();
        WebView webView = (WebView) findViewById(R.id.agreement_web);
        webView.loadUrl("file:///android_asset/user_agreement.html");
        findViewById(R.id.btn_agree).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_agree) {
            agreementIntent.putExtra("isAgree", true);
            setResult(243, agreementIntent);
            finish();
        }
    }
}
