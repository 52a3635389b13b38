/*
 * Expands or collapses the notification panel by invoking a method on the status bar system
 * service through reflection. The method name is chosen by SDK level, and both public methods go
 * through one helper that looks the method up and calls it.
 */
package com.jaldalin.magicvideo.util;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class StatusBarUtils {

    private static void invokeStatusBarMethod(Context context, String method) {
        try {
            // 代表状态栏，其代表系统的一些内置服务的 管理类
            Object service = context.getSystemService("statusbar");
            // 用反射加载该类
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method expand = statusBarManager.getMethod(method);
            expand.invoke(service);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 展开状态栏
     *
     */
    public static void expandStatusBar(final Context context) {
        final String methodName = (Build.VERSION.SDK_INT <= 16) ? "expand" : "expandNotificationsPanel";
        invokeStatusBarMethod(context, methodName);
    }

    /**
     *
     * 折叠状态栏
     *
     */
    public static void collapseStatusBar(final Context context) {
        final String methodName = (Build.VERSION.SDK_INT <= 16) ? "collapse" : "collapsePanels";
        invokeStatusBarMethod(context, methodName);
    }
}
