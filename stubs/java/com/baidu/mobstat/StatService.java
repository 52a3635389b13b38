// Stand-in for Baidu Mobile Statistics (served by no registry): page views are reported nowhere.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}
}
