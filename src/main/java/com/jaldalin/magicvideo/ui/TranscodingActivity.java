package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.service.TranscodingService;
import com.jaldalin.magicvideo.ui.widget.NumberProgressBar;

/**
 * Shows progress while TranscodingService encodes. The cancel button is hidden, so this screen
 * offers no cancel.
 */
public class TranscodingActivity extends Activity implements TranscodingService.TranscodeListener {

    private NumberProgressBar progressBar;
    private TextView tipsText;
    private Button cancelButton;

    TranscodingService transcodingService;
    private ServiceConnection serviceConnection = new TranscodingConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_and_download);

        progressBar = (NumberProgressBar) findViewById(R.id.number_progress_bar);
        tipsText = (TextView) findViewById(R.id.tips);
        tipsText.setText("视频编码合成中...");
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setVisibility(View.INVISIBLE);

        bindService(new Intent(this, TranscodingService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void attachToService(TranscodingService service) {
        service.addListener(this);
    }

    public void detachFromService(TranscodingService service) {
        service.removeListener(this);
    }

    @Override
    public void onEvent(int event, Object data) {
        // data must be an Integer, or the cast throws. The total is 20 * 26 = 520, so pos 260
        // gives 50%. There is no clamp, so pos above 520 yields more than 100.
        int pos    = (Integer) data;
        int ms     = 20 * 26;
        int cent   = pos * 100 / ms;
        progressBar.setProgress(cent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
    }

}
