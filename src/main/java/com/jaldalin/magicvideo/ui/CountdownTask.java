/*
 * One tick of a one-second countdown whose counter lives in ForgotPassword; each run reports the
 * remaining seconds to its uiHandler and reschedules itself until the counter reaches zero.
 */
package com.jaldalin.magicvideo.ui;

class CountdownTask implements Runnable {
    final ForgotPassword forgotPassword;

    CountdownTask(ForgotPassword forgotPassword) {
        this.forgotPassword = forgotPassword;
    }

    @Override
    public void run() {
        forgotPassword.countdownSeconds --;
        // At zero it sends message 0, resets the counter to 60 for the next countdown and stops by
        // not posting itself again.
        if (forgotPassword.countdownSeconds == 0) {
            forgotPassword.uiHandler.sendEmptyMessage(0);
            forgotPassword.countdownSeconds = 60;
        } else {
            forgotPassword.uiHandler.obtainMessage(1, forgotPassword.countdownSeconds).sendToTarget();
            forgotPassword.uiHandler.postDelayed(this, 1000l);
        }
    }
}
