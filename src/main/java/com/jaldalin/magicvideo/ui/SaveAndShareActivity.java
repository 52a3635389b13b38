/*
 * Plays the finished video, saves a copy of it and shares it to a social platform, with a lottery
 * that may follow a share. WatermarkService reports transcoding through onStatusChanged: progress
 * fills a full-screen popup, and success sets videoPath and closes the popup, whose onDismiss then
 * starts playback. Sharing runs from a grid click through a login check and the title/summary
 * dialog to UpOrDownVideoActivity. That activity's result supplies shareUrl, and shareToPlatform
 * then opens a OnekeyShare sheet. A completed share may register this activity with
 * LotteryService, whose callbacks store a key and launch WheelLotteryActivity; onDestroy unbinds
 * both service connections.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.baidu.mobstat.StatService;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.model.UserMakeVideo;
import com.jaldalin.magicvideo.service.LotteryService;
import com.jaldalin.magicvideo.service.WatermarkService;
import com.jaldalin.magicvideo.ui.adapter.SharePlatformGridAdapter;
import com.jaldalin.magicvideo.ui.resource.PlayerContainerActivity;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;
import com.jaldalin.magicvideo.ui.widget.NumberProgressBar;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.LotteryUtil;
import com.jaldalin.magicvideo.util.PreferenceStore;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 *
 * 保存分享界面
 * 播放制作好的视频，可以分享，保存，上传
 *
 */
