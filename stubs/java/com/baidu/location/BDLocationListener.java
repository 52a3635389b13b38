package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener interface. The stand-in LocationClient never
 * calls it.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
