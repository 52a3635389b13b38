/*
 * Decides when the share and login lottery prompts may appear, using two small text files in a
 * hidden secure directory. The share file holds the last record time and that day's count as
 * "yyyy-MM-dd HH:mm:ss:count"; the login file holds just a time. The directory and file paths are
 * resolved lazily and cached in static fields. recordLoginLottery also writes a share record, so a
 * login draw counts toward the daily limit checked by shouldShowShareLottery.
 */
package com.jaldalin.magicvideo.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

public class LotteryUtil {
    /**
     * Cached paths. Each stays null until resolution succeeds, so a failed lookup is retried on
     * the next call.
     */
    private static String secureDir;
    private static String loginFilePath;
    private static String sharePropertiesPath;

    private static String getSecureDir(Context context) {
        if (secureDir == null) {
            // Prefers the shared external storage root. Otherwise it uses the app-specific
            // external files directory if that is readable and writable, and falls back to
            // internal storage.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                secureDir = Environment.getExternalStorageDirectory().getPath() + File.separator + ".android_data/secure";
            } else {
                File dir = context.getExternalFilesDir(null);
                if (dir == null || !dir.exists() || !dir.canWrite() || !dir.canRead()) {
                    secureDir = context.getFilesDir().getPath() + File.separator + ".android_data/secure";
                } else {
                    secureDir = dir.getPath() + File.separator + ".android_data/secure";
                }
            }

            File secureDirFile = new File(secureDir);
            // Clearing the cache on a failed mkdirs makes the path getters return null, so every
            // public method returns false.
            if (!secureDirFile.isDirectory() && !secureDirFile.mkdirs()) {
                secureDir = null;
            }
        }

