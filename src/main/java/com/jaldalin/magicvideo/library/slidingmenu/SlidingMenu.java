package com.jaldalin.magicvideo.library.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaldalin.magicvideo.R;

/**
 * A menu behind the activity's content: the content slides right to show it, by toggle() or by a
 * drag where the touch mode allows one.
 */
public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final CustomViewAbove viewAbove;
    private final CustomViewBehind viewBehind;
    OnOpenListener openListener;
    OnCloseListener closeListener;
    /** Told when a secondary menu opens; this menu has none, so it stays unset. */
    OnOpenListener secondaryOpenListener;

    public SlidingMenu(Context context) {
        super(context);
        setId(R.id.slidingmenumain);
        viewBehind = new CustomViewBehind(context);
        viewAbove = new CustomViewAbove(context);
        addView(viewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(viewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewAbove.setBehindView(viewBehind);
        viewAbove.setOnPageChangeListener(new SlidingMenuPageListener(this));
        viewBehind.setVisibility(INVISIBLE);
    }

    /**
     * Puts this menu in the activity: SLIDING_CONTENT slides the content view, SLIDING_WINDOW the
     * whole window with its action bar.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        View content = parent.getChildAt(0);
        parent.removeView(content);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContent(content);
    }

    public void setContent(View view) {
        viewAbove.setContent(view);
    }

    public void setMenu(int layoutResId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, null));
    }

    public void setMenu(View view) {
        viewBehind.setContent(view);
    }

    public void setShadowDrawable(int drawableResId) {
        viewAbove.setShadowDrawable(getResources().getDrawable(drawableResId));
    }

    public void setShadowWidthRes(int dimenResId) {
        viewAbove.setShadowWidth(getResources().getDimensionPixelSize(dimenResId));
    }

    /**
     * How much of the content stays showing beside the open menu.
     */
    public void setBehindOffsetRes(int dimenResId) {
        viewBehind.setBehindOffset(getResources().getDimensionPixelSize(dimenResId));
        viewAbove.requestLayout();
    }

    public void setFadeEnabled(boolean enabled) {
        viewAbove.setFadeEnabled(enabled);
    }

    public void setFadeDegree(float degree) {
        viewAbove.setFadeDegree(degree);
    }

    /**
     * TOUCHMODE_MARGIN opens the menu by a drag from the left edge, TOUCHMODE_FULLSCREEN by a drag
     * anywhere, TOUCHMODE_NONE not by touch.
     */
    public void setTouchModeAbove(int touchMode) {
        viewAbove.setTouchMode(touchMode);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void toggle() {
        viewAbove.setCurrentItem(isMenuShowing() ? 1 : 0, true);
    }

    /**
     * Shows the content, closing the menu.
     */
    public void showContent() {
        viewAbove.setCurrentItem(1, true);
    }

    /**
     * Whether the menu is showing.
     */
    public boolean isMenuShowing() {
        return viewAbove.getCurrentItem() != 1;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), viewAbove.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        viewAbove.setCurrentItem(savedState.item, false);
    }

    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SlidingMenuSavedStateCreator();
        final int item;

        SavedState(Parcelable superState, int item) {
            super(superState);
            this.item = item;
        }

        SavedState(Parcel in) {
            super(in);
            item = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(item);
        }
    }
}
