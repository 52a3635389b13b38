package com.jaldalin.magicvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.SmsMessage;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalin.magicvideo.Host;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.util.DeviceUtil;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.smssdk.SMSSDK;
import stubserver.StubServer;

/**
 * The account jobs: sign in (guest, ShareSDK platforms, phone), register with an SMS code, reset a
 * password, the settings screen, and the mistakes the code checks before it sends anything.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ScreenTestBase {

	@Test
	public void signInAsGuestFromTheLeftMenuThenWithEachPlatform() throws Exception {
		MainFragmentActivity main = Host.start(MainFragmentActivity.class, new Intent());
		main.findViewById(R.id.avatar).performClick();
		AppLoginActivity login = signIn(next(main, AppLoginActivity.class), R.id.onekey_login_layout);
		assertEquals(233, shadowOf(login).getResultCode());

		Map<String, Object> guest = StubServer.find("UserInfo", "OnlyKeyCode", DeviceUtil.getDeviceId(main));
		UserInfo user = ObjFactoryManager.getUserApi().getLoginUser();
		assertEquals(guest.get("UserID"), user.getUserID());
		TextView nickname = (TextView) main.findViewById(R.id.nickname);
		assertTrue(Host.runUntil(() -> guest.get("NickName").equals(nickname.getText().toString()), 5000));
		double balance = Double.parseDouble(((TextView) main.findViewById(R.id.tv_account_balance)).getText().toString());
		assertEquals(((Number) guest.get("HasMoney")).doubleValue(), balance, 0.001);

		int[] layouts = {R.id.qq_login_layout, R.id.sina_login_layout, R.id.tencent_login_layout};
		String[] platforms = {QQ.NAME, SinaWeibo.NAME, TencentWeibo.NAME};
		for (int i = 0; i < layouts.length; i++) {
			ObjFactoryManager.getUserApi().logoutAllUsers(user);
			signIn(new Intent(), layouts[i]);
			String openId = ShareSDK.getPlatform(platforms[i]).getDb().getUserId();
			Map<String, Object> row = StubServer.find("UserInfo", "OnlyKeyCode", openId);
			user = ObjFactoryManager.getUserApi().getLoginUser();
			assertEquals(row.get("UserID"), user.getUserID());
			assertEquals(row.get("NickName"), user.getNickName());
		}
	}

	@Test
	public void registerWithTheSmsCodeThenSignInWithThePhone() throws Exception {
		String phone = newPhone();
		AppLoginActivity login = loginScreen(new Intent());
		login.findViewById(R.id.view_right_handle).performClick();
		type(login, R.id.et_write_phone, phone);
		login.findViewById(R.id.btn_get_identify).performClick();
		TextView getCode = (TextView) login.findViewById(R.id.btn_get_identify);
		assertTrue(Host.runUntil(() -> getCode.getText().toString().equals(login.getString(R.string.resend_virificaition_code, 58)), 5000));
		assertFalse(getCode.isEnabled());

		type(login, R.id.et_put_identify, "0000".equals(SMSSDK.getIssuedCode("86", phone)) ? "1111" : "0000");
		type(login, R.id.et_write_password, "secret1");
		login.findViewById(R.id.btn_next).performClick();
		assertTrue(Host.runUntil(() -> login.getString(R.string.sms_virificaition_code_wrong).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertNull(StubServer.find("UserInfo", "TelePhone", phone));

		login.sendBroadcast(sms("【MagicVideo】您的验证码是" + SMSSDK.getIssuedCode("86", phone) + "，请勿泄露"));
		Host.run(100);
		assertEquals(SMSSDK.getIssuedCode("86", phone), text(login, R.id.et_put_identify));
		login.findViewById(R.id.btn_next).performClick();
		assertTrue(Host.runUntil(() -> login.getString(R.string.regist_suc).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("secret1", StubServer.find("UserInfo", "TelePhone", phone).get("PassWord"));
		assertEquals(phone, text(login, R.id.et_write_phone));

		type(login, R.id.et_write_password, "secret1");
		login.findViewById(R.id.btn_next).performClick();
		assertTrue(Host.runUntil(login::isFinishing, 5000));
		assertEquals(phone, ObjFactoryManager.getUserApi().getLoginUser().getTelePhone());
	}

	@Test
	public void resetThePasswordWithTheSmsCodeThenOnlyTheNewOneSignsIn() throws Exception {
		String phone = newPhone();
		registered(phone, "oldpass");
		AppLoginActivity login = loginScreen(new Intent());
		login.findViewById(R.id.view_left_handle).performClick();
		type(login, R.id.et_write_phone, phone);
		login.findViewById(R.id.tv_forget_password).performClick();
		Intent forgotIntent = shadowOf(login).getNextStartedActivity();
		ForgotPassword forgot = Host.start(ForgotPassword.class, forgotIntent);
		forgot.findViewById(R.id.btn_get_identify).performClick();
		assertTrue(Host.runUntil(() -> SMSSDK.getIssuedCode("86", phone) != null && !forgot.identifyButton.isEnabled(), 5000));
		type(forgot, R.id.et_write_identify, "0000".equals(SMSSDK.getIssuedCode("86", phone)) ? "1111" : "0000");
		type(forgot, R.id.et_write_password, "newpass");
		forgot.findViewById(R.id.btn_next).performClick();
		assertTrue(Host.runUntil(() -> forgot.getString(R.string.sms_virificaition_code_wrong).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(forgot.findViewById(R.id.btn_next).isEnabled());
		type(forgot, R.id.et_write_identify, SMSSDK.getIssuedCode("86", phone));
		forgot.findViewById(R.id.btn_next).performClick();
		assertTrue(Host.runUntil(forgot::isFinishing, 5000));
		assertEquals(94, shadowOf(forgot).getResultCode());
		assertEquals("newpass", StubServer.find("UserInfo", "TelePhone", phone).get("PassWord"));

		shadowOf(login).receiveResult(forgotIntent, 94, shadowOf(forgot).getResultIntent());
		assertEquals(phone, text(login, R.id.et_write_phone));
		type(login, R.id.et_write_password, "oldpass");
		login.findViewById(R.id.btn_next).performClick();
		assertTrue(Host.runUntil(() -> login.findViewById(R.id.btn_next).isEnabled(), 5000));
		assertFalse(login.isFinishing());
		assertNull(ObjFactoryManager.getUserApi().getLoginUser());
		type(login, R.id.et_write_password, "newpass");
		login.findViewById(R.id.btn_next).performClick();
		assertTrue(Host.runUntil(login::isFinishing, 5000));
		assertEquals(phone, ObjFactoryManager.getUserApi().getLoginUser().getTelePhone());
	}

	@Test
	public void settingsChangeTheNicknameAndTheAvatarThenSignOut() throws Exception {
		signIn(new Intent(), R.id.qq_login_layout);
		int userId = ObjFactoryManager.getUserApi().getLoginUser().getUserID();
		Map<String, Object> row = StubServer.find("UserInfo", "UserID", userId);
		Map<String, Object> signedIn = new HashMap<String, Object>(row);
		try {
			SettingActivity settings = Host.start(SettingActivity.class, new Intent());
			type(settings, R.id.nickname_edit, "新名字");
			settings.findViewById(R.id.edit_userinfo_btn).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(Host.runUntil(settings::isFinishing, 5000));
			assertEquals("新名字", row.get("NickName"));
			assertEquals("新名字", ObjFactoryManager.getUserApi().getLoginUser().getNickName());

			settings = Host.start(SettingActivity.class, new Intent());
			settings.findViewById(R.id.avatar_image).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			Intent gallery = shadowOf(settings).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, gallery.getAction());
			byte[] cropped = writeImage(gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 300);
			shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, null);
			Object before = row.get("ImageUrl");
			assertTrue(Host.runUntil(() -> !before.equals(ObjFactoryManager.getUserApi().getLoginUser().getImageUrl()), 5000));
			String imageUrl = ObjFactoryManager.getUserApi().getLoginUser().getImageUrl();
			assertEquals(imageUrl, row.get("ImageUrl"));
			assertTrue(Arrays.equals(cropped, StubServer.file(imageUrl)));
			Bitmap shown = ((BitmapDrawable) ((ImageView) settings.findViewById(R.id.avatar_image)).getDrawable()).getBitmap();
			assertEquals(300, shown.getWidth());

			settings.findViewById(R.id.logout).performClick();
			assertNull(ObjFactoryManager.getUserApi().getLoginUser());
			assertNull(ShareSDK.getPlatform(QQ.NAME).getDb().getUserId());
			assertEquals(AppLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		} finally {
			row.putAll(signedIn);
		}
	}

	@Test
	public void aMistakeTheCodeChecksShowsItsMessageAndSendsNothing() throws Exception {
		AppLoginActivity login = loginScreen(new Intent());
		login.findViewById(R.id.view_right_handle).performClick();
		String[][] phones = {{"           ", login.getString(R.string.please_enter_the_phone_number)},
				{"12345678901", login.getString(R.string.phone_number_format_error_please_re_enter)}};
		for (String[] phone : phones) {
			type(login, R.id.et_write_phone, phone[0]);
			login.findViewById(R.id.btn_get_identify).performClick();
			assertEquals(phone[1], ShadowToast.getTextOfLatestToast());
			assertNull(SMSSDK.getIssuedCode("86", phone[0].trim()));
		}

		signIn(new Intent(), R.id.onekey_login_layout);
		Map<String, Object> row = StubServer.find("UserInfo", "OnlyKeyCode", DeviceUtil.getDeviceId(login));
		Object nickname = row.get("NickName");
		SettingActivity settings = Host.start(SettingActivity.class, new Intent());
		String[][] nicknames = {{" ", settings.getString(R.string.nickname_error)}, {"<b>", "昵称文字含非法字符"}};
		for (String[] name : nicknames) {
			ShadowAlertDialog.reset();
			type(settings, R.id.nickname_edit, name[0]);
			settings.findViewById(R.id.edit_userinfo_btn).performClick();
			assertEquals(name[1], ShadowToast.getTextOfLatestToast());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		Host.run(200);
		assertEquals(nickname, row.get("NickName"));
	}

	/** The sign-in screen started with this intent, its views set up. */
	private AppLoginActivity loginScreen(Intent intent) throws Exception {
		AppLoginActivity login = Host.start(AppLoginActivity.class, intent);
		Host.run(300);
		return login;
	}

	/** Signs in on a sign-in screen started with this intent by clicking this way in. */
	private AppLoginActivity signIn(Intent intent, int way) throws Exception {
		AppLoginActivity login = loginScreen(intent);
		login.findViewById(way).performClick();
		assertTrue(Host.runUntil(login::isFinishing, 5000));
		return login;
	}

	/** Registers the phone on the server through the app's API. */
	private static void registered(String phone, String password) throws Exception {
		ObjFactoryManager.getUserApi().register(phone, password, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
			}
		});
		assertTrue(Host.runUntil(() -> StubServer.find("UserInfo", "TelePhone", phone) != null, 5000));
	}

	private static <T extends Activity> Intent next(Activity activity, Class<T> type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String newPhone() {
		return "139" + (10000000 + new Random().nextInt(90000000));
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** An incoming SMS as the system broadcasts it. */
	private static Intent sms(String body) {
		byte[] message = SmsMessage.getSubmitPdu(null, "10690000", body, false).encodedMessage;
		byte[] pdu = new byte[message.length + 1];
		System.arraycopy(message, 0, pdu, 1, message.length);
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu});
	}

	/** Writes a square JPEG to the file the camera or the cropper is told to write; returns its bytes. */
	private static byte[] writeImage(Uri uri, int size) throws Exception {
		File file = new File(uri.getPath());
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Files.readAllBytes(file.toPath());
	}
}
