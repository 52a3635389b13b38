/*
 * Wraps an AlertDialog that is shown as soon as it is constructed, with its window content
 * replaced by a custom layout holding a title, a message and two buttons. The setters change those
 * views on the dialog that is already visible, so callers configure it after creating it.
 */
package com.jaldalin.magicvideo.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jaldalin.magicvideo.R;

public class CustomDialog {
    private Button positiveButton;
    private Button negativeButton;
    private TextView messageView;
    private TextView titleView;
    private Context context;
    private AlertDialog dialog;

    public CustomDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        // show() comes before setContentView on the window, so the custom layout replaces the
        // content the AlertDialog installs when first shown; the findViewById calls below depend
        // on that layout being in place.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_custom_dialog);
        titleView = (TextView) window.findViewById(R.id.title);
        messageView = (TextView) window.findViewById(R.id.message);
        negativeButton = (Button)window.findViewById(R.id.negative_button);
        positiveButton = (Button)window.findViewById(R.id.positive_button);
    }

    /**
     * One flag controls both cancelling with the back key and cancelling by a touch outside the
     * dialog.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

    public void setMessage(int contentResId) {
        messageView.setText(contentResId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPositiveButton(int buttonTextResId, View.OnClickListener listener) {
        positiveButton.setText(buttonTextResId);
        positiveButton.setOnClickListener(listener);
    }

    public void hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
    }

    public void setNegativeButton(int buttonTextResId, View.OnClickListener listener) {
        negativeButton.setText(buttonTextResId);
        negativeButton.setOnClickListener(listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