        return secureDir;
    }

    private static String getLoginFilePath(Context context) {
        if (loginFilePath == null) {
            String secureDir = getSecureDir(context);
            if (secureDir != null) {
                loginFilePath = new File(secureDir,
                        "login_properties").getPath();
                try {
                    File statusFile = new File(loginFilePath);
                    // A missing file is created empty, which the show checks treat as having no
                    // record yet.
                    if (!statusFile.exists()) {
                        if (!statusFile.createNewFile()) {
                            loginFilePath = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loginFilePath = null;
                }
            }
        }
        return loginFilePath;
    }

	private static String getSharePropertiesPath(Context context) {
		if (sharePropertiesPath == null) {
			String secureDir = getSecureDir(context);
			if (secureDir != null) {
				sharePropertiesPath = new File(secureDir,
						"share_properties").getPath();
				try {
					File statusFile = new File(sharePropertiesPath);
					if (!statusFile.exists()) {
						if (!statusFile.createNewFile()) {
							sharePropertiesPath = null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					sharePropertiesPath = null;
				}
			}
		}
		return sharePropertiesPath;
	}

	/**
	 * 判断是否显示分享后的抽奖
	 * @param context
	 * @return
	 */
	public static boolean shouldShowShareLottery(Context context) {
		// Returns true when the share file is empty, or when the stored year, month or
		// day-of-month is lower than now's. It also returns true when the record is from the same
		// day-of-month with a count below 5. An unavailable file, a read error or a parse error
		// gives false.
		String path = getSharePropertiesPath(context);
		if (path != null) {
			try {
				FileInputStream fin = new FileInputStream(path);
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				String res = EncodingUtils.getString(buffer, "UTF-8");
				fin.close();
				if (TextUtils.isEmpty(res)) {
					return true;
				}
				LogUtil.log("LotteryUtil", "isShownShareLottery res "+res);
				if (res.contains(":")) {
					// The time itself contains colons, so the count is split off at the last
					// colon: "yyyy-MM-dd HH:mm:ss:3" gives the time text and a count of 3.
					int index = res.lastIndexOf(":");
					String lastTime = res.substring(0,index);
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
							Locale.CHINA);
					Date oldDate = df.parse(lastTime);
					Date date = new Date(System.currentTimeMillis());
					LogUtil.log("LotteryUtil", "isShownShareLottery oldDate.getDate "+oldDate.getDate()+" curDate.getDate "+date.getDate());
					// Dates are compared component by component. getYear counts from 1900,
					// getMonth is zero-based, and getDate is the day of the month.
					if (oldDate.getYear() < date.getYear()||
					oldDate.getMonth() < date.getMonth() ||
					oldDate.getDate() < date.getDate()) {
						return true;
					}
					/**
					 * 如果没有达到5个
					 */
					if (oldDate.getYear() < date.getYear()||
					oldDate.getMonth() < date.getMonth() ||
					oldDate.getDate() == date.getDate()) {
						int count = Integer.parseInt(res.substring(index+1));
						if (count<5) {
							return true;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 判断是否显示登录后的抽奖
	 * @param context
	 * @return
	 */
	public static boolean shouldShowLoginLottery(Context context) {
		// The login check only gates the share check. An empty login file, or a stored year, month
		// or day-of-month lower than now's, defers to shouldShowShareLottery. Any other stored
		// time, an unavailable file or any error gives false.
		String path = getLoginFilePath(context);
		if (path != null) {
			try {
				FileInputStream fin = new FileInputStream(path);
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				String res = EncodingUtils.getString(buffer, "UTF-8");
				fin.close();
				if (TextUtils.isEmpty(res)) {
					return shouldShowShareLottery(context);
				}
				LogUtil.log("LotteryUtil", "isShownLoginLottery res "+res);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
						Locale.CHINA);
				Date oldDate = df.parse(res);
				Date date = new Date(System.currentTimeMillis());
				LogUtil.log("LotteryUtil", "isShownLoginLottery oldDate.getDate "+oldDate.getDate()+" curDate.getDate "+date.getDate());
				if (oldDate.getYear() < date.getYear()||
				oldDate.getMonth() < date.getMonth() ||
				oldDate.getDate() < date.getDate()) {
					return shouldShowShareLottery(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 记录分享成功后的抽奖时间
	 * @param context
	 * @return
	 */
	public static boolean recordShareLottery(Context context) {
		// Overwrites the share file with the current time and an incremented count. The count
		// carries on only when the stored record is from the same calendar day: "...:2" from today
		// becomes ":3", while an older or empty record restarts at 1. A parse error stops before
		// writing and returns false.
		String path = getSharePropertiesPath(context);
		if (path != null) {
			try {
                FileInputStream fin = new FileInputStream(path);
                int length = fin.available();
                byte[] buffer = new byte[length];
                fin.read(buffer);
                String output = EncodingUtils.getString(buffer, "UTF-8");
                fin.close();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.CHINA);
                Date date = new Date(System.currentTimeMillis());
                int count = 0;
                if (!TextUtils.isEmpty(output)) {
                	LogUtil.log("LotteryUtil", "isShownShareLottery res "+output);
                	if (output.contains(":")) {
                		int index = output.lastIndexOf(":");
                		String lastTime = output.substring(0,index);
                		Date oldDate = df.parse(lastTime);
                		LogUtil.log("LotteryUtil", "isShownShareLottery oldDate.getDate "+oldDate.getDate()+" curDate.getDate "+date.getDate());
                		// Only a record from the same day carries its count on.
                		if (oldDate.getYear() == date.getYear() &&
                		oldDate.getMonth() == date.getMonth() &&
                		oldDate.getDate() == date.getDate()) {
                			count = Integer.parseInt(output.substring(index+1));
                		}
					}
                }
				// Opening without append truncates the file, so it always holds a single record.
				FileOutputStream fout = new FileOutputStream(path);
				fout.write((df.format(date)+":"+(count+1)).getBytes());
				fout.close();
				return true;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 记录登录成功后的抽奖时间
	 * @param context
	 * @return
	 */
	public static boolean recordLoginLottery(Context context) {
		String path = getLoginFilePath(context);
		if (path != null) {
			try {
				// The login time is written only after the share record succeeds. A failed share
				// write therefore leaves the login file unchanged and returns false.
				if (LotteryUtil.recordShareLottery(context)) {
					FileOutputStream fout = new FileOutputStream(path);
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
							Locale.CHINA);
					Date date = new Date(System.currentTimeMillis());
					fout.write(df.format(date).getBytes());
					fout.close();
					return true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
