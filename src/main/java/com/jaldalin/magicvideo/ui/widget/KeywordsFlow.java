package com.jaldalin.magicvideo.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A cloud of up to ten keywords, each a TextView on its own line at a random place, flying to
 * its place when shown. A click on a keyword goes to the item click listener.
 */
public class KeywordsFlow extends FrameLayout {
    public static final int MAX = 10;
    /** Keywords fly in from beyond the sides. */
    public static final int ANIMATION_IN = 1;
    /** Keywords fly out from the centre. */
    public static final int ANIMATION_OUT = 2;
    private static final int DURATION = 800;
    private static final int[] COLORS = {Color.rgb(232, 76, 61), Color.rgb(52, 152, 219),
            Color.rgb(39, 174, 96), Color.rgb(243, 156, 18), Color.rgb(142, 68, 173)};

    private final List<String> keywords = new ArrayList<String>();
    private final Random random = new Random();
    private View.OnClickListener itemClickListener;
    private int pendingAnimationType;

    public KeywordsFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Adds a keyword for the next showKeywords. Returns false, adding nothing, once there are
     * MAX.
     */
    public boolean feedKeyword(String keyword) {
        if (keywords.size() >= MAX) {
            return false;
        }
        keywords.add(keyword);
        return true;
    }

    public void clearKeywords() {
        keywords.clear();
    }

    /**
     * Replaces the shown keywords by the ones fed, with ANIMATION_IN or ANIMATION_OUT. Before the
     * view has its size, they show once it has.
     */
    public void showKeywords(int animationType) {
        if (getWidth() == 0 || getHeight() == 0) {
            pendingAnimationType = animationType;
            return;
        }
        removeAllViews();
        List<Integer> lines = new ArrayList<Integer>();
        for (int i = 0; i < keywords.size(); i++) {
            lines.add(i);
        }
        Collections.shuffle(lines, random);
        int lineHeight = getHeight() / Math.max(1, keywords.size());
        for (int i = 0; i < keywords.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setText(keywords.get(i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(9));
            textView.setTextColor(COLORS[random.nextInt(COLORS.length)]);
            textView.setOnClickListener(itemClickListener);
            textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = random.nextInt(Math.max(1, getWidth() - textView.getMeasuredWidth()));
            params.topMargin = lines.get(i) * lineHeight;
            addView(textView, params);

            float fromX = animationType == ANIMATION_IN ? (params.leftMargin < getWidth() / 2 ? -getWidth() : getWidth())
                    : getWidth() / 2 - params.leftMargin;
            float fromY = animationType == ANIMATION_IN ? 0 : getHeight() / 2 - params.topMargin;
            AnimationSet animation = new AnimationSet(true);
            animation.addAnimation(new AlphaAnimation(0, 1));
            animation.addAnimation(new TranslateAnimation(fromX, 0, fromY, 0));
            animation.setDuration(DURATION);
            textView.startAnimation(animation);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingAnimationType != 0 && w > 0 && h > 0) {
            final int animationType = pendingAnimationType;
            pendingAnimationType = 0;
            post(new Runnable() {
                @Override
                public void run() {
                    showKeywords(animationType);
                }
            });
        }
    }
}
