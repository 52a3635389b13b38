/*
 * Hosts two pages in a ViewPager, videos waiting for upload and uploaded videos, with a radio
 * group, swipes and one shared edit button. Edit mode is a single flag: the button toggles it on
 * the page showing, and changing pages turns it off and tells the page being left. The pages call
 * back here to show or hide the edit button and the top bar. Activity results, including the
 * upload started by the waiting page, are passed to that page and then reload the uploaded one.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.ui.adapter.FragmentListPagerAdapter;
import com.jaldalin.magicvideo.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyVideosFragment extends Fragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, MainFragmentActivity.UserChangeListener {
    private MainFragmentActivity mainActivity;

    private LinearLayout topBar;
    private Button editButton;
    /**
     * Page indices, matching the order in which the two fragments are added to the list.
     */
    private static final int WILL_UPLOAD_INDEX = 0;
    private static final int WAS_UPLOAD_INDEX = 1;

    private List<Fragment> fragments;
    private ViewPager viewPager;

    private MyVideoWillUploadFragment willUploadFragment;
    private MyVideoWasUploadFragment wasUploadFragment;

    /**
     * One flag for both pages because they share a single edit button.
     */
    private boolean editMode = false;

    private UserInfo userInfo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainFragmentActivity) activity;
        // Registered so login changes refresh userInfo; onDetach removes it.
        mainActivity.addListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached login user, refreshed by onUserChanged; null means not logged in.
        userInfo = ObjFactoryManager.getUserApi().getLoginUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_my_videos, container, false);
        contentView.findViewById(R.id.video_menu_btn).setOnClickListener(this);
        topBar = (LinearLayout) contentView.findViewById(R.id.top_bar);
        editButton = (Button) contentView.findViewById(R.id.edit_btn);
        editButton.setOnClickListener(this);
        RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.upload);
        radioGroup.setOnCheckedChangeListener(this);
        viewPager = (ViewPager) contentView.findViewById(R.id.view_pager);
        // The uploaded-page radio button also gets a click listener so a user with no login gets
        // the toast and the login screen, while the checked change still switches the page.
        contentView.findViewById(R.id.was_upload).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragments = new ArrayList<>();
        willUploadFragment = new MyVideoWillUploadFragment();
        wasUploadFragment = new MyVideoWasUploadFragment();
        fragments.add(willUploadFragment);
        fragments.add(wasUploadFragment);
        // A limit of 2 keeps both pages alive, so calls to either fragment reach a page with its
        // views built.
        viewPager.setOffscreenPageLimit(2);
        // The child fragment manager makes this fragment the pages' parent, which both rely on.
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.video_menu_btn) {
            mainActivity.showMenu();
        } else if (i == R.id.was_upload) {
            if (userInfo == null) {
                showLoginRequired();
            }
        } else if (i == R.id.edit_btn) {
            // Toggles the flag and swaps the button text between edit and finish.
            if (editMode) {
                editMode = false;
                editButton.setText(R.string.history_avatar_edit);
            } else {
                editMode = true;
                editButton.setText(R.string.history_avatar_finish);
            }
            int posititon = viewPager.getCurrentItem();
            // Only the page now showing enters or leaves edit mode.
            if (posititon == 0) {
                willUploadFragment.setEditMode(editMode);
            } else {
                wasUploadFragment.setEditMode(editMode);
            }
        }
    }

    /**
     * Shows a toast, then opens the login screen.
     */
    public void showLoginRequired() {
        ToastUtils.showToast(mainActivity, R.string.get_was_upload_video_must_login);
        Intent intent = new Intent();
        intent.setClass(mainActivity, AppLoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onUserChanged() {
        userInfo = ObjFactoryManager.getUserApi().getLoginUser();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result reaches the waiting page only when it is showing; the uploaded page is reloaded
        // so a new upload appears there.
        if (viewPager.getCurrentItem() == WILL_UPLOAD_INDEX) {
            willUploadFragment.dispatchActivityResult(requestCode, resultCode, data);
            wasUploadFragment.reload();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // -1 marks a checked id that maps to no page.
        int i = -1;
        switch (checkedId) {
            case R.id.will_upload:
                i = WILL_UPLOAD_INDEX;
                break;
            case R.id.was_upload:
                i = WAS_UPLOAD_INDEX;
                break;
            default:
                break;
        }
        // Does nothing when the chosen page is already showing, so edit mode is kept.
        if (i != -1 && viewPager.getCurrentItem() != i) {
            viewPager.setCurrentItem(i);
            if (editMode) {
                editMode = false;
                editButton.setText(R.string.history_avatar_edit);
                if (i == 0) { // 将要显示,退出上一页的编辑模式
                    wasUploadFragment.setEditMode(editMode);
                } else {
                    willUploadFragment.setEditMode(editMode);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // Switching pages by swipe also ends edit mode on the page being left.
        if (editMode) {
            editMode = false;
            editButton.setText(R.string.history_avatar_edit);
            if (i == WILL_UPLOAD_INDEX) {
                wasUploadFragment.setEditMode(editMode);
            } else {
                willUploadFragment.setEditMode(editMode);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_SETTLING) { // 新页面将要滚动到,更新空页面显示
            if (viewPager.getCurrentItem() == WILL_UPLOAD_INDEX) {
                willUploadFragment.updateEmptyState();
            } else {
                wasUploadFragment.updateEmptyState();
            }
        }
    }

    /**
     * The page argument lets only the page now showing control the shared button; calls from the
     * hidden page, or before the views exist, do nothing.
     */
    public void setEditButtonVisible(int page, boolean visible) { // 是否显示管理按钮
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == page) {
                if (editButton != null)
                    editButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setTopBarVisible(boolean visible) {
        // Called by the waiting page while its player is open; the null check covers calls before
        // onCreateView.
        if (topBar != null) {
            topBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches addListener in onAttach.
        mainActivity.removeListener(this);
    }
}
