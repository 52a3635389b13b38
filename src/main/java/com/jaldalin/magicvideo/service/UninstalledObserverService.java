/*
 * Starts a native observer when the service is created and keeps the id it returns. On API 17 and
 * later the observer gets the current user's serial number; on earlier versions it gets null. The
 * serial is read through reflection on Process.myUserHandle and the user manager's
 * getSerialNumberForUser. Binding is not supported.
 */
package com.jaldalin.magicvideo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;

import com.jaldalin.magicvideo.util.LogUtil;

import java.lang.reflect.InvocationTargetException;

public class UninstalledObserverService extends Service {
    static {
        LogUtil.log("UninstalledObserverService", "load lib --> uninstalled_observer");
        System.loadLibrary("uninstalled_observer");
    }

    /**
     * Stays -1 until onCreate stores the value returned by init.
     */
    private int observerId = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // User handles exist only from API 17, so earlier versions pass null.
        if (android.os.Build.VERSION.SDK_INT < 17) {
            observerId = init(null);
        } else {
            observerId = init(getUserSerial());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the serial number of the current user through reflection, or null if unavailable.
     */
    private String getUserSerial() {
        String serialNumber = null;
        Object userManager = getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            LogUtil.warn("UninstalledObserverService", "userManager not exsit !!!");
            return serialNumber;
        }
        try {
            // myUserHandle is static, so the receiver passed to invoke is ignored.
            Object userHandle = Process.class.getMethod("myUserHandle", new Class[0]).invoke(Process.class, new Object[0]);
            long userSerial = (long) userManager.getClass().getMethod("getSerialNumberForUser", userHandle.getClass()).invoke(userManager, userHandle);
            return String.valueOf(userSerial);
        } catch (NoSuchMethodException e) {
            LogUtil.log("UninstalledObserverService", "", e);
        } catch (IllegalArgumentException e) {
            LogUtil.log("UninstalledObserverService", "", e);
        } catch (IllegalAccessException e) {
            LogUtil.log("UninstalledObserverService", "", e);
        } catch (InvocationTargetException e) {
            LogUtil.log("UninstalledObserverService", "", e);
        }
        // Reached after any caught reflection failure, giving the same null result as a missing
        // user manager.
        return serialNumber;
    }

    private native int init(String str);

}
