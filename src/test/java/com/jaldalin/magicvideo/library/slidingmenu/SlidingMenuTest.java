package com.jaldalin.magicvideo.library.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

	@Test
	public void toggleOpensAndClosesTheMenuTellingTheListeners() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		Activity activity = controller.get();
		activity.setContentView(new FrameLayout(activity));
		final List<String> calls = new ArrayList<String>();
		SlidingMenu menu = new SlidingMenu(activity);
		menu.setMenu(new View(activity));
		menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				calls.add("open");
			}
		});
		menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				calls.add("close");
			}
		});
		controller.start().resume().visible();
		shadowOf(Looper.getMainLooper()).idle();

		menu.toggle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(menu.isMenuShowing());
		assertEquals("[open]", calls.toString());

		menu.toggle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(menu.isMenuShowing());
		assertEquals("[open, close]", calls.toString());
	}
}
