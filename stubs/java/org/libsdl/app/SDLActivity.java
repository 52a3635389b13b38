// Stand-in for SDL's SDLActivity (the SDL player is not served by any registry): it loads the
// native library that holds its subclass's natives and shows the views the subclass looks up.
package org.libsdl.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.jaldalin.magicvideo.R;

public class SDLActivity extends ActionBarActivity {
	/** True once the native side has been told to quit. */
	public static boolean h;
	/** The SDL activity last created. */
	public static Activity rootActivity;

	static {
		System.loadLibrary("main");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		h = false;
		rootActivity = this;
		setContentView(R.layout.sdl_activity_stand_in);
	}

	/** Tells the native side to quit. */
	public static void i() {
		h = true;
	}
}
