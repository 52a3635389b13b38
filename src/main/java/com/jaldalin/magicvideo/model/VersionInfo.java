/*
 * Carries the fields of one app version entry as a plain Serializable bean. It has no OrmLite
 * annotations, so it is not mapped to a database table, and its getters and setters store values
 * without any checks or conversion.
 */
package com.jaldalin.magicvideo.model;

import java.io.Serializable;

public class VersionInfo implements Serializable{
	private static final long serialVersionUID = 5489139821294307421L;
	private int versionID;
	private String versionNumber;
	private String useVersion;
	private long addVersionTime;
	private String downLoadClient;

	public int getVersionID() {
		return versionID;
	}

	public void setVersionID(int versionID) {
		this.versionID = versionID;
	}

	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getUseVersion() {
		return useVersion;
	}

	public void setUseVersion(String useVersion) {
		this.useVersion = useVersion;
	}

	public long getAddVersionTime() {
		return addVersionTime;
	}

	public void setAddVersionTime(long addVersionTime) {
		this.addVersionTime = addVersionTime;
	}

	public String getDownLoadClient() {
		return downLoadClient;
	}

	public void setDownLoadClient(String downLoadClient) {
		this.downLoadClient = downLoadClient;
	}

}
