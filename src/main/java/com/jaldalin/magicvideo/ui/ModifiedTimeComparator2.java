/*
 * Sorts path-to-last-modified map entries newest first for LoadGifsTask; the stored task reference
 * is not read by the comparison itself.
 */
package com.jaldalin.magicvideo.ui;

import java.util.Comparator;
import java.util.Map;

class ModifiedTimeComparator2 implements Comparator<Object> {
    final MyGifsFragment.LoadGifsTask loadTask;

    ModifiedTimeComparator2(MyGifsFragment.LoadGifsTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        //noinspection unchecked
        return doCompare((Map.Entry<String, Long>) lhs,
                (Map.Entry<String, Long>) rhs);
    }

    public int doCompare(Map.Entry<String, Long> o1,
                         Map.Entry<String, Long> o2) {
        // Arguments are swapped for descending order: for times 100 and 200, Long.compare(200,
        // 100) is positive, so the 200 entry sorts first.
        return Long.compare(o2.getValue(), o1.getValue());
    }
}
