/*
 * Empty package-private class with no fields, methods or declared constructor.
 */
package com.jaldalin.magicvideo.library.twowaygridview;

class TwoWayGridLayoutMarker
{
}
