package com.jaldalin.ad;

import com.jaldalin.ad.api.AdApiHelper;
import com.jaldalin.ad.api.AdRequests;
import com.jaldalin.ad.api.DeviceInfoUploader;
import com.jaldalin.ad.util.HttpUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceLocator {

	private static final Map<Integer, Object> services = new ConcurrentHashMap<Integer, Object>();

	private static Object getService(int service) {

		Object result = services.get(service);

		if (null == result) {
			switch (service) {
			case STORE:
				result = new AdApiHelper();
				break;
			case REGISTER:
				result = new DeviceInfoUploader();
				break;
			case ADS:
				result = new AdRequests();
				break;
			case UTILS:
				result = new HttpUtils();
				break;
			default:
				break;
			}

			services.put(service, result);
		}

		return result;
	}

	public static AdApiHelper getStore() {
		return (AdApiHelper) getService(STORE);
	}

	public static DeviceInfoUploader getRegisterApi() {
		return (DeviceInfoUploader) getService(REGISTER);
	}

	public static AdRequests getAdsApi() {
		return (AdRequests) getService(ADS);
	}

	public static HttpUtils getUtils() {
		return (HttpUtils) getService(UTILS);
	}

	private static final int STORE = 0;
	private static final int REGISTER = 1;
	private static final int ADS = 2;
	private static final int UTILS = 3;
}
