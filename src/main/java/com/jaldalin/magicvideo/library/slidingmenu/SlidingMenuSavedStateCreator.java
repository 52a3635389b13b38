/*
 * Rebuilds SlidingMenu.SavedState objects from a Parcel during Android state restore; the untyped
 * Creator methods forward to typed helpers, so callers receive SavedState instances and SavedState
 * arrays.
 */
package com.jaldalin.magicvideo.library.slidingmenu;

import android.os.Parcel;
import android.os.Parcelable;

final class SlidingMenuSavedStateCreator implements Parcelable.Creator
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

    public SlidingMenu.SavedState createSavedState(Parcel in)
    {
        return new SlidingMenu.SavedState(in);
    }

    public SlidingMenu.SavedState[] newSavedStateArray(int size)
    {
        return new SlidingMenu.SavedState[size];
    }
}
