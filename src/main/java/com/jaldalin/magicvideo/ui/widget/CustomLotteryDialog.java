/*
 * Shows a dialog with one formatted message and an OK button, sized to a share of the screen width
 * that depends on orientation. The constructor sets the layout, applies the window size and finds
 * the views; the caller then supplies the text and the OK listener. The dialog stays open until
 * code dismisses it, because neither the back key nor an outside touch cancels it.
 */
package com.jaldalin.magicvideo.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.util.LogUtil;

public class CustomLotteryDialog extends Dialog {
    private Context context;
    private TextView contentView;
    private Button okButton;


    public CustomLotteryDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setContentView(R.layout.layout_custom_lottery_dialog);
        LayoutParams params = buildLayoutParams();
        getWindow().setAttributes(params);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        contentView = (TextView) this.findViewById(R.id.tv_content);
        okButton = (Button) this.findViewById(R.id.btn_ok);
    }

    public void setContent(String content) {
        Resources res = context.getResources();
        // The resource string is used as a format pattern, with content as its only argument.
        String text = String.format(res.getString(R.string.wheellottery_record_content_text), content);
        contentView.setText(text);
    }

    public void setOkClickListener(View.OnClickListener clickListener) {
        okButton.setOnClickListener(clickListener);
    }

    /**
     * Starts from a copy of the window's current attributes, so only the width and height change.
     */
    private LayoutParams buildLayoutParams() {
        LayoutParams originalParams = getWindow().getAttributes();
        LayoutParams newParams = new LayoutParams();
        newParams.copyFrom(originalParams);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Portrait means strictly narrower than tall, so a square screen takes the landscape
        // fraction. With a fraction of 0.9 and a screen 1080 px wide, the width becomes 972.
        boolean isPortrait = metrics.widthPixels < metrics.heightPixels;
        int width;
        if (isPortrait) {
            width = (int) (context.getResources().getFraction(R.fraction.dialog_min_width_minor, 1, 1) *
                     context.getResources().getDisplayMetrics().widthPixels);
        } else {
            width = (int) (context.getResources().getFraction(R.fraction.dialog_min_width_major, 1, 1) *
                     context.getResources().getDisplayMetrics().widthPixels);
        }

        newParams.width = width;
        newParams.height = LayoutParams.WRAP_CONTENT;
        LogUtil.log("CustomLotteryDialog", "width " + newParams.width + "  height " + newParams.height);

        return newParams;
    }
}
