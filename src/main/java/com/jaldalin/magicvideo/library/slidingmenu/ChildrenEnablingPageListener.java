/*
 * Enables or disables the behind view's children as CustomViewAbove reports scroll-state changes.
 * It keeps the CustomViewAbove and reads its behindView field on every callback, so a behind view
 * attached later is still picked up.
 */
package com.jaldalin.magicvideo.library.slidingmenu;

class ChildrenEnablingPageListener extends CustomViewAbove.SimplePageChangeListener
{
    final CustomViewAbove customViewAbove;

    ChildrenEnablingPageListener(CustomViewAbove customViewAbove)
    {
        this.customViewAbove = customViewAbove;
    }

    @Override
    public void onScrollStateChanged(int state)
    {
        // Skipped while no behind view is attached; states other than 0, 1 and 2 fall to default
        // and change nothing.
        if (this.customViewAbove.behindView != null)
        {
            switch (state)
            {
                default:
                    break;

                case 0:
                case 2:
                    this.customViewAbove.behindView.setChildrenEnabled(true);
                    break;

                case 1:
                    this.customViewAbove.behindView.setChildrenEnabled(false);
                    break;
            }
        }
    }
}
