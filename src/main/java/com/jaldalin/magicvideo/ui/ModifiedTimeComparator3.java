/*
 * Orders path-to-modified-time map entries newest first for the video scan's sort; compare only
 * casts the raw objects and delegates.
 */
package com.jaldalin.magicvideo.ui;

import java.util.Comparator;
import java.util.Map;

class ModifiedTimeComparator3 implements Comparator {

    final MyVideoWillUploadFragment.LoadVideosTask task;

    ModifiedTimeComparator3(MyVideoWillUploadFragment.LoadVideosTask task) {
        this.task = task;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareModifiedTime(
                (Map.Entry<String, Long>) o1,
                (Map.Entry<String, Long>) o2);
    }

    // 按修改时间倒序
    public int compareModifiedTime(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
        // Arguments are swapped to invert the order: entries with times 200 and 100 give
        // Long.compare(100, 200) = -1, so 200 sorts first.
        return Long.compare(o2.getValue(), o1.getValue());
    }
}
