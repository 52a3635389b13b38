package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption: holds the options the ad SDK sets.
 * The two boolean setters keep the obfuscated names it calls, as nothing there tells them apart.
 * The stand-in LocationClient never uses them to locate.
 */
public final class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	private LocationMode locationMode;
	private String coordinateType;
	private String addressType;
	private int scanSpan;
	private boolean openGps;
	private boolean needDeviceDirection;

	/** location mode */
	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	/** coordinate type, e.g. "bd09ll" */
	public void setCoorType(String type) {
		coordinateType = type;
	}

	/** address type, e.g. "all" */
	public void setAddrType(String type) {
		addressType = type;
	}

	/** interval between two locations (ms) */
	public void setScanSpan(int span) {
		scanSpan = span;
	}

	/** open the GPS */
	public void a(boolean open) {
		openGps = open;
	}

	/** report the device direction */
	public void b(boolean need) {
		needDeviceDirection = need;
	}
}
