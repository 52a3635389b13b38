/*
 * Hosts the home screen: a two-page ViewPager with the video maker at index 0 and the GIF maker at
 * index 1. A radio group switches pages, and the navigation bar is hidden in landscape. Views are
 * bound in onCreateView, while the page fragments and adapter are created later in
 * onActivityCreated, so the handlers that touch videoFragment or gifFragment depend on that order.
 * Activity results go to whichever page is current. The video page's preview is closed when the
 * menu opens, and when a swipe settles away from page 0.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ui.adapter.FragmentListPagerAdapter;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页容器，左右滑动切换两个制作Fragment,并显示那个导航栏
 */
public class HomePageFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Set by a cast in onAttach, so attaching to any other activity type throws
     * ClassCastException.
     */
    private MainFragmentActivity activity;

    private LinearLayout navigationBar;
    private ViewPager viewPager;
    /**
     * Fixed order: index 0 is videoFragment and index 1 is gifFragment. onActivityResult and
     * onCheckedChanged rely on these indexes.
     */
    private List<Fragment> pages;
    private VideoMakeFragment videoFragment;
    private GifMakeFragment gifFragment;

    public HomePageFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainFragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_home_page, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        navigationBar = (LinearLayout) rootView.findViewById(R.id.navigation_bar);

        View shownMenuButton = rootView.findViewById(R.id.left_menu_shown);
        shownMenuButton.setOnClickListener(this);

        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pages = new ArrayList<Fragment>();
        videoFragment = new VideoMakeFragment();
        gifFragment = new GifMakeFragment();
        pages.add(videoFragment);
        pages.add(gifFragment);

        // A limit of 2 covers every page, so neither page fragment is torn down while the other is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), pages));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("HomePageFragment.onActivityResult");
        // The result goes to the page showing when it arrives. If the user has swiped to the GIF
        // page by then, gifFragment handles a result the video page may have requested.
        if (viewPager.getCurrentItem() == 0) {
            videoFragment.handleActivityResult(requestCode, resultCode, data);
        } else {
            gifFragment.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_menu_shown) {
            // Opening the menu is refused while isPreviewShown() is true; otherwise any preview
            // is closed before the menu shows.
            if (videoFragment.isPreviewShown()) {
                ToastUtils.showToast(activity, "请优先关闭播放器");
            } else {
                videoFragment.closePreviewIfShown();
                activity.showMenu();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than gif_make maps to page 0, including -1, which RadioGroup passes
        // when the check is cleared.
        int currentItem = 0;
        switch (checkedId){
            case R.id.gif_make:
                currentItem = 1;
                break;
        }
        // Skips setCurrentItem when the pager is already on the target page.
        if(viewPager.getCurrentItem() != currentItem){
            viewPager.setCurrentItem(currentItem);
        }
    }

    // 屏幕横竖屏切换监听
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every orientation other than landscape, including undefined, shows the bar again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (navigationBar.getVisibility() == View.VISIBLE) {
                navigationBar.setVisibility(View.GONE);
            }
        } else {
            if (navigationBar.getVisibility() == View.GONE) {
                navigationBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 2 is ViewPager.SCROLL_STATE_SETTLING. Once a swipe settles and the pager reports a
        // page other than 0, the video preview is closed.
        if (state == 2) {
            if (viewPager.getCurrentItem() != 0) {
                videoFragment.closePreviewIfShown();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
