/*
 * Lists the logged-in user's uploaded videos in a pull-to-refresh grid and plays one inline
 * through the player inherited from PlayerContainerFragment. Every server call goes through
 * VideoRequestCallback, which keeps the response body and, when the request finishes, starts
 * VideoRequestTask with a request type; the task parses off the UI thread into the shared
 * videoList, then handleResult updates the adapter, the grid's pull mode and the parent
 * MyVideosFragment's empty state. Pulling down resets page to 1 and replaces the list, and pulling
 * up raises page and appends. The fragment registers as a user-change listener in onAttach and
 * unregisters in onDetach. onPlay locks the sliding menu and hides the parent's top bar, and
 * onClose restores both.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshBase;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshGridView;
import com.jaldalin.magicvideo.library.slidingmenu.SlidingMenu;
import com.jaldalin.magicvideo.model.ResponseExecuteInfo;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.model.UserMakeVideo;
import com.jaldalin.magicvideo.model.UserMakeVideoList;
import com.jaldalin.magicvideo.ui.adapter.MyVideoWasUploadGridAdapter;
import com.jaldalin.magicvideo.ui.resource.DataLoadingResultView;
import com.jaldalin.magicvideo.ui.resource.PlayerContainerFragment;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import org.apache.http.Header;

public class MyVideoWasUploadFragment extends PlayerContainerFragment implements Handler.Callback,
        PullToRefreshBase.OnRefreshListener2<GridView>, MainFragmentActivity.UserChangeListener,
        MyVideoWasUploadGridAdapter.OnVideoActionListener {
    private MainFragmentActivity activity;
    private MyVideosFragment parentFragment;
    private PullToRefreshGridView listView;
    MyVideoWasUploadGridAdapter adapter;
    private DataLoadingResultView resultView;
    private Handler handler;
    UserInfo userInfo;
    /**
     * 1-based page sent to fetchUserMakeVideos: set to 1 on pull-down and logout, raised by
     * pull-up, and lowered again when a load-more fails.
     */
    private int page = 1;
    /**
     * Null until the first refresh and after logout. Request type 0 replaces it and type 1 appends
     * to its rows, both on the background thread, while the adapter and updateEmptyState read it
     * on the UI thread.
     */
    UserMakeVideoList videoList;
    /**
     * Set by onPlay and read by onShare, so sharing depends on a video having been played first.
     */
    UserMakeVideo selectedVideo;
    /**
     * Starts at -1; when a delete (request type 3) succeeds, handleResult removes this row index
     * from videoList.
     */
    int selectedPosition = -1;

    @Override
    public boolean handleMessage(Message message) {
        // Every message is consumed without action; the handler is used only to post
        // RefreshRunnable.
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainFragmentActivity) activity;
        // Registered here and removed in onDetach, so the activity stops calling onUserChanged
        // once the fragment is detached.
        this.activity.addListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This fragment has to sit inside MyVideosFragment: the edit button, the top bar and the
        // login prompt are all driven through this reference.
        parentFragment = (MyVideosFragment) getParentFragment();

        handler = new Handler(this);

        // Snapshot of the login state; null means no user, and each refresh path checks it before
        // calling the server.
        userInfo = ObjFactoryManager.getUserApi().getLoginUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_my_videos_was_upload, container, false);
        // Binds the inherited player views from this layout; onPlay uses videoContainer, videoView
        // and topBar set up here.
        super.setupPlayer(activity, view);

        listView = (PullToRefreshGridView) view.findViewById(R.id.grid_view);
        // BOTH allows pull-down refresh and pull-up load-more; later code sets it back to BOTH
        // because reaching the end switches to PULL_FROM_START.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        resultView = (DataLoadingResultView) view.findViewById(R.id.data_loading_result);
        resultView.setResultPrompt(getString(R.string.no_more_videos));

        return view;
    }

    /**
     * Uploaded videos keep every controller button, share included.
     */
    @Override
    public void setupContent() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new MyVideoWasUploadGridAdapter(activity, this);
        listView.setAdapter(adapter);

        // The first refresh is posted 800 ms after the adapter exists, and RefreshRunnable skips
        // it when no user is logged in at that moment.
        handler.postDelayed(new RefreshRunnable(this), 800);
    }

    @Override
    public void onUserChanged() {
        LogUtil.debug("MyVideoWasUploadFragment", "USER_LOGIN_SUC_RESULT_CODE loginUserInfoChange");
        userInfo = ObjFactoryManager.getUserApi().getLoginUser();

        // On logout the list, page and pull mode are reset locally and the empty state shown, with
        // no server call.
        if(userInfo == null){
            videoList = null;
            adapter.setVideos(null);
            adapter.notifyDataSetChanged();

            listView.setMode(PullToRefreshBase.Mode.BOTH);
            page = 1;

            updateEmptyState();
        }else{
            refreshVideos();
        }
    }

    public void reload(){
        refreshVideos();
    }

    /**
     * Ends any refresh still in progress, empties the adapter only when it holds rows, then puts
     * the grid into its refreshing state; no request is sent directly from this method.
     */
    final void refreshVideos() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.onRefreshComplete();
        // The adapter is null until onActivityCreated, so reload called earlier skips the clearing
        // step.
        if(adapter != null && adapter.getVideoCount() > 0){
            adapter.setVideos(null);
        }
        listView.setRefreshing(true);
    }

    public void onSelected() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // result code 245 stops the current playback
        if (resultCode == 245) {
            onClose();
        }
    }

    /**
     * Needs the adapter, so it can only be called after onActivityCreated.
     */
    public void setEditMode(boolean showDelete) {
        adapter.setShowDelete(showDelete);
        adapter.notifyDataSetChanged();
    }

    public void updateEmptyState() {
        // The list counts as empty when it is null, its rows are null, or the rows are empty; in
        // that case the parent hides its edit button and the empty-state view appears.
        if (videoList == null || videoList.getRows() == null || videoList.getRows().size() == 0) {
            parentFragment.setEditButtonVisible(1, false);
            resultView.setVisibility(View.VISIBLE);
        } else {
            parentFragment.setEditButtonVisible(1, true);
            resultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShare() {
        String makeByTypePrefix = "";
        String makeByTypeSuffix = "";
        // Type IDs 1 to 6 each pick a prefix and suffix; any other ID leaves both as empty
        // strings.
        switch (selectedVideo.getMakeByTypeID()) {
            case 1:
                makeByTypePrefix = "我用生命跳的舞蹈，";
                makeByTypeSuffix = "小伙伴们快来围观呐，";
                break;
            case 2:
                makeByTypePrefix = "我制作的恶搞视频，";
                makeByTypeSuffix = "小伙伴们快来围观呐，";
                break;
            case 3:
                makeByTypePrefix = "我出演的电影，";
                makeByTypeSuffix = "小伙伴们快来围观呐，";
                break;
            case 4:
                makeByTypePrefix = "我出演的电视，";
                makeByTypeSuffix = "小伙伴们快来围观呐，";
                break;
            case 5:
                makeByTypePrefix = "我制作的动漫秀，";
                makeByTypeSuffix = "小伙伴们快来围观呐，";
                break;
            case 6:
                makeByTypePrefix = "我给大家送来祝福啦，";
                makeByTypeSuffix = "小伙伴们快来围观呐，";
                break;
        }
        String shareTitle = selectedVideo.getMakeVideoTitle();
        if (!makeByTypePrefix.contains(makeByTypePrefix))
            shareTitle = makeByTypePrefix + shareTitle;

        String shareText = selectedVideo.getMakeVideoSummary();
        if (!shareText.contains(makeByTypeSuffix))
            shareText = makeByTypeSuffix + shareText;

        // Link is the host + "/recordmakevideo/index/" + the video ID. It is used as the title
        // link, the URL and the site link.
        String recordMakeVideoUrl = UrlUtil.getFullUrl("/recordmakevideo/index/" + selectedVideo.getRecordMakeVideoID());
        // shareVideo receives the summary as its title, a fixed app text as content, the full
        // screenshot URL as the image, and the record page URL as the link.
        shareVideo(selectedVideo.getMakeVideoSummary(), "疯狂表脸APP制作",
                UrlUtil.getFullUrl(selectedVideo.getScreenshotUrl()), recordMakeVideoUrl);
    }

    private void shareVideo(String title, String content, String videoUrl, String videoLink) {
        OnekeyShare oks = new OnekeyShare();
        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        oks.setTitle(title);
        oks.setTitleUrl(videoLink);
        oks.setText(content);
        oks.setImageUrl(videoUrl);
        oks.setUrl(videoLink);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(videoLink);

        oks.setSilent(true);
        oks.setCallback(this);
        oks.show(getActivity());
    }

    @Override
    public void onPlay(int position) {
        try {
            // Switching is refused while buffering. loading is set once a new source starts.
            if (loading) {
                ToastUtils.showToast(activity,"缓冲过程无法切换视频资源,请稍后再试!");
            } else {
                videoInfo.setVisibility(View.VISIBLE);
                // The position indexes videoList rows, which are the same list the adapter
                // displays.
                selectedVideo = videoList.getRows().get(position);
                // Request type 2 is parsed by VideoRequestTask, but handleResult has no branch for
                // it, so only updateEmptyState runs afterwards.
                ObjFactoryManager.getUserMakeVideoApi().fetchMakeVideoByResource(selectedVideo.getRecordMakeVideoID(), new VideoRequestCallback(2));

                // The stored relative path is turned into a full URL before being given to the
                // video view.
                videoPath = UrlUtil.getFullUrl(selectedVideo.getMakeVideoLocalUrl());
                // The container gets portraitHeight before it is shown, and the cover is hidden so
                // the video is visible.
                containerParams.height = portraitHeight;
                videoContainer.setLayoutParams(containerParams);
                videoContainer.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.GONE);
                videoView.setVideoPath(videoPath);
                videoView.requestFocus();
                videoView.start();

                // While playing, the top bar is hidden and touch mode is TOUCHMODE_NONE. onClose
                // restores true and TOUCHMODE_FULLSCREEN.
                parentFragment.setTopBarVisible(false);
                activity.setTouchMode(SlidingMenu.TOUCHMODE_NONE);
                loading = true;
            }
        } catch (Exception ex) {
            LogUtil.error(ex);
        }
    }

    @Override
    public void onClose() {
        // Also reached from onActivityResult with code 245 and from onDetach, so the menu touch
        // mode and top bar are restored on every exit path.
        super.onClose();
        parentFragment.setTopBarVisible(true);
        activity.setTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    @Override
    public void onDelete(int position) {
        // Unlike the GIF screen there is no existence check: the dialog is built for every
        // position, with the delete action on the negative button and DismissDialogClickListener2
        // on the positive one.
        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setTitle(R.string.custom_dialog_title);
        dialog.setMessage(R.string.delete_video_dialog_message);
        dialog.setNegativeButton(R.string.delete_video_dialog_negative_btn_text,
                new VideoUploadClickListener(this, dialog, position));
        dialog.setPositiveButton(R.string.delete_video_dialog_positive_btn_text, new DismissDialogClickListener2(this, dialog));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Without a user, the parent shows its login prompt and the refresh animation is ended, so
        // the grid does not stay in its refreshing state.
        if(userInfo == null){
            parentFragment.showLoginRequired();
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }else{
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            // Page goes back to 1 before the type-0 request, whose response replaces videoList
            // entirely.
            page = 1;
            loadVideos(0);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        if(userInfo == null){
            parentFragment.showLoginRequired();
            listView.onRefreshComplete();
        }else{
            // The page is raised before the request, so from page 2 this asks for page 3. A
            // failure lowers it again.
            page++;
            loadVideos(1);
        }
    }

    private void loadVideos(int reqType){
        // The request type given to the callback selects which parsing branch VideoRequestTask
        // uses for the response.
        ObjFactoryManager.getUserMakeVideoApi().fetchUserMakeVideos(page, userInfo.getUserID(), new VideoRequestCallback(reqType));
    }

    /**
     * Unregisters from the activity, closes the player, and stops the loading dots if there are
     * any.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        activity.removeListener(this);

        onClose();

        if(jumpingBeans != null)
            jumpingBeans.stopJumping();
    }

    /**
     * Bridges the HTTP response to VideoRequestTask: the body is kept in response, and the task
     * starts only in onFinish, after success or failure.
     */
    class VideoRequestCallback extends AsyncHttpResponseHandler {
        private int requestType;
        private String response;

        public VideoRequestCallback(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            LogUtil.debug("MyVideoWasUploadFragment", "onSuccess reqType  " + requestType + "  response" + responseBody);
            // Decoded with the platform default charset; after a failure response stays null.
            response = new String(responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable ex) {
            LogUtil.error("MyVideoWasUploadFragment", ex);
        }

        @Override
        public void onFinish() {
            LogUtil.debug("MyVideoWasUploadFragment", "onFinish reqType  " + requestType + "  response" + response);
            // onFinish runs after onSuccess or onFailure, so the task runs even on failure, with a
            // null response in that case.
            new VideoRequestTask(requestType).execute(response);
        }
    }

    /**
     * Request types: 0 refresh, 1 load more, 2 view record, 3 delete.
     * Results: 0 failed, 1 success, 2 everything loaded.
     */
    private class VideoRequestTask extends AsyncTask<String, Void, Integer> {
        /**
         * 0 refresh, 1 load more, 2 view record, 3 delete, as set by the VideoRequestCallback that
         * started this task.
         */
        private int requestType;

        public VideoRequestTask(int requestType) {
            this.requestType = requestType;
        }

        @Override
        protected Integer doInBackground(String... params) {
            return runRequest(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        /**
         * Runs off the UI thread and writes videoList directly; any exception is logged and gives
         * result 0.
         */
        protected Integer runRequest(String... params) {
            int result = 0;

            try {
                String response = params[0];
                switch (requestType) {
                    case 0:
                        LogUtil.debug("MyVideoWasUploadFragment", "reqType  " + requestType + "  response" + response);
                        // Result 1 only needs non-null rows, so an empty first page still counts
                        // as success and leads to the empty state.
                        videoList = ObjFactoryManager.getGsonParser().parse(response, UserMakeVideoList.class);
                        if(videoList != null && videoList.getRows() != null) {
                            LogUtil.debug("MyVideoWasUploadFragment", "reqType  " + requestType + "  userMakeVideoList " + videoList.getRows().size());
                            result = 1;
                        }
                        break;
                    case 1:
                        UserMakeVideoList list = ObjFactoryManager.getGsonParser().parse(params[0], UserMakeVideoList.class);
                        // A total of 0 means nothing more to load (result 2). Otherwise the new
                        // rows are appended to the existing videoList; if videoList is still null
                        // the append throws, which gives result 0.
                        if (list.getTotal() == 0) {
                            result = 2;
                        } else {
                            if (list.getRows() != null) {
                                videoList.getRows().addAll(list.getRows());
                                result = 1;
                            }
                        }
                        break;
                    case 2:
                        // Any response that parses to an object counts as success; its contents
                        // are not checked.
                        ResponseExecuteInfo info = ObjFactoryManager.getGsonParser().parse(response, ResponseExecuteInfo.class);
                        if (info != null) {
                            result = 1;
                        }
                        break;
                    case 3:
                        ResponseExecuteInfo executeInfo = ObjFactoryManager.getGsonParser().parse(response, ResponseExecuteInfo.class);
                        LogUtil.debug("MyVideoWasUploadFragment", "RES_INFOS_DELETE_REQUEST " + executeInfo.getExecuteInfo());
                        // A delete succeeds only when the server's execute info equals 1.
                        if (executeInfo != null && 1 == executeInfo.getExecuteInfo()) {
                            result = 1;
                        }
                        break;
                }
            } catch (Exception ex) {
                LogUtil.error("MyVideoWasUploadFragment", ex);
            }

            return result;
        }

        protected void handleResult(Integer result){
            // Runs on the UI thread. Type 2 has no case here, so for it only the empty-state
            // update below runs.
            switch (requestType) {
                case 0:
                    // On failure the old rows stay on screen with a toast; in both cases the
                    // refresh ends and the pull mode returns to BOTH.
                    if (result == 1) {
                        adapter.setVideos(videoList.getRows());
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(activity, R.string.refresh_failed);
                    }

                    listView.onRefreshComplete();
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    break;
                case 1:
                    if (result == 1) {
                        adapter.setVideos(videoList.getRows());
                        adapter.notifyDataSetChanged();

                        listView.onRefreshComplete();
                    } else if (result == 2) {
                        ToastUtils.showToast(activity, R.string.loading_all);

                        listView.onRefreshComplete();
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        // Undoes the raise from onPullUpToRefresh, so the next pull-up asks for
                        // the same page again; for example, page 1 is raised to 2, the load fails,
                        // and page drops back to 1.
                        page--;
                        ToastUtils.showToast(activity, R.string.loading_failed);

                        listView.onRefreshComplete();
                    }
                    break;
                case 3:
                    if (result == 1) {
                        // The row is removed from videoList first, and that same list is then
                        // handed to the adapter again.
                        videoList.getRows().remove(selectedPosition);
                        adapter.setVideos(videoList.getRows());
                        adapter.notifyDataSetChanged();

                        ToastUtils.showToast(activity, R.string.delete_suc);
                    } else {
                        ToastUtils.showToast(activity, R.string.delete_failed);
                    }
                    break;
            }

            // Runs after every request type, so the empty-state view and the parent's edit button
            // follow the current videoList.
            updateEmptyState();
        }
    }
}
