/*
 * Turns off the list's child drawing cache once caching has been started, reaching the list
 * through the TouchHandler's twoWayAbsListView. Because cachingStarted is cleared first, running
 * it again does nothing until caching is started anew.
 */
package com.jaldalin.magicvideo.library.twowaygridview;

class CacheCleanupRunnable
        implements Runnable
{
    final TwoWayAbsListView.TouchHandler absListView;

    CacheCleanupRunnable(TwoWayAbsListView.TouchHandler absListView)
    {
        this.absListView = absListView;
    }

    @Override
    public void run()
    {
        if (this.absListView.twoWayAbsListView.cachingStarted)
        {
            this.absListView.twoWayAbsListView.cachingStarted = false;
            this.absListView.twoWayAbsListView.setChildrenDrawnWithCacheEnabled(false);
            // Child drawing caches are freed only when bit 2 of the persistent drawing cache mask
            // is clear.
            if ((this.absListView.twoWayAbsListView.getPersistentDrawingCache() & 2) == 0)
            {
                this.absListView.twoWayAbsListView.setChildrenDrawingCacheEnabled(false);
            }

            // Redraw is requested only when the list is not set to always draw with its cache.
            if (!this.absListView.twoWayAbsListView.isAlwaysDrawnWithCacheEnabled())
            {
                this.absListView.twoWayAbsListView.invalidate();
            }
        }

    }
}
