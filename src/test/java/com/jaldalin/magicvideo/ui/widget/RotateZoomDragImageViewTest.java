package com.jaldalin.magicvideo.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RotateZoomDragImageViewTest {

	@Test
	public void renderFollowsTheDragAtTheAskedSize() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RotateZoomDragImageView view = new RotateZoomDragImageView(activity);
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 200);
		// Left half red, right half blue, fitted to the 200 px view.
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		for (int x = 0; x < 50; x++) {
			for (int y = 0; y < 100; y++) {
				photo.setPixel(x, y, Color.RED);
			}
		}
		view.setTouchResource(photo);

		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 100, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 70, 100, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 120, 100, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 120, 100, 0));
		Bitmap render = view.toBitmap(100, 100);

		// Moved right by half the view: the red half fills the right of the render.
		assertEquals(100, render.getWidth());
		assertEquals(0, Color.alpha(render.getPixel(20, 50)));
		assertEquals(Color.RED, render.getPixel(75, 50));
	}
}
