/*
 * Runs the "make a video" screen: a filterable, pageable grid of video resources, an inline
 * example-video player and a dialog for starting a video from a photo. Category data comes first
 * from the repository cache and then from the network through Handler messages 0–2. Resource pages
 * are fetched by the pull-to-refresh callbacks. Each HTTP reply goes through RequestCallback into
 * a ResponseParseTask, which fills the shared categories and resourceList fields on a worker
 * thread and then updates the views on the UI thread according to its request type. Three
 * CheckBoxes open and close the groups of the criteria ExpandableListView. Activity results, keyed
 * by result code, drive cropping, showing the dialog and the payment check.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshBase;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshBase.Mode;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshGridView;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.model.ResVideoInfList;
import com.jaldalin.magicvideo.model.UserAssociativeRes;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.model.VideoTypeInf;
import com.jaldalin.magicvideo.ui.MainFragmentActivity.UserChangeListener;
import com.jaldalin.magicvideo.ui.adapter.AllDataResShowGridAdapter;
import com.jaldalin.magicvideo.ui.adapter.MyMakeAdapter;
import com.jaldalin.magicvideo.ui.adapter.VideoResCriteriaExpandableListAdapter;
import com.jaldalin.magicvideo.ui.adapter.VideoResCriteriaExpandableListAdapter.OnCriteriaSelectedListener;
import com.jaldalin.magicvideo.ui.resource.DataLoadingResultView;
import com.jaldalin.magicvideo.ui.resource.DataLoadingView;
import com.jaldalin.magicvideo.ui.resource.GetPhotoActivity;
import com.jaldalin.magicvideo.ui.resource.PlayerContainerFragment;
import com.jaldalin.magicvideo.ui.widget.CornerListView1;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class VideoMakeFragment extends PlayerContainerFragment implements android.os.Handler.Callback,
        OnClickListener, OnItemClickListener, OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<GridView>,
        UserChangeListener, AllDataResShowGridAdapter.OnGridMakeClickListener, OnCriteriaSelectedListener,
        DataLoadingView.OnRetryListener {

    /**
     * Toggles for criteria groups 0, 1 and 2; CategoryCollapseListener writes their labels, so
     * they are package-visible.
     */
    CheckBox categoryCheck1, orderByCheck1, headModeCheck1;
    private MainFragmentActivity activity;
    private LinearLayout pushMessageLayout;
    private TextView balanceText;
    private LinearLayout criteriaLayout;
    private View listMarginView;
    private LinearLayout.LayoutParams marginParams;
    private ExpandableListView categoryList;
    private DataLoadingView loadingView;
    private DataLoadingResultView resultView;
    private PullToRefreshGridView refreshGrid;

    /**
     * 广播接收器实例
     */
    private PushDataReceiver pushReceiver;

    private Dialog makeDialog;
    private Handler handler;
    private AllDataResShowGridAdapter resourceAdapter;
    private UserInfo user;
    private ResVideoInf selectedResource;
    /**
     * Purchase records keyed by resource ID; checkPayment tolerates null here, purchaseResource
     * does not check it.
     */
    private Map<Integer, UserAssociativeRes> purchasedResources;
    /**
     * Index of the open criteria group (0–2), or -1 when none is open; it starts at 0 before any
     * box has been toggled.
     */
    private int selectedCategory;
    VideoResCriteriaExpandableListAdapter categoryAdapter;
    private List<VideoTypeInf> categories;
    /**
     * One-based page number sent with each resource request; reset to 1 on pull-down, incremented
     * on pull-up.
     */
    private int pageIndex = 1;
    /**
     * Type ID of the chosen category; 0 matches the "all" entry that parseResponse puts at the
     * front of the list.
     */
    private int typeId = 0;
    /**
     * Server-side sort column, set from onCriteriaSelected's sortBy (0 gives creation time, 1
     * gives hot value).
     */
    private String sortField = "CreateDateTime";
    private int sortMode = 0;

    /**
     * Current resource list; type 1 replies replace it and type 2 replies append their rows to it,
     * both on the parse task's worker thread.
     */
    private ResVideoInfList resourceList;
    /**
     * Extra top offset in dp for the list margin: 0 by default, 24 once the push message bar is
     * shown.
     */
    private int marginOffset;


    /**
     * Message codes are posted by loadCategories: 0 asks the network for categories, 1 shows the
     * categories already loaded, 2 restarts the resource list.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                requestCategories();
                break;
            }
            case 1: {
                showCategories();
                break;
            }
            case 2: {
                reloadResources();
                break;
            }
        }
        // Returning false lets Handler go on to its own handleMessage, which does nothing for the
        // plain Handler built in onCreate.
        return false;
    }

    /**
     * A request callback for receiving the HTTP response from server.
     */
    private class RequestCallback extends AsyncHttpResponseHandler {
        /**
         * 0 = category types, 1 = first page of resources, 2 = next page, -1 = detail request
         * whose reply matches no parse case.
         */
        private int requestType;
        private String responseBody;

        /**
         * Create a request callback.
         *
         * @param reqType request type.
         */
        public RequestCallback(int reqType) {
            requestType = reqType;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decoded with the platform default charset; a failed request leaves this field null.
            this.responseBody = new String(responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtil.e("VideoMakeFragment", error);
        }

        @Override
        public void onFinish() {
            LogUtil.d("VideoMakeFragment", "reqType  " + requestType + "  response" + responseBody);
            // onFinish follows both success and failure, so every request reaches parsing; after a
            // failure the null body makes parseResponse end with 0.
            new ResponseParseTask(requestType).execute(responseBody);
        }
    }

    /**
     * Parse HTTP response in background thread.
     */
    private class ResponseParseTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Same code as the RequestCallback that created this task; it picks both the parse branch
         * and the view update.
         */
        private int taskType;

        public ResponseParseTask(int type) {
            taskType = type;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Runs on a worker thread and writes the fragment's categories and resourceList fields
            // directly.
            return parseResponse(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread once parsing is done, so all widget changes happen in
            // updateView.
            updateView(result);
        }

        /**
         * Update UI.
         *
         * @param result parsing result.
         */
        protected void updateView(Integer result) {
            switch (taskType) {
                case 0: {
                    // Result 1 means fresh categories were parsed and cached, with the "all" entry
                    // at index 0.
                    if (result == 1) {
                        try {
                            // Index 0 is the prepended "all" entry; the catch covers an empty or
                            // null list.
                            categoryCheck1.setText(categories.get(0).getTypeName());
                        } catch (Exception e) {
                        }
                        orderByCheck1.setText("时间");
                        headModeCheck1.setText("全部");
                        // Shows the new categories and restarts the grid so it is loaded with the
                        // reset criteria labels.
                        showCategories();
                        reloadResources();
                    } else if (categories == null || categories.size() < 1) {
                        // The error and retry view appears only when there is no cached category
                        // list either; with a cache, a network failure leaves the cached
                        // categories on screen.
                        loadingView.showError(activity.getResources().getString(R.string.video_res_type_data_loading_failed_tip),
                                activity.getResources().getString(R.string.video_res_type_data_loading_tip), VideoMakeFragment.this);
                    }
                    break;
                }
                case 1: {
                    if (result == 1) {
                        // A first-page reply replaces the grid contents with the freshly parsed
                        // rows.
                        resourceAdapter.setVideos(resourceList.getRows());
                        resourceAdapter.notifyDataSetChanged();
                        // An empty page shows the "no more videos" result view instead of a blank
                        // grid.
                        if (resourceList.getRows() == null || resourceList.getRows().size() == 0) {
                            resultView.setVisibility(View.VISIBLE);
                        } else {
                            resultView.setVisibility(View.GONE);
                        }
                    } else {
                        // On failure the grid is emptied and the result view is shown, so stale
                        // rows from the previous criteria stay hidden.
                        resourceAdapter.setVideos(null);
                        resourceAdapter.notifyDataSetChanged();
                        ToastUtils.showToast(activity, R.string.refresh_failed);
                        resultView.setVisibility(View.VISIBLE);
                    }
                    // Ends the spinner and re-enables pulling up, which a previous end-of-data
                    // reply may have turned off.
                    refreshGrid.onRefreshComplete();
                    refreshGrid.setMode(Mode.BOTH);
                    break;
                }
                case 2: {
                    if (result == 1) {
                        // parseResponse already appended the new rows to resourceList, so the
                        // adapter gets the whole combined list.
                        resourceAdapter.setVideos(resourceList.getRows());
                        resourceAdapter.notifyDataSetChanged();
                        refreshGrid.onRefreshComplete();
                    } else if (result == 2) {
                        // Result 2 means the server reported a total of 0 for this page; switching
                        // to PULL_FROM_START stops further pull-up loads until the next reload
                        // restores BOTH.
                        ToastUtils.showToast(activity, R.string.loading_all);
                        refreshGrid.onRefreshComplete();
                        refreshGrid.setMode(Mode.PULL_FROM_START);
                    } else {
                        ToastUtils.showToast(activity, R.string.loading_failed);
                        refreshGrid.onRefreshComplete();
                    }
                    break;
                }
            }
        }

        /**
         * Parse HTTP response from server.
         *
         * @param params response.
         * @return parsing result.
         */
        protected Integer parseResponse(String... params) {
            try {
                String response = params[0];
                // Each branch returns 1 on success; type 2 can also return 2; anything else,
                // including an exception, falls through to 0.
                switch (taskType) {
                    case 0: {
                        //解析视频资源类型
                        List<VideoTypeInf> types = ObjFactoryManager.getGsonParser().parseList(response, VideoTypeInf.class);
                        // An empty or unparsable reply returns 0 and leaves categories unchanged,
                        // so a cached list survives.
                        if (types != null && types.size() > 0) {
                            VideoTypeInf vo = new VideoTypeInf();
                            vo.setTypeID(0);
                            try {
                                vo.setTypeName(activity.getResources().getString(R.string.category_all));
                            } catch (Exception e) {
                                LogUtil.e(e);
                                vo.setTypeName("所有");
                            }
                            List<VideoTypeInf> temp = new ArrayList<VideoTypeInf>();
                            temp.add(vo);
                            temp.addAll(types);
                            // The list with the "all" entry is cached, so a later loadCategories
                            // shows the same indexes that onCriteriaSelected maps.
                            ObjFactoryManager.getVideoTypeRepository().saveVideoTypes(temp);
                            categories = temp;
                            return 1;
                        }
                        break;
                    }
                    case 1: {
                        //将请求到的数据由json字符串解析为Java对象
                        resourceList = ObjFactoryManager.getGsonParser().parse(response, ResVideoInfList.class);
                        // resourceList is replaced even on failure; a null result or null rows
                        // returns 0.
                        if (resourceList != null && resourceList.getRows() != null) {
                            return 1;
                        }
                        break;
                    }
                    case 2: {
                        // Parsed separately so the existing list is kept and only gets the new
                        // page's rows appended.
                        ResVideoInfList loaded = ObjFactoryManager.getGsonParser().parse(response, ResVideoInfList.class);
                        if (loaded != null) {
                            // A total of 0 is read as the page lying past the end, for example
                            // page 4 of a 3-page result.
                            if (loaded.getTotal() == 0) {
                                return 2;
                            } else if (loaded.getRows() != null && resourceList != null && resourceList.getRows() != null) {
                                // Appending requires an existing first page; without one the
                                // result is 0 and the grid is unchanged.
                                resourceList.getRows().addAll(loaded.getRows());
                                return 1;
                            }
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtil.e("VideoMakeFragment", e);
            }
            return 0;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainFragmentActivity; any other activity makes this cast throw.
        this.activity = (MainFragmentActivity) activity;
        // Registers for onUserChanged so the balance label follows login and logout.
        this.activity.addListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler uses this fragment as its Callback, so posted messages land in handleMessage
        // on the UI thread.
        handler = new Handler(this);
        // May be null when nobody is logged in; the balance label and the click handler check for
        // that.
        user = ObjFactoryManager.getUserApi().getLoginUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_video_make, container, false);
        setupPlayer(activity, root);
        refreshGrid = (PullToRefreshGridView) root.findViewById(R.id.list_view);
        // Both pull directions are on: pulling down reloads page 1, pulling up loads the next
        // page.
        refreshGrid.setMode(Mode.BOTH);
        refreshGrid.setOnRefreshListener(this);
        View mv4 = new View(activity);
        int mh4 = DensityUtil.dpToPx(activity, 8.0F);
        mv4.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mh4));
        balanceText = (TextView) root.findViewById(R.id.tv_balance);
        if (user != null) {
            // Rounds to two decimals: a balance of 3.456 becomes 345.6, rounds to 346 and is shown
            // as 3.46.
            balanceText.setText(String.valueOf(Math.round(user.getHasMoney() * 100) / 100d));
        }
        balanceText.setOnClickListener(this);
        pushMessageLayout = (LinearLayout) root.findViewById(R.id.linear_pushmessage);
        root.findViewById(R.id.search).setOnClickListener(this);
        categoryCheck1 = (CheckBox) root.findViewById(R.id.category_check1);
        categoryCheck1.setOnCheckedChangeListener(this);
        root.findViewById(R.id.category_check2).setOnClickListener(this);
        orderByCheck1 = (CheckBox) root.findViewById(R.id.order_by_check1);
        orderByCheck1.setOnCheckedChangeListener(this);
        root.findViewById(R.id.order_by_check2).setOnClickListener(this);
        headModeCheck1 = (CheckBox) root.findViewById(R.id.head_mode_check1);
        headModeCheck1.setOnCheckedChangeListener(this);
        root.findViewById(R.id.head_mode_check2).setOnClickListener(this);
        criteriaLayout = (LinearLayout) root.findViewById(R.id.criteria_layout);
        criteriaLayout.setOnClickListener(this);
        categoryList = (ExpandableListView) root.findViewById(R.id.expandable_list_view);
        //为可扩展列表添加分隔线
        Drawable mDivider = activity.getResources().getDrawable(R.color.line_color);
        categoryList.setChildDivider(mDivider);
        loadingView = (DataLoadingView) root.findViewById(R.id.loading_view);
        // The loading view stays until showCategories hides it or updateView swaps it for an error
        // with retry.
        loadingView.show(activity.getResources().getString(R.string.video_res_type_data_loading_tip));
        // Only builds the dialog and wires its list and cancel button; it is shown later from
        // openVideo or a 144 result.
        showMakeDialog();
        listMarginView = root.findViewById(R.id.listview_margin);
        // Height changes later in onPlayClick, onClose and the push receiver; the same params
        // object is reused each time.
        marginParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        resultView = (DataLoadingResultView) root.findViewById(R.id.data_loading_result);
        resultView.setResultPrompt(VideoMakeFragment.this.getString(R.string.no_more_videos));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter reports criteria choices back through onCriteriaSelected.
        categoryAdapter = new VideoResCriteriaExpandableListAdapter(activity, categoryList, this);
        categoryList.setAdapter(categoryAdapter);
        // Collapse updates a CheckBox label; the expand listener is another helper class.
        categoryList.setOnGroupCollapseListener(new CategoryCollapseListener(this));
        categoryList.setOnGroupExpandListener(new SortGroupExpandListener(this));
        resourceAdapter = new AllDataResShowGridAdapter(activity, 0, this);
        refreshGrid.setAdapter(resourceAdapter);
        //注册广播接收器
        pushReceiver = new PushDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jaldalin.mv.pushMsgDataLoaded");
        // Listens for the push-message-loaded broadcast that shows the message bar.
        activity.registerReceiver(pushReceiver, filter);
        // Runs RefreshRunnable2 after 100 ms, once both adapters set up above exist.
        handler.postDelayed(new RefreshRunnable2(this), 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name so the analytics service can
        // time the page.
        StatService.onPageStart(activity, "我要制作");
        if (videoView != null) {
            videoView.requestFocus();
            videoView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(activity, "我要制作");
        // Pausing only while playing leaves a stopped or not-yet-set-up video untouched.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onUserChanged() {
        user = ObjFactoryManager.getUserApi().getLoginUser();
        if (user != null) {
            balanceText.setText(String.valueOf(Math.round(user.getHasMoney() * 100) / 100d));
        } else {
            // With nobody logged in the label shows 0.
            int balance = 0;
            balanceText.setText(balance + "");
        }
    }

    /**
     * 创建制作视频窗口DIALOG
     */
    private void showMakeDialog() {
        // The transparent style lets the my_make layout draw its own background.
        makeDialog = new Dialog(activity, R.style.bgTransparent);
        Window windowOne = makeDialog.getWindow();
        windowOne.setContentView(R.layout.my_make);
        // Outside touches don't close it; the cancel button or a list choice dismisses it.
        makeDialog.setCanceledOnTouchOutside(false);
        //处理各种点击事件
        CornerListView1 makeList = (CornerListView1) makeDialog.findViewById(R.id.make_lists);
        MyMakeAdapter listAdapter = new MyMakeAdapter(activity);
        makeList.setAdapter(listAdapter);
        makeList.setOnItemClickListener(this);
        //取消按钮
        View makeCancalBtn = makeDialog.findViewById(R.id.make_cancal_btn);
        makeCancalBtn.setOnClickListener(this);
    }

    @Override
    public void setupContent() {
        //无论如何，本页的分享都是禁用掉的
        mediaController.setShareUnEnabled();
    }

    @Override
    public void onClick(View v) {
        // The three "check2" views toggle their matching "check1" box, and a click on the criteria
        // overlay closes any open group.
        switch (v.getId()) {
            case R.id.tv_balance: {
                if (user == null) {
                    Intent intent = new Intent();
                    intent.setClass(activity, AppLoginActivity.class);
                    startActivity(intent);
                } else {
                    // Withdrawal opens from a balance of 100 up; below that only a hint is shown.
                    if (user.getHasMoney() >= 100) {
                        Intent intent = new Intent();
                        intent.setClass(activity, WithdrawActivity.class);
                        startActivityForResult(intent, 0);
                    } else {
                        //用户余额不足100时，点击弹出toast提示“满一百元可提现”
                        ToastUtils.showToast(activity, "满一百元可提现");
                    }
                }
                break;
            }
            case R.id.search: {
                Intent intent = new Intent(activity, SearchActivity.class);
                intent.putExtra("isFrom", 1);
                startActivity(intent);
                break;
            }
            case R.id.category_check2: {
                // The previously open box is unchecked first; its onCheckedChanged resets
                // selectedCategory to -1. If the order were reversed, that reset would follow the
                // new selection and hide the overlay.
                uncheckOthers(0);
                if (categoryCheck1.isChecked()) {
                    categoryCheck1.setChecked(false);
                } else {
                    categoryCheck1.setChecked(true);
                }
                break;
            }
            case R.id.order_by_check2: {
                uncheckOthers(1);
                if (orderByCheck1.isChecked()) {
                    orderByCheck1.setChecked(false);
                } else {
                    orderByCheck1.setChecked(true);
                }
                break;
            }
            case R.id.head_mode_check2: {
                uncheckOthers(2);
                if (headModeCheck1.isChecked()) {
                    headModeCheck1.setChecked(false);
                } else {
                    headModeCheck1.setChecked(true);
                }
                break;
            }
            case R.id.criteria_layout: {
                // -1 means no box is being kept, so whichever group is open closes.
                uncheckOthers(-1);
                break;
            }
            case R.id.make_cancal_btn: {
                if (makeDialog != null) {
                    makeDialog.dismiss();
                }
                break;
            }
        }
    }

    /**
     * Unchecks the box of the open group unless it is current; passing -1 closes whichever group
     * is open. The unchecked box's listener then collapses its group.
     */
    private void uncheckOthers(int current) {
        // With current 1 and selectedCategory 0 the category box is unchecked; with current 0 and
        // selectedCategory 0 nothing changes, so the caller's toggle decides.
        if (selectedCategory != -1 && (current == -1 || selectedCategory != current)) {
            switch (selectedCategory) {
                case 0: {
                    categoryCheck1.setChecked(false);
                    break;
                }
                case 1: {
                    orderByCheck1.setChecked(false);
                    break;
                }
                case 2: {
                    headModeCheck1.setChecked(false);
                    break;
                }
            }
        }
    }

    /**
     * Keeps the expandable list, selectedCategory and the overlay in step with the three boxes:
     * checking expands the matching group, unchecking collapses it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int buttonID;
        switch (buttonView.getId()) {
            case R.id.category_check1: {
                buttonID = 0;
                break;
            }
            case R.id.order_by_check1: {
                buttonID = 1;
                break;
            }
            case R.id.head_mode_check1: {
                buttonID = 2;
                break;
            }
            default: {
                buttonID = -1;
            }
        }
        if (isChecked) {
            LogUtil.d("VideoMakeFragment", "isChecked  " + buttonID);
            selectedCategory = buttonID;
            // Group index equals box index (0 category, 1 ordering, 2 head mode).
            categoryList.expandGroup(buttonID);
        } else {
            LogUtil.d("VideoMakeFragment", "notChecked  " + buttonID);
            selectedCategory = -1;
            // Collapsing fires CategoryCollapseListener, which copies the chosen option onto this
            // box's label.
            categoryList.collapseGroup(buttonID);
        }
        // The overlay holding the criteria list is visible exactly while a group is selected.
        if (selectedCategory == -1) {
            criteriaLayout.setVisibility(View.GONE);
        } else {
            criteriaLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is closed before any choice so it is not left over the next activity.
        if (makeDialog != null) {
            makeDialog.dismiss();
        }
        Intent intent;
        // Positions follow MyMakeAdapter's rows: 0 and 1 get a photo in two ways, 2 reuses a
        // previous avatar.
        switch (position) {
            case 0: {
                intent = new Intent(activity, GetPhotoActivity.class);
                intent.putExtra("getPhotoWay", 0);
                startActivityForResult(intent, 0);
                break;
            }
            case 1: {
                intent = new Intent(activity, GetPhotoActivity.class);
                intent.putExtra("getPhotoWay", 1);
                startActivityForResult(intent, 0);
                break;
            }
            case 2: {
                intent = new Intent(activity, HistoryAvatarActivity.class);
                intent.putExtra("intent_type", 0);
                // Needs selectedResource, which is set in onMakeClick before the dialog can be
                // shown.
                intent.putExtra("resVideoInf", selectedResource);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Public route for the host activity to pass on results that reach the activity instead of
     * this fragment.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode only; every launch here uses request code 0.
        if (resultCode == 111) {  //返回图片后进入裁剪页面
            if (data != null) {
                try {
                    Uri mPhotoUri1 = data.getData();
                    if (mPhotoUri1 != null) {
                        LogUtil.d("mPhotoUri   " + mPhotoUri1);
                        Intent cuttingIntent = new Intent(activity, CuttingActivity.class);
                        cuttingIntent.setData(mPhotoUri1);
                        cuttingIntent.putExtra("resVideoInf", selectedResource);
                        cuttingIntent.putExtra("intent_type", 0);
                        startActivity(cuttingIntent);
                    }
                } catch (Exception e) {
                    Toast.makeText(MyApplication.getInstance(), R.string.get_photo_faild_toast_text,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                return;
            }
        } else if (resultCode == 144) {  //显示制作窗口
            if (data != null) {
                String firstZipDirectory = data.getStringExtra("firstZipDirectory");
                // Reopens the make dialog; the extra read above goes unused.
                if (makeDialog != null) {
                    makeDialog.show();
                }
            } else {
                return;
            }
        } else if (resultCode == 233) { //重新获取用户后再次判断是否需要支付
            // Re-reads the user so the payment check uses the updated balance.
            user = ObjFactoryManager.getUserApi().getLoginUser();
            checkPayment();
        } else if (resultCode == 223) {  //重新获取用户信息
            user = ObjFactoryManager.getUserApi().getLoginUser();
        }
    }

    @Override
    public void onRetry() {
        // Retry from the error view repeats the whole category load: cache first, then network.
        loadCategories();
    }

    // Fragment退出时调用
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (pushReceiver != null) {
                // Unregistering throws if the receiver is not registered; the catch keeps
                // detaching from failing.
                activity.unregisterReceiver(pushReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jumpingBeans != null) {
            jumpingBeans.stopJumping();
        }
    }

    /**
     * Shows cached categories and their resources at once when a cache exists, then always asks
     * the network; the handler queue runs messages 1, 2 and 0 in that order.
     */
    final void loadCategories() {
        categories = ObjFactoryManager.getVideoTypeRepository().loadVideoTypes();
        if (categories != null && categories.size() > 0) {
            // With a cache, message 1 shows it and message 2 loads resources for it.
            handler.sendEmptyMessage(1);
            handler.sendEmptyMessage(2);
        }
        // The network result is handled by updateView type 0, which shows the categories again and
        // restarts the resource list.
        handler.sendEmptyMessage(0);
    }

    private void requestCategories() {
        ObjFactoryManager.getVideoTypeRepository().requestVideoTypes(new RequestCallback(0));
    }

    private void showCategories() {
        // The adapter gets the current list, which may be the cached one or the freshly parsed
        // one.
        categoryAdapter.setTypeList(categories);
        categoryAdapter.notifyDataSetChanged();
        loadingView.hide();
    }

    /**
     * categoryId is an index into categories, not a type ID: index 0 is the "all" entry with type
     * ID 0. A sortBy other than 0 or 1 keeps the previous sort field.
     */
    @Override
    public void onCriteriaSelected(int categoryId, int sortBy, int sortMode) {
        // An index outside the list keeps the previous typeId.
        if (categories != null && categories.size() > categoryId) {
            //视频主类别
            typeId = categories.get(categoryId).getTypeID();
        }
        // 排序方式
        if (sortBy == 0) {
            //时间
            sortField = "CreateDateTime";
        } else if (sortBy == 1) {
            //热值
            sortField = "ResourcesHotValue";
        }

        // Stored unchanged and sent with each page request; this class does not interpret it.
        this.sortMode = sortMode;
        reloadResources();
        // Closes the open criteria group once a choice is applied; its collapse updates the label.
        uncheckOthers(-1);
    }

    /**
     * Clears the grid and starts a refresh on it without requesting directly; page-1 requests are
     * issued from onPullDownToRefresh.
     */
    private void reloadResources() {
        refreshGrid.setMode(Mode.BOTH);
        refreshGrid.onRefreshComplete();
        // Old rows are cleared so results for the previous criteria don't show while the new ones
        // load.
        if (resourceAdapter != null && resourceAdapter.getResourceCount() > 0) {
            //检索条件变化后，清空视频资源列表
            resourceAdapter.setVideos((List) null);
        }
        // Shows the refreshing state at the top of the grid.
        refreshGrid.setRefreshing(true);
    }

    private void requestResources(int reqType) {
        // Each call sends the current page, type, sort field and sort mode; reqType picks replace
        // (1) or append (2).
        ObjFactoryManager.getResourceApi().fetchResourcePage(pageIndex, typeId, sortField, sortMode, new RequestCallback(reqType));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshGrid.setMode(Mode.BOTH);
        // Restarting at page 1 means the reply replaces the list rather than appending.
        pageIndex = 1;
        requestResources(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // pageIndex advances before the reply arrives.
        pageIndex++;
        requestResources(2);
    }

    /**
     * 选中资源后显示制作对话框或下载资源
     */
    @Override
    public void onMakeClick(int position) {
        // The position indexes resourceList's rows, which are the rows handed to the grid adapter.
        selectedResource = resourceList.getRows().get(position);
        openVideo();
    }

    private void openVideo() {
        String resourcesCode = selectedResource.getResourcesCode();
        // A resource counts as downloaded when both "<code>+mp4" and "<code>+xml" exist under
        // <media dir>/videoRes/<code>.
        String videoResRoot = MyApplication.getMediaDir() + File.separator + "videoRes";
        File resourceDir = new File(videoResRoot, resourcesCode);
        String fileName1 = resourcesCode + "+mp4";
        String fileName2 = resourcesCode + "+xml";
        if (new File(resourceDir, fileName1).exists() && new File(resourceDir, fileName2).exists()) {
            if (makeDialog != null) {
                makeDialog.show();
            }
        } else {
            // Otherwise the download screen is started with the resource's full URL and code; a
            // later 144 result shows the dialog.
            String downUrl = UrlUtil.getFullUrl(selectedResource.getLocalResourcesUrl());
            Intent intent = new Intent(activity, UpOrDownVideoActivity.class);
            intent.putExtra("intentType", 0);
            intent.putExtra("downUrl", downUrl);
            intent.putExtra("resCode", resourcesCode);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Requires user and selectedResource to be non-null. A recorded purchase goes straight to
     * openVideo; otherwise the balance decides between recharge and the price confirmation.
     */
    private void checkPayment() {
        if (purchasedResources != null && purchasedResources.containsKey(selectedResource.getResourcesID())) {
            openVideo();
        } else {
            LogUtil.d("VideoMakeFragment", "payJudge " + (Math.round(user.getHasMoney() * 100) / 100d));
            // After a recharge screen, a 233 result re-reads the user and runs this check again.
            if (user.getHasMoney() < selectedResource.getResourcesPrice()) {
                ToastUtils.showToast(activity, "余额不足，请充值！");
                Intent i = new Intent(activity, RechargeActivity.class);
                startActivityForResult(i, 0);
            } else {
                showPriceDialog();
            }
        }
    }

    /**
     * The message shows the resource's price; the OK and cancel actions are separate listener
     * classes.
     */
    private void showPriceDialog() {
        CustomDialog mDialog = new CustomDialog(activity);
        mDialog.setTitle(R.string.custom_dialog_title);
        mDialog.setMessage(String.format(getResources().getString(R.string.res_price_tips),
                selectedResource.getResourcesPrice()));
        // Both listeners get the dialog so they can dismiss it.
        mDialog.setNegativeButton(R.string.cancel, new DismissDialogClickListener3(this, mDialog));
        mDialog.setPositiveButton(R.string.ok, new DismissAndRefreshClickListener(this, mDialog));
    }

    /**
     * Charges the selected resource against the local balance, saves the user, records the
     * purchase, refreshes the grid's purchase marks and then opens the resource.
     */
    final void purchaseResource() {
        // Example: a balance of 10.0 and a price of 2.5 leave 7.5.
        double balance = user.getHasMoney() - selectedResource.getResourcesPrice();
        user.setHasMoney(balance);
        MyApplication.sendLoginBroadcast();
        ObjFactoryManager.getUserApi().saveUser(user);
        ToastUtils.showToast(activity, "资源购买成功！");
        UserAssociativeRes userAssociativeR = new UserAssociativeRes();
        userAssociativeR.setIsPurcharsed(1);
        userAssociativeR.setUserID(user.getUserID());
        userAssociativeR.setResourcesID(selectedResource.getResourcesID());
        LogUtil.d("VideoMakeFragment", "addUserPurcharsedRes "
                + ObjFactoryManager.getUserAssociativeResManager().addUserPurcharsedRes(userAssociativeR));
        // The in-memory map is updated as well, so a later checkPayment for this resource goes
        // straight to openVideo.
        purchasedResources.put(userAssociativeR.getResourcesID(), userAssociativeR);
        resourceAdapter.setResAssociations(purchasedResources);
        resourceAdapter.notifyDataSetChanged();
        openVideo();
    }

    @Override
    public void onPlayClick(int position) {
        // While the inherited loading flag is set, another preview is refused.
        if (loading) {
            ToastUtils.showToast(activity, "缓冲过程无法切换视频资源,请稍后再试!");
        } else {
            videoInfo.setVisibility(View.VISIBLE);
            ResVideoInf detail = resourceList.getRows().get(position);
            //更新次数热值
            ObjFactoryManager.getResourceApi().fetchResourceDetail(detail.getResourcesID(), new RequestCallback(-1));
            //显示播放器，显示示例视频
            videoPath = UrlUtil.getFullUrl(detail.getLocalExampleVideoUrl());
            // Shows the player at the portrait height and hides the top bar; isPreviewShown tests
            // exactly that hidden bar.
            containerParams.height = portraitHeight;
            videoContainer.setLayoutParams(containerParams);
            videoContainer.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.GONE);
            videoView.setVideoPath(videoPath);
            videoView.requestFocus();
            videoView.start();
            //调整列表边距
            marginParams.height = -DensityUtil.dpToPx(activity, 4.0F);
            // A negative margin of 4 dp pulls the list up under the player.
            listMarginView.setLayoutParams(marginParams);
            // Set after start; until it is cleared, onPlayClick refuses further previews.
            loading = true;
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        try {
            // Restores the margin: 88 dp by default, or 24 + 88 = 112 dp after the push message
            // bar has appeared.
            marginParams.height = DensityUtil.dpToPx(activity, marginOffset + 88);
            listMarginView.setLayoutParams(marginParams);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * 关闭示例视频预览
     */
    public void closePreviewIfShown() {
        // A hidden top bar marks an open preview, since onPlayClick hides it when showing the
        // player.
        if (topBar != null && View.GONE == topBar.getVisibility()) {
            onClose();
        }
    }

    /**
     * 判断是否正在显示预览
     */
    public boolean isPreviewShown() {
        // Same test as closePreviewIfShown.
        return topBar != null && View.GONE == topBar.getVisibility();
    }

    /**
     * 收到推送消息数据后显示消息栏
     */
    private class PushDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread because the receiver is registered without a handler, so
            // widgets can be changed directly.
            pushMessageLayout.setVisibility(View.VISIBLE);
            // Remembered for onClose, which restores the same 112 dp margin after a preview
            // closes.
            marginOffset = 24;
            try {
                marginParams.height = DensityUtil.dpToPx(activity, marginOffset + 88);
                listMarginView.setLayoutParams(marginParams);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }

    }

}
