/*
 * Turns CustomViewAbove scroll-state changes into SlidingMenu's open, close and secondary-open
 * callbacks. Each listener is read from the menu at call time, so listeners set after construction
 * still apply.
 */
package com.jaldalin.magicvideo.library.slidingmenu;

class SlidingMenuPageListener
        implements CustomViewAbove.PageChangeListener
{
    final SlidingMenu slidingMenu;

    SlidingMenuPageListener(SlidingMenu slidingMenu)
    {
        this.slidingMenu = slidingMenu;
    }

    /**
     * Scroll progress is ignored; only state changes fire callbacks.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onScrollStateChanged(int state)
    {
        // States 0, 1 and 2 each pick one listener; if that listener is null, or the state is any
        // other value, nothing fires.
        if ((state == 0) && (this.slidingMenu.openListener != null))
        {
            this.slidingMenu.openListener.onOpen();
        }
        else if ((state == 1) && (this.slidingMenu.closeListener != null))
        {
            this.slidingMenu.closeListener.onClose();
        }
        else if ((state == 2) && (this.slidingMenu.secondaryOpenListener != null))
        {
            this.slidingMenu.secondaryOpenListener.onOpen();
        }
    }
}
