package com.jaldalin.ad;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jaldalin.ad.util2.AdLog;
import com.jaldalin.ad.util2.DeviceInfo;

final class LocationReceiver implements BDLocationListener {
	@Override
	public void onReceiveLocation(BDLocation loc) {
		if (loc != null) {
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(loc.getTime());
			sb.append("\nerror code : ");
			sb.append(loc.getLocType());
			sb.append("\nlatitude : ");
			sb.append(loc.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(loc.getLongitude());
			sb.append("\nradius : ");
			sb.append(loc.getRadius());
			// 61: GPS location, 161: network location
			if (loc.getLocType() == 61) {
				sb.append("\nspeed : ");
				sb.append(loc.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(loc.getSatelliteNumber());
			} else if (loc.getLocType() == 161) {
				sb.append("\naddr : ");
				sb.append(loc.getAddrStr());
			}
			AdLog.logDebug("AdSDK", sb.toString());
			if (!TextUtils.isEmpty(loc.getAddrStr())) {
				String address = loc.getProvince();
				if (TextUtils.isEmpty(address)) {
					address = loc.getCity();
				}
				AdLog.logDebug("AdSDK", "privence " + loc.getProvince());
				AdSDK.locationClient.stop();
				AdLog.logDebug("AdSDK", "停止定位");

				// uploadDeviceInfo
				String jaldalinAppToken = SdkConfig.appToken;
				String udid = DeviceInfo.getDeviceId(AdSDK.context);
				String deviceFactory = Build.BRAND;
				String deviceName = Build.MODEL;
				String firmwareVersion = Build.VERSION.RELEASE;
				ServiceLocator.getRegisterApi().uploadDeviceInfo(jaldalinAppToken, udid,
						deviceFactory, deviceName, firmwareVersion,
						"中国", address, new SdkResponseHandler(SdkResponseHandler.REGISTER));
			}
		}
	}
}
