/*
 * Holds one user's account data as a row of an OrmLite table and as a Serializable object that can
 * be passed between Android components. Each column is a private field marked @DatabaseField, read
 * and written only through plain getters and setters that neither check nor convert values. The
 * database-generated id is the local row key and is kept apart from userID, which the caller sets.
 * The two public string constants equal the field names OrmLite uses as column names, so query
 * code can name those columns without repeating literals.
 */
package com.jaldalin.magicvideo.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The stored table name is "UerInfo", not the class name; existing rows live under this spelling,
 * so changing it points the DAO at a different table.
 */
@DatabaseTable(tableName = "UerInfo")
public class UserInfo implements Serializable{

	private static final long serialVersionUID = -2223195601430906025L;
	/**
	 * OrmLite names a column after its field unless told otherwise, so these constants must stay
	 * equal to the field names isLoginUser and userID.
	 */
	public static final String IS_LOGIN_USER = "isLoginUser";
	public static final String USER_ID = "userID";

	/**
	 * Filled in by the database when a row is created, so a new object must be saved before its id
	 * can be relied on.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String email;

	@DatabaseField
	private int userID;

	@DatabaseField
	private String onlyKeyCode;

	@DatabaseField
	private String nickName;

	@DatabaseField
	private int gender;

	@DatabaseField
	private String telePhone;

	@DatabaseField
	private int isMember;

	@DatabaseField
	private String imageUrl;

	@DatabaseField
	private double hasMoney;

	@DatabaseField
	private String registerDateTime;

	@DatabaseField
	private String lastLoginDateTime;

	@DatabaseField
	private int lV;

	@DatabaseField
	private int continuousReport;

	@DatabaseField
	private double paySum;

	/**
	 * Kept as an int flag column rather than a boolean; IS_LOGIN_USER names this column for
	 * queries.
	 */
	@DatabaseField
	private int isLoginUser;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getOnlyKeyCode() {
		return onlyKeyCode;
	}

	public void setOnlyKeyCode(String onlyKeyCode) {
		this.onlyKeyCode = onlyKeyCode;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelePhone() {
		return telePhone;
	}

	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}

	public int getIsMember() {
		return isMember;
	}

	public void setIsMember(int isMember) {
		this.isMember = isMember;
	}

	public double getHasMoney() {
		return hasMoney;
	}

	public void setHasMoney(double hasMoney) {
		this.hasMoney = hasMoney;
	}

	public String getRegisterDateTime() {
		return registerDateTime;
	}

	public void setRegisterDateTime(String registerDateTime) {
		this.registerDateTime = registerDateTime;
	}

	public int getlV() {
		return lV;
	}

	public void setlV(int lV) {
		this.lV = lV;
	}

	public double getPaySum() {
		return paySum;
	}

	public void setPaySum(double paySum) {
		this.paySum = paySum;
	}

	public int getContinuousReport() {
		return continuousReport;
	}

	public void setContinuousReport(int continuousReport) {
		this.continuousReport = continuousReport;
	}

	public String getLastLoginDateTime() {
		return lastLoginDateTime;
	}

	public void setLastLoginDateTime(String lastLoginDateTime) {
		this.lastLoginDateTime = lastLoginDateTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getIsLoginUser() {
		return isLoginUser;
	}

	public void setIsLoginUser(int isLoginUser) {
		this.isLoginUser = isLoginUser;
	}

}
