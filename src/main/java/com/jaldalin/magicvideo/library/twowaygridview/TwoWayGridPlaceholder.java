/*
 * Empty class whose only member is a package-private no-argument constructor.
 */
package com.jaldalin.magicvideo.library.twowaygridview;

class TwoWayGridPlaceholder
{
    TwoWayGridPlaceholder()
    {
    }
}
