package com.jaldalin.magicvideo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalin.magicvideo.Host;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.service.PpyUpgradeServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The jobs of the left menu's cache row and of the More screen: clear the cache, feedback, contact
 * us, the user agreement, rate the app, the version check and the upgrade, and the screens nothing
 * else opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest extends ScreenTestBase {

	private final Application application = RuntimeEnvironment.getApplication();

	@Test
	public void clearTheCacheFromTheLeftMenu() throws Exception {
		String[] caches = {"frameHeads", "gifRes", "gifSampleRes", "videoRes"};
		for (String cache : caches) {
			File file = new File(MyApplication.getMediaDir(), cache + "/T001/T001+mp4");
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), new byte[] {1});
		}
		MainFragmentActivity main = Host.start(MainFragmentActivity.class, new Intent());
		main.findViewById(R.id.clean).performClick();
		dialogButton(R.id.negative_button);
		assertTrue(Host.runUntil(() -> "缓存清除成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		for (String cache : caches) {
			assertFalse(cache, new File(MyApplication.getMediaDir(), cache).exists());
		}
	}

	@Test
	public void feedbackFromMoreSignsInFirstThenSendsTheContentAndTheContactInTheirOwnFields() throws Exception {
		MainFragmentActivity main = moreScreen();
		clickRow(main, 1);
		Intent loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		AppLoginActivity login = Host.start(AppLoginActivity.class, loginIntent);
		login.findViewById(R.id.onekey_login_layout).performClick();
		assertTrue(Host.runUntil(login::isFinishing, 5000));
		shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		UserFeedbackActivity feedback = Host.start(UserFeedbackActivity.class, next(main, UserFeedbackActivity.class));
		int rows = StubServer.table("FeedBack").size();

		ShadowAlertDialog.reset();
		feedback.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入您要反馈的意见或问题", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		((TextView) feedback.findViewById(R.id.feedback_edit)).setText("希望多一些节日模板");
		((TextView) feedback.findViewById(R.id.feedback_qq_edit)).setText("13800138000");
		feedback.findViewById(R.id.submit_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.runUntil(feedback::isFinishing, 5000));
		assertEquals(rows + 1, StubServer.table("FeedBack").size());
		Map<String, Object> sent = StubServer.table("FeedBack").get(rows);
		assertEquals("希望多一些节日模板", sent.get("Contents"));
		assertEquals("13800138000", sent.get("ConnectInformation"));
		assertEquals(ObjFactoryManager.getUserApi().getLoginUser().getUserID(), sent.get("UserID"));
	}

	@Test
	public void moreOpensContactUsRatesTheAppInTheMarketAndChecksTheVersion() throws Exception {
		MainFragmentActivity main = moreScreen();
		clickRow(main, 0);
		next(main, ContactUsActivity.class);

		clickRow(main, 2);
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.jaldalin.magicvideo", market.getDataString());
		assertEquals("com.android.vending", market.getPackage());

		clickRow(main, 3);
		assertTrue(Host.runUntil(() -> main.getString(R.string.current_version_newest).equals(ShadowToast.getTextOfLatestToast()), 5000));

		Map<String, Object> version = StubServer.find("VersionInfo", "VersionID", 1);
		Object useVersion = version.get("UseVersion");
		Object newest = version.get("VersionNumber");
		try {
			version.put("UseVersion", "9.9");
			version.put("VersionNumber", "9.9");
			clickRow(main, 3);
			assertEquals(main.getString(R.string.current_version_disabled, "WIFI"), versionDialogMessage());
			dialogButton(R.id.negative_button);
			assertTrue(main.isFinishing());
		} finally {
			version.put("UseVersion", useVersion);
			version.put("VersionNumber", newest);
		}
	}

	@Test
	public void signingInWithoutAgreeingOpensTheAgreementWhoseAgreeingSignsIn() throws Exception {
		AppLoginActivity login = Host.start(AppLoginActivity.class, new Intent());
		((CheckBox) login.findViewById(R.id.agree_checkbox)).setChecked(false);
		login.findViewById(R.id.onekey_login_layout).performClick();
		Intent agreementIntent = next(login, UserAgreementActivity.class);
		UserAgreementActivity agreement = Host.start(UserAgreementActivity.class, agreementIntent);
		assertEquals("file:///android_asset/user_agreement.html",
				shadowOf((WebView) agreement.findViewById(R.id.agreement_web)).getLastLoadedUrl());
		assertTrue(application.getAssets().open("user_agreement.html").available() > 0);

		agreement.findViewById(R.id.btn_agree).performClick();
		assertTrue(agreement.isFinishing());
		shadowOf(login).receiveResult(agreementIntent, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
		assertTrue(Host.runUntil(login::isFinishing, 5000));
		assertEquals(233, shadowOf(login).getResultCode());
	}

	@Test
	public void anOlderVersionUpgradesTheServiceDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Map<String, Object> version = StubServer.find("VersionInfo", "VersionID", 1);
		Object newest = version.get("VersionNumber");
		Intent download = null;
		MainFragmentActivity main = moreScreen();
		try {
			version.put("VersionNumber", "9.9");
			clickRow(main, 3);
			assertEquals(main.getString(R.string.current_version_older, "WIFI"), versionDialogMessage());
			dialogButton(R.id.positive_button);
			for (Intent started : shadowOf(application).getAllStartedServices()) {
				download = started.getComponent().getClassName().equals(PpyUpgradeServices.class.getName()) ? started : download;
			}
		} finally {
			version.put("VersionNumber", newest);
		}
		assertEquals(version.get("DownLoadClient"), download.getStringExtra("downUrl"));

		PpyUpgradeServices service = Robolectric.buildService(PpyUpgradeServices.class, download).create().startCommand(0, 1).get();
		NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification progress = shadowOf(notifications).getNotification(0);
		assertEquals(R.layout.update_content_view, progress.contentView.getLayoutId());
		Intent[] installer = new Intent[1];
		assertTrue(Host.runUntil(() -> (installer[0] = shadowOf(service).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(installer[0].getAction()), 10000));
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		File apk = new File(installer[0].getData().getPath());
		assertArrayEquals(StubServer.file("/UpLoadFile/Apk/MagicVideo.apk"), Files.readAllBytes(apk.toPath()));
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void aFailedDownloadEndsInTheFailureNotificationWithoutInstalling() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent download = new Intent(application, PpyUpgradeServices.class)
				.putExtra("downUrl", "http://makevideo.vendor.example/UpLoadFile/Apk/Missing.apk");
		PpyUpgradeServices service = Robolectric.buildService(PpyUpgradeServices.class, download).create().startCommand(0, 1).get();
		NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Host.runUntil(() -> (shadowOf(notifications).getNotification(0).flags & Notification.FLAG_AUTO_CANCEL) != 0, 10000));
		Host.run(500);
		assertNull(shadowOf(service).getNextStartedActivity());
	}

	@Test
	public void theScreensNothingElseOpensShowTheVersionAndCloseWithBack() {
		AboutUsActivity about = Host.start(AboutUsActivity.class, new Intent());
		assertEquals(about.getString(R.string.android_version, "2.5"), text(about, R.id.version_name));
		for (Class<? extends Activity> type : Arrays.asList(NewbieGuideActivity.class, ContactUsActivity.class)) {
			Activity screen = Host.start(type, new Intent());
			screen.findViewById(R.id.public_back_txt).performClick();
			assertTrue(screen.isFinishing());
		}
	}

	/**
	 * The main screen, once its own version check at the start is done, with the More screen opened
	 * from the left menu.
	 */
	private MainFragmentActivity moreScreen() throws Exception {
		MainFragmentActivity main = Host.start(MainFragmentActivity.class, new Intent());
		main.findViewById(R.id.more).performClick();
		Host.run(1500);
		assertTrue(main.findViewById(R.id.more_list) != null);
		return main;
	}

	private static void clickRow(Activity main, int position) {
		ShadowAlertDialog.reset();
		ListView list = (ListView) main.findViewById(R.id.more_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Waits for the dialog the More screen shows and returns its message. */
	private static String versionDialogMessage() throws Exception {
		assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message) != null, 5000));
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message)).getText().toString();
	}

	/** Clicks a button of the app's own dialog (CustomDialog) on screen. */
	private static void dialogButton(int id) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(id).performClick();
	}

	private static Intent next(Activity activity, Class<? extends Activity> type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
