/*
 * Answers connectivity questions through ConnectivityManager: whether Wi-Fi or any network is
 * connected, and a readable name for the active network. getNetworkType names mobile subtypes
 * through getNetworkTypeName. It reports "UNKNOWN" when the context, the service or the active
 * network is missing.
 */
package com.jaldalin.magicvideo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * Only the Wi-Fi entry from getNetworkInfo(TYPE_WIFI) is checked. A device without Wi-Fi gets
     * null for it and the method returns false.
     */
    public static boolean isWifiConnected(Context context) {
        boolean blnRtn = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected())
            blnRtn = true;
        return blnRtn;
    }

    // 判断网络是否连接，需要与连接权限
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            // do nothing
        } else {
            try {
                // Returns true as soon as any network entry reports connected. A null array, a
                // missing service or an exception all leave the result false.
                NetworkInfo[] ni = cm.getAllNetworkInfo();
                if (ni == null) {
                    result = false;
                } else {
                    for (NetworkInfo n : ni) {
                        if (n.isConnected()) {
                            result = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    public static String getNetworkType(Context context) {
        if (context == null) {
            return getNetworkTypeName(0);
        }
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
            return getNetworkTypeName(0);

        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null)
            return getNetworkTypeName(0);

        // Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. Mobile networks are
        // named by subtype, and every other type falls back to "UNKNOWN".
        switch (info.getType()) {
            case 0:
                return getNetworkTypeName(info.getSubtype());
            case 1:
                return "WIFI";
            default:
                return getNetworkTypeName(0);
        }

    }

    // 获得网络类型
    public static String getNetworkTypeName(int subtype) {
        // Subtype codes follow the TelephonyManager.NETWORK_TYPE values; for example, 13 is LTE.
        // Code 0 and any unlisted code fall through to "UNKNOWN".
        switch (subtype) {
            case 1:
                return "GPRS";
            case 2:
                return "EDGE";
            case 3:
                return "UMTS";
            case 8:
                return "HSDPA";
            case 9:
                return "HSUPA";
            case 10:
                return "HSPA";
            case 4:
                return "CDMA";
            case 5:
                return "CDMA - EvDo rev. 0";
            case 6:
                return "CDMA - EvDo rev. A";
            case 12:
                return "CDMA - EvDo rev. B";
            case 7:
                return "CDMA - 1xRTT";
            case 11:
                return "iDEN";
            case 13:
                return "LTE";
            case 14:
                return "CDMA - eHRPD";
            case 15:
                return "HSPA+";
            case 0:
        }

        return "UNKNOWN";
    }
}
