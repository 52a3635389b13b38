/*
 * Downloads one APK on AsyncTask's background thread into the file AdLauncher chose, then on the
 * main thread asks the system to open it as a package archive. It reads AdLauncher's static
 * appDir, apkFile and context, so AdLauncher.openUrl has to set them before creating the task.
 * When done, it clears the URL's in-progress flag in AdLauncher.downloadedApks whether or not the
 * download succeeded.
 */
package com.jaldalin.ad.util2;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ApkDownloadTask extends AsyncTask {
	private String apkUrl;
	/**
	 * Captured at construction, so a later openUrl that points AdLauncher.apkFile elsewhere does
	 * not redirect this download.
	 */
	private File apkFile = AdLauncher.apkFile;

	private Boolean downloadApk(String... urls) {
		try {
			apkUrl = urls[0];
			if (!AdLauncher.appDir.exists()) {
				AdLauncher.appDir.mkdirs();
			}
			if (!apkFile.exists()) {
				apkFile.createNewFile();
			}
			long length = downloadToFile(apkUrl, apkFile);

			// Success means at least one byte was written; any exception, including the 404 one
			// below, yields false.
			if (length > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

	}

	private static long downloadToFile(String urlStr, File f) throws Exception {
		HttpURLConnection urlc = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			urlc = (HttpURLConnection) new URL(urlStr).openConnection();
			urlc.setRequestProperty("User-Agent", "PacificHttpClient");
			// Times are in milliseconds; the read limit applies to each blocking read, not to the
			// whole transfer.
			urlc.setConnectTimeout(10000);
			urlc.setReadTimeout(20000);

			urlc.getContentLength();
			// Only 404 is rejected by hand; for other statuses of 400 and up getInputStream
			// throws, which downloadApk also turns into false.
			if (urlc.getResponseCode() == 404) {
				throw new Exception("fail!");
			}

			is = urlc.getInputStream();

			fos = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int len;
			long downLen = 0;
			// Copies in 1 KB chunks until end of stream, counting bytes; FileOutputStream
			// truncates the file first, so an older copy is overwritten.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				downLen += len;
			}

			return downLen;
		} finally {
			if (urlc != null)
				urlc.disconnect();
			if (is != null)
				is.close();
			if (fos != null)
				fos.close();
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// execute passed the String[] itself as the varargs array, so the cast holds and urls[0]
		// is the APK URL.
		return downloadApk((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean bs = (Boolean) result;
		// Resetting the flag even on failure lets a later openUrl retry the same URL.
		AdLauncher.downloadedApks.put(apkUrl, false);
		if (bs) {
			Uri uri = Uri.fromFile(apkFile);
			Intent intent = new Intent(Intent.ACTION_VIEW);

			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			// Uses the context of the most recent openUrl call, which may differ from the one that
			// started this download.
			AdLauncher.context.startActivity(intent);
		}

	}

}
