/*
 * Stand-in for ijkplayer's MediaController widget: while the video view shows it, a plain row of
 * buttons over the anchor view, one for each listener the app set (关闭, 分享, 重播, 全屏, 截图;
 * share and close left out once the app disables them), each calling its listener. It tells the
 * shown and hidden listeners when the video view shows or hides it.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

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

    private final Context context;
    private View anchorView;
    private PopupWindow controls;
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

    private final View.OnClickListener tap = new View.OnClickListener() {
        @Override
        public void onClick(View button) {
            switch (((Button) button).getText().toString()) {
            case "关闭":
                onClosedListener.onClose();
                break;
            case "分享":
                onShareListener.onShare();
                break;
            case "重播":
                onRePlayListener.onRePlay();
                break;
            case "全屏":
                onFullScreenListener.onFullScreen();
                break;
            case "截图":
                onGetCurrentFrameListener.onGetCurrentFrame();
                break;
            }
        }
    };

    public MediaController(Context context) {
        this.context = context;
    }

    public void setAnchorView(View view) {
        anchorView = view;
    }

    public void show() {
        if (!showing) {
            showing = true;
            showControls();
            if (onShownListener != null) {
                onShownListener.onShown();
            }
        }
    }

    public void hide() {
        if (showing) {
            showing = false;
            if (controls != null) {
                controls.dismiss();
                controls = null;
            }
            if (onHiddenListener != null) {
                onHiddenListener.onHidden();
            }
        }
    }

    private void showControls() {
        if (anchorView == null || anchorView.getWindowToken() == null) {
            return;
        }
        LinearLayout row = new LinearLayout(context);
        addButton(row, "关闭", closeEnabled ? onClosedListener : null);
        addButton(row, "分享", shareEnabled ? onShareListener : null);
        addButton(row, "重播", onRePlayListener);
        addButton(row, "全屏", onFullScreenListener);
        addButton(row, "截图", onGetCurrentFrameListener);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        controls = new PopupWindow(row, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        controls.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, location[0], location[1]);
    }

    private void addButton(LinearLayout row, String label, Object listener) {
        if (listener != null) {
            Button button = new Button(context);
            button.setText(label);
            button.setOnClickListener(tap);
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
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
