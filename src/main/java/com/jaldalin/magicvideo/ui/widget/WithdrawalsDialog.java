package com.jaldalin.magicvideo.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.jaldalin.magicvideo.R;

/**
 * Non-cancelable dialog that says the withdrawal request was sent, with one OK button.
 */
public class WithdrawalsDialog extends Dialog {
    private Button okButton;

    public WithdrawalsDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.layout_withdrawals_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        okButton = (Button) findViewById(R.id.btn_ok);
    }

    /**
     * The click does not dismiss the dialog, so the listener must close it.
     */
    public void setOkClickListener(View.OnClickListener clickListener) {
        okButton.setOnClickListener(clickListener);
    }
}
