package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: a plain value with the obfuscated getters the ad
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
	public String a() {
		return time;
	}

	/** latitude */
	public double b() {
		return latitude;
	}

	/** longitude */
	public double c() {
		return longitude;
	}

	/** speed */
	public float d() {
		return speed;
	}

	/** radius */
	public float e() {
		return radius;
	}

	/** location type: 61 GPS, 161 network */
	public int f() {
		return locType;
	}

	/** satellite count */
	public int g() {
		return satelliteNumber;
	}

	/** address */
	public String j() {
		return address;
	}

	/** province */
	public String k() {
		return province;
	}

	/** city */
	public String l() {
		return city;
	}
}
