package com.jaldalin.magicvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubServer;

/**
 * The start (README, "Start"): starts the stand-in server, then the manifest's launcher activity
 * the way a device does (Robolectric creates the application first), follows each activity the app
 * starts by itself while the main looper runs, and writes a screenshot of each screen it reaches to
 * <build dir>/screens. Not a test: its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** How long a screen runs before its screenshot when it starts nothing else. */
	private static final long SETTLE_MILLIS = 8000;

	/** Before the application, which the sandbox makes for the test, starts the ad SDK. */
	@BeforeClass
	public static void startServer() {
		StubServer.ensureStarted();
	}

	@Test
	public void start() throws Exception {
		Host.onWifi();
		Host.bindsServices();
		Context context = RuntimeEnvironment.getApplication();
		File screens = new File(System.getProperty("buildDirectory", "target"), "screens");
		screens.mkdirs();

		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		for (int screen = 1; intent != null; screen++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("start: " + type.getSimpleName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			Activity activity = controller.get();
			Intent[] next = new Intent[1];
			Host.runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, SETTLE_MILLIS);
			screenshot(activity, new File(screens, screen + "-" + type.getSimpleName() + ".png"));
			intent = next[0];
			if (intent != null) {
				controller.pause().stop();
				if (activity.isFinishing()) {
					controller.destroy();
				}
			}
		}
	}

	private static void screenshot(Activity activity, File file) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + file);
	}
}