public class SaveAndShareActivity
        extends PlayerContainerActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener,
        PlatformActionListener, LotteryService.LotteryObserver, WatermarkService.TranscodingObserver {

    private static final String TAG = SaveAndShareActivity.class.getSimpleName();
    /**
     * Intent extra keys shared with WheelLotteryActivity; LOTTERY_REQUEST_KEY is also read back
     * from the returned data in onActivityResult.
     */
    private static final String LOTTERY_REQUEST_KEY = "lotteryServiceKey";
    private static final String LOTTERY_REQUEST_TYPE = "lotteryType";


    private Button saveButton;
    private GridView shareGrid;

    /**
     * Stays null until the first successful copy; once set, further save clicks only show a toast
     * naming this path.
     */
    private String savedPath;

    /**
     * Full-screen transcoding popup; its dismissal drives onDismiss, which either plays the video
     * or finishes the activity.
     */
    PopupWindow progressPopup;
    private NumberProgressBar progressBar;
    private TextView progressText;
    private TextView tipsText;
    private Dialog shareDialog;
    private EditText titleEdit;
    private EditText contentEdit;
    /**
     * Read from the "resVideoInf" intent extra; initShareDialog and the share confirmation
     * dereference it, so the extra must be present.
     */
    private ResVideoInf resVideo;
    /**
     * Filled from the stored record when transcoding succeeds, or built in onClick from resVideo
     * and videoPath when no record was found.
     */
    private UserMakeVideo makeVideo;
    /**
     * Empty until the upload activity returns UP_RESULT_CODE; once set, later shares skip the
     * upload and go straight to shareToPlatform.
     */
    private String shareUrl;
    private UserInfo userInfo;
    WatermarkService watermarkService;

    ViewGroup rootView;

    /**
     * Grid position saved on click and read later by shareToPlatform, after any login or upload
     * round-trip; positions 0 to 5 map to platforms.
     */
    private int selectedPlatform;

    ServiceConnection watermarkConnection = new WatermarkServiceConnection(this);

    LotteryService lotteryService;
    private ServiceConnection lotteryConnection = new LotteryServiceConnection2(this);


    /**
     * Index received in onIndexAssigned; passed to the wheel activity and used to remove the
     * observer in onActivityResult.
     */
    private int lotteryKey;
    /**
     * Only this request code, paired with result code 245, reaches the lottery branch of
     * onActivityResult; UP_RESULT_CODE marks a finished upload carrying "shareUrl".
     */
    private static final int LOTTERY_REQUEST_CODE = 342;
    private static final int UP_RESULT_CODE = 145;

    boolean pendingFlag;

    /**
     * onCreate posts message 0 after 500 ms and message 4 at once to this handler.
     */
    Handler uiHandler = new SaveAndShareHandler(this);

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; the Intent carries an empty
     * "beforeLottery" extra. onComplete and onActivityResult check lotteryService for null before
     * using it.
     */
    final void bindLotteryService() {
        Log.d("SaveAndShareActivity", "bindService start");
        Bundle bundle = new Bundle();
        bundle.putString("beforeLottery", "");
        Intent intent = new Intent(this, LotteryService.class);
        intent.putExtras(bundle);
        bindService(intent, lotteryConnection, Context.BIND_AUTO_CREATE);
        Log.d("SaveAndShareActivity", "bindService end");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_save_and_share);

        // ShareSDK被使用之前，必须先执行初始化操作
        ShareSDK.initSDK(this);

        rootView = (ViewGroup) this.findViewById(R.id.parent);

        //上传视频和分享对话框要用到的资源视频信息
        resVideo = (ResVideoInf) getIntent().getSerializableExtra("resVideoInf");
        // Must run before the next lines, which resize and show the inherited containerParams,
        // videoContainer and videoInfo; the height is fixed to portraitHeight.
        setupPlayer(this, (ViewGroup) getWindow().getDecorView());
        containerParams.height = portraitHeight;
        videoContainer.setLayoutParams(containerParams);
        videoContainer.setVisibility(View.VISIBLE);
        videoInfo.setVisibility(View.VISIBLE);
        this.findViewById(R.id.sas_back_txt).setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.sas_save_btn);
        saveButton.setOnClickListener(this);

        shareGrid = (GridView) findViewById(R.id.share_grid);

        SharePlatformGridAdapter adapter = new SharePlatformGridAdapter(this, 3);
        shareGrid.setAdapter(adapter);
        shareGrid.setOnItemClickListener(this);

        // initShareDialog reads resVideo for its hints, so the intent extra has to be read first.
        initProgressPopup();
        initShareDialog();

        uiHandler.sendEmptyMessageDelayed(0, 500L);
        uiHandler.sendEmptyMessage(4);
    }

    @Override
    public void setupContent() {
        //禁用分享和关闭按钮
        mediaController.setShareUnEnabled();
        mediaController.setCloseUnEnabled();
    }


    @Override
    public void onClose() {
        // Hands focus back to the video view when the controller's close action fires.
        videoView.requestFocus();
    }


    /**
     * Registering this activity makes WatermarkService deliver progress, success and failure to
     * onStatusChanged.
     */
    public void registerWatermarkObserver(WatermarkService watermarkService) {
        watermarkService.registeredObserver(this);
    }

    public void unregisterWatermarkObserver(WatermarkService watermarkService) {
        watermarkService.unregisteredObserver(this);
    }




    /**
     * Handles the transcoding events: progress, success and failure; other codes are ignored.
     */
    @Override
    public void onStatusChanged(int what, Object extra) {
        switch (what) {
            //转码进度
            case WatermarkService.TRANS_PROGRESS_SERVICE_STATU:
                if (progressBar != null) {
                    int pro = ((Integer) extra).intValue();
                    // Values above 100 are clamped, so 130 shows as 100%; lower values pass
                    // through unchanged.
                    pro = pro > 100 ? 100 : pro;
                    progressBar.setProgress(pro);
                    progressText.setText(pro + "%");
                }
                break;
            //转码成功
            case WatermarkService.TRANS_SUC_SERVICE_STATU:
                // videoPath now names the transcoded output; the store lookup by that path may
                // return null, in which case onClick builds a record later.
                videoPath = (String) extra;
                makeVideo = ObjFactoryManager.getUserMakeVideoApi().getUserMakeVideoByUrl(videoPath);
                // Closing the popup fires onDismiss, which loads and starts videoPath.
                if(progressPopup!=null && progressPopup.isShowing()){
                    progressPopup.dismiss();
                }
                break;

            //转码失败
            case WatermarkService.TRANS_FAIL_SERVICE_STATU:
                // On failure the user is told to start again, and the screen closes.
                ToastUtils.showLongToast(this, "制作失败,请选择历史头像重新制作!");
                finish();
                break;
            default:
                break;
        }
    }




    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "分享与保存");
        // Stops stats page tracking and pauses playback while the activity is in the background;
        // onResume restarts both.
        if(videoView!=null&&videoView.isPlaying()){
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "分享与保存");
        if(videoView != null) {
            this.videoView.requestFocus();
            this.videoView.resume();
        }
    }

    /**
     * One click handler for the back text, the save button and the share dialog's cancel and
     * confirm buttons.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.sas_back_txt == id) {
            finish();
        } else if (R.id.sas_save_btn == id) {
            // Saving is ignored until transcoding has set videoPath.
            if (!TextUtils.isEmpty(videoPath)) {
                if (TextUtils.isEmpty(savedPath)) {
                    // The button stays disabled while the copy task runs; onSaveFinished
                    // re-enables it whether the copy succeeded or not.
                    saveButton.setEnabled(false);
                    new SaveVideoTask().execute(videoPath);
                } else {
                    ToastUtils.showToast(this, "您已保存过该视频在" + savedPath);
                }
            }
        } else if (R.id.cancal_dialog_img == id) {
            if (shareDialog != null) {
                shareDialog.dismiss();
                shareDialog.cancel();
            }
        } else if (R.id.cometoshare_linear == id) {
            // Blank fields fall back to the resource's title and summary, the same texts shown as
            // hints in the dialog.
            String title = titleEdit.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                title = resVideo.getResourcesVideoTitle();
            }
            String summary = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(summary)) {
                summary = resVideo.getResourcesVideoSummary();
            }
            // Both texts must pass UrlUtil.isLegalText; otherwise a toast is shown and the dialog
            // stays open.
            if (UrlUtil.isLegalText(title) && UrlUtil.isLegalText(summary)) {
                if (TextUtils.isEmpty(shareUrl)) {//先上传视频获取shareUrl
                    Intent intent = new Intent(this, UpOrDownVideoActivity.class);
                    // No stored record, so one is built. The screenshot path replaces each "mp4"
                    // in the video path, e.g. "/v/a.mp4" becomes "/v/a.jpg".
                    if (makeVideo == null) {
                        makeVideo = new UserMakeVideo();
                        makeVideo.setResourcesVideoID(resVideo.getResourcesID());
                        makeVideo.setMakeByTypeID(resVideo.getResourcesTypeID());
                        makeVideo.setScreenshotUrl(videoPath.replace("mp4", "jpg"));
                        LogUtil.d("" + makeVideo.getScreenshotUrl());
                        makeVideo.setMakeVideoLocalUrl(videoPath);
                        LogUtil.d("" + makeVideo.getMakeVideoLocalUrl());
                    }
                    // The record WatermarkService stored carries the template's texts; the dialog's win.
                    makeVideo.setMakeVideoTitle(title);
                    makeVideo.setMakeVideoSummary(summary);
                    // Prefixes are added before the upload; shareToPlatform decorates again, but
                    // the contains checks keep the prefixes from doubling.
                    decorateMakeVideo(makeVideo);
                    // The upload activity answers through onActivityResult; UP_RESULT_CODE there
                    // carries the shareUrl and continues the share.
                    intent.putExtra("intentType", 1);
                    intent.putExtra("userMakeVideo", makeVideo);
                    startActivityForResult(intent, 0);
                } else {
                    shareToPlatform();
                }
                // The dialog is closed in both branches once the texts are accepted.
                if (shareDialog != null) {
                    shareDialog.dismiss();
                    shareDialog.cancel();
                }
            } else {
                ToastUtils.showToast(this, "标题或内容文字含非法字符");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        // The position is stored before the login check so it survives the trip to the login
        // screen; result code 233 from there reopens the share dialog.
        selectedPlatform = position;
        userInfo = ObjFactoryManager.getUserApi().getLoginUser();
        if (userInfo == null) {
            Intent intent = new Intent(this, AppLoginActivity.class);
            startActivityForResult(intent, 0);//去登陆界面
        } else {
            shareDialog.show();//已经登陆，直接显示分享对话框
        }
    }


    /**
     * Copies the transcoded file into the movies directory off the UI thread and returns the new
     * absolute path, or null on failure.
     */
    private class SaveVideoTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            Toast.makeText(SaveAndShareActivity.this, "视频保存中...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... params) {
            return copyVideoFile(params);
        }

        /**
         * Every exception is logged and turned into a null result; the nested finally blocks close
         * the output stream first, then the input stream.
         */
        protected String copyVideoFile(String... params) {
            try {
                File saveDir = new File(MyApplication.getMoviesDir());
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                File tempFile = new File(params[0]);
                // Each save gets a fresh name from UrlUtil.generateFileName with a ".mp4"
                // extension.
                File saveFile = new File(saveDir.getPath() + File.separator + UrlUtil.generateFileName() + ".mp4");
                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }

                FileInputStream is = new FileInputStream(tempFile);
                try {
                    FileOutputStream os = new FileOutputStream(saveFile);
                    try {
                        byte[] data = new byte[10240];
                        int length = 0;
                        // Reads in 10 KB chunks and writes only the bytes actually read, so a
                        // short final chunk is copied exactly.
                        while ((length = is.read(data)) != -1) {
                            os.write(data, 0, length);
                        }
                        os.flush();
                    } finally {
                        os.close();
                    }
                } finally {
                    is.close();
                }
                return saveFile.getAbsolutePath();
            } catch (FileNotFoundException e) {
                LogUtil.e(e);
            } catch (IOException e) {
                LogUtil.e(e);
            } catch (Exception e) {
                LogUtil.e(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String saveFilePath) {
            onSaveFinished(saveFilePath);
        }

        /**
         * Runs on the UI thread; only a non-null path is stored in savedPath, so a failed save can
         * be retried.
         */
        protected void onSaveFinished(String saveFilePath) {
            saveButton.setEnabled(true);
            String tips = null;
            if (saveFilePath == null) {
                tips = "视频保存失败，请重试！";
            } else {
                savedPath = saveFilePath;
                tips = "视频保存在：" + saveFilePath;
            }
            Toast.makeText(SaveAndShareActivity.this, tips, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the transcoding popup: full screen, focusable and touchable outside, with this
     * activity as its dismiss listener.
     */
    private void initProgressPopup() {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_transcoding_progress, null);
        FrameLayout rootView = (FrameLayout) view.findViewById(R.id.myparent);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        progressPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        progressPopup.setFocusable(true);
        progressPopup.setOutsideTouchable(true);
        progressPopup.setOnDismissListener(this);
        // With clipping off, the popup window may extend beyond the screen bounds.
        progressPopup.setClippingEnabled(false);

        progressBar = (NumberProgressBar) view.findViewById(R.id.number_progress_bar);
        progressText = (TextView) view.findViewById(R.id.progress);
        tipsText = (TextView) view.findViewById(R.id.tips);
        tipsText.setText(R.string.sas_transcoding_progress);


        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        // The root is made focusable so it can receive key events; they go to BackKeyListener.
        rootView.setOnKeyListener(new BackKeyListener(this));
    }



    @Override
    public void onDismiss() {
        // 重新播放
        if(videoPath==null){
            finish();
        }else{
            videoView.setVideoPath(videoPath);
            videoView.requestFocus();
            videoView.start();
        }
    }



    /**
     * Builds the title/summary dialog once; its hints show the default texts onClick falls back
     * to, and both buttons go to onClick.
     */
    private void initShareDialog() {
        shareDialog = new Dialog(this, R.style.bgTransparent);
        shareDialog.getWindow().setContentView(R.layout.dialog_sas);

        titleEdit = (EditText) shareDialog.findViewById(R.id.dialog_title_edit);
        contentEdit = (EditText) shareDialog.findViewById(R.id.dialog_content_edit);


        titleEdit.setHint(resVideo.getResourcesVideoTitle());
        contentEdit.setHint(resVideo.getResourcesVideoSummary());

        shareDialog.findViewById(R.id.cancal_dialog_img).setOnClickListener(this);//取消键
        //添加确定键的监听事件
        View shareBtn = shareDialog.findViewById(R.id.cometoshare_linear);
        shareBtn.setOnClickListener(this);//确定键
        // Touches outside the dialog do not close it; only the cancel and confirm buttons do.
        shareDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches mostly on result code; only the lottery branch also checks the request code.
        if (UP_RESULT_CODE == resultCode) {
            LogUtil.d("UP_RESULT_CODE");
            shareUrl = data.getStringExtra("shareUrl");
            LogUtil.d("shareUrl  " + shareUrl);
            // The URL is stored in preferences under the video path, and the local record is
            // deleted; the in-memory makeVideo is still used for the share.
            PreferenceStore.setShareUrl(this, videoPath, shareUrl);
            ObjFactoryManager.getUserMakeVideoApi().deleteUserMakeVideoByUrl(videoPath);
            shareToPlatform();
        } else if (233 == resultCode) {
            shareDialog.show();
        } else if (requestCode == LOTTERY_REQUEST_CODE
                && 245 == resultCode) {
            if (data.hasExtra(LOTTERY_REQUEST_KEY)) {
                int key = data.getIntExtra(LOTTERY_REQUEST_KEY, -1);
                // A non-negative returned key with a bound service removes the observer stored
                // under lotteryKey.
                if (key >= 0 && lotteryService != null) {
                    lotteryService.removeObserver(lotteryKey);
                }
            }
        }
    }

    /**
     * Maps the grid position to a ShareSDK platform name, e.g. 1 gives QZone.NAME. Other positions
     * leave it null, so the sheet does not target one platform. The video summary is passed as the
     * title and a fixed line as the text.
     */
    private void shareToPlatform() {
        String platformName = null;
        switch (selectedPlatform) {
            case 0:
                platformName = "Wechat";
                break;
            case 1:
                platformName = QZone.NAME;
                break;
            case 2:
                platformName = QQ.NAME;
                break;
            case 3:
                platformName = "WechatMoments";
                break;
            case 4:
                platformName = "SinaWeibo";
                break;
            case 5:
                platformName = "TencentWeibo";
                break;
            default:
                break;
        }
        decorateMakeVideo(makeVideo);
        showShareSheet(platformName, makeVideo.getMakeVideoSummary(), "疯狂表脸APP制作", makeVideo.getScreenshotUrl(), shareUrl);
    }


    /**
     * Prefixes the title and summary by the video's type ID 1 to 6. Any other ID leaves both
     * prefixes empty, and since every string contains "" nothing changes. For type 3 a title "X"
     * becomes "我出演的电影，X", and a second call leaves it as it is.
     */
    private void decorateMakeVideo(UserMakeVideo makeVideo) {
        String titleFix = "";
        String introFix = "";
        switch (makeVideo.getMakeByTypeID()) {
            case 1:
                titleFix = "我用生命跳的舞蹈，";
                introFix = "小伙伴们快来围观呐，";
                break;
            case 2:
                titleFix = "我制作的恶搞视频，";
                introFix = "小伙伴们快来围观呐，";

                break;
            case 3:
                titleFix = "我出演的电影，";
                introFix = "小伙伴们快来围观呐，";

                break;
            case 4:
                titleFix = "我出演的电视，";
                introFix = "小伙伴们快来围观呐，";

                break;
            case 5:
                titleFix = "我制作的动漫秀，";
                introFix = "小伙伴们快来围观呐，";
                break;
            case 6:
                titleFix = "我给大家送来祝福啦，";
                introFix = "小伙伴们快来围观呐，";
                break;

            default:
                break;
        }
        String makeVideoTitle = makeVideo.getMakeVideoTitle();
        //已经包含前缀时不再重复添加
        if(!makeVideoTitle.contains(titleFix)){
            makeVideo.setMakeVideoTitle(titleFix+makeVideoTitle);
        }

        String makeVideoSummary = makeVideo.getMakeVideoSummary();
        if(!makeVideoSummary.contains(introFix)){
            makeVideo.setMakeVideoSummary(introFix+makeVideoSummary);
        }

    }

    /**
     * Fills a OnekeyShare sheet with the texts, the local screenshot path and the share URL (as
     * title, content and site link), then shows it; results come back to onComplete, onError and
     * onCancel.
     */
    private void showShareSheet(String platformName, String shareTitle,
                                String shareContent, String shareImageUrl, String url) {
        OnekeyShare oks = new OnekeyShare();
        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        // title标题
        oks.setTitle(shareTitle);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(shareContent);
        // imagePath是图片的本地路径
        oks.setImagePath(shareImageUrl);
        oks.setUrl(url);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        oks.setSilent(true);

        // Only a known platform name fixes the target.
        if (platformName != null) {
            //直接分享到指定平台
            oks.setPlatform(platformName);
        }
        oks.setCallback(this);
        oks.show(this);
    }

    /**
     * After a completed share, if LotteryUtil allows a lottery and the service is bound, this
     * activity is added as an observer; onIndexAssigned and onLotteryDataLoaded are the resulting
     * callbacks.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtil.d(getClass().getSimpleName(), hashMap.toString());
        if (LotteryUtil.shouldShowShareLottery(this)) {
            if (lotteryService != null) {
                lotteryService.addObserver(this);
            }
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }

    @Override
    public void onIndexAssigned(int index) {
        // Kept for the wheel intent and for removing the observer in onActivityResult.
        lotteryKey = index;
    }


    @Override
    public void onLotteryDataLoaded() {

        LogUtil.d(TAG, " observerLotteryDataLoaded ");
        // The lottery condition is checked again before the wheel opens with the stored key and
        // lottery type 1.
        if (LotteryUtil.shouldShowShareLottery(this)) {
            Intent intent = new Intent(this, WheelLotteryActivity.class);
            intent.putExtra(LOTTERY_REQUEST_KEY, lotteryKey);
            intent.putExtra(LOTTERY_REQUEST_TYPE, 1);
            startActivity(intent);
        }
    }


    /**
     * Confirmation dialog: the negative button gets StopServiceClickListener and the positive
     * button gets ConfirmExitClickListener.
     */
    final void showBackConfirmDialog() {
        LogUtil.d("backservice");
        CustomDialog dlg = new CustomDialog(this);
        dlg.setTitle(R.string.custom_dialog_title);
        dlg.setMessage(R.string.sas_back);
        dlg.setNegativeButton(R.string.sas_cancel, new StopServiceClickListener(this, dlg));
        dlg.setPositiveButton(R.string.sas_ok, new ConfirmExitClickListener(this, dlg));
    }

    /**
     * Tips dialog with the negative button hidden, so ExitDialogClickListener on the positive
     * button is the only action.
     */
    final void showServiceTipsDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.custom_dialog_title);
        dialog.setMessage(R.string.sas_service_tips);
        dialog.hideNegativeButton();
        dialog.setPositiveButton(R.string.ok, new ExitDialogClickListener(this, dialog));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The watermark connection is unbound without a guard. The lottery unbind is wrapped
        // because unbindService throws if the connection was never bound.
        unbindService(watermarkConnection);
        if (progressPopup != null) {
            // Dismissing the popup here keeps its window from outliving the activity.
            progressPopup.dismiss();
        }
        try {
            unbindService(lotteryConnection);
        } catch (Exception e) {
        }
        if(jumpingBeans!=null){
            jumpingBeans.stopJumping();
        }
    }

}
