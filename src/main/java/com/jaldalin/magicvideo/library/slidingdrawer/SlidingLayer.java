package com.jaldalin.magicvideo.library.slidingdrawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.jaldalin.magicvideo.R;

/**
 * A panel that slides sideways over its parent. Closed, it moves off towards the side it sticks
 * to (right unless the stickTo attribute says left), leaving offsetDistance pixels showing; open,
 * it sits in place. It slides on openLayer/closeLayer and, while sliding is enabled, on a drag.
 */
public class SlidingLayer extends FrameLayout {

    /**
     * Told as the layer opens and closes. It has no separate preview state, so the preview calls
     * are not made: closed, it shows offsetDistance pixels.
     */
    public interface OnInteractListener {
        void onOpen();

        void onShowPreview();

        void onClose();

        void onOpened();

        void onPreviewShowed();

        void onClosed();
    }

    private static final int SLIDE_DURATION = 300;

    private final boolean stickToLeft;
    private final int touchSlop;
    private int offsetDistance;
    private boolean slidingEnabled = true;
    private boolean opened;
    private OnInteractListener listener;
    private boolean dragging;
    private float downX;
    private float downTranslation;

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingLayer);
        stickToLeft = a.getInt(R.styleable.SlidingLayer_stickTo, 0) == 1;
        offsetDistance = a.getDimensionPixelSize(R.styleable.SlidingLayer_offsetDistance, 0);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnInteractListener(OnInteractListener listener) {
        this.listener = listener;
    }

    public void setOffsetDistance(int offsetDistance) {
        this.offsetDistance = offsetDistance;
        if (!opened) {
            setTranslationX(closedTranslation());
        }
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Whether the layer is closed.
     */
    public boolean isClosed() {
        return !opened;
    }

    public void openLayer(boolean smoothAnimation) {
        slideTo(true, smoothAnimation);
    }

    public void closeLayer(boolean smoothAnimation) {
        slideTo(false, smoothAnimation);
    }

    private float closedTranslation() {
        int distance = Math.max(0, getWidth() - offsetDistance);
        return stickToLeft ? -distance : distance;
    }

    private void slideTo(final boolean open, boolean smoothAnimation) {
        opened = open;
        if (listener != null) {
            if (open) {
                listener.onOpen();
            } else {
                listener.onClose();
            }
        }
        float target = open ? 0 : closedTranslation();
        animate().cancel();
        Runnable done = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (open) {
                        listener.onOpened();
                    } else {
                        listener.onClosed();
                    }
                }
            }
        };
        if (smoothAnimation) {
            animate().translationX(target).setDuration(SLIDE_DURATION).withEndAction(done);
        } else {
            setTranslationX(target);
            done.run();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!opened) {
            setTranslationX(closedTranslation());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!slidingEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downTranslation = getTranslationX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getRawX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slidingEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                onInterceptTouchEvent(event);
                if (dragging) {
                    float closed = closedTranslation();
                    float translation = downTranslation + event.getRawX() - downX;
                    setTranslationX(Math.max(Math.min(0, closed), Math.min(Math.max(0, closed), translation)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Released nearer the open place than the closed one, it opens.
                    slideTo(Math.abs(getTranslationX()) < Math.abs(closedTranslation()) / 2, true);
                    dragging = false;
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), opened);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        slideTo(savedState.opened, false);
    }

    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SlidingLayerSavedStateCreator();
        final boolean opened;

        SavedState(Parcelable superState, boolean opened) {
            super(superState);
            this.opened = opened;
        }

        SavedState(Parcel in) {
            super(in);
            opened = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(opened ? 1 : 0);
        }
    }
}
