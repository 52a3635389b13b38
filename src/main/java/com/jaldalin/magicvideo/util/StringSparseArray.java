/*
 * Maps integer keys to strings, and routes the inherited value search through a linear scan that
 * returns the first matching position.
 */
package com.jaldalin.magicvideo.util;

import android.util.SparseArray;

/**
 * SparseArray，其 indexOfValue（）按 String 内容（equals）而非引用查找值的下标
 */
public class StringSparseArray extends SparseArray {

    public StringSparseArray() {
        this(10);
    }

    public StringSparseArray(int capacity) {
        super(capacity);
    }

    @Override
    public int indexOfValue(Object value) {
        // Callers must pass a String or null, because any other type fails this cast.
        return indexOfString((String) value);
    }

    public int indexOfString(String value) {
        final int N = size();
        // A null value matches the first null entry, and -1 means no match, as on an empty array.
        if (value != null) {
            for (int i = 0; i < N; i++) {
                if (value.equals(valueAt(i))) return i;
            }
        } else {
            for (int i = 0; i < N; i++) {
                if (valueAt(i) == null) return i;
            }
        }
        return -1;
    }


}
