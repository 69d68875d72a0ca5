/*
 * Plain holder with no checks or parsing: every time is kept as the reply's text, and the vip flag
 * is stored apart from the vip dates with nothing keeping them in agreement. Nothing shown here
 * can read uuid, registerTime or vipBeginTimeDesc back, since they have setters only.
 */
package com.lanvezo.app.bean;

/**
 * The logged-in user as the user info reply gives it.
 */
public class UserInfo {
	private String uuid;
	private String avatar;
	private String birthday;
	private String cellphone;
	/**
	 * Numeric code, with its display text held separately in sexDesc; nothing here maps one to the
	 * other.
	 */
	private int sex;
	private String sexDesc;
	private String nickname;
	private String registerTime;
	private String vipBeginTime;
	private String vipEndTime;
	private String vipBeginTimeDesc;
	private String vipEndTimeDesc;
	/**
	 * Set on its own, not worked out from vipEndTime, so the two can disagree if only one is
	 * updated.
	 */
	private boolean vip;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSexDesc() {
		return sexDesc;
	}

	public void setSexDesc(String sexDesc) {
		this.sexDesc = sexDesc;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public String getVipBeginTime() {
		return vipBeginTime;
	}

	public void setVipBeginTime(String vipBeginTime) {
		this.vipBeginTime = vipBeginTime;
	}

	public String getVipEndTime() {
		return vipEndTime;
	}

	public void setVipEndTime(String vipEndTime) {
		this.vipEndTime = vipEndTime;
	}

	public void setVipBeginTimeDesc(String vipBeginTimeDesc) {
		this.vipBeginTimeDesc = vipBeginTimeDesc;
	}

	public String getVipEndTimeDesc() {
		return vipEndTimeDesc;
	}

	public void setVipEndTimeDesc(String vipEndTimeDesc) {
		this.vipEndTimeDesc = vipEndTimeDesc;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}
}
