/*
 * Shows a row of GIF categories above a pull-to-refresh grid of GIF resources, and lets the user
 * play a GIF or start making one from a photo. Categories come first from the cache through
 * Handler messages, then fresh from the server. Every network reply goes through RequestCallback
 * into a DataRequestTask, whose request type picks both the parsing and the UI update: 0 for
 * categories, 1 for the first page, 2 for the next page, 3 for the report sent after playing.
 * selectedGif is set when a GIF's play or make action fires, and the later dialog choices and
 * activity results read it. Making needs the GIF's resource files on disk; if they are missing,
 * DownloadTask fetches and unzips them before the choice dialog opens.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshBase;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshGridView;
import com.jaldalin.magicvideo.library.twowaygridview.TwoWayGridView;
import com.jaldalin.magicvideo.model.GifTypeInfo;
import com.jaldalin.magicvideo.model.ResGifInf;
import com.jaldalin.magicvideo.model.ResGifInfList;
import com.jaldalin.magicvideo.model.ResponseExecuteInfo;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.ui.adapter.GifTypeGridAdapter;
import com.jaldalin.magicvideo.ui.adapter.MyMakeAdapter;
import com.jaldalin.magicvideo.ui.adapter.ResGifGridAdapter;
import com.jaldalin.magicvideo.ui.resource.DataLoadingResultView;
import com.jaldalin.magicvideo.ui.resource.DataLoadingView;
import com.jaldalin.magicvideo.ui.resource.GetPhotoActivity;
import com.jaldalin.magicvideo.ui.widget.CircleProgressBar;
import com.jaldalin.magicvideo.ui.widget.CornerListView1;
import com.jaldalin.magicvideo.ui.widget.GifView;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.CountingInputStream;
import com.jaldalin.magicvideo.util.FileUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.Header;

public class GifMakeFragment extends Fragment implements Handler.Callback,
        View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<GridView>, GifTypeGridAdapter.OnGifTypeSelectListener,
        ResGifGridAdapter.OnResGifActionListener, DataLoadingView.OnRetryListener {

    private MainFragmentActivity activity;
    private UserInfo userInfo;

    private PullToRefreshGridView refreshGridView;
    private GifTypeGridAdapter gifTypeAdapter;
    private ResGifGridAdapter resGifAdapter;

    private FrameLayout parentLayout;
    private LinearLayout gifPlayerLayout;
    private GifView gifView;

    private TwoWayGridView gridView;
    private LinearLayout downloadLayout;
    private CircleProgressBar progressBar;
    private DataLoadingView loadingView;
    private DataLoadingResultView resultView;

    private Dialog makeDialog;

    /**
     * Created in onCreate with this fragment as callback, so posted messages and the delayed
     * category load run on the main thread through handleMessage.
     */
    private Handler handler;
    /**
     * The GIF whose play or make action fired last. The make dialog, the photo result and the
     * history screen all pass this one on.
     */
    private ResGifInf selectedGif;

    /**
     * The category list. As saved by this code, it starts with an "all" entry with id 0.
     * loadGifTypes fills it from the cache and DataRequestTask type 0 fills it from the server;
     * showGifTypes and onGifTypeSelected index into it.
     */
    private List<GifTypeInfo> gifTypes;
    /**
     * The rows shown in the grid. A first-page reply replaces it and a next-page reply appends to
     * its rows.
     */
    private ResGifInfList resGifInfoList;

    /**
     * 1-based page of the current category. It is reset to 1 on pull-down and advanced on pull-up.
     */
    private int pageIndex = 1;
    /**
     * Category sent with each page request. 0 is the "all" entry that this code adds in front of
     * the server's types.
     */
    private int gifTypeId = 0;

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes posted by loadGifTypes: 0 fetches categories from the server, 1 shows the
        // categories held in gifTypes, and 2 clears the grid and marks it refreshing for the
        // current category.
        switch (msg.what) {
            case 0:
                requestGifTypes();
                break;
            case 1:
                showGifTypes();
                break;
            case 2:
                resetResGifList();
            default:
                break;
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a MainFragmentActivity.
        this.activity = (MainFragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler(this);

        userInfo = ObjFactoryManager.getUserApi().getLoginUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_gif_make, container, false);
        parentLayout = (FrameLayout) view.findViewById(R.id.parent);
        gridView = (TwoWayGridView) view.findViewById(R.id.grid_view);
        // Category cells keep a fixed width and a 40 dp row height. showGifTypes later sets one
        // column per category.
        gridView.setStretchMode(TwoWayGridView.NO_STRETCH);
        gridView.setRowHeight(DensityUtil.dpToPx(activity, 40.0F));
        refreshGridView = (PullToRefreshGridView) view.findViewById(R.id.refresh_grid_view);
        // BOTH lets a pull down reload page 1 and a pull up fetch the next page. Reaching the last
        // page narrows this to PULL_FROM_START.
        refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshGridView.setOnRefreshListener(this);
        gifPlayerLayout = (LinearLayout) view.findViewById(R.id.gif_player);
        gifPlayerLayout.setOnClickListener(this);
        gifView = (GifView) view.findViewById(R.id.gif_view);
        downloadLayout = (LinearLayout) view.findViewById(R.id.download_layout);
        downloadLayout.setOnClickListener(this);
        progressBar = (CircleProgressBar) view.findViewById(R.id.progress);
        loadingView = (DataLoadingView) view.findViewById(R.id.loading_view);
        resultView = (DataLoadingResultView) view.findViewById(R.id.data_loading_result);
        resultView.setResultPrompt(getString(R.string.no_more_gifs));
        // The dialog is built once here and shown again each time a GIF's resources are ready.
        initMakeDialog();
        return view;
    }

    private void initMakeDialog() {
        makeDialog = new Dialog(activity, R.style.bgTransparent);
        makeDialog.getWindow().setContentView(R.layout.my_make);
        makeDialog.setCanceledOnTouchOutside(false);
        CornerListView1 listView = (CornerListView1) makeDialog.findViewById(R.id.make_lists);
        listView.setAdapter(new MyMakeAdapter(activity));
        listView.setOnItemClickListener(this);
        makeDialog.findViewById(R.id.make_cancal_btn).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapters need the activity from onAttach and the grids from onCreateView, and both
        // are in place at this point.
        gifTypeAdapter = new GifTypeGridAdapter(activity, gridView, this);
        gridView.setAdapter(gifTypeAdapter);
        resGifAdapter = new ResGifGridAdapter(activity, this);
        refreshGridView.setAdapter(resGifAdapter);
        // The first category load waits 500 ms and then runs on the main thread through the
        // handler.
        handler.postDelayed(new LoadGifTypesRunnable(this), 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gif_player: {
                gifView.stop();
                gifPlayerLayout.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.make_cancal_btn:
                if (makeDialog != null)
                    makeDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRetry() {
        // Repeats the whole category load, first from the cache and then from the server.
        loadGifTypes();
    }

    @Override
    public void onGifTypeSelected(int position) {
        // A position past the end of the list is ignored instead of throwing from get.
        if (position < gifTypes.size()) {
            gifTypeId = gifTypes.get(position).getGifTypeID();
            resetResGifList();
        }
    }

    @Override
    public void onMake(int position) {
        LogUtil.d("GifMakeFragment", "make " + position);
        // Assumes the adapter's position matches a row of resGifInfoList, whose rows list is the
        // one handed to the adapter.
        selectedGif = resGifInfoList.getRows().get(position);
        handleGifAction(1);
    }

    @Override
    public void onPlay(int position) {
        LogUtil.d("GifMakeFragment", "play " + position);
        selectedGif = resGifInfoList.getRows().get(position);
        handleGifAction(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (makeDialog != null) {
            makeDialog.dismiss();
        }
        // Dialog rows 0 and 1 open GetPhotoActivity with getPhotoWay 0 or 1, and row 2 opens
        // HistoryAvatarActivity with the GIF chosen earlier.
        switch (position) {
            case 0: {
                Intent intent = new Intent(activity, GetPhotoActivity.class);
                intent.putExtra("getPhotoWay", 0);
                // Started from the parent fragment, so the result arrives there;
                // handleActivityResult lets it be passed back into onActivityResult here.
                getParentFragment().startActivityForResult(intent, 0);
                break;
            }
            case 1: {
                Intent intent = new Intent(activity, GetPhotoActivity.class);
                intent.putExtra("getPhotoWay", 1);
                getParentFragment().startActivityForResult(intent, 0);
                break;
            }
            case 2: {
                Intent intent = new Intent(activity, HistoryAvatarActivity.class);
                intent.putExtra("intent_type", 1);
                intent.putExtra("resGifInf", selectedGif);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is ignored. Result 111 carries the chosen photo as the data Uri and
        // leads to MattingActivity with the selected GIF. Result 144 only logs its
        // firstZipDirectory extra, and other codes do nothing.
        if (resultCode == 111) {
            if (data != null) {
                try {
                    Uri mPhotoUri = data.getData();
                    if (mPhotoUri != null) {
                        LogUtil.d("mPhotoUri   " + mPhotoUri);
                        Intent intent = new Intent(activity, MattingActivity.class);
                        intent.setData(mPhotoUri);
                        intent.putExtra("intent_type", 1);
                        intent.putExtra("resGifInf", selectedGif);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any exception while reading the Uri or starting the next screen ends in a
                    // toast instead of a crash.
                    Toast t = Toast.makeText(activity, R.string.get_photo_faild_toast_text, Toast.LENGTH_SHORT);
                    t.show();
                }
            }
        } else if (resultCode == 144) {
            if (data != null) {
                LogUtil.d("GifMakeFragment", data.getStringExtra("firstZipDirectory"));
            }
        }
    }

    private void handleGifAction(int action) {
        String resourcesGifCode = selectedGif.getResourcesGifCode();
        if (action == 0) {
            Intent intent = new Intent(activity, GifShowActivity.class);
            intent.putExtra("intent_type", 0);
            intent.putExtra("gif_res", selectedGif);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            addHotGif();
        } else if (action == 1) {
            File dir = new File(MyApplication.getMediaDir() + File.separator + "gifRes", resourcesGifCode);
            // Extraction stores files with '.' turned into '+'. So a resource with code abc counts
            // as present only when gifRes/abc holds both abc+gif and abc+xml.
            if (new File(dir, resourcesGifCode + "+gif").exists() && new File(dir, resourcesGifCode + "+xml").exists()) {
                if (makeDialog != null) {
                    makeDialog.show();
                }
            } else {
                // The progress overlay starts at 0. onDownloadFinished hides it and, on success,
                // opens the make dialog.
                downloadLayout.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                new DownloadTask(UrlUtil.getFullUrl(selectedGif.getGifUrl()), selectedGif.getResourcesGifCode(), 1).execute();
            }
        }
    }

    private void addHotGif() {
        // The reply runs through request type 3. Its result is only logged during parsing and
        // changes no view.
        ObjFactoryManager.getGifApi().fetchGifDetail(selectedGif.getResourcesGifID(), new RequestCallback(3));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // clear the support library's child fragment manager by reflection
        try {
            // With the field null, the next getChildFragmentManager call creates a fresh manager.
            // If the field is missing or access is denied, the fragment throws a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    //region request data
    final void loadGifTypes() {
        // Reads the cache on the main thread. If it holds categories, messages 1 and 2 show them
        // and reset the grid. Message 0 is queued last in every case, so the server list follows
        // and replaces them.
        gifTypes = ObjFactoryManager.getGifTypeApi().loadGifTypes();
        if (gifTypes != null && gifTypes.size() > 0) {
            handler.sendEmptyMessage(1);
            handler.sendEmptyMessage(2);
        }
        handler.sendEmptyMessage(0);
    }

    private void requestGifTypes() {
        // The reply is parsed as request type 0, which puts the "all" entry in front, saves the
        // list and shows it.
        ObjFactoryManager.getGifTypeApi().fetchGifTypes(new RequestCallback(0));
    }

    private void showGifTypes() {
        // One column per category puts all categories in a single row.
        gridView.setNumColumns(gifTypes.size());
        gifTypeAdapter.setGifTypes(gifTypes);
        gifTypeAdapter.notifyDataSetChanged();
        loadingView.hide();
    }

    private void resetResGifList() {
        refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        // Ends any refresh in progress, empties the grid only if it has rows, then marks it
        // refreshing again.
        refreshGridView.onRefreshComplete();
        if (resGifAdapter != null && resGifAdapter.getCount() > 0) {
            resGifAdapter.setResGifs(null);
        }
        refreshGridView.setRefreshing(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        // A pull-down always restarts from page 1 and turns pull-up back on, in case the last page
        // had turned it off.
        pageIndex = 1;
        requestResGifList(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // The page number is advanced before the request. Type 2 appends the new rows to the
        // current list. A failed request steps it back.
        pageIndex += 1;
        requestResGifList(2);
    }

    private void requestResGifList(int value) {
        LogUtil.d("GifMakeFragment", "requestResGifInfoListData gifTypeID  " + gifTypeId);
        // The value becomes the request type of the reply, so 1 replaces the grid's list.
        ObjFactoryManager.getGifApi().fetchGifPage(pageIndex, gifTypeId, new RequestCallback(value));
    }

    /**
     * Parses a reply off the main thread in doInBackground and applies it in onPostExecute.
     * parseResponse returns 1 for usable data, 2 for an empty next page, and 0 for anything else,
     * including exceptions. parsedList carries a parsed page from one thread to the other.
     */
    private class DataRequestTask extends AsyncTask<String, Integer, Integer> {

        private int requestType;
        private ResGifInfList parsedList;

        public DataRequestTask(int requestType) {
            this.requestType = requestType;
        }

        @Override
        protected Integer doInBackground(String... params) {
            return parseResponse(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onResponseResult(result);
        }

        protected Integer parseResponse(String... params) {
            try {
                String response = params[0];
                LogUtil.d("GifMakeFragment", "MyDataTask reqType  " + requestType + "  response" + response);
                List<GifTypeInfo> datas;
                ResponseExecuteInfo executeInfo;
                ResGifInfList infList;
                List<ResGifInf> resGifs;
                switch (requestType) {
                    case 0:  // gif types
                        datas = ObjFactoryManager.getGsonParser().parseList(response, GifTypeInfo.class);
                        // The server's types get an "all" entry with id 0 in front, so a reply
                        // with three types is saved as four. If the string resource cannot be
                        // read, a fixed label is used.
                        if (datas != null && datas.size() > 0) {
                            GifTypeInfo info = new GifTypeInfo();
                            info.setGifTypeID(0);
                            try {
                                info.setTypeName(activity.getResources().getString(R.string.category_all));
                            } catch (Exception e) {
                                LogUtil.e(e);
                                info.setTypeName("所有");
                            }

                            List<GifTypeInfo> allInfos = new ArrayList<GifTypeInfo>();
                            allInfos.add(info);
                            allInfos.addAll(datas);
                            ObjFactoryManager.getGifTypeApi().saveGifTypes(allInfos);
                            // Assigned on the background thread; onPostExecute then shows it.
                            gifTypes = allInfos;
                            return 1;
                        }
                        break;
                    case 1: // res gifs, first page
                        parsedList = ObjFactoryManager.getGsonParser().parse(response, ResGifInfList.class);
                        // Any parsed page with a rows list counts as success, even an empty one.
                        // onResponseResult then shows the no-more view.
                        if (parsedList != null && parsedList.getRows() != null) {
                            return 1;
                        }
                        break;
                    case 2: // res gifs, next page
                        infList = ObjFactoryManager.getGsonParser().parse(response, ResGifInfList.class);
                        // Appending needs an existing list with rows. Otherwise the result is 0
                        // and the page number is stepped back.
                        if (resGifInfoList != null) {
                            resGifs = infList.getRows();
                            if (resGifs != null) {
                                // An empty next page means everything is loaded, and
                                // onResponseResult stops pull-up.
                                if (resGifs.size() == 0) return 2;
                                if (resGifInfoList != null &&
                                        resGifInfoList.getRows() != null) {
                                    parsedList = infList;
                                    return 1;
                                }
                            }
                        }
                        break;
                    case 3:
                        executeInfo = ObjFactoryManager.getGsonParser().parse(response, ResponseExecuteInfo.class);
                        if (executeInfo != null) {
                            LogUtil.d("GifMakeFragment", "GIF_ADD_HOT_REQUEST " + executeInfo.getInfo());
                            // Only an executeInfo of 1 counts as success.
                            if (1 == executeInfo.getExecuteInfo()) {
                                return 1;
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtil.e("GifMakeFragment", e);
            }
            return 0;
        }

        protected void onResponseResult(Integer result) {
            switch (requestType) {
                case 0:
                    if (result == 1) {
                        showGifTypes();
                        resetResGifList();
                    } else if (gifTypes == null || gifTypes.size() < 1) {
                        loadingView.showError(activity.getResources().getString(R.string.video_res_type_data_loading_failed_tip), activity.getResources().getString(R.string.video_res_type_data_loading_tip), GifMakeFragment.this);
                    }
                    break;
                case 1:
                    resGifInfoList = parsedList;
                    if (result == 1) {
                        resGifAdapter.setResGifs(resGifInfoList.getRows());
                        resGifAdapter.notifyDataSetChanged();
                        if (resGifInfoList.getRows() == null || resGifInfoList.getRows().size() == 0) {
                            resultView.setVisibility(View.VISIBLE);
                        } else {
                            resultView.setVisibility(View.GONE);
                        }
                    } else {
                        resGifAdapter.setResGifs(null);
                        resGifAdapter.notifyDataSetChanged();
                        ToastUtils.showToast(activity, R.string.refresh_failed);
                        resultView.setVisibility(View.VISIBLE);
                    }
                    // Both outcomes end the refresh and restore both pull directions.
                    refreshGridView.onRefreshComplete();
                    refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                    break;
                case 2:
                    if (result == 1) {
                        // The new rows are appended to the same list object, which is then handed
                        // to the adapter again.
                        resGifInfoList.getRows().addAll(parsedList.getRows());
                        resGifAdapter.setResGifs(resGifInfoList.getRows());
                        resGifAdapter.notifyDataSetChanged();
                        refreshGridView.onRefreshComplete();
                    } else if (result == 2) {
                        ToastUtils.showToast(activity, R.string.loading_all);
                        refreshGridView.onRefreshComplete();
                        // PULL_FROM_START turns off pull-up once the last page is reached. The
                        // next pull-down restores BOTH.
                        refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        pageIndex -= 1;
                        ToastUtils.showToast(activity, R.string.loading_failed);
                        refreshGridView.onRefreshComplete();
                    }
                default:
                    break;
            }
        }

    }

    /**
     * Collects the raw body of one request and hands it to a DataRequestTask of the same type.
     * onFinish runs after both success and failure, so parsing starts either way; after a failure
     * the body is still null.
     */
    private class RequestCallback extends AsyncHttpResponseHandler {

        private int requestType;
        private String responseBody;

        public RequestCallback(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decoded with the platform's default charset.
            this.responseBody = new String(responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtil.e("GifMakeFragment", error);
        }

        @Override
        public void onFinish() {
            LogUtil.d("GifMakeFragment", "reqType  " + requestType + "  response" + responseBody);
            new DataRequestTask(requestType).execute(responseBody);
        }

    }
    //endregion

    //region download
    private class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Folders under the media directory: type 0 writes one file into gifSampleRes, and type 1
         * unzips into gifRes.
         */
        private final String sampleDir = File.separator + "gifSampleRes";
        private final String gifDir = File.separator + "gifRes";

        private int type; // 0 gif sample; 1 gifs

        private String url, targetFile, targetDir;
        /**
         * totalLength is the HTTP Content-Length, or -1 when the server sends none.
         * downloadedBytes counts the bytes written for type 0.
         */
        private int downloadedBytes = 0, totalLength;
        private File baseDir;
        private String resCode;

        public DownloadTask(String url, String name, int type) {
            this.url = url;
            this.resCode = name;
            this.type = type;

            // Only type 0 has a single target file, named after the code with a +gif suffix. Type
            // 1 writes the entries of the zip.
            if (type == 0) {
                targetDir = MyApplication.getMediaDir() + sampleDir;
                targetFile = targetDir + File.separator + name + "+gif";
            } else if (1 == type) {
                targetDir = MyApplication.getMediaDir() + gifDir;
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                URL _url = new URL(url);
                // Progress is measured against this length, which comes from the same connection
                // that supplies the data.
                conn = (HttpURLConnection) _url.openConnection();
                totalLength = conn.getContentLength();
                is = conn.getInputStream();

                baseDir = new File(targetDir);
                if (!baseDir.exists() && !baseDir.isDirectory()) {
                    baseDir.mkdirs();
                    LogUtil.d("Base DIR created!");
                }
                LogUtil.d("LOCAL STORAGE FOLDER: " + baseDir.getAbsolutePath());

                if (type == 0) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int count;
                    byte[] buffer = new byte[2048];
                    byte[] tmpArr;
                    FileOutputStream fos = new FileOutputStream(targetFile);
                    try {
                        while ((count = is.read(buffer)) != -1) {
                            bos.write(buffer, 0, count);
                            tmpArr = bos.toByteArray();
                            fos.write(tmpArr);
                            bos.reset();
                            downloadedBytes += tmpArr.length;
                            // Percent done, using integer math. For example, 51200 bytes of 204800
                            // gives 25. An unknown length reports nothing.
                            if (totalLength > 0) {
                                publishProgress(downloadedBytes * 100 / totalLength);
                            }
                        }
                    } finally {
                        fos.close();
                    }
                    is.close();
                    return true;
                } else if (1 == type) {
                    // The resource's own folder is made first, because handleGifAction looks for
                    // the files there.
                    File internalFolder = new File(baseDir, resCode);
                    if (!internalFolder.exists() && !internalFolder.isDirectory()) {
                        internalFolder.mkdirs();
                    }

                    // The compressed bytes read so far are counted, to match totalLength.
                    CountingInputStream countingStream = new CountingInputStream(is);
                    ZipInputStream zis = new ZipInputStream(new BufferedInputStream(countingStream));
                    is = zis;
                    ZipEntry zipEntry;
                    while ((zipEntry = zis.getNextEntry()) != null) {
                        ByteArrayOutputStream bis = new ByteArrayOutputStream();
                        int count;
                        byte[] buffer = new byte[2048];
                        byte[] tmpArr;
                        String fileName = zipEntry.getName();
                        LogUtil.d("Entry from Zipped file: " + fileName);

                        if (zipEntry.isDirectory()) {
                            // It is a Folder, so we will physically create it
                            LogUtil.d("Entry is a Folder");
                            File folder = resolveInTargetDir(fileName);
                            // Entries that would resolve outside targetDir are skipped instead of
                            // written.
                            if (folder == null) {
                                continue;
                            }
                            if (!folder.isDirectory()) {
                                folder.mkdirs();
                            }
                        } else {
                            LogUtil.d("Entry is a File");
                            // files are stored with '.' replaced by '+'
                            String temp = fileName.replace(".", "+");
                            // Entries are resolved against targetDir, not internalFolder, so the
                            // entry's own path decides the subfolder. For example, abc/abc.gif
                            // becomes gifRes/abc/abc+gif.
                            File zipedFile = resolveInTargetDir(temp);
                            if (zipedFile == null) {
                                continue;
                            }
                            FileOutputStream fos = new FileOutputStream(zipedFile);
                            try {
                                while ((count = zis.read(buffer)) != -1) {
                                    bis.write(buffer, 0, count);
                                    tmpArr = bis.toByteArray();
                                    fos.write(tmpArr);
                                    bis.reset();
                                    if (totalLength > 0) {
                                        // If 60000 of 240000 compressed bytes have been read, the
                                        // bar shows 25.
                                        publishProgress(countingStream.getCount() * 100 / totalLength);
                                    }
                                }
                            } finally {
                                fos.close();
                            }
                            zis.closeEntry();
                        }
                    }
                    zis.close();
                    return true;
                }
            } catch (Exception e) {
                LogUtil.e("GifMakeFragment", e);
                if (1 == type) {
                    // A failed unzip removes the resource folder, so the presence check in
                    // handleGifAction does not find a partial set.
                    FileUtil.deleteFile(new File(targetDir, resCode));
                }
            } finally {
                // Also runs after the returns above. It closes the stream a second time and
                // disconnects.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogUtil.e("GifMakeFragment", e);
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return false;
        }

        private File resolveInTargetDir(String entryName) throws IOException {
            String basePath = new File(targetDir).getCanonicalPath();
            File file = new File(targetDir + File.separator + entryName);
            String filePath = file.getCanonicalPath();
            // Both paths are canonical, so '..' and links are resolved before the comparison. With
            // targetDir /m/gifRes, the entry a/../../x resolves to /m/x, fails the test and yields
            // null. The added separator keeps /m/gifResX from passing as inside.
            if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
                LogUtil.d("Entry outside of target folder: " + entryName);
                return null;
            }
            return file;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }

        protected void updateProgress(Integer... progress) {
            // Runs on the main thread with the latest percent.
            progressBar.setProgress(progress[0]);
        }

        protected void onDownloadFinished(Boolean result) {
            LogUtil.d("GifMakeFragment", "DownloadTask onPostExecute " + result);
            downloadLayout.setVisibility(View.GONE);
            // Only a successful type 1 download opens the make dialog. A failure shows a toast.
            if (result) {
                if (1 == type) {
                    if (makeDialog != null) {
                        makeDialog.show();
                    }
                }
            } else {
                ToastUtils.showToast(activity, "资源加载失败");
            }
        }
    }
    //endregion

}
