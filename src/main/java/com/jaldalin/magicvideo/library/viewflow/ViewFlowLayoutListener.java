/*
 * On a global layout, removes the listener held in the ViewFlow's globalLayoutListener field, then
 * calls setSelection with the ViewFlow's currentPosition.
 */
package com.jaldalin.magicvideo.library.viewflow;

import android.view.ViewTreeObserver;

class ViewFlowLayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener
{
    final ViewFlow viewFlow;

    ViewFlowLayoutListener(ViewFlow viewFlow)
    {
        this.viewFlow = viewFlow;
    }

    @Override
    public void onGlobalLayout()
    {
        this.viewFlow.getViewTreeObserver().removeGlobalOnLayoutListener(this.viewFlow.globalLayoutListener);
        this.viewFlow.setSelection(this.viewFlow.currentPosition);
    }
}
