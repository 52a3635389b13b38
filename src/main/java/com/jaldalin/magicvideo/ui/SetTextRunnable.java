/*
 * When run, writes the stored text into the identifyInput field of the ForgotPassword screen
 * reached through holder.forgotPassword.
 */
package com.jaldalin.magicvideo.ui;

class SetTextRunnable implements Runnable {
    final String text;
    final VerifyCodeReader holder;

    SetTextRunnable(VerifyCodeReader holder, String text) {
        this.holder = holder;
        this.text = text;
    }

    @Override
    public void run() {
        holder.forgotPassword.identifyInput.setText(text);
    }
}
