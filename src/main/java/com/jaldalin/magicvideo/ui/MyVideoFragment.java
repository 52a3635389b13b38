/*
 * Shows two tabs of local videos in one grid, the videos the user made and the videos they
 * downloaded, and lets the user play, delete and share items. A background DataTask scans a media
 * subfolder and caches the result in makeVideos or downVideos. After that, a tab click rescans
 * only while that cache is still null. The inherited videoPath ties the flows together: onPlay and
 * onShare2 set it, and the share dialog, the upload result and startShare read it. Sharing runs in
 * a fixed order: onShare2 loads the stored share address and checks login, the dialog collects a
 * title and content, and then either the upload activity returns an address through
 * onActivityResult or startShare runs at once.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.model.UserMakeVideo;
import com.jaldalin.magicvideo.service.WatermarkService;
import com.jaldalin.magicvideo.ui.adapter.MyMakeVideoAdapter;
import com.jaldalin.magicvideo.ui.adapter.MyVideoAdapter;
import com.jaldalin.magicvideo.ui.resource.PlayerContainerFragment;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.PreferenceStore;
import com.jaldalin.magicvideo.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is passed to both grid adapters as their listener, so item actions arrive at
 * onPlay, onDelete and onShare2 with a position.
 */
public class MyVideoFragment extends PlayerContainerFragment implements View.OnClickListener, MyVideoAdapter.OnVideoActionListener {

    /**
     * Tab values held in dataType. The screen starts on MY_MAKE_DATA because an int field defaults
     * to 0 and the make adapter is installed first.
     */
    private static final int MY_MAKE_DATA = 0;
    private static final int MY_DOWNLOAD_DATA = 1;
    private LinearLayout makeLinear;
    private ImageView makeImg;
    private TextView makeText;
    private View makeView;
    private LinearLayout downLinear;
    private ImageView downImg;
    private TextView downText;
    private View downView;
    private GridView myGrid;
    private MyMakeVideoAdapter myMakeAdapter;
    private MyVideoAdapter myAdapter;
    /**
     * Cached scan results. Null means the tab was never loaded, which makes onClick start a
     * DataTask; an empty list counts as loaded and is reused.
     */
    private List<String> makeVideos;
    private List<String> downVideos;
    /**
     * The tab on screen. onPlay and onDelete read it to decide which list a grid position indexes.
     */
    private int dataType;
    private MainFragmentActivity mainFragmentActivity;
    private UserInfo userInfo;
    /**
     * Created on the first confirm and refilled from the dialog fields and videoPath on every
     * confirm.
     */
    private UserMakeVideo userMakeVideo;
    /**
     * Share address for the video in videoPath. It is empty until an upload supplies one; onShare2
     * reloads it from PreferenceStore for each video.
     */
    private String shareUrl;
    private EditText titleEdit;
    private EditText contentEdit;
    /**
     * Built once in initShareDialog. onShare2 and onActivityResult call show on it, so it must
     * exist before any share action.
     */
    private Dialog dialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainFragmentActivity or this cast throws; the menu button and the
        // DataTask resource id check use this reference.
        mainFragmentActivity = (MainFragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before showShare can build an OnekeyShare.
        ShareSDK.initSDK(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_my_video, container, false);

        setupPlayer(getActivity(), view);

        makeLinear = (LinearLayout) view.findViewById(R.id.my_makes_linear);
        makeImg = (ImageView) view.findViewById(R.id.my_makes_img);
        makeText = (TextView) view.findViewById(R.id.my_makes_txt);
        makeView = view.findViewById(R.id.my_makes_view);

        downLinear = (LinearLayout) view.findViewById(R.id.my_downs_linear);
        downImg = (ImageView) view.findViewById(R.id.my_downs_img);
        downText = (TextView) view.findViewById(R.id.my_downs_txt);
        downView = view.findViewById(R.id.my_downs_view);

        myGrid = (GridView) view.findViewById(R.id.my_grid);

        view.findViewById(R.id.video_menu_btn).setOnClickListener(this);

        makeLinear.setOnClickListener(this);
        downLinear.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapters need the activity, so they are made here. The make adapter is installed and
        // the made videos are scanned to match the default dataType.
        myAdapter = new MyVideoAdapter(getActivity(), this);
        myMakeAdapter = new MyMakeVideoAdapter(getActivity(), this);
        myGrid.setAdapter(myMakeAdapter);
        new DataTask().execute(MY_MAKE_DATA);

        initShareDialog();
    }

