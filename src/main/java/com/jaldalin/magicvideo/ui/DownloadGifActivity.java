/*
 * An empty Activity with no behavior beyond the platform Activity.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;

public class DownloadGifActivity extends Activity {
	
}
