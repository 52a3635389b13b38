/*
 * Wraps a string in a SpannableStringBuilder with a single foreground color span over one index
 * range, for partly colored text.
 */
package com.jaldalin.magicvideo.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * 工具类用于单一修改一个字符串的颜色属性
 */
public class ColorSpanUtils {
    /**
     * @param text 要修改的字符串
     * @param color 修改的颜色值, 例如#00ff00
     * @param startIndex 修改颜色的起始下标
     * @param endIndex 修改颜色的终止下标
     */
    public static SpannableStringBuilder buildColorSpan(String text,
                                                        String color, int startIndex, int endIndex) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // Color.parseColor throws IllegalArgumentException on an unparseable color, and setSpan
        // rejects a range outside the text; EXCLUSIVE_EXCLUSIVE leaves text inserted at either
        // edge uncolored.
        spannable.setSpan(
                new ForegroundColorSpan(Color.parseColor(color)),
                startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
