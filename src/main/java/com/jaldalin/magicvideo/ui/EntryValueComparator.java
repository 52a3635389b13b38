/*
 * Orders Long-valued map entries from largest to smallest by swapping the arguments of compareTo,
 * so an entry with value 9 sorts before one with 5.
 */
package com.jaldalin.magicvideo.ui;

import java.util.Comparator;
import java.util.Map;

class EntryValueComparator implements Comparator<Map.Entry<String, Long>> {

    final HistoryAvatarActivity.HistoryLoadTask historyOwner;

    EntryValueComparator(HistoryAvatarActivity.HistoryLoadTask historyOwner) {
        this.historyOwner = historyOwner;
    }

    @Override
    public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
        return o2.getValue().compareTo(o1.getValue());
    }

}
