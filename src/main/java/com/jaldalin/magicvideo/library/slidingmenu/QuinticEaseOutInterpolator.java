/*
 * Maps animation progress t to (t-1)^5+1, a quintic ease-out: 0 gives 0, 0.5 gives 0.96875, 1
 * gives 1.
 */
package com.jaldalin.magicvideo.library.slidingmenu;

import android.view.animation.Interpolator;

final class QuinticEaseOutInterpolator implements Interpolator
{
    @Override
    public float getInterpolation(float input)
    {
        return ((input = input - 1.0F) * input * input * input * input + 1.0F);
    }
}
