/*
 * Comparator for path-to-modified-time entries, used to sort the downloaded videos.
 */
package com.jaldalin.magicvideo.ui;

import java.util.Comparator;
import java.util.Map;

/**
 * 根据文件最后的修改时间降序排序
 */
class ModifiedTimeComparator implements Comparator<Map.Entry<String, Long>> {

    @Override
    public int compare(Map.Entry<String, Long> lhs, Map.Entry<String, Long> rhs) {
        // Arguments are swapped for descending order: times 200 and 100 put 200 first.
        return rhs.getValue().compareTo(lhs.getValue());
    }
}
