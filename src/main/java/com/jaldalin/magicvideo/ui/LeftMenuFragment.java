/*
 * Drives the sliding left menu. It shows the logged-in user's avatar, nickname and balance, and
 * sends menu choices to MainFragmentActivity as new content fragments. It also opens the login,
 * settings, withdraw and recharge screens, and clears media caches. The header background is a
 * blurred copy of the avatar, built through a chain of handler messages. HeadImageLayoutListener
 * adds the blur view and sends 0. Message 0 loads the avatar or the default image. Message 1 arms
 * BlurPreDrawListener and sends 2. Then the pre-draw hook or message 2 paints the blur, depending
 * on which one finds a bitmap. User data is reloaded on resume, on user-change callbacks and after
 * some activity results.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.magicvideo.Config;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.slidingmenu.SlidingMenu;
import com.jaldalin.magicvideo.model.AdvertisementInfo;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.ui.adapter.AdsViewFlowAdapter;
import com.jaldalin.magicvideo.ui.widget.BezelImageView;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.FileUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.StackBlur;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.io.File;
import java.util.List;

public class LeftMenuFragment extends Fragment implements Handler.Callback, View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        MainFragmentActivity.UserChangeListener, AdsViewFlowAdapter.OnAdClickListener {

    private BezelImageView avatarView;
    private TextView nicknameView;
    private TextView balanceView;
    /**
     * Package-visible so the layout and blur listeners can reach it. blurInto sets the blurred
     * bitmap as its background.
     */
    RelativeLayout headLayout;
    /**
     * Created by HeadImageLayoutListener after the header's first layout, so it is null until
     * then; message 0 checks for this.
     */
    ImageView blurBackground;
    private TextView copyrightView;
    private RadioGroup subMenuGroup;

    private UserInfo userInfo;
    /**
     * Full avatar URL last displayed, or null when the user has none or is logged out. Message 0
     * loads it into blurBackground.
     */
    private String avatarUrl;
    MainFragmentActivity activity;

    /**
     * Built in onCreate with this fragment as its callback, so every message lands in
     * handleMessage on the thread that created it.
     */
    Handler handler;
    /**
     * Set once a blur has been painted. Message 1 resets it, so message 2 paints only if the
     * pre-draw hook has not painted first.
     */
    boolean blurred;
    private ImageLoader imageLoader;

    private List<AdvertisementInfo> advertisements;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            if (blurBackground != null) {
                // An empty or null URL uses the bundled default avatar without going through the
                // loader, and moves straight to message 1.
                if (TextUtils.isEmpty(avatarUrl)) {
                    blurBackground.setImageResource(R.drawable.image_avatar_default);
                    handler.sendEmptyMessage(1);
                } else {
                    // AvatarImageLoadListener sends message 1 only when loading completes, so the
                    // chain goes on only after the bitmap is in blurBackground.
                    imageLoader.displayImage(avatarUrl, blurBackground, new AvatarImageLoadListener(this));
                }
            }
        } else if (msg.what == 1) {
            blurred = false;
            // Arms a one-shot blur for the next frame of blurBackground.
            blurBackground.getViewTreeObserver().addOnPreDrawListener(new BlurPreDrawListener(this));
            // Message 2 is queued right away as a second attempt. If the drawing cache already
            // holds a bitmap, it blurs now. The pre-draw hook does not check blurred, so it may
            // paint again on the next draw.
            handler.sendEmptyMessage(2);
        } else if (msg.what == 2) {
            if (!blurred) {
                blurBackground.buildDrawingCache();
                Bitmap bitmap = blurBackground.getDrawingCache();
                if (bitmap != null) {
                    blurInto(bitmap, headLayout);
                    blurred = true;
                }
            }
        }
        // Returning false lets Handler.handleMessage run as well; a plain Handler does nothing
        // there.
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        LogUtil.debug("TestData1", "LeftMenuFragment onAttach");
        super.onAttach(activity);
        this.activity = (MainFragmentActivity) activity;
        // Registers for onUserChanged, so the menu refreshes whenever the activity reports a user
        // change.
        this.activity.addListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.debug("TestData1", "LeftMenuFragment onCreate");
        super.onCreate(savedInstanceState);
        handler = new Handler(this);
        // A snapshot of the user; onActivityCreated reads it to decide whether to fill in the
        // views early.
        userInfo = ObjFactoryManager.getUserApi().getLoginUser();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.debug("TestData1", "LeftMenuFragment onCreateView");
        View contentView = inflater.inflate(R.layout.layout_left_menu, container, false);

        ScrollView parent = (ScrollView) contentView.findViewById(R.id.parent);
        LinearLayout child = (LinearLayout) contentView.findViewById(R.id.child);
        View minWidget = contentView.findViewById(R.id.minWidget);
        // After the first layout, MinHeightLayoutListener stretches a spacer so the menu content
        // fills the scroll view.
        child.getViewTreeObserver().addOnGlobalLayoutListener(new MinHeightLayoutListener(this, child, parent, minWidget));

        headLayout = (RelativeLayout) contentView.findViewById(R.id.head_linear);
        // The header has no size yet, so creating the blur view waits for its first layout.
        headLayout.getViewTreeObserver().addOnGlobalLayoutListener(new HeadImageLayoutListener(this));
        avatarView = (BezelImageView) contentView.findViewById(R.id.avatar);
        // Square avatar side: screen width minus 60dp, divided by 3. If dpToPx gives 180px, a
        // 1080px-wide screen yields (1080 - 180) / 3 = 300px.
        int size = (MyApplication.getScreenWidth() - DensityUtil.dpToPx(activity, 60.0F)) / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        avatarView.setLayoutParams(params);
        nicknameView = (TextView) contentView.findViewById(R.id.nickname);
        // The shadow keeps the nickname readable over the blurred header.
        nicknameView.setShadowLayer(4.0F, 2.0F, 2.0F, Color.BLACK);
        balanceView = (TextView) contentView.findViewById(R.id.tv_account_balance);
        contentView.findViewById(R.id.tv_withdraw).setOnClickListener(this);
        contentView.findViewById(R.id.recharge_btn).setOnClickListener(this);
        subMenuGroup = (RadioGroup) contentView.findViewById(R.id.sub_menu_radiogroup);
        subMenuGroup.setOnCheckedChangeListener(this);
        // onCheckedChanged also handles these ids to swap the content fragment; a click here only
        // toggles the menu.
        contentView.findViewById(R.id.home_page).setOnClickListener(this);
        contentView.findViewById(R.id.my_videos).setOnClickListener(this);
        contentView.findViewById(R.id.gif_makes).setOnClickListener(this);
        contentView.findViewById(R.id.my_downloas).setOnClickListener(this);
        contentView.findViewById(R.id.my_winning_record).setOnClickListener(this);
        contentView.findViewById(R.id.more).setOnClickListener(this);
        contentView.findViewById(R.id.clean).setOnClickListener(this);
        contentView.findViewById(R.id.e_friend_greatest).setOnClickListener(this);

        copyrightView = (TextView) contentView.findViewById(R.id.copyright);

        return contentView;
    }

    /**
     * Makes a one-eighth-size copy of the part of bmp that lies under view, blurs it with
     * StackBlur at radius 2, and sets it as the view's background. It then hides blurBackground so
     * only the blurred copy shows. The translate and then scale map a bmp point p to (p - left) /
     * 8. For example, a 720x240 header at left 0 and top 0 gives a 90x30 overlay starting at the
     * bitmap's origin. The filter flag smooths the downscale.
     */
    final void blurInto(Bitmap bmp, View view) {
        try {
            // A view narrower or shorter than 8px gives a zero dimension, and createBitmap throws;
            // the catch below only prints it.
            Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / 8f),
                    (int) (view.getMeasuredHeight() / 8f), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(overlay);
            canvas.translate(-view.getLeft() / 8f, -view.getTop() / 8f);
            canvas.scale(1 / 8f, 1 / 8f);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bmp, 0, 0, paint);
            overlay = StackBlur.blurBitmap(overlay, (int) 2.0, true);
            view.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when blurring threw, leaving headLayout with its previous background and the
        // sharp image hidden.
        blurBackground.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.debug("TestData1", "LeftMenuFragment onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        avatarView.setOnClickListener(this);

        // When no user was logged in at onCreate, the views are left as inflated here, and
        // onResume fills in the logged-out state later.
        if (userInfo != null) {
            refreshUserInfoView();
        }

        // 设置copyright
        String copyright = String.format(
                getResources().getString(R.string.copyright),
                getResources().getString(R.string.app_name),
                Config.HOST_NAME.replace("http://", ""));
        copyrightView.setText(copyright);
    }

    /**
     * Builds a new content fragment for each known checked id and passes it to the activity. The
     * home page sets the sliding menu's touch mode to NONE; every other entry sets it to
     * FULLSCREEN.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkViewId) {
        Fragment fragment = null;
        switch (checkViewId) {
            case R.id.home_page:
                fragment = new HomePageFragment();
                activity.setTouchMode(SlidingMenu.TOUCHMODE_NONE);
                break;
            case R.id.my_videos:
                fragment = new MyVideosFragment();
                activity.setTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
                break;
            case R.id.gif_makes:
                fragment = new MyGifsFragment();
                activity.setTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
                break;
            case R.id.my_downloas:
                fragment = new MyDownloadsFragment();
                activity.setTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
                break;
            case R.id.my_winning_record:
                fragment = new MyWinningRecordFragment();
                activity.setTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
                break;
            case R.id.e_friend_greatest:
                fragment = new EFriendGreatestFragment();
                activity.setTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
                break;
            case R.id.more:
                fragment = new MoreFragment();
                activity.setTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
                break;
        }

        // An id not in the switch leaves fragment null, so neither the content nor the touch mode
        // changes.
        if (fragment != null) {
            activity.switchContent(fragment, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                Intent intent = new Intent();
                // The avatar opens login when no user is logged in, and settings otherwise. Both
                // use request code 0.
                if (userInfo == null) {
                    intent.setClass(activity, AppLoginActivity.class);
                } else {
                    intent.setClass(activity, SettingActivity.class);
                }
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_withdraw:
                if (userInfo == null) {
                    intent = new Intent();
                    intent.setClass(activity, AppLoginActivity.class);
                    startActivityForResult(intent, 0);
                    return;
                }

                // Withdrawal needs a balance of at least 100. A balance of 99.99 only shows a
                // toast, while 100 opens WithdrawActivity.
                if (userInfo.getHasMoney() >= 100) {
                    intent = new Intent();
                    intent.setClass(activity, WithdrawActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    ToastUtils.showToast(activity, "满一百元可提现");
                }
                break;
            case R.id.recharge_btn:
                if (userInfo == null) {
                    intent = new Intent();
                    intent.setClass(activity, AppLoginActivity.class);
                    // Request code 118 marks a login that started from recharge. onActivityResult
                    // uses it to go on to RechargeActivity.
                    startActivityForResult(intent, 118);
                    return;
                }
                intent = new Intent();
                intent.setClass(activity, RechargeActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.home_page:
            case R.id.my_videos:
            case R.id.gif_makes:
            case R.id.my_downloas:
            case R.id.more:
            case R.id.e_friend_greatest:
            case R.id.my_winning_record:
                // Closes the menu after a content choice; onCheckedChanged handles the content
                // swap itself.
                activity.toggleMenu();
                break;
            case R.id.clean:
                clearCache();
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new CacheClearTask and checks its directories. When none exists it only shows a
     * toast. Otherwise it builds a CustomDialog whose negative button runs the task through
     * CleanConfirmListener, and whose positive button only dismisses the dialog.
     */
    private void clearCache() {
        CacheClearTask cacheTask = new CacheClearTask();
        // 判断是否有缓存
        if (cacheTask.isCacheEmpty()) {
            ToastUtils.showToast(activity, "无需清除");
        } else {
            CustomDialog dialog = new CustomDialog(getActivity());
            dialog.setTitle(R.string.custom_dialog_title);
            dialog.setMessage(R.string.clean_dialog_message);
            dialog.setNegativeButton(R.string.clean_dialog_negative_btn_text, new CleanConfirmListener(this, cacheTask, dialog));
            dialog.setPositiveButton(R.string.clean_dialog_positive_btn_text, new CleanDismissListener(this, dialog));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. For example, a login started by recharge (118) that returns 233
        // refreshes the user and then opens RechargeActivity.
        if (requestCode == 118 && resultCode == 233) {
            refreshUserInfoView();
            Intent intent = new Intent();
            intent.setClass(activity, RechargeActivity.class);
            startActivityForResult(intent, 0);
        }
        // A result of 223 refreshes the views whatever the request code was.
        if (resultCode == 223) {
            refreshUserInfoView();
        }
    }

    @Override
    public void onResume() {
        LogUtil.debug("TestData1", "LeftMenuFragment onResume");
        super.onResume();
        // Refreshing on every resume picks up logins and logouts made in other activities.
        refreshUserInfoView();
    }

    /**
     * Re-reads the logged-in user and redraws the avatar, nickname and balance. Both branches send
     * message 0, so the header blur is rebuilt from the new avatarUrl.
     */
    private void refreshUserInfoView() {
        userInfo = ObjFactoryManager.getUserApi().getLoginUser();
        LogUtil.debug("TestData1", "refreshUserInfoView userInfo == null " + (userInfo == null));
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.getImageUrl())) {
                avatarUrl = null;
            } else {
                String url;
                if (userInfo.getImageUrl().startsWith("http://")) {
                    url = userInfo.getImageUrl();
                } else {
                    url = UrlUtil.getFullUrl(userInfo.getImageUrl());
                }
                imageLoader.displayImage(url, avatarView);
                // Stored so that message 0, sent just below, loads the same URL into the blur
                // view.
                avatarUrl = url;
            }
            handler.sendEmptyMessage(0);
            // A null nickname keeps whatever text the view already had.
            if (userInfo.getNickName() != null) {
                nicknameView.setText(userInfo.getNickName());
            }

            // 显示账户余额
            LogUtil.debug("LeftMenuFragment","userInfo.getHasMoney()   "+userInfo.getHasMoney());
            LogUtil.debug("LeftMenuFragment","d   "+Math.round(userInfo.getHasMoney()*100.0)/100d);
            // Rounds to two decimals: 12.345 gives Math.round(1234.5) = 1235, which shows as
            // 12.35. Because this is a double's string form, 10 shows as "10.0" and 12.5 as
            // "12.5".
            balanceView.setText(Math.round(userInfo.getHasMoney()*100.0)/100d + "");
        } else {
            // 用户未登录
            avatarView.setImageResource(R.drawable.image_avatar_default);
            nicknameView.setText(getString(R.string.nickname));
            avatarUrl = null;
            // The logged-out text is "0", unlike the "0.0" a logged-in zero balance shows.
            balanceView.setText("0");
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onUserChanged() {
        refreshUserInfoView();
    }

    // 广告图被点击的回调函数
    @Override
    public void onAdClick(int position) {
        try {
            // Checks the index against the list. A negative index, a null link, or a link no app
            // can open throws, and the catch logs it.
            if (advertisements != null && position < advertisements.size()) {
                Uri uri = Uri.parse(advertisements.get(position).getLinkUrl());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(it);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Deletes four fixed subdirectories of the media directory on a background thread and shows
     * the outcome as a toast. The paths are fixed when the task is built. isCacheEmpty is true
     * only when none of the four directories exists.
     */
    class CacheClearTask extends AsyncTask<Void, Void, Boolean> {

        private final String frameHeadsPath = MyApplication.getMediaDir() + File.separator + "frameHeads";
        private final String gifResPath = MyApplication.getMediaDir() + File.separator + "gifRes";
        private final String gifSampleResPath = MyApplication.getMediaDir() + File.separator + "gifSampleRes";
        private final String videoResPath = MyApplication.getMediaDir() + File.separator + "videoRes";
        //将要清理的缓存文件目录
        private File frameHeadsDir = new File(frameHeadsPath);
        private File gifResDir = new File(gifResPath);
        private File gifSampleResDir = new File(gifSampleResPath);
        private File videoResDir = new File(videoResPath);

        public boolean isCacheEmpty() {
            // A directory that exists but is empty still counts as cache, so the dialog path is
            // taken.
            return (!gifSampleResDir.exists() && !videoResDir.exists() && !frameHeadsDir.exists() && !gifResDir.exists());
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on the AsyncTask worker thread, away from the main thread.
            return deleteCacheFiles(params);
        }

        protected Boolean deleteCacheFiles(Void... params) {
            // 删除帧头缓存
            FileUtil.deleteFile(frameHeadsDir);

            // 删除gif序列缓存
            FileUtil.deleteFile(gifResDir);

            // 删除gifSample缓存
            FileUtil.deleteFile(gifSampleResDir);

            // 删除视频临时目录缓存
            FileUtil.deleteFile(videoResDir);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Called on the main thread, where the toast is shown.
            showResult(result);
        }

        protected void showResult(Boolean result) {
            if (result) {
                ToastUtils.showToast(activity, "缓存清除成功！");
            } else {
                ToastUtils.showToast(activity, "缓存清除失败，请重试！");
            }
        }
    }
}
