/*
 * Lists user-made videos matching a search keyword and plays a chosen one in the player inherited
 * from PlayerContainerActivity. The keyword from the "search" extra is shown highlighted in the
 * title and sent, with pageIndex, to the video search API. SearchResultResponseHandler receives
 * the results, while pulling the grid requests the next page. Tapping play loads that video's full
 * URL into the shared VideoView, and the top bar is hidden while the player is open in portrait.
 */
package com.jaldalin.magicvideo.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshBase;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshGridView;
import com.jaldalin.magicvideo.model.UserMakeVideo;
import com.jaldalin.magicvideo.ui.adapter.SearchResultAdapter;
import com.jaldalin.magicvideo.ui.resource.PlayerContainerActivity;
import com.jaldalin.magicvideo.util.ColorSpanUtils;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends PlayerContainerActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<GridView>, SearchResultAdapter.OnPlayClickListener {

    private String keyword;
    PullToRefreshGridView resultGrid;
    SearchResultAdapter resultAdapter;
    private TextView emptyText;
    private ImageView emptyImage;
    private UserMakeVideo selectedVideo;
    private String playVideoPath;
    List<UserMakeVideo> results = new ArrayList<UserMakeVideo>();
    /**
     * The API's pages start at 1 and the counter only grows; nothing shown resets it.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        getSupportActionBar().hide();
        keyword = getIntent().getStringExtra("search");
        // Attaches the inherited player views to the window's decor view before this screen's own
        // views are looked up.
        setupPlayer(this, (ViewGroup) getWindow().getDecorView());
        findViewById(R.id.search_result_back_txt).setOnClickListener(this);
        ((TextView) findViewById(R.id.search_title_txt)).setText(ColorSpanUtils.buildColorSpan(
                String.format(getResources().getString(R.string.search_result_title), keyword),
                "#e84c3d", 1, keyword.length() + 1));

        resultGrid = (PullToRefreshGridView) findViewById(R.id.search_grid);
        resultGrid.setOnRefreshListener(this);
        emptyText = (TextView) findViewById(R.id.search_result_txt);
        emptyText.setVisibility(View.GONE);
        emptyImage = (ImageView) findViewById(R.id.search_result_img);
        emptyImage.setVisibility(View.GONE);
        resultAdapter = new SearchResultAdapter(this, this);
        resultGrid.setAdapter(resultAdapter);

        loadResults();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "网友精选搜索结果");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "网友精选搜索结果");
    }

    private void loadResults() {
        ObjFactoryManager.getUserMakeVideoApi().searchMakeVideos(pageIndex, keyword, new SearchResultResponseHandler(this));
    }

    /**
     * Each pull asks for the next page, which the handler appends to the results.
     */
    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        pageIndex += 1;
        loadResults();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_result_back_txt) {
            finish();
        }
    }

    @Override
    public void onPlayClick(int position) {
        // While a video is still buffering, switching is refused with a toast asking the user to
        // try again later.
        if (loading) {
            ToastUtils.showToast(this, "缓冲过程无法切换视频资源,请稍后再试!");
            return;
        }
        videoInfo.setVisibility(View.VISIBLE);

        // The grid position is used directly as an index into results.
        selectedVideo = results.get(position);
        LogUtil.log("userMakeVideo  " + selectedVideo.getMakeVideoLocalUrl());
        // The stored local URL is turned into a full URL before it is handed to the VideoView.
        playVideoPath = UrlUtil.getFullUrl(selectedVideo
                .getMakeVideoLocalUrl());
        LogUtil.log("userMakeVideo  playVideoPath " + playVideoPath);
        // The player always opens at portrait height, whatever the current orientation.
        containerParams.height = portraitHeight;
        videoContainer.setLayoutParams(containerParams);
        videoContainer.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.GONE);
        videoView.setVideoPath(playVideoPath);
        videoView.requestFocus();
        videoView.start();
        // Set only after start(), so the next tap is blocked until loading is cleared elsewhere.
        loading = true;
    }

    @Override
    public void onClose() {
        super.onClose();
        // Closing the player brings back the top bar that onPlayClick hid.
        topBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Returning to portrait keeps the top bar hidden, because the player occupies its place;
        // only onClose shows it again.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            topBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupContent() {
        // Search results turn off the media controller's share action.
        mediaController.setShareUnEnabled();
    }

    final void updateEmptyView() {
        // A null or empty list shows the empty-state text and image in place of the grid.
        if (results == null || results.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            resultGrid.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            resultGrid.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The inherited jumpingBeans animation may not have been created, so it is stopped only
        // when present.
        if (jumpingBeans != null) {
            jumpingBeans.stopJumping();
        }
    }

}
