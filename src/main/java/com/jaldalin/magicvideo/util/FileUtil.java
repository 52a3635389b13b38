package com.jaldalin.magicvideo.util;

import java.io.File;
import java.util.List;

public class FileUtil {

	/**
	 * Deletes a file, or a folder with everything in it. True when nothing is left at the path.
	 */
	public static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete() || !file.exists();
	}

	/**
	 * Adds to list the files in dir whose names end with suffix (e.g. "mp4", "+gif"), going into
	 * sub-folders when recursive is true. A missing dir adds nothing.
	 */
	public static void findFiles(List<File> list, String dir, String suffix, boolean recursive) {
		File[] children = new File(dir).listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				if (recursive) {
					findFiles(list, child.getPath(), suffix, true);
				}
			} else if (child.getName().endsWith(suffix)) {
				list.add(child);
			}
		}
	}
}
