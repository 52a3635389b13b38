package com.jaldalin.magicvideo.library.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
	private PullToRefreshListView listView;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		listView = new PullToRefreshListView(activity);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 800);
	}

	private void pull(float fromY, float toY) {
		long time = SystemClock.uptimeMillis();
		float[] ys = {fromY, fromY + (toY - fromY) / 10, (fromY + toY) / 2, toY};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
		for (int i = 0; i < ys.length; i++) {
			listView.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, actions[i], 100, ys[i], 0));
		}
		listView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pullsFireTheListenerTheModeAllows() {
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		pull(100, 600);
		listView.onRefreshComplete();
		pull(600, 100);
		listView.onRefreshComplete();
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pull(600, 100);
		pull(100, 600);
		listView.onRefreshComplete();
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pull(100, 600);
		pull(600, 100);
		listView.onRefreshComplete();
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		pull(100, 600);
		pull(600, 100);
		assertEquals("[down, up, down, up]", calls.toString());
	}

	@Test
	public void setRefreshingFiresOnceUntilComplete() {
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setRefreshing(true);
		listView.setRefreshing(true);
		pull(100, 600);
		listView.onRefreshComplete();
		listView.setRefreshing(true);
		listView.onRefreshComplete();
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setRefreshing(true);
		assertEquals("[down, down]", calls.toString());
	}
}