    private void initShareDialog() {
        dialog = new Dialog(getActivity(), R.style.bgTransparent);
        dialog.getWindow().setContentView(R.layout.dialog_sas);
        titleEdit = (EditText) dialog.findViewById(R.id.dialog_title_edit);
        contentEdit = (EditText) dialog.findViewById(R.id.dialog_content_edit);

        dialog.findViewById(R.id.cancal_dialog_img).setOnClickListener(this);
        dialog.findViewById(R.id.cometoshare_linear).setOnClickListener(this);

        // Touches outside the dialog don't close it; the cancel image closes it through onClick.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void setupContent() {
        // The player controller's share action is turned off on this screen.
        mediaController.setShareUnEnabled();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_menu_btn:
                mainFragmentActivity.showMenu();
                break;

            // Tab switch: restyles both tabs, records the tab in dataType, then either reuses the
            // cached list or starts a scan whose onPostExecute fills the grid.
            case R.id.my_makes_linear:
                makeImg.setImageResource(R.drawable.my_makes_true);
                makeText.setTextColor(getActivity().getResources().getColor(R.color.menu_txt_press_color));
                makeView.setVisibility(View.VISIBLE);
                downImg.setImageResource(R.drawable.my_downs_false);
                downText.setTextColor(getActivity().getResources().getColor(R.color.search_txt_color));
                downView.setVisibility(View.GONE);
                dataType = MY_MAKE_DATA;
                if (null == makeVideos) {
                    new DataTask().execute(MY_MAKE_DATA);
                } else {
                    myMakeAdapter.setPaths(makeVideos);
                    myGrid.setAdapter(myMakeAdapter);
                    myMakeAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.my_downs_linear:
                makeImg.setImageResource(R.drawable.my_makes_false);
                makeText.setTextColor(getActivity().getResources().getColor(R.color.search_txt_color));
                makeView.setVisibility(View.GONE);
                downImg.setImageResource(R.drawable.my_downs_true);
                downText.setTextColor(getActivity().getResources().getColor(R.color.menu_txt_press_color));
                downView.setVisibility(View.VISIBLE);
                dataType = MY_DOWNLOAD_DATA;
                if (null == downVideos) {
                    new DataTask().execute(MY_DOWNLOAD_DATA);
                } else {
                    myAdapter.setPaths(downVideos);
                    myGrid.setAdapter(myAdapter);
                    myAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.cancal_dialog_img:
                if (null != dialog) {
                    dialog.dismiss();
                    dialog.cancel();
                }
                break;

            case R.id.cometoshare_linear:
                // Confirm: title and content must both be non-blank after trimming. If one is
                // empty a toast shows and the dialog stays open with its text.
                String title = titleEdit.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showToast(getActivity(), "请输入视频标题");
                    break;
                }

                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(getActivity(), "请输入视频内容");
                    break;
                }

                if (null != dialog) {
                    dialog.dismiss();
                    dialog.cancel();
                }

                if (null == userMakeVideo) {
                    userMakeVideo = new UserMakeVideo();
                }

                // The record is built from videoPath as set by onShare2. The resource and type ids
                // are what PreferenceStore saved for that path.
                userMakeVideo.setResourcesVideoID(PreferenceStore.getResId(getActivity(), videoPath));
                userMakeVideo.setMakeVideoTitle(title);
                userMakeVideo.setMakeVideoSummary(content);
                userMakeVideo.setMakeByTypeID(PreferenceStore.getTypeId(getActivity(), videoPath));
                // Derived by text replacement of every "mp4" in the path, e.g.
                // /m/videoTrans/a/clip.mp4 becomes /m/videoTrans/a/clip.jpg.
                userMakeVideo.setScreenshotUrl(videoPath.replace("mp4", "jpg"));
                LogUtil.d("" + userMakeVideo.getScreenshotUrl());
                userMakeVideo.setMakeVideoLocalUrl(videoPath);
                LogUtil.d("" + userMakeVideo.getMakeVideoLocalUrl());

                // Upload first when there is no share address yet
                if (TextUtils.isEmpty(shareUrl)) {
                    // Starts the upload activity with intentType 1 and the record. Its result,
                    // including the share address, comes back through onActivityResult.
                    Intent upload = new Intent(getActivity(), UpOrDownVideoActivity.class);
                    upload.putExtra("intentType", 1);
                    upload.putExtra("userMakeVideo", userMakeVideo);
                    startActivityForResult(upload, 0);
                } else {
                    startShare();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so results from the upload and login activities, both
        // started with 0, arrive here. Code 145 carries the address: it is saved per video path so
        // later shares of that video skip the upload, and then the share starts. Code 233 reopens
        // the share dialog, and any other code does nothing.
        if (resultCode == 145) {
            LogUtil.d("UP_RESULT_CODE");
            // 获取分享的地址
            shareUrl = data.getStringExtra("shareUrl");
            LogUtil.d("shareUrl  " + shareUrl);

            PreferenceStore.setShareUrl(getActivity(), videoPath, shareUrl);

            startShare();
        } else if (233 == resultCode) {
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name matches the one in onPause, so the stats start and end calls pair up.
        StatService.onPageStart(getActivity(), "我的视频");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "我的视频");
    }

    /**
     * Picks a title prefix and a summary prefix from the record's type id: ids 1 to 6 each have a
     * pair, and any other id leaves both empty. A prefix is added only when the text doesn't
     * already contain it, so sharing the same record again doesn't stack prefixes. The summary
     * then gets the share address appended.
     */
    private void startShare() {

        String title1 = "";
        String content1 = "";
        switch (userMakeVideo.getMakeByTypeID()) {
            case 1:
                title1 = "我用生命跳的舞蹈，";
                content1 = "小伙伴们快来围观呐，";
                break;

            case 2:
                title1 = "我制作的恶搞视频，";
                content1 = "小伙伴们快来围观呐，";
                break;

            case 3:
                title1 = "我出演的电影，";
                content1 = "小伙伴们快来围观呐，";
                break;

            case 4:
                title1 = "我出演的电视，";
                content1 = "小伙伴们快来围观呐，";
                break;

            case 5:
                title1 = "我制作的动漫秀，";
                content1 = "小伙伴们快来围观呐，";
                break;

            case 6:
                title1 = "我给大家送来祝福啦，";
                content1 = "小伙伴们快来围观呐，";
                break;

            default:
                break;
        }

        String title2 = userMakeVideo.getMakeVideoTitle();
        if (!title2.contains(title1)) {
            title2 = title1 + title2;
        }

        String summary = userMakeVideo.getMakeVideoSummary();
        if (!summary.contains(content1)) {
            summary = content1 + summary;
        }

        // The share address goes both into the text and into the link fields. The local screenshot
        // path is passed as the image.
        showShare(title2, summary + shareUrl,
                userMakeVideo.getScreenshotUrl(), shareUrl);
    }

    /**
     * Builds a OnekeyShare with the given title, text and local image, and uses the same url for
     * the title link, the content link and the site link, with the app name as the site.
     */
    private void showShare(String title, String text, String pic, String url) {

        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));

