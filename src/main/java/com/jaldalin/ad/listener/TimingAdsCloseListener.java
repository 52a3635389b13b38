package com.jaldalin.ad.listener;

/**
 * 定时广告关闭监听: told once when a TimingAdsView has finished (countdown over, or no ad to show).
 */
public interface TimingAdsCloseListener {
	void timingAdsClose();
}
