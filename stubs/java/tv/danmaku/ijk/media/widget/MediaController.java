/*
 * Stand-in for ijkplayer's MediaController widget: a plain stand-in with no controls of its own.
 * It keeps the listeners and flags the app sets and tells the shown and hidden listeners when the
 * video view shows or hides it.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.view.View;

public class MediaController {

    public interface OnClosedListener {
        void onClose();
    }

    public interface OnFullScreenListener {
        void onFullScreen();
    }

    public interface OnGetCurrentFrameListener {
        boolean onGetCurrentFrame();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    public interface OnRePlayListener {
        void onRePlay();
    }

    public interface OnShareListener {
        void onShare();
    }

    public interface OnShownListener {
        void onShown();
    }

    private View anchorView;
    private boolean showing;
    private boolean shareEnabled = true;
    private boolean closeEnabled = true;
    private OnClosedListener onClosedListener;
    private OnFullScreenListener onFullScreenListener;
    private OnGetCurrentFrameListener onGetCurrentFrameListener;
    private OnHiddenListener onHiddenListener;
    private OnRePlayListener onRePlayListener;
    private OnShareListener onShareListener;
    private OnShownListener onShownListener;

    public MediaController(Context context) {
    }

    public void setAnchorView(View view) {
        anchorView = view;
    }

    public void show() {
        if (!showing) {
            showing = true;
            if (onShownListener != null) {
                onShownListener.onShown();
            }
        }
    }

    public void hide() {
        if (showing) {
            showing = false;
            if (onHiddenListener != null) {
                onHiddenListener.onHidden();
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShareUnEnabled() {
        shareEnabled = false;
    }

    public void setCloseUnEnabled() {
        closeEnabled = false;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        onFullScreenListener = listener;
    }

    public void setOnGetCurrentFrameListener(OnGetCurrentFrameListener listener) {
        onGetCurrentFrameListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        onHiddenListener = listener;
    }

    public void setOnRePlayListener(OnRePlayListener listener) {
        onRePlayListener = listener;
    }

    public void setOnShareListener(OnShareListener listener) {
        onShareListener = listener;
    }

    public void setOnShownListener(OnShownListener listener) {
        onShownListener = listener;
    }
}