        oks.setTitle(title);
        oks.setTitleUrl(url);

        oks.setText(text);
        oks.setImagePath(pic);

        oks.setUrl(url);

        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);

        oks.setSilent(true);

        oks.show(getActivity());
    }

    /**
     * Resolves the path from the current tab's list into videoPath, then refuses to play the file
     * WatermarkService reports as being processed. Otherwise it sizes the container to
     * portraitHeight, hides the top bar, shows the info view and starts playback. Any exception,
     * such as a stale position, is logged and not thrown.
     */
    @Override
    public void onPlay(int position) {
        try {
            if (dataType == MY_MAKE_DATA) {
                videoPath = makeVideos.get(position);
            } else if (MY_DOWNLOAD_DATA == dataType) {
                videoPath = downVideos.get(position);
                LogUtil.d("playVideoPath  " + videoPath);
            }

            // videoPath has already changed here, even when playback is refused.
            String transVideoPath = WatermarkService.getTransVideoPath();
            if (null != transVideoPath && transVideoPath.equals(videoPath)) {
                ToastUtils.showToast(getActivity(), "该视频正在制作,请稍候再播!");
            } else {
                containerParams.height = portraitHeight;
                videoContainer.setLayoutParams(containerParams);
                videoContainer.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.GONE);
                videoInfo.setVisibility(View.VISIBLE);

                videoView.setVideoPath(videoPath);
                videoView.requestFocus();
                videoView.start();
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Resolves the path the same way onPlay does and refuses the file being processed. Otherwise,
     * if the file's parent directory exists, it builds a confirm dialog whose negative button
     * deletes that whole directory and drops the entry from the cached list; the positive button
     * only closes the dialog.
     */
    @Override
    public void onDelete(final int position) {
        final String fileName;
        if (dataType == MY_MAKE_DATA) {
            fileName = makeVideos.get(position);
        } else if (dataType == MY_DOWNLOAD_DATA) {
            fileName = downVideos.get(position);
        } else {
            fileName = null;
        }

        String transVideoPath = WatermarkService.getTransVideoPath();

        if (null != transVideoPath && transVideoPath.equals(fileName)) {
            ToastUtils.showToast(getActivity(), "该视频正在制作,请稍候再试!");
        } else {
            // Cuts at the last slash, e.g. /m/videoRes/x/v.mp4 gives the directory /m/videoRes/x,
            // so every file in that folder is removed.
            int index = fileName.lastIndexOf("/");
            final File director = new File(fileName.substring(0, index));
            if (director.exists()) {
                final CustomDialog dialog = new CustomDialog(getActivity());
                dialog.setTitle(R.string.custom_dialog_title);
                dialog.setMessage(R.string.delete_video_dialog_message);
                dialog.setNegativeButton(R.string.delete_video_dialog_negative_btn_text, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(director);
                        dialog.dismiss();
                        // The list entry is removed at the same position and the adapter is reset,
                        // so the grid redraws without it.
                        if (dataType == MY_MAKE_DATA) {
                            makeVideos.remove(position);
                            myMakeAdapter.setPaths(makeVideos);
                            myGrid.setAdapter(myMakeAdapter);
                            myMakeAdapter.notifyDataSetChanged();
                        } else if (dataType == MY_DOWNLOAD_DATA) {
                            downVideos.remove(position);
                            myAdapter.setPaths(downVideos);
                            myGrid.setAdapter(myAdapter);
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                });
                dialog.setPositiveButton(R.string.delete_video_dialog_positive_btn_text, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Recursive delete: a file is removed directly, and a directory has its children deleted first
     * because File.delete fails on a non-empty directory. A path that is neither a file nor a
     * directory is left alone.
     */
    public static void delete(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                delete(files[i]);
            }
            file.delete();
        }
    }

    /**
     * Reads from makeVideos only. Refuses the video being processed; otherwise it loads the stored
     * share address for the path, where empty means onClick will upload first. A logged-in user is
     * then required: without one the login activity starts, and with one the share dialog opens.
     */
    @Override
    public void onShare2(int position) {
        videoPath = makeVideos.get(position);

        String transVideoPath = WatermarkService.getTransVideoPath();
        if (null != transVideoPath && transVideoPath.equals(videoPath)) {
            ToastUtils.showToast(getActivity(), "该视频正在制作,请稍候再分享!");
        } else {
            shareUrl = PreferenceStore.getShareUrl(getActivity(), videoPath);
            // 获取当前用户信息
            userInfo = ObjFactoryManager.getUserInfoManager().getLoginUserInfo();
            if (null == userInfo) {
                Intent loginIntent = new Intent(getActivity(), AppLoginActivity.class);
                startActivityForResult(loginIntent, 0);
            } else {
                dialog.show();
            }
        }
    }

    /**
     * Fills its own list on a background thread. On the UI thread it copies that list into the
     * fragment and, as the dataType note says, shows it only if its tab is still current.
     */
    private class DataTask extends AsyncTask<Integer, Void, Boolean> {

        /**
         * Subfolders of MyApplication.getMediaDir(): made videos are looked for under videoTrans
         * and downloads under videoRes.
         */
        private final String MAKE_VIDEO_PATH = File.separator + "videoTrans";
        private final String DOWNLOAD_VIDEO_PATH = File.separator + "videoRes";

        private String makePath;
        private String downloadPath;
        /**
         * This shadows the fragment's dataType. onPostExecute stores the list this task
         * scanned, and shows it only if its tab is still the current one.
         */
        private int dataType;
        private List<String> makeVideos;
        private List<String> downVideos;

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                dataType = params[0];
                if (dataType == MY_MAKE_DATA) {
                    makePath = MyApplication.getMediaDir() + MAKE_VIDEO_PATH;
                    // The task's own list is filled on the background thread. onPostExecute
                    // hands it to the fragment on the UI thread.
                    makeVideos = new ArrayList<String>();
                    GetFiles(dataType, makePath, "mp4", true);

                    // Paths whose stored resource id is -1 are collected first and removed
                    // afterwards, since removing inside the for-each loop would throw
                    // ConcurrentModificationException.
                    List<String> errorMake = new ArrayList<String>();
                    for (String string : makeVideos) {
                        if (-1 == PreferenceStore.getResId(mainFragmentActivity, string)) {
                            errorMake.add(string);
                        }
                    }
                    makeVideos.removeAll(errorMake);
                } else if (MY_DOWNLOAD_DATA == dataType) {
                    downloadPath = MyApplication.getMediaDir() + DOWNLOAD_VIDEO_PATH;
                    downVideos = new ArrayList<String>();
                    // Downloads are filtered in GetFiles by file name length only, with no
                    // resource id check.
                    GetFiles(dataType, downloadPath, "mp4", true);
                }
            } catch (Exception e) {
                // On failure result is false and onPostExecute changes nothing, so a null cache
                // stays null and the next click on that tab scans again.
                LogUtil.e(e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                if (dataType == MY_MAKE_DATA) {
                    // Cached even when its tab is no longer shown, so switching to it later needs
                    // no rescan.
                    MyVideoFragment.this.makeVideos = makeVideos;
                } else if (MY_DOWNLOAD_DATA == dataType) {
                    MyVideoFragment.this.downVideos = downVideos;
                }
                if (dataType != MyVideoFragment.this.dataType) {
                    return;
                }
                if (dataType == MY_MAKE_DATA && makeVideos != null) {
                    myMakeAdapter.setPaths(makeVideos);
                    myGrid.setAdapter(myMakeAdapter);
                    myMakeAdapter.notifyDataSetChanged();
                } else if (dataType == MY_DOWNLOAD_DATA && downVideos != null) {
                    myAdapter.setPaths(downVideos);
                    myGrid.setAdapter(myAdapter);
                    myAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * 获得符合条件的文件的完整路径
         * @param Path 起始路径
         * @param Extension 扩展名
         * @param IsIterative 是否进行迭代
         */
        private void GetFiles(int dataType, String Path, String Extension, boolean IsIterative) {
            // Walks Path depth-first and matches files whose path ends with the last
            // Extension.length() characters, e.g. "clip.mp4" ends in "mp4". Made videos are all
            // kept. Downloads are kept only when the name has fewer than 11 characters, e.g.
            // "a1b2c3.mp4" (10) is kept and "video01.mp4" (11) is not. With IsIterative false,
            // each directory's loop stops at its first regular file, matching or not; only
            // subdirectories met before that file are searched.
            File[] files = new File(Path).listFiles();
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f.isFile()) {
                    if (f.getPath().substring(f.getPath().length() - Extension.length()).equals(Extension))
                        if (dataType == MY_MAKE_DATA) {
                            makeVideos.add(f.getPath());
                        } else if (dataType == MY_DOWNLOAD_DATA) {
                            if (f.getName().length() < 11) {
                                downVideos.add(f.getPath());
                            }
                        }
                    if (!IsIterative)
                        break;
                } else if (f.isDirectory()) {
                    GetFiles(dataType, f.getPath(), Extension, IsIterative);
                }
            }
        }
    }
}
