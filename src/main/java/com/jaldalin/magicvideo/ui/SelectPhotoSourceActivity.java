/*
 * Keeps the launching Intent when created; it sets no content view and does nothing else.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SelectPhotoSourceActivity extends Activity {
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();

    }
}
