/*
 * Rebuilds SlidingLayer.SavedState objects from a Parcel during Android state restore; the untyped
 * Creator methods forward to typed helpers, so callers receive SavedState instances and SavedState
 * arrays.
 */
package com.jaldalin.magicvideo.library.slidingdrawer;

import android.os.Parcel;
import android.os.Parcelable;

final class SlidingLayerSavedStateCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return this.createSavedState(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return this.newSavedStateArray(size);
    }

    public SlidingLayer.SavedState createSavedState(Parcel in)
    {
        return new SlidingLayer.SavedState(in);
    }

    public SlidingLayer.SavedState[] newSavedStateArray(int size)
    {
        return new SlidingLayer.SavedState[size];
    }
}
