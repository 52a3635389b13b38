package com.jaldalin.magicvideo.ui;

import static com.jaldalin.magicvideo.ui.MyVideosTest.click;
import static com.jaldalin.magicvideo.ui.VideoJobsTest.tapControl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jaldalin.magicvideo.Host;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshGridView;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshListView;
import com.jaldalin.magicvideo.model.LotteryRecord;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.service.LotteryService;
import com.jaldalin.magicvideo.ui.widget.WithdrawalsDialog;
import com.jaldalin.magicvideo.util.LotteryUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer;

/**
 * The lottery wheel after the start and after a share, the winning records, withdraw and recharge,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest extends ScreenTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theDaysLoginLotteryShowsTheServersWheelAndASpinIsCreditedToTheSignedInUser() throws Exception {
		UserInfo user = signIn();
		lotteryDay(false, 0);
		MainFragmentActivity main = Host.start(MainFragmentActivity.class, null);
		WheelLotteryActivity wheel = wheelOpenedBy(main, 0);
		assertEquals(300, ((BitmapDrawable) wheel.wheelImage.getDrawable()).getBitmap().getWidth());

		Dialog prize = spin(wheel);
		LotteryRecord record = wheel.lotteryRecord;
		assertTrue(((TextView) prize.findViewById(R.id.tv_content)).getText().toString().contains(record.getLotteryName()));
		TextView balance = (TextView) main.findViewById(R.id.tv_balance);
		assertTrue(Host.runUntil(() -> balance.getText().toString().equals(String.valueOf((double) record.getHowMuchMoney())), 10000));
		assertEquals(record.getHowMuchMoney(), loginUser().getHasMoney(), 0);
		Map<String, Object> drawn = StubServer.find("RecordLottery", "RecordLotteryID", record.getRecordLotteryID());
		assertEquals(user.getUserID(), drawn.get("UserID"));
		assertEquals(1, drawn.get("IsActivation"));
		assertFalse(LotteryUtil.shouldShowLoginLottery(context));
	}

	@Test
	public void aGuestsPrizeWaitsOnTheDeviceUntilSignInThenIsCredited() throws Exception {
		lotteryDay(false, 0);
		spin(wheelOpenedBy(Host.start(MainFragmentActivity.class, null), 0));
		List<LotteryRecord> waiting = ObjFactoryManager.getLotteryApi().getLotteryRecordList(0);
		assertEquals(1, waiting.size());
		Map<String, Object> drawn = StubServer.find("RecordLottery", "RecordLotteryID", waiting.get(0).getRecordLotteryID());
		assertEquals(0, drawn.get("IsActivation"));

		UserInfo user = signIn();
		assertTrue(Host.runUntil(() -> loginUser().getHasMoney() == waiting.get(0).getHowMuchMoney(), 10000));
		assertEquals(user.getUserID(), drawn.get("UserID"));
		assertEquals(1, drawn.get("IsActivation"));
		assertTrue(ObjFactoryManager.getLotteryApi().getLotteryRecordList(user.getUserID()).isEmpty());
	}

	@Test
	public void aShareFromTheFeedsPlayerSharesTheVideosPageAndOpensTheShareWheelUpToFiveTimesADay() throws Exception {
		lotteryDay(true, 4);
		MainFragmentActivity main = Host.start(MainFragmentActivity.class, null);
		main.findViewById(R.id.e_friend_greatest).performClick();
		assertTrue(Host.runUntil(() -> content(main) instanceof EFriendGreatestFragment, 10000));
		EFriendGreatestFragment feed = (EFriendGreatestFragment) content(main);
		GridView grid = ((PullToRefreshGridView) feed.getView().findViewById(R.id.list_view)).getRefreshableView();
		assertTrue(Host.runUntil(() -> grid.getCount() > 2, 10000));
		click(grid.getAdapter(), 2, R.id.play_image_btn);
		assertTrue(Host.runUntil(() -> feed.videoView.isPlaying(), 10000));

		tapControl(feed, "分享");
		String id = feed.videoPath.replaceAll(".*/(\\d+)\\.mp4", "$1");
		assertEquals("http://makevideo.vendor.example/recordmakevideo/index/" + id, OnekeyShare.lastShare.getUrl());
		spin(wheelOpenedBy(main, 1));
		assertFalse(LotteryUtil.shouldShowShareLottery(context));

		tapControl(feed, "分享");
		Host.run(2000);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theWinningRecordsComeByPageAndADeletedOneIsHiddenOnTheServer() throws Exception {
		UserInfo user = signIn();
		lotteryDay(true, 0);
		for (int i = 0; i < 21; i++) {
			won(user, i);
		}
		MainFragmentActivity main = Host.start(MainFragmentActivity.class, null);
		main.findViewById(R.id.my_winning_record).performClick();
		assertTrue(Host.runUntil(() -> content(main) instanceof MyWinningRecordFragment, 2000));
		PullToRefreshListView list = (PullToRefreshListView) content(main).getView().findViewById(R.id.list_view);
		assertTrue(Host.runUntil(() -> list.getRefreshableView().getCount() == 20, 10000));
		list.getRefreshableView().setSelection(19);
		Host.run(200);
		pull(list, -300);
		assertTrue(Host.runUntil(() -> list.getRefreshableView().getCount() == 21, 10000));

		main.findViewById(R.id.edit_btn).performClick();
		Host.run(200);
		LotteryRecord newest = (LotteryRecord) list.getRefreshableView().getItemAtPosition(0);
		list.getRefreshableView().setSelection(0);
		Host.run(200);
		list.getRefreshableView().getChildAt(0).findViewById(R.id.linear_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.negative_button).performClick();
		assertTrue(Host.runUntil(() -> list.getRefreshableView().getCount() == 20, 10000));
		assertEquals(1, StubServer.find("RecordLottery", "RecordLotteryID", newest.getRecordLotteryID()).get("IsDelete"));

		int latest = won(user, 21);
		pull(list, 300);
		assertTrue(Host.runUntil(() -> ((LotteryRecord) list.getRefreshableView().getItemAtPosition(0)).getRecordLotteryID() == latest, 10000));
		assertEquals(20, list.getRefreshableView().getCount());
	}

	@Test
	public void aWithdrawalAboveTheBalanceOrWithoutAnAccountIsRefusedAndOneWithinItIsSent() throws Exception {
		UserInfo user = signIn();
		user.setHasMoney(150);
		ObjFactoryManager.getUserApi().updateUser(user);
		StubServer.find("UserInfo", "UserID", user.getUserID()).put("HasMoney", 150.0);
		lotteryDay(true, 0);
		MainFragmentActivity main = Host.start(MainFragmentActivity.class, null);
		main.findViewById(R.id.tv_withdraw).performClick();
		Activity withdraw = Host.start(WithdrawActivity.class, shadowOf(main).getNextStartedActivity());
		Host.run(100);
		withdraw.findViewById(R.id.rb_alipay_withdraw).performClick();
		((TextView) withdraw.findViewById(R.id.et_mobile_number)).setText("13900000003");

		((TextView) withdraw.findViewById(R.id.et_withdrawals_amount)).setText("200");
		((TextView) withdraw.findViewById(R.id.et_account_name)).setText("alipay-user");
		assertEquals("请输入正确的提现金额", toastAfterClicking(withdraw.findViewById(R.id.btn_withdrawals)));
		((TextView) withdraw.findViewById(R.id.et_withdrawals_amount)).setText("120");
		((TextView) withdraw.findViewById(R.id.et_account_name)).setText("");
		assertEquals("请输入账户名", toastAfterClicking(withdraw.findViewById(R.id.btn_withdrawals)));
		assertNull(StubServer.find("RecordDrawMoney", "UserID", user.getUserID()));

		((TextView) withdraw.findViewById(R.id.et_account_name)).setText("alipay-user");
		ShadowDialog.reset();
		withdraw.findViewById(R.id.btn_withdrawals).performClick();
		assertTrue(Host.runUntil(() -> loginUser().getHasMoney() == 30, 10000));
		Map<String, Object> sent = StubServer.find("RecordDrawMoney", "UserID", user.getUserID());
		assertEquals(120.0, sent.get("DrawMoney"));
		assertEquals("alipay-user", sent.get("AlipayAcounts"));
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(done instanceof WithdrawalsDialog);
		done.findViewById(R.id.btn_ok).performClick();
		assertTrue(withdraw.isFinishing());
	}

	@Test
	public void rechargeFromTheLeftMenuSignsInFirstThenAddsTheChosenAmountTimesAHundredToTheBalance() throws Exception {
		MainFragmentActivity main = Host.start(MainFragmentActivity.class, null);
		main.findViewById(R.id.recharge_btn).performClick();
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AppLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		Activity signIn = Host.start(AppLoginActivity.class, login.intent);
		signIn.findViewById(R.id.onekey_login_layout).performClick();
		assertTrue(Host.runUntil(signIn::isFinishing, 10000));
		shadowOf(main).receiveResult(login.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());

		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(RechargeActivity.class.getName(), opened.intent.getComponent().getClassName());
		Activity recharge = Host.start(RechargeActivity.class, opened.intent);
		GridView amounts = (GridView) recharge.findViewById(R.id.sms_grid);
		assertTrue(Host.runUntil(() -> amounts.getAdapter() != null, 2000));
		assertEquals(10, amounts.getAdapter().getCount());
		double before = loginUser().getHasMoney();
		amounts.performItemClick(null, 2, 2);
		Host.run(100);
		assertEquals(before + 400, loginUser().getHasMoney(), 0);
		assertEquals(String.valueOf(before + 400), ((TextView) recharge.findViewById(R.id.gold_balance)).getText().toString());
		assertEquals("充值成功！", ShadowToast.getTextOfLatestToast());

		recharge.findViewById(R.id.history_back_txt).performClick();
		shadowOf(main).receiveResult(opened.intent, shadowOf(recharge).getResultCode(), shadowOf(recharge).getResultIntent());
		assertEquals(String.valueOf(before + 400), ((TextView) main.findViewById(R.id.tv_account_balance)).getText().toString());
	}

	@Test
	public void twoObserversRegisteredBeforeEitherIsAnsweredAreBothServedWithTheirOwnDraw() throws Exception {
		LotteryService service = Robolectric.buildService(LotteryService.class).create().get();
		Map<Integer, Boolean> served = new ConcurrentHashMap<Integer, Boolean>();
		for (int i = 0; i < 2; i++) {
			service.addObserver(new LotteryService.LotteryObserver() {
				int key;

				public void onIndexAssigned(int id) {
					key = id;
					served.put(key, false);
				}

				public void onLotteryDataLoaded() {
					served.put(key, true);
				}
			});
		}
		assertTrue(Host.runUntil(() -> served.size() == 2 && !served.containsValue(false), 20000));
		Set<Integer> draws = new HashSet<Integer>();
		for (int key : served.keySet()) {
			draws.add(service.getLotteryRecord(key).getRecordLotteryID());
		}
		assertEquals(2, draws.size());
	}

	/** Signs in as a guest by device id from the sign-in screen; returns the stored user. */
	private UserInfo signIn() throws Exception {
		Activity login = Host.start(AppLoginActivity.class, null);
		login.findViewById(R.id.onekey_login_layout).performClick();
		assertTrue(Host.runUntil(() -> ObjFactoryManager.getUserApi().getLoginUser() != null, 10000));
		return ObjFactoryManager.getUserApi().getLoginUser();
	}

	private static Fragment content(MainFragmentActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static UserInfo loginUser() {
		return ObjFactoryManager.getUserApi().getLoginUser();
	}

	/** Runs the host until it opens the wheel of this lottery type, and starts the wheel. */
	private WheelLotteryActivity wheelOpenedBy(Activity host, int lotteryType) throws Exception {
		Intent[] next = new Intent[1];
		assertTrue(Host.runUntil(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null, 20000));
		assertEquals(WheelLotteryActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(lotteryType, next[0].getIntExtra("lotteryType", -1));
		WheelLotteryActivity wheel = Host.start(WheelLotteryActivity.class, next[0]);
		Host.run(100);
		return wheel;
	}

	/** Taps the wheel's button and returns the prize dialog shown when the spin ends. */
	private Dialog spin(WheelLotteryActivity wheel) throws Exception {
		ShadowDialog.reset();
		wheel.findViewById(R.id.iv_lottery_btn).performClick();
		assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 20000));
		return ShadowDialog.getLatestDialog();
	}

	/** The server records a win of this user; returns its id. */
	private static int won(UserInfo user, int number) {
		Map<String, Object> record = new HashMap<String, Object>();
		record.put("RecordLotteryID", 1000000 + user.getUserID() * 100 + number);
		record.put("UserID", user.getUserID());
		record.put("LotteryName", number + " yuan");
		record.put("RecordLotteryTime", String.valueOf(System.currentTimeMillis() / 1000));
		record.put("IsDelete", 0);
		StubServer.table("RecordLottery").add(record);
		return (Integer) record.get("RecordLotteryID");
	}

	/** Clicks the view and returns the text of the toast it shows. */
	private static String toastAfterClicking(View view) throws Exception {
		ShadowToast.reset();
		view.performClick();
		Host.run(100);
		return ShadowToast.getTextOfLatestToast();
	}

	/** A finger dragged down (dy > 0) or up over the list, past its refresh height. */
	static void pull(View view, int dy) {
		long time = SystemClock.uptimeMillis();
		int y = 400;
		for (int[] event : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 10}, {MotionEvent.ACTION_MOVE, dy},
				{MotionEvent.ACTION_UP, dy}}) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, event[0], 100, y + event[1], 0));
		}
	}

	/**
	 * The day as LotteryUtil's day files (in the folder it keeps) would leave it: the login lottery
	 * drawn today or not, and so many share lotteries drawn today.
	 */
	private void lotteryDay(boolean loginDrawn, int sharesToday) throws Exception {
		LotteryUtil.shouldShowLoginLottery(context);
		Field secureDir = LotteryUtil.class.getDeclaredField("secureDir");
		secureDir.setAccessible(true);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String today = format.format(new Date());
		String yesterday = format.format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
		write(new File((String) secureDir.get(null), "login_properties"), loginDrawn ? today : yesterday);
		write(new File((String) secureDir.get(null), "share_properties"), (sharesToday > 0 ? today : yesterday) + ":" + sharesToday);
	}

	private static void write(File file, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
	}
}
