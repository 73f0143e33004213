/*
 * Mutable holder for the signed-in user's details. Every field, including the is* ones, is a
 * String and stays null until set. Setters store values as given, with no checks or trimming.
 * toString lists every field except password.
 */
package com.obnorio.app.entity;

/**
 * 登录用户信息，存入本地user_table
 */
public class UserData {
	/**
	 * Each field below pairs one-to-one with a getter and setter of the same name.
	 */
	private String userPhone;
	private String password;
	private String realName;
	private String idCard;
	/**
	 * isRealNameAuth, isBankBind, isQuickPay and isPayNo hold text, so callers compare them as
	 * strings, not booleans.
	 */
	private String isRealNameAuth;
	private String bankType;
	private String bankNo;
	private String bankDesc;
	private String isBankBind;
	private String isQuickPay;
	private String payId;
	private String payNo;
	private String isPayNo;
	private String regSource;
	/**
	 * enabled, expired and locked are also text values, returned exactly as stored.
	 */
	private String enabled;
	private String expired;
	private String locked;
	/**
	 * headPath is stored as given; nothing here checks that it names a file or an address.
	 */
	private String headPath;

	/**
	 * Getters return the stored String directly; since String is immutable, callers can't change
	 * the field through it.
	 */
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getIdCard() {
		return idCard;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public String getIsRealNameAuth() {
		return isRealNameAuth;
	}
	public void setIsRealNameAuth(String isRealNameAuth) {
		this.isRealNameAuth = isRealNameAuth;
	}
	public String getBankType() {
		return bankType;
	}
	public void setBankType(String bankType) {
		this.bankType = bankType;
	}
	public String getBankNo() {
		return bankNo;
	}
	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}
	public String getBankDesc() {
		return bankDesc;
	}
	public void setBankDesc(String bankDesc) {
		this.bankDesc = bankDesc;
	}
	public String getIsBankBind() {
		return isBankBind;
	}
	public void setIsBankBind(String isBankBind) {
		this.isBankBind = isBankBind;
	}
	public String getIsQuickPay() {
		return isQuickPay;
	}
	public void setIsQuickPay(String isQuickPay) {
		this.isQuickPay = isQuickPay;
	}
	public String getPayId() {
		return payId;
	}
	public void setPayId(String payId) {
		this.payId = payId;
	}
	public String getPayNo() {
		return payNo;
	}
	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}
	public String getIsPayNo() {
		return isPayNo;
	}
	public void setIsPayNo(String isPayNo) {
		this.isPayNo = isPayNo;
	}
	public String getRegSource() {
		return regSource;
	}
	public void setRegSource(String regSource) {
		this.regSource = regSource;
	}
	public String getEnabled() {
		return enabled;
	}
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
	public String getExpired() {
		return expired;
	}
	public void setExpired(String expired) {
		this.expired = expired;
	}
	public String getLocked() {
		return locked;
	}
	public void setLocked(String locked) {
		this.locked = locked;
	}
	public String getHeadPath() {
		return headPath;
	}
	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}

	// 用于日志，不含密码
	@Override
	public String toString() {
		// String concatenation writes a null field as the text "null", so a fresh object prints
		// "UserData[userPhone=null, realName=null, ...".
		return "UserData[userPhone=" + userPhone
				+ ", realName=" + realName
				+ ", idCard=" + idCard
				+ ", isRealNameAuth=" + isRealNameAuth
				+ ", bankType=" + bankType
				+ ", bankNo=" + bankNo
				+ ", bankDesc=" + bankDesc
				+ ", isBankBind=" + isBankBind
				+ ", isQuickPay=" + isQuickPay
				+ ", payId=" + payId
				+ ", payNo=" + payNo
				+ ", isPayNo=" + isPayNo
				+ ", regSource=" + regSource
				+ ", enabled=" + enabled
				+ ", expired=" + expired
				+ ", locked=" + locked
				+ ", headPath=" + headPath + "]";
	}
}
