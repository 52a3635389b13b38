package com.jaldalin.magicvideo.ui;

import android.os.Handler;

/**
 * SaveAndShareActivityA's idle handler: it handles no message.
 */
class StaticMessageHandler extends Handler {
}
