/*
 * Shows resources matching a search keyword in a pull-to-refresh grid and lets the user play a
 * sample or start making a video from one. loadResults sends the current page and keyword to the
 * resource API, with a SearchResultHandler that receives this activity; results is never filled in
 * this class. The adapter calls back into onPlayClick, which plays a sample in the inherited
 * player, and onShowClick, which records selectedVideo. When both of that resource's local files
 * exist, onShowClick opens the make dialog; otherwise it starts the download screen, whose result
 * 144 opens the dialog. The dialog's choices fetch a photo or a history avatar, and a returned
 * photo goes to CuttingActivity together with selectedVideo.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshBase;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshGridView;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.ui.adapter.MakeSearchResultAdapter;
import com.jaldalin.magicvideo.ui.adapter.MyMakeAdapter;
import com.jaldalin.magicvideo.ui.resource.GetPhotoActivity;
import com.jaldalin.magicvideo.ui.resource.PlayerContainerActivity;
import com.jaldalin.magicvideo.ui.widget.CornerListView1;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MakeSearchResultActivity extends PlayerContainerActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<GridView>, MakeSearchResultAdapter.OnMakeItemClickListener {
    private String keyword;
    /**
     * 标题
     */
    private TextView titleText;
    PullToRefreshGridView resultGrid;
    MakeSearchResultAdapter resultAdapter;
    /**
     * 没有搜索结果时显示
     */
    private TextView resultText;
    private ImageView resultImage;
    /**
     * 模仿对话框
     */
    private Dialog makeDialog;
    /**
     * Read by position in onPlayClick and onShowClick, so it must match the order of the items the
     * adapter shows.
     */
    List<ResVideoInf> results = new ArrayList<ResVideoInf>();

    /**
     * The first request uses page 1. Each pull-to-refresh increases it before the next request.
     */
    private int page = 1;
    /**
     * Set by onShowClick and passed on to HistoryAvatarActivity and CuttingActivity. It stays null
     * until a show click happens.
     */
    private ResVideoInf selectedVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        getSupportActionBar().hide();
        // 获取Intent
        Intent intent = getIntent();
        // The "search" extra must be present, because its length is used below to size the color
        // span.
        keyword = intent.getStringExtra("search");
        // 初始化视频控件
        setupPlayer(this, (ViewGroup) getWindow().getDecorView());
        findViewById(R.id.search_result_back_txt).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.search_title_txt);
        String title = String.format(getResources().getString(R.string.search_result_title),
                keyword);
        // Colors characters 1 through keyword.length() of the formatted title. This assumes the
        // keyword starts at index 1. For example, the keyword "cat" gives a span from 1 to 4.
        titleText.setText(com.jaldalin.magicvideo.util.ColorSpanUtils.buildColorSpan(title, "#e84c3d", 1,
                keyword.length() + 1));
        resultGrid = (PullToRefreshGridView) findViewById(R.id.search_grid);
        resultGrid.setOnRefreshListener(this);

        resultAdapter = new MakeSearchResultAdapter(this, this);
        resultGrid.setAdapter(resultAdapter);

        resultText = (TextView) findViewById(R.id.search_result_txt);
        resultText.setVisibility(View.GONE);
        resultImage = (ImageView) findViewById(R.id.search_result_img);
        resultImage.setVisibility(View.GONE);

        loadResults();
        // 初始化对话框
        initMakeDialog();

    }

    private void initMakeDialog() {
        makeDialog = new Dialog(MakeSearchResultActivity.this, R.style.bgTransparent);
        makeDialog.getWindow().setContentView(R.layout.my_make);
        // 点击外部不可以取消
        makeDialog.setCanceledOnTouchOutside(false);
        CornerListView1 makeListView = (CornerListView1) makeDialog.findViewById(R.id.make_lists);
        makeListView.setAdapter(new MyMakeAdapter(this));
        makeListView.setOnItemClickListener(this);
        makeDialog.findViewById(R.id.make_cancal_btn).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses first, so any tap, including a position outside 0–2, closes the dialog.
        // Positions 0 and 1 use the same GetPhotoActivity with "getPhotoWay" 0 or 1 and request
        // code 0. Position 2 expects no result.
        if (makeDialog != null) {
            makeDialog.dismiss();
        }
        switch (position) {
            //拍摄一个
            case 0:
                Intent intent;
                intent = new Intent(MakeSearchResultActivity.this, GetPhotoActivity.class);
                intent.putExtra("getPhotoWay", 0);
                startActivityForResult(intent, 0);
                break;
            //相册选择
            case 1:
                intent = new Intent(MakeSearchResultActivity.this, GetPhotoActivity.class);
                intent.putExtra("getPhotoWay", 1);
                startActivityForResult(intent, 0);
                break;
            //历史头像
            case 2:
                intent = new Intent(MakeSearchResultActivity.this, HistoryAvatarActivity.class);
                intent.putExtra("intent_type", 0);
                intent.putExtra("resVideoInf", selectedVideo);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The branch is chosen by result code only, because every launch here uses request code 0.
        // Code 111 brings a photo URI, and code 144 comes back from the download screen.
        if (resultCode == 111) {     //获取头像
            if (data != null) {
                Uri mPhotoUri = data.getData();
                if (mPhotoUri != null) {
                    LogUtil.log("mPhotoUri" + "   " + mPhotoUri);
                    Intent intent;
                    intent = new Intent(MakeSearchResultActivity.this, CuttingActivity.class);
                    intent.setData(mPhotoUri);
                    intent.putExtra("resVideoInf", selectedVideo);
                    intent.putExtra("intent_type", 0);
                    startActivity(intent);
                }
            }
        } else if (resultCode == 144) { //下载中获取解压目录
            if (data != null) {
                // The returned directory value is not stored. Getting result 144 with data is
                // enough to open the make dialog.
                data.getStringExtra("firstZipDirectory");
                if (makeDialog != null) {
                    makeDialog.show();
                }
            }
        }
    }

    @Override
    public void setupContent() {
        // Turns off sharing on the inherited media controller for this screen.
        mediaController.setShareUnEnabled();
    }

    private void loadResults() {
        ObjFactoryManager.getResourceApi().searchResources(page, keyword,
                new SearchResultHandler(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_result_back_txt) {
            finish();
        } else if (v.getId() == R.id.make_cancal_btn) {
            if (makeDialog != null) {
                makeDialog.dismiss();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same label is used in onPause, so every page-start statistic has a matching
        // page-end.
        StatService.onPageStart(this, "资源视频搜索结果");
        if (videoView != null) {
            videoView.requestFocus();
            videoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "资源视频搜索结果");
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // For example, the first pull asks for page 2 with the same keyword.
        page += 1;
        loadResults();
    }

    @Override
    public void onPlayClick(int position) {
        // loading is inherited and is set at the end of this method. Until player code clears it,
        // any further tap only shows the toast.
        if (loading) {
            ToastUtils.showToast(this, "缓冲过程无法切换视频资源,请稍后再试!");
        } else {
            videoInfo.setVisibility(View.VISIBLE);
            // 获取样本视频URL
            videoPath = UrlUtil.getFullUrl(results.get(position).getLocalExampleVideoUrl());
            // 初始化视频高度
            containerParams.height = portraitHeight;
            videoContainer.setLayoutParams(containerParams);
            // 视频控件窗口的显示
            videoContainer.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.GONE);
            videoView.setVideoPath(videoPath);
            // 视频聚焦
            videoView.requestFocus();
            // 视频开始播放
            videoView.start();
            loading = true;
        }
    }

    @Override
    public void onShowClick(int position) {
        // 获取资源对象
        selectedVideo = results.get(position);
        // 获取资源编码
        String resCode = selectedVideo.getResourcesCode();
        // 获取资源目录
        String path = MyApplication.getMediaDir() + File.separator + "videoRes";
        File fileManage = new File(path, resCode);
        // 获取对应的xml和mp4文件
        File xmlFile = new File(fileManage, resCode + "+xml");
        File mp4File = new File(fileManage, resCode + "+mp4");

        // 任一文件不存在则下载资源
        if (!xmlFile.exists() || !mp4File.exists()) {
            String resourceUrl = UrlUtil.getFullUrl(selectedVideo.getLocalResourcesUrl());
            // The download screen gets "intentType" 0, the full URL and the resource code. It is
            // started with request 0, so its result 144 reaches onActivityResult.
            Intent intent1 = new Intent(MakeSearchResultActivity.this, UpOrDownVideoActivity.class);
            intent1.putExtra("intentType", 0);
            intent1.putExtra("downUrl", resourceUrl);
            intent1.putExtra("resCode", resCode);
            startActivityForResult(intent1, 0);
        } else {
            // 弹出对话框
            if (makeDialog != null) {
                makeDialog.show();
            }
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        topBar.setVisibility(View.VISIBLE);
    }

    final void updateResultsVisibility() {
        // A null or empty list shows the empty-state text and image and hides the grid. Any
        // results do the reverse.
        if (results == null || results.size() == 0) {
            resultText.setVisibility(View.VISIBLE);
            resultImage.setVisibility(View.VISIBLE);
            resultGrid.setVisibility(View.GONE);
        } else {
            resultText.setVisibility(View.GONE);
            resultImage.setVisibility(View.GONE);
            resultGrid.setVisibility(View.VISIBLE);
        }
        Log.d("", "测试　resultsListText：" + resultText.getVisibility());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // jumpingBeans is inherited. Its animation is stopped so it does not keep running after
        // the activity is destroyed.
        if (jumpingBeans != null) {
            jumpingBeans.stopJumping();
        }
    }

}
