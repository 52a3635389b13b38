package com.jaldalin.ad.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldalin.ad.AdSDK;
import com.jaldalin.ad.SdkConfig;
import com.jaldalin.ad.util2.AdLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpUtils {

	/**
	 * get Network type: 1 wifi, 2 mobile, 0 none
	 */
	public static int getNetworkType(Context context) {
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiState == null ? null : wifiState.getState();
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			netType = 1;
		} else {
			NetworkInfo gprsState = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State gprs = gprsState == null ? null : gprsState.getState();
			if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
				netType = 2;
			}
		}
		return netType;

	}

	/**
	 * dpToPx
	 */
	public static int dpToPx(Context context, float dp) {
		int px = (int) (context.getResources().getDisplayMetrics().density * dp + 0.5F);
		return px;
	}

	/**
	 * 获取资源ID
	 */
	public static int getLayoutId(Context context, String identifierName) {
		return context.getResources().getIdentifier(identifierName, "layout", context.getPackageName());
	}

	/**
	 * 获取广告列表url
	 */
	public static String getAdsListUrl() {
		return new StringBuilder().append(SdkConfig.domainName).append("/ads_interface/Iads.asmx/GetAdsList")
				.toString();
	}

	/**
	 * read file
	 */
	private static String readFile(File file) throws IOException {
		String content = "";
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			content = readStream(in);
		} finally {
			if (null != in) {
				in.close();
			}
		}

		return content;
	}

	/**
	 * 读取stream
	 */
	public static String readStream(InputStream inputStream) throws IOException {
		StringBuffer sb = new StringBuffer();
		BufferedReader bReader = null;
		try {
			bReader = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;
			while ((line = bReader.readLine()) != null) {
				sb.append(line).append("\r\n");
			}
		} finally {
			if (null != bReader) {
				bReader.close();
			}
		}
		return sb.toString();
	}

	/**
	 * cached response for the url, if its age fits the current cacheMode
	 */
	public static String getUrlCache(String urlPath) {
		String data = null;
		if (null != urlPath) {
			Log.d("UrlCache", "getUrlCache url:" + urlPath);
			File f = null;
			f = new File(AdSDK.getAppDataFilePath() + File.separator + "urlRes" + File.separator
					+ toCacheKey(urlPath));
			if (f.exists() && f.isFile()) {
				long expiredTime = System.currentTimeMillis() - f.lastModified(); // file expire time
				AdLog.logDebug("UrlCache", f.getAbsolutePath() + " expiredTime:" + (expiredTime / 60000) + "min");
				if ((SdkConfig.cacheMode == 0 || expiredTime >= 0)
						&& (SdkConfig.cacheMode != 1 || expiredTime <= (60 * 1000))
						&& (SdkConfig.cacheMode != 2 || expiredTime <= (5 * 60 * 1000))) {
					try {
						data = readFile(f);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return data;
	}

	/**
	 * saveUrlCache
	 */
	public static void saveUrlCache(final String data, final String urlPath) {
		if (AdSDK.getAppDataFilePath() != null) {
			File dir = new File(AdSDK.getAppDataFilePath() + File.separator + "urlRes");
			if (!dir.exists()) {
				String sDStateString = Environment.getExternalStorageState();
				if (sDStateString.equals(Environment.MEDIA_MOUNTED)) {
					dir.mkdirs();
				}
			}
			File f = null;
			f = new File(dir, toCacheKey(urlPath));
			DataOutputStream dos = null;
			try {
				try {
					dos = new DataOutputStream(new FileOutputStream(f));
					dos.write(data.getBytes());
				} finally {
					if (null != dos) {
						dos.close();
					}
				}
			} catch (Exception e) {
				AdLog.logDebug("UrlCache", "write " + f.getAbsolutePath() + " data failed!");
				e.printStackTrace();
			}
		}
	}

	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	/**
	 * loadBitmap
	 */
	public static Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			URL imageUrl = new URL(url);
			URLConnection conn = imageUrl.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			in = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * get imageUrl
	 */
	public static String resolveUrl(String imgSrc, String baseUrl) {
		if (imgSrc == null) {
			imgSrc = null;
		} else {
			if (!imgSrc.startsWith("http://") && !imgSrc.startsWith("https://")) {
				imgSrc = baseUrl + imgSrc;
			}
		}
		return imgSrc;
	}

	/**
	 * get view Id
	 */
	public static int getViewId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	/**
	 * download bytes
	 */
	public static byte[] downloadBytes(String strUrl) {
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			//设置超时间为5秒
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(10 * 1000);
			if (conn.getResponseCode() == 200) {
				inputStream = conn.getInputStream();
				//将内存流转换为字节数组返回
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inputStream.read(buffer)) > 0) {
					bos.write(buffer, 0, len);
				}
				return bos.toByteArray();
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != conn) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * toCacheKey
	 */
	public static String toCacheKey(String url) {
		if (null == url) {
			throw new RuntimeException("Null url passed in");
		} else {
			url = url.replaceAll("http://(.)*?/", "");
			url = url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
			return url;
		}
	}

	/**
	 * 获取styleable数组
	 */
	public static int[] getStyleableArray(Context context, String name) {
		Class<?> rStyleable = null;
		int[] styleableArray = null;
		try {
			rStyleable = Class.forName(context.getPackageName() + ".R$styleable");
			final Field[] fields = rStyleable.getFields();
			for (Field field : fields) {
				if (field.getName().equals(name)) {
					return (int[]) field.get(null);
				}
			}
		} catch (Throwable t) {
			return styleableArray;
		}
		return styleableArray;
	}

	private Gson gson;

	public HttpUtils() {
		super();
		this.gson = new GsonBuilder()
				.enableComplexMapKeySerialization()
				.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES)
				.setPrettyPrinting()
				.setVersion(1.0)
				.create();
	}

	public Object fromJson(String json, Class<?> clz) {
		return gson.fromJson(json, clz);
	}

}
