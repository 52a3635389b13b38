/*
 * Lists locally made videos that have no share link yet, plays them in the inherited player, and
 * runs the share flow. A delayed LoadVideosRunnable builds the share dialog through the handler
 * and starts LoadVideosTask, which scans the media folder on a background thread and fills
 * videoPaths for the grid adapter. onShare3 picks the video (sending the user to log in first if
 * needed), the dialog collects title and summary, and onClick either uploads through
 * UpOrDownVideoActivity or shares at once. The upload result arrives via MyVideosFragment and
 * dispatchActivityResult, which stores the link and removes the video from this list.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.library.slidingmenu.SlidingMenu;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.model.UserMakeVideo;
import com.jaldalin.magicvideo.service.LotteryService;
import com.jaldalin.magicvideo.ui.adapter.MyVideoWillUploadGridAdapter;
import com.jaldalin.magicvideo.ui.resource.DataLoadingResultView;
import com.jaldalin.magicvideo.ui.resource.PlayerContainerFragment;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;
import com.jaldalin.magicvideo.util.FileUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.PreferenceStore;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVideoWillUploadFragment extends PlayerContainerFragment implements Handler.Callback,
        View.OnClickListener, PlatformActionListener, LotteryService.LotteryObserver,
        MainFragmentActivity.UserChangeListener, MyVideoWillUploadGridAdapter.OnVideoActionListener {
    private MyVideosFragment parentFragment;
    private MainFragmentActivity mainActivity;
    private String shareUrl;
    /**
     * Set when a share was asked for with no logged-in user; onUserChanged consumes it to reopen
     * the dialog after login.
     */
    private boolean pendingShare;

    private DataLoadingResultView loadingResultView;
    private GridView gridView;
    /**
     * Package-visible so the delete listener and the loading task can update the grid.
     */
    MyVideoWillUploadGridAdapter adapter;

    /**
     * Replaced with a new list by each LoadVideosTask constructor and filled on the task's
     * background thread; the adapter and the delete listener work on this same list.
     */
    List<String> videoPaths;
    private UserInfo userInfo;

    /**
     * Its callback is this fragment, so message 0 reaches handleMessage; it also carries the
     * delayed load.
     */
    Handler handler;
    /******************分享*********************/
    private Dialog shareDialog;
    private EditText titleEdit;
    private EditText summaryEdit;
    /**
     * Saved record for the current videoPath, or one built in onClick; null means no record was
     * found.
     */
    private UserMakeVideo makeVideo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainFragmentActivity; registering here makes login changes call
        // onUserChanged until onDetach removes it.
        mainActivity = (MainFragmentActivity) activity;
        mainActivity.addListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This page must be a child of MyVideosFragment, which it calls for the edit button, the
        // top bar and starting the upload.
        parentFragment = (MyVideosFragment) getParentFragment();
        ShareSDK.initSDK(getActivity());
        // Created here so it exists before onActivityCreated posts the delayed load on it.
        handler = new Handler(this);
        userInfo = ObjFactoryManager.getUserApi().getLoginUser();
        pendingShare = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 0 does work, but every message is reported as handled.
        if (msg.what == 0) {
            createShareDialog();
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_my_videos_will_upload, container, false);
        super.setupPlayer(mainActivity, contentView);
        gridView = (GridView) contentView.findViewById(R.id.grid_view);
        loadingResultView = (DataLoadingResultView) contentView.findViewById(R.id.data_loading_result);
        loadingResultView.setResultPrompt(getString(R.string.no_more_videos));
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter gets this fragment as its action listener, so taps on grid items come back
        // as onPlay, onShare3 and onDelete.
        adapter = new MyVideoWillUploadGridAdapter(mainActivity, this);
        gridView.setAdapter(adapter);
        // The load starts 500 ms later; the share dialog is built in the same step, so the dialog
        // and its edits do not exist before then.
        handler.postDelayed(new LoadVideosRunnable(this), 500);
    }

    /**
     * Entry point for MyVideosFragment: the upload activity is started through the parent, which
     * receives the result and passes it on here.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 145 needs data carrying "shareUrl", and relies on videoPath and makeVideo
        // having been set by onShare3 and onClick for the same video.
        if (resultCode == 145) {
            shareUrl = data.getStringExtra("shareUrl");
            /*保存分享链接*/
            PreferenceStore.setShareUrl(getActivity(), videoPath, shareUrl);
            ObjFactoryManager.getUserMakeVideoApi().deleteUserMakeVideoByUrl(videoPath);
            shareMakeVideo();
            // Removes by value, the current path string, not by index.
            videoPaths.remove(videoPath);
            adapter.setPaths(videoPaths);
            adapter.notifyDataSetChanged();
            updateEmptyState();
        } else if (resultCode == 245) {
            // Result code 245 only closes the player.
            onClose();
        }
    }

    @Override
    public void onUserChanged() {
        userInfo = ObjFactoryManager.getUserApi().getLoginUser();
        // Finishes a share that was held back for login, reloading the saved record for videoPath
        // because the user may have changed.
        if (pendingShare) {
            pendingShare = false;
            makeVideo = ObjFactoryManager.getUserMakeVideoApi().getUserMakeVideoByUrl(videoPath);
            if (makeVideo != null) {
                titleEdit.setHint(makeVideo.getMakeVideoTitle());
                summaryEdit.setHint(makeVideo.getMakeVideoSummary());
            }
            shareDialog.show();
        }
    }

    /******************************分享**************************************/
    private void createShareDialog() {
        // The layout is set on the window first, so the two edits and the buttons can be found on
        // the dialog afterwards.
        shareDialog = new Dialog(getActivity(), R.style.bgTransparent);
        // 填充对话框的布局
        Window window = shareDialog.getWindow();
        window.setContentView(R.layout.dialog_sas);

        titleEdit = (EditText) shareDialog.findViewById(R.id.dialog_title_edit);
        summaryEdit = (EditText) shareDialog.findViewById(R.id.dialog_content_edit);
        shareDialog.findViewById(R.id.cancal_dialog_img).setOnClickListener(this);
        shareDialog.findViewById(R.id.cometoshare_linear).setOnClickListener(this);

        // Touches outside do not close it; the cancel image and the share button do.
        shareDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void setupContent() {
        // Turns off the player's share control on this page.
        mediaController.setShareUnEnabled();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cancal_dialog_img:
                if (shareDialog != null) {
                    shareDialog.dismiss();
                    shareDialog.cancel();
                }
                break;
            case R.id.cometoshare_linear:
                // The title comes from the typed text, else from the saved record; with neither, a
                // toast is shown and nothing happens.
                String titleInput = titleEdit.getText().toString().trim();
                if (TextUtils.isEmpty(titleInput)) {
                    if (makeVideo == null) {
                        ToastUtils.showToast(getActivity(), "请输入视频标题");
                        return;
                    }
                    titleInput = makeVideo.getMakeVideoTitle();
                }
                String summaryInput = summaryEdit.getText().toString().trim();
                if (TextUtils.isEmpty(summaryInput)) {
                    if (makeVideo == null) {
                        ToastUtils.showToast(getActivity(), "请输入视频内容");
                        return;
                    }
                    summaryInput = makeVideo.getMakeVideoSummary();
                }
                // Checked after the fallbacks, so saved texts must pass the check too.
                if (!(UrlUtil.isLegalText(titleInput) && UrlUtil.isLegalText(summaryInput))) {
                    ToastUtils.showToast(mainActivity, "标题或内容文字含非法字符");
                    return;
                }

                if (shareDialog != null) {
                    shareDialog.dismiss();
                    shareDialog.cancel();
                }
                // No saved record: build one from the per-path preferences.
                if (makeVideo == null) {
                    makeVideo = new UserMakeVideo();
                    // With no saved record, the resource and type ids are read from the
                    // preferences stored under this video's path.
                    makeVideo.setResourcesVideoID(PreferenceStore.getResId(getActivity(), videoPath));
                    makeVideo.setMakeByTypeID(PreferenceStore.getTypeId(getActivity(), videoPath));
                    // String.replace swaps every "mp4" in the path, so /v/a.mp4 becomes /v/a.jpg.
                    makeVideo.setScreenshotUrl(videoPath.replace("mp4", "jpg"));
                    LogUtil.log(makeVideo.getScreenshotUrl() + "");
                    makeVideo.setMakeVideoLocalUrl(videoPath);
                    LogUtil.log(makeVideo.getMakeVideoLocalUrl() + "");
                }
                // A saved record carries the template's texts; the typed ones win.
                makeVideo.setMakeVideoTitle(titleInput);
                makeVideo.setMakeVideoSummary(summaryInput);
                // An empty link means the video was never uploaded, so it goes to the upload
                // activity; otherwise it is shared straight away with the stored link.
                if (TextUtils.isEmpty(shareUrl)) {
                    // The type prefixes are added before upload, so the uploaded texts carry them.
                    applyTypePrefix(makeVideo);
                    Intent intent = new Intent(getActivity(), UpOrDownVideoActivity.class);
                    intent.putExtra("intentType", 1);
                    intent.putExtra("userMakeVideo", makeVideo);
                    // Started through the parent, which hands the result to this page and reloads
                    // the uploaded one.
                    parentFragment.startActivityForResult(intent, 0);
                } else {
                    shareMakeVideo();
                }
            default:
                break;
        }
    }

    /**
     * 管理模式
     */
    public void setEditMode(boolean manageMode) {
        // Switches the delete controls on or off for every grid item.
        adapter.setShowDelete(manageMode);
        adapter.notifyDataSetChanged();
    }

    public void updateEmptyState() {
        // A null or empty list shows the prompt and hides the edit button; the parent only applies
        // the button change while page 0 is showing.
        if (videoPaths == null || videoPaths.size() == 0) {
            parentFragment.setEditButtonVisible(0, false);
            loadingResultView.setVisibility(View.VISIBLE);
        } else {
            parentFragment.setEditButtonVisible(0, true);
            loadingResultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlay(int position) {
        LogUtil.logWithTag("MyVideoWillUploadFragment", "play " + position);
        try {
            // loading is set once playback starts below; while it is true, no other video can be
            // picked.
            if (loading) {
                // 刚刚开始播放的过程中，无法切换视频资源，等待
                ToastUtils.showToast(mainActivity, "缓冲过程无法切换视频资源,请稍后再试!");
            } else {
                videoInfo.setVisibility(View.VISIBLE);
                // The chosen path also becomes the target of a later share or upload.
                videoPath = videoPaths.get(position);
                containerParams.height = portraitHeight;
                videoContainer.setLayoutParams(containerParams);
                videoContainer.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.GONE);
                videoView.setVideoPath(videoPath);
                videoView.requestFocus();
                videoView.start();
                parentFragment.setTopBarVisible(false);
                // Side-menu swipes are disabled while the player is open; onClose turns them back
                // on.
                mainActivity.setTouchMode(SlidingMenu.TOUCHMODE_NONE);
                loading = true;
            }
        } catch (Exception e) {
            // Any failure while starting playback, such as a bad position, is only logged.
            LogUtil.logException(e);
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Restores what onPlay hid: the parent's top bar and the full-screen menu gesture.
        parentFragment.setTopBarVisible(true);
        mainActivity.setTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    @Override
    public void onShare3(int position) {
        LogUtil.logWithTag("MyVideoWillUploadFragment", "share " + position);
        // videoPath is set here so the dialog, the upload and the activity result all refer
        // to this video.
        videoPath = videoPaths.get(position);
        // A stored link means the video was uploaded before; onClick then shares without uploading
        // again.
        shareUrl = PreferenceStore.getShareUrl(getActivity(), videoPath);
        userInfo = ObjFactoryManager.getUserApi().getLoginUser();

        if (userInfo == null) {
            // The dialog is left closed; onUserChanged opens it once the login changes the user.
            startActivity(new Intent(mainActivity, AppLoginActivity.class));
            pendingShare = true;
        } else {
            makeVideo = ObjFactoryManager.getUserMakeVideoApi().getUserMakeVideoByUrl(videoPath);
            if (makeVideo != null) {
                // The saved texts appear as hints only; onClick uses them when the fields are left
                // empty.
                titleEdit.setHint(makeVideo.getMakeVideoTitle());
                summaryEdit.setHint(makeVideo.getMakeVideoSummary());
            }
            // Needs the dialog built by message 0, which happens with the delayed load.
            shareDialog.show();
        }
    }

    /**
     * 分享
     */
    private void shareMakeVideo() {
        // makeVideo must be set; the record's summary is passed as the share title and a fixed app
        // line as the text.
        applyTypePrefix(makeVideo);
        showOneKeyShare(makeVideo.getMakeVideoSummary(), "疯狂表脸APP制作",
                makeVideo.getScreenshotUrl(), shareUrl);
    }

    /**
     * Prepends a title and a summary prefix chosen by type id: for type 3 and title "abc", the
     * title becomes "我出演的电影，abc". The contains checks make repeated calls harmless, so the prefix
     * added before upload is not doubled when shareMakeVideo calls this again.
     */
    private void applyTypePrefix(UserMakeVideo video) {
        String titlePrefix = "";
        String contentPrefix = "";
        switch (video.getMakeByTypeID()) {
            case 1: // 舞蹈
                titlePrefix = "我用生命跳的舞蹈，";
                contentPrefix = "小伙伴们快来围观吧，";
                break;
            case 2: // 恶搞
                titlePrefix = "我制作的恶搞视频，";
                contentPrefix = "小伙伴们快来围观吧，";
                break;
            case 3: // 电影
                titlePrefix = "我出演的电影，";
                contentPrefix = "小伙伴们快来围观吧，";
                break;
            case 4: // 电视
                titlePrefix = "我出演的电视，";
                contentPrefix = "小伙伴们快来围观吧，";
                break;
            case 5: // 动漫
                titlePrefix = "我制作的动漫秀，";
                contentPrefix = "小伙伴们快来围观吧，";
                break;
            case 6: // 送祝福
                titlePrefix = "我给大家送来祝福啦，";
                contentPrefix = "小伙伴们快来围观吧，";
                break;
            // Other type ids keep both prefixes empty; contains("") is always true, so the texts
            // stay unchanged.
            default:
                break;
        }
        String title = video.getMakeVideoTitle();
        if (!title.contains(titlePrefix)) {
            video.setMakeVideoTitle(titlePrefix + title);
        }
        String content = video.getMakeVideoSummary();
        if (!content.contains(contentPrefix)) {
            video.setMakeVideoSummary(contentPrefix + content);
        }
    }

    private void showOneKeyShare(String title, String content, String imgUrl, String shareUrl1) {
        OnekeyShare oks = new OnekeyShare();
        /*分享通知*/
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        /*分享标题*/
        oks.setTitle(title);
        // The same link serves as title link, page link and site link.
        oks.setTitleUrl(shareUrl1);
        /* text*/
        oks.setText(content);
        /*分享图片*/
        oks.setImagePath(imgUrl);
        /*url 微信、微博、人人等*/
        oks.setUrl(shareUrl1);
        /*site*/
        oks.setSite(getString(R.string.app_name));
        /*site url*/
        oks.setSiteUrl(shareUrl1);
        oks.setSilent(true);
        /*分享回调*/
        oks.setCallback(this);
        oks.show(getActivity());
    }

    /**
     * 删除录像
     */
    @Override
    public void onDelete(int position) {
        LogUtil.logWithTag("MyVideoWillUploadFragment", "delete " + position);
        // The whole folder holding the video is deleted, e.g. /m/videoTrans/a/v.mp4 gives
        // /m/videoTrans/a.
        String path = videoPaths.get(position);
        int endIndex = path.lastIndexOf("/");
        File dir = new File(path.substring(0, endIndex));
        // A folder that no longer exists gets no dialog.
        if (dir.exists()) {
            final CustomDialog dialog = new CustomDialog(getActivity());
            dialog.setTitle(R.string.custom_dialog_title);
            dialog.setMessage(R.string.delete_video_dialog_message);
            // The negative button carries the delete action; the positive one only closes the
            // dialog.
            dialog.setNegativeButton(R.string.delete_video_dialog_negative_btn_text,
                    new DeleteVideoClickListener2(this, dir, dialog, position));
            dialog.setPositiveButton(R.string.delete_video_dialog_positive_btn_text,
                    new CloseDialogClickListener(this, dialog));
        }
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param dir 将要删除的文件目录
     */
    public static void deleteRecursively(File dir) {
        // A path that is neither a file nor a directory, for example one that no longer exists, is
        // left alone.
        if (dir.isFile()) {
            dir.delete();
        } else if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            // listFiles returns null when the directory cannot be read; the directory is then
            // deleted directly.
            if (files == null || files.length == 0) {
                dir.delete();
                return;
            }
            // Children go first because File.delete does not remove a non-empty directory.
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
            dir.delete();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the registration in onAttach, so a detached page gets no login callbacks.
        mainActivity.removeListener(this);
        // Playback is stopped before the loading dots are.
        onClose();
        if (jumpingBeans != null) {
            jumpingBeans.stopJumping();
        }
    }

    /**
     * Scans videoDir for mp4 files newest first and keeps those with a resource id and no share
     * link; runs on a background thread, then updates the grid on the main thread.
     */
    class LoadVideosTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * The folder is read from MyApplication when the task is created.
         */
        private final String videoDir = MyApplication.getMediaDir() + File.separator + "videoTrans";
        private List<String> videoFiles = new ArrayList<>();

        public LoadVideosTask() {
            // The shared list is replaced on the thread that creates the task, before the
            // background scan fills it.
            videoPaths = new ArrayList<>();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return loadVideos(params);
        }

        protected Boolean loadVideos(Void... params) {
            boolean rst;
            try {
                List<File> fileList = new ArrayList<>();
                // FileUtil.findFiles fills fileList with the mp4 files found under videoDir.
                FileUtil.findFiles(fileList, videoDir, "mp4", true);
                // Keyed by path, so a file found twice appears once.
                Map<String, Long> map = new HashMap<>();
                for (File f : fileList) {
                    map.put(f.getPath(), f.lastModified());
                }
                List<Map.Entry<String, Long>> list = new ArrayList<>(map.entrySet());
                // Newest first, so the grid lists the latest videos at the top.
                Collections.sort(list, new ModifiedTimeComparator3(this));
                for (int i = 0; i < list.size(); i++) {
                    Map.Entry<String, Long> mapEntry = list.get(i);
                    videoFiles.add(mapEntry.getKey());
                }

                List<String> toRemove = new ArrayList<>();
                for (String path : videoFiles) {
                    int resId = PreferenceStore.getResId(mainActivity, path);
                    // A resId of -1 means no resource id was stored for the path, so the video is
                    // skipped.
                    if (resId == -1) { // resId丢失，视为无用视频
                        toRemove.add(path);
                        continue;
                    }
                    // 仅待分享列表
                    String shareUrl = PreferenceStore.getShareUrl(mainActivity, path);
                    if (TextUtils.isEmpty(shareUrl)) {
                        videoPaths.add(path);
                    }
                }
                videoFiles.removeAll(toRemove);
                rst = true;
            } catch (Exception e) {
                // Any failure returns false; videoPaths may then hold only the paths added before
                // it.
                rst = false;
                LogUtil.logException(e);
            }
            return rst;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onVideosLoaded(result);
        }

        protected void onVideosLoaded(Boolean result) {
            if (result) {
                // On failure the adapter keeps its old paths, but updateEmptyState still runs on
                // videoPaths as it stands.
                adapter.setPaths(videoPaths);
                adapter.notifyDataSetChanged();
            }
            updateEmptyState();
        }
    }
}
