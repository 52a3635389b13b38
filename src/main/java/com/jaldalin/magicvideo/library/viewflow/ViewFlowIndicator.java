package com.jaldalin.magicvideo.library.viewflow;

/**
 * Defines method for creating an indicator bar on top of current ViewFlow.
 *
 */
public interface ViewFlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Connects the current {@link ViewFlowIndicator} to the given {@link ViewFlow}.
     *
     * @param view {@link ViewFlow} attached to current {@link ViewFlowIndicator} instance.
     */
    public void setViewFlow(ViewFlow view);

    /**
     * Callback called by {@link ViewFlow} instance in case of scrolling.
     *
     * @param h current horizontal scroll origin.
     * @param v current vertical scroll origin.
     * @param oldh previous horizontal scroll origin.
     * @param oldv previous vertical scroll origin.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);

}
