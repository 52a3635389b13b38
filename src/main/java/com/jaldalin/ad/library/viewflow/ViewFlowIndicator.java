package com.jaldalin.ad.library.viewflow;

/**
 * ViewFlow指示器接口，如果要自定义ViewFlow指示器，需要这个接口。
 */
public interface ViewFlowIndicator extends OnViewSwitchListener {
    /**
     * Set the viewflow
     */
    public void setViewFlow(AutoScrollViewFlow view);

    /*
     * Set the current position
     */
    public void scrollToPosition(int position);

}
