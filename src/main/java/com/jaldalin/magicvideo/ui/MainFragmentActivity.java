/*
 * Hosts the app's main screen: a content fragment sits under a sliding left menu, and a Handler on
 * the main thread runs numbered tasks posted to it. onCreate builds the menu and content, then
 * posts a network check (code 0) and a lottery-service bind (code 3), so both run after onCreate
 * returns. A login broadcast re-reads the logged-in user, pushes the new id into the bound
 * LotteryService and then notifies every registered UserChangeListener. The service calls back
 * with this observer's key and a data-loaded signal, which can start the wheel lottery screen; its
 * result is handled in onActivityResult.
 */
package com.jaldalin.magicvideo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.slidingmenu.SlidingMenu;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.service.LotteryService;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;
import com.jaldalin.magicvideo.ui.widget.CustomLotteryDialog;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.LotteryUtil;
import com.jaldalin.magicvideo.util.NetworkUtil;
import com.jaldalin.magicvideo.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentActivity extends ActionBarActivity implements
        android.os.Handler.Callback, SlidingMenu.OnOpenListener, SlidingMenu.OnCloseListener,
        LotteryService.LotteryObserver {
    /**
     * Kept so onSaveInstanceState can store it under "mContent" and onCreate can restore it.
     * switchContent updates it.
     */
    private Fragment contentFragment;
    SlidingMenu slidingMenu;
    /**
     * Tracked through onOpen and onClose so the Back key can close the menu instead of leaving.
     */
    private boolean menuOpened;
    private long lastBackPressTime = 0;
    Handler handler;
    private UserInfo userInfo;

    LotteryService lotteryService;
    /**
     * Key the service gave this observer through onIndexAssigned. It is passed to the lottery
     * screen and used in removeObserver.
     */
    private int lotteryKey;

    String lastMessage;
    private boolean resumed;
    private LoginReceiver loginReceiver;
    private List<UserChangeListener> listeners;
    private ServiceConnection serviceConnection = new LotteryServiceConnection(this);

    public LotteryService getLotteryService() {
        // bindLotteryService does not set the field, and bindService delivers the connection
        // later, so right after this bind request the caller can still get null.
        if (lotteryService == null) {
            bindLotteryService();
        }
        return lotteryService;
    }

    private void bindLotteryService() {
        Log.d("MainFragmentActivity", "bindService start");
        Bundle bundle = new Bundle();
        // With no logged-in user the "userId" extra is left out, and the service gets whatever
        // default it reads.
        if (userInfo != null) {
            bundle.putInt("userId", userInfo.getUserID());
        }
        bundle.putString("beforeLottery", "");
        Intent intent = new Intent(MainFragmentActivity.this, LotteryService.class);
        intent.putExtras(bundle);
        // bind服务
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        Log.d("MainFragmentActivity", "bindService end");

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes 0 and 3 are posted from onCreate. Codes 1, 2 and 4 only run if something else
        // holding handler sends them. Returning true marks every message, unknown codes included,
        // as handled.
        switch (msg.what) {
            case 0:
                checkNetwork();
                break;
            case 1:
                showDisabledVersionDialog();
                break;
            case 2:
                showOlderVersionDialog();
                break;
            case 3:
                bindLotteryService();
                break;
            case 4:
                final CustomLotteryDialog dialog = new CustomLotteryDialog(this, R.style.lottery_dialog);
                // 设置content
                dialog.setContent("笑容一个");
                // 设置确认按钮监听器
                dialog.setOkClickListener(new DismissDialogClickListener(this, dialog));
                dialog.show();
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log("MainFragmentActivity", "onCreate");
        listeners = new ArrayList<UserChangeListener>();
        handler = new Handler(this);
        userInfo = ObjFactoryManager.getUserApi().getLoginUser();
        slidingMenu = new SlidingMenu(this);
        // If no menu_frame view exists yet, frame_menu is inflated as the menu. Otherwise a blank
        // View fills the menu slot.
        if (findViewById(R.id.menu_frame) == null) {
            slidingMenu.setMenu(R.layout.frame_menu);
        } else {
            View menuView = new View(this);
            slidingMenu.setMenu(menuView);
        }
        // Restores the fragment stored by onSaveInstanceState under the same "mContent" key. If
        // there is none, HomePageFragment is used.
        if (savedInstanceState != null) {
            contentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        if (contentFragment == null) {
            contentFragment = new HomePageFragment();
        }
        setContentView(R.layout.frame_content);
        getSupportActionBar().hide();
        // Both commits run asynchronously. By the time they run, the menu layout and the attached
        // SlidingMenu hold the content_frame and menu_frame containers.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, contentFragment)
                .commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new LeftMenuFragment())
                .commit();

        // customize the SlidingMenu
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeEnabled(false);
        slidingMenu.setFadeDegree(0.25f);
        // The later setTouchModeAbove(TOUCHMODE_NONE) call replaces this value, so the final mode
        // is TOUCHMODE_NONE.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setBackgroundColor(getResources().getColor(R.color.holo_gray_light));
        slidingMenu.setOnOpenListener(this);
        slidingMenu.setOnCloseListener(this);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        menuOpened = false;

        // 检查网络
        handler.sendEmptyMessageDelayed(0, 500);

        // 广播接收器，接收登陆成功消息
        loginReceiver = new LoginReceiver();
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("com.jaldalin.loginUser");
        registerReceiver(loginReceiver, loginFilter);
        // 绑定抽奖服务
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "mContent", contentFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onOpen() {
        menuOpened = true;
    }

    @Override
    public void onClose() {
        menuOpened = false;
    }

    public void showMenu() {
        slidingMenu.toggle();
    }

    public void toggleMenu() {
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }
    }

    /**
     * Remembers the new fragment so a later state save stores it. With exitWithAnimation,
     * ActivityRunnable runs 50 ms after the replace is requested.
     */
    public void switchContent(Fragment fragment, boolean exitWithAnimation) {
        contentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .commit();
        if (exitWithAnimation) {
            new Handler().postDelayed(new ActivityRunnable(this), 50);
        }
    }

    public void setTouchMode(int mode) {
        slidingMenu.setTouchModeAbove(mode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.log("MainFragmentActivity", "MainFragmentActivity.onActivityResult");

        // Only the wheel lottery screen started with request 183 that returns 245 counts. With a
        // non-negative "lotteryServiceKey" extra and a bound service, the observer registered
        // under lotteryKey is removed.
        if (requestCode == 183 && 245 == resultCode) {
            if (data.hasExtra("lotteryServiceKey") && data.getIntExtra("lotteryServiceKey", -1) >= 0 && null != lotteryService) {
                lotteryService.removeObserver(lotteryKey);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
        // unbindService throws IllegalArgumentException when the connection was never bound, so
        // the failure is caught and only printed.
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (slidingMenu != null) {
            slidingMenu = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the menu open, Back closes it. Otherwise the first press shows a toast and records
        // the time, and a second press within 2000 ms finishes and exits. For example, a press at
        // t=10000 shows the toast, a press at 11500 (gap 1500) exits, and a press at 12500 (gap
        // 2500) shows the toast again. Because lastBackPressTime starts at 0, the first press
        // always shows the toast.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (menuOpened) {
                slidingMenu.toggle();
            } else if ((System.currentTimeMillis() - lastBackPressTime) > 2 * 1000) {
                ToastUtils.showToast(this, R.string.again_back_pressed);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                this.finish();
                System.exit(0);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The version check runs only on Wi-Fi. A non-Wi-Fi connection and no connection each get a
     * dialog that names the current network type and hands its two buttons to listener objects.
     */
    private void checkNetwork() {
        if (NetworkUtil.isWifiConnected(this)) {
            checkVersion();
        } else if (NetworkUtil.isNetworkConnected(this)) {
            final CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(R.string.custom_dialog_title);
            dialog.setMessage(String.format(getResources().getString(R.string.net_is_not_wifi),
                    NetworkUtil.getNetworkType(this)));
            dialog.setNegativeButton(R.string.cancel, new DialogFinishClickListener(this, dialog));
            dialog.setPositiveButton(R.string.continue_not_in_wifi, new DialogCloseClickListener(this, dialog));

        } else {
            final CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(R.string.custom_dialog_title);
            dialog.setMessage(String.format(getResources().getString(R.string.network_unavailable),
                    NetworkUtil.getNetworkType(this)));
            dialog.setNegativeButton(R.string.cancel, new DialogHideClickListener(this, dialog));
            dialog.setPositiveButton(R.string.net_setting, new NetworkSettingsClickListener(this,
                    dialog));
        }
    }

    private void checkVersion() {
        // VersionCheckHandler is given this activity, so whatever it decides reaches the screen
        // through this activity.
        ObjFactoryManager.getVersionInfoRequest().checkVersion(new VersionCheckHandler(this));
    }

    private void showDisabledVersionDialog() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.custom_dialog_title);
        // The dialog cannot be dismissed with Back, so the user must choose one of its two
        // buttons.
        dialog.setCancelable(false);
        dialog.setMessage(String.format(getResources().getString(R.string.current_version_disabled),
                NetworkUtil.getNetworkType(this)));
        dialog.setNegativeButton(R.string.cancel, new ExitAppClickListener(
                MainFragmentActivity.this, dialog));
        dialog.setPositiveButton(R.string.ok, new UpgradeConfirmListener(
                MainFragmentActivity.this, dialog));
    }

    private void showOlderVersionDialog() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.custom_dialog_title);
        dialog.setMessage(String.format(getResources().getString(R.string.current_version_older),
                NetworkUtil.getNetworkType(this)));
        dialog.setNegativeButton(R.string.cancel, new UpgradeCancelListener(
                MainFragmentActivity.this, dialog));
        dialog.setPositiveButton(R.string.ok, new UpgradeStartListener(MainFragmentActivity.this,
                dialog));
    }

    @Override
    public void onIndexAssigned(int index) {
        // Stores the key that later identifies this observer to the lottery screen and to
        // removeObserver.
        lotteryKey = index;
    }

    @Override
    public void onLotteryDataLoaded() {
        LogUtil.log("MainFragmentActivity", " observerLotteryDataLoaded ");

        // When LotteryUtil allows it, the wheel screen starts with lottery type 0 and request code
        // 183. That code is the one onActivityResult checks.
        if (LotteryUtil.shouldShowLoginLottery(this)) {
            // 启动抽奖逻辑
            Intent intent = new Intent(this, WheelLotteryActivity.class);
            intent.putExtra("lotteryServiceKey", lotteryKey);
            intent.putExtra("lotteryType", 0);
            startActivityForResult(intent, 183);
        }
    }

    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the user logged out, -1 is passed to the service as the user id. Each listener
            // runs after the service has the new id.
            userInfo = ObjFactoryManager.getUserApi().getLoginUser();
            if (lotteryService != null) {
                if (userInfo == null) {
                    lotteryService.setUserId(-1);
                } else {
                    lotteryService.setUserId(userInfo.getUserID());
                }
            }
            for (UserChangeListener userChangeListener : listeners) {
                userChangeListener.onUserChanged();
            }
        }
    }

    public void addListener(UserChangeListener listener) {
        // listeners is created in onCreate. A call made before that is dropped instead of failing.
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(UserChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public interface UserChangeListener {
        void onUserChanged();
    }

}
