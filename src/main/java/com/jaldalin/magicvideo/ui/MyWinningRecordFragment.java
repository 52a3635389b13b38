/*
 * Lists the logged-in user's winning lottery records in a pull-to-refresh list, with paging and an
 * edit mode for deleting rows. Each request goes through the lottery API with a
 * RecordRequestHandler tagged by request type. Its onFinish passes the raw body to a
 * RecordLoadTask, which parses it off the UI thread and then updates records, the adapter, the
 * refresh state and the empty view. pageIndex, records and deleteIndex are the state shared across
 * these steps. With no logged-in user it redirects to AppLoginActivity instead of loading.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshBase;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshListView;
import com.jaldalin.magicvideo.model.LotteryRecord;
import com.jaldalin.magicvideo.model.ResponseExecuteInfo;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.ui.adapter.LotteryRecordListAdapter;
import com.jaldalin.magicvideo.ui.resource.DataLoadingResultView;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyWinningRecordFragment extends Fragment implements Handler.Callback,
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        MainFragmentActivity.UserChangeListener,
        LotteryRecordListAdapter.OnDeleteListener {

    private static final String TAG = "MyWinningRecordFragment";
    /**
     * Request types choose both the parse branch in parseResponse and the UI branch in
     * applyResult.
     */
    public static final int REQ_TYPE_GET_RECORDS = 0;
    public static final int REQ_TYPE_LOAD_RECORDS = 1;
    public static final int REQ_TYPE_DELETE_RECORD = 2;

    /**
     * Outcome codes that parseResponse returns and applyResult reads; RESULT_ALL only comes from
     * REQ_TYPE_LOAD_RECORDS.
     */
    private static final int RESULT_FAILED = 0;
    private static final int RESULT_SUC = 1;
    // No more records to load
    private static final int RESULT_ALL = 2;

    private MainFragmentActivity activity;
    private PullToRefreshListView listView;
    private DataLoadingResultView loadingResultView;
    private Button editButton;
    private Handler handler;

    private LotteryRecordListAdapter adapter;
    /**
     * Toggled by the edit button and passed to the adapter as its delete mode.
     */
    private boolean editMode = false;

    /**
     * The list the adapter shows. It is replaced by a first-page load, extended by load-more and
     * shrunk by a delete; it stays null until a first page parses.
     */
    private List<LotteryRecord> records;
    /**
     * 1-based page number sent to fetchLotteryRecordPage. It is reset to 1 for first-page loads
     * and raised before a load-more request.
     */
    private int pageIndex = 1;
    /**
     * Package-visible so DeleteRecordClickListener can read the user ID; null means no one is
     * logged in.
     */
    UserInfo userInfo;
    /**
     * Row to remove once a delete succeeds; it is set by DeleteRecordClickListener, and -1 means
     * no delete has been started.
     */
    int deleteIndex = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainFragmentActivity) activity;
        // Registers for onUserChanged callbacks; the cast requires the host to be a
        // MainFragmentActivity.
        this.activity.addListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler(Callback) binds to the looper of the creating thread, here the UI thread.
        handler = new Handler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_my_winning_record, container, false);
        rootView.findViewById(R.id.menu_btn).setOnClickListener(this);
        editButton = (Button) rootView.findViewById(R.id.edit_btn);
        editButton.setOnClickListener(this);
        loadingResultView = (DataLoadingResultView)
                rootView.findViewById(R.id.data_loading_result);
        loadingResultView.setResultPrompt(
                getString(R.string.no_more_lottery_record));
        listView = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
        // BOTH enables pull-down refresh and pull-up load-more; a RESULT_ALL later narrows this to
        // PULL_FROM_START.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The user is read here, after onCreateView, because loadFirstPage uses listView.
        userInfo = ObjFactoryManager.getUserApi().getLoginUser();
        // The adapter is set before the login check, so onUserChanged can call setRecords even
        // after a redirect.
        adapter = new LotteryRecordListAdapter(activity, this);
        listView.setAdapter(adapter);
        if (userInfo == null) {
            redirectToLogin();
        } else {
            loadFirstPage();
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    private void redirectToLogin() {
        ToastUtils.showToast(activity, R.string.get_my_winning_record_must_login);
        Intent intent = new Intent();
        intent.setClass(activity, AppLoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (R.id.menu_btn == viewID) {
            activity.showMenu();
        } else if (R.id.edit_btn == viewID) {
            // The first tap turns edit mode on and relabels the button as finish; the next tap
            // turns it off and restores the edit label.
            if (editMode) {
                editMode = false;
                editButton.setText(R.string.history_avatar_edit);
            } else {
                editMode = true;
                editButton.setText(R.string.history_avatar_finish);
            }
            adapter.setDeleteMode(editMode);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onUserChanged() {
        userInfo = ObjFactoryManager.getUserApi().getLoginUser();
        if (userInfo == null) {
            // On logout the adapter gets null and the edit button is hidden; a new login reloads
            // from page 1 instead.
            adapter.setRecords(null);
            editButton.setVisibility(View.GONE);
        } else {
            loadFirstPage();
        }
    }

    private void loadFirstPage() {
        // Mode is reset because an earlier RESULT_ALL may have turned off pull-up.
        // onRefreshComplete ends any refresh in progress before setRefreshing(true) shows the
        // spinner.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        pageIndex = 1;
        listView.onRefreshComplete();
        listView.setRefreshing(true);
        requestRecords(REQ_TYPE_GET_RECORDS);
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // With no user, the refresh gesture is closed at once so the spinner does not stay, and
        // the login screen opens.
        if (userInfo == null) {
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            redirectToLogin();
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            // Pull-down always starts over at page 1 and turns load-more back on.
            pageIndex = 1;
            this.requestRecords(REQ_TYPE_GET_RECORDS);
        }
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        if (userInfo == null) {
            listView.onRefreshComplete();
            redirectToLogin();
        } else {
            // The counter is stepped back if the request fails.
            pageIndex = pageIndex + 1;
            // Example: after page 3, pull-up asks for page 4. A failure sets pageIndex back to 3;
            // an empty page 4 gives RESULT_ALL, leaves pageIndex at 4 and turns off pull-up until
            // a pull-down resets it to 1.
            this.requestRecords(REQ_TYPE_LOAD_RECORDS);
        }

    }

    @Override
    public void onDelete(int position) {
        // position comes from the adapter and is used as an index into records, so records must
        // hold the rows the adapter shows.
        final LotteryRecord record = records.get(position);
        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setTitle(R.string.custom_dialog_title);
        dialog.setMessage(R.string.delete_lottery_record_message);
        // The negative button starts the delete and the positive button only closes the dialog.
        dialog.setNegativeButton(
                R.string.delete_video_dialog_negative_btn_text,
                new DeleteRecordClickListener(this, position, record, dialog));
        dialog.setPositiveButton(
                R.string.delete_video_dialog_positive_btn_text,
                new DialogDismissListener(this, dialog));
    }

    private void requestRecords(int requestType) {
        // Reads the current pageIndex and userInfo, so callers set pageIndex first and need a
        // non-null userInfo.
        ObjFactoryManager.getLotteryApi().fetchLotteryRecordPage(
                userInfo.getUserID(), pageIndex, new RecordRequestHandler(requestType));
    }

    private void updateEmptyState() {
        // An empty or null list hides the edit button and shows the no-more-records prompt instead
        // of the list.
        if (records == null || records.size() == 0) {
            editButton.setVisibility(View.GONE);
            loadingResultView.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            loadingResultView.setVisibility(View.GONE);
        }

    }

    /**
     * Public so DeleteRecordClickListener can create one with owner.new. Only onSuccess sets
     * responseBody, so after a failure onFinish passes null and parseResponse returns
     * RESULT_FAILED.
     */
    public class RecordRequestHandler extends AsyncHttpResponseHandler {
        private String responseBody;
        private int requestType;

        public RecordRequestHandler(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            this.responseBody = new String(bytes);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // Failure bodies may be null, so they are turned into text only when present.
            LogUtil.logError(TAG, "MyAsyncHttpResponseHandler reqType " + requestType
                    + " onFailure " + (bytes == null ? "" : new String(bytes)));
            if (throwable != null) {
                LogUtil.logException(TAG, throwable);
            }
        }

        @Override
        public void onFinish() {
            // AsyncHttpResponseHandler calls onFinish after either onSuccess or onFailure, so
            // every request ends in exactly one RecordLoadTask.
            RecordLoadTask task = new RecordLoadTask(requestType);
            task.execute(responseBody);
        }
    }

    private class RecordLoadTask extends AsyncTask<String, Void, Integer> {

        private int requestType;
        // A parsed non-empty page, appended to records on the UI thread.
        private List<LotteryRecord> page;

        public RecordLoadTask(int requestType) {
            this.requestType = requestType;
        }

        @Override
        protected Integer doInBackground(String... args) {
            return parseResponse(args);
        }

        @Override
        protected void onPostExecute(Integer result) {
            applyResult(result);
        }

        /**
         * An empty body, a missing "rows" key, a null parse or any exception gives RESULT_FAILED.
         * A first-page load replaces records, and a non-empty page is kept for applyResult to
         * append. A delete
         * succeeds only when executeInfo equals 1.
         */
        protected Integer parseResponse(String... args) {
            try {
                String response = args[0];
                switch (requestType) {
                    case REQ_TYPE_GET_RECORDS:
                        if (!TextUtils.isEmpty(response)) {
                            LogUtil.log(TAG, "MyAsyncHttpResponseHandler.finish reqType "
                                    + requestType + "  response " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            String rowsJson = jsonObject.getString("rows");
                            List<LotteryRecord> list = ObjFactoryManager.getGsonParser()
                                    .parseList(rowsJson, LotteryRecord.class);
                            if (list != null) {
                                // This replaces the field from the background thread; the adapter
                                // only receives it when applyResult calls setRecords on the UI
                                // thread.
                                records = list;
                                return RESULT_SUC;
                            }
                        }
                        break;
                    case REQ_TYPE_LOAD_RECORDS:
                        if (!TextUtils.isEmpty(response)) {
                            LogUtil.log(TAG, "MyAsyncHttpResponseHandler.finish reqType "
                                    + requestType + "  response " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            String rowsJson = jsonObject.getString("rows");
                            List<LotteryRecord> list = ObjFactoryManager.getGsonParser()
                                    .parseList(rowsJson, LotteryRecord.class);
                            if (list != null) {
                                // Example: when the server returns no rows for page 4, the result
                                // is RESULT_ALL rather than a failure.
                                if (list.size() > 0) {
                                    page = list;
                                    return RESULT_SUC;
                                } else {
                                    return RESULT_ALL;
                                }
                            }
                        }
                        break;
                    case REQ_TYPE_DELETE_RECORD:
                        if (!TextUtils.isEmpty(response)) {
                            LogUtil.log(TAG, "MyAsyncHttpResponseHandler.finish reqType "
                                    + requestType + "  response " + response);
                            ResponseExecuteInfo info = ObjFactoryManager.getGsonParser()
                                    .parse(response, ResponseExecuteInfo.class);
                            // Example: executeInfo 1 counts as success; 0 or any other value gives
                            // RESULT_FAILED.
                            if (info != null && 1 == info.getExecuteInfo()) {
                                return RESULT_SUC;
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
            return RESULT_FAILED;
        }

        protected void applyResult(Integer result) {
            // Runs on the UI thread. result is never null, because parseResponse always returns
            // one of the three codes, so comparing it with int constants unboxes without risk.
            switch (requestType) {
                case REQ_TYPE_GET_RECORDS:
                    if (result == RESULT_SUC) {
                        adapter.setRecords(records);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(activity, R.string.refresh_failed);
                    }
                    // The spinner is stopped and both pull directions restored whatever the
                    // outcome.
                    listView.onRefreshComplete();
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    break;
                case REQ_TYPE_LOAD_RECORDS:
                    // If no first page has loaded, records is null, so even a successful load-more
                    // goes to the failure branch and pageIndex steps back.
                    if (result == RESULT_SUC && records != null) {
                        records.addAll(page);
                        adapter.setRecords(records);
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                    } else if (result == RESULT_ALL) {
                        ToastUtils.showToast(activity, R.string.loading_all);
                        listView.onRefreshComplete();
                        // PULL_FROM_START turns off pull-up until a first-page load or a pull-down
                        // sets BOTH again.
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        ToastUtils.showToast(activity, R.string.loading_failed);
                        pageIndex = pageIndex - 1;
                        listView.onRefreshComplete();
                    }
                    break;
                case REQ_TYPE_DELETE_RECORD:
                    if (result == RESULT_SUC) {
                        // This assumes records has not been reloaded since the delete was
                        // confirmed, so that deleteIndex still points at the same row.
                        records.remove(deleteIndex);
                        adapter.setRecords(records);
                        adapter.notifyDataSetChanged();
                        ToastUtils.showToast(activity, R.string.delete_suc);
                    } else {
                        ToastUtils.showToast(activity, R.string.delete_failed);
                    }
                    break;
            }
            // Runs after every request type, so the edit button and empty prompt follow records
            // even after a failure.
            updateEmptyState();
        }
    }
}
