/*
 * Shows encoding progress while bound to TranscodingService, with the cancel button hidden so
 * encoding cannot be stopped from this screen. attachToService and detachFromService add this
 * activity to, and remove it from, the service's listeners. onEvent moves the progress bar and
 * closes the screen when encoding ends. onDestroy detaches only if transcodingService was set,
 * then unbinds the connection made with BIND_AUTO_CREATE.
 */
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

public class TranscodingActivity extends Activity implements TranscodingService.TranscodeListener {

    private NumberProgressBar progressBar;
    private TextView tipsText;
    private Button cancelButton;

    /**
     * Null until assigned from outside this class, so onDestroy checks it before detaching.
     */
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
        // Event 0 carries the service's percentage, event 1 the output path once encoding is done.
        if (event == 1) {
            finish();
            return;
        }
        // Any event other than 1 is taken as progress, so its data must be an Integer percentage.
        progressBar.setProgress((Integer) data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (transcodingService != null) {
            detachFromService(transcodingService);
        }
        unbindService(serviceConnection);
    }

}
