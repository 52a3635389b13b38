package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: a plain value with the getters the ad
 * SDK reads. The stand-in LocationClient never reports one.
 */
public final class BDLocation {

	private String time;
	private int locType;
	private double latitude;
	private double longitude;
	private float radius;
	private float speed;
	private int satelliteNumber;
	private String address;
	private String province;
	private String city;

	/** time */
	public String getTime() {
		return time;
	}

	/** latitude */
	public double getLatitude() {
		return latitude;
	}

	/** longitude */
	public double getLongitude() {
		return longitude;
	}

	/** speed */
	public float getSpeed() {
		return speed;
	}

	/** radius */
	public float getRadius() {
		return radius;
	}

	/** location type: 61 GPS, 161 network */
	public int getLocType() {
		return locType;
	}

	/** satellite count */
	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	/** address */
	public String getAddrStr() {
		return address;
	}

	/** province */
	public String getProvince() {
		return province;
	}

	/** city */
	public String getCity() {
		return city;
	}
}
