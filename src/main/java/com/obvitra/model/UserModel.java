/*
 * Holds one customer's profile as plain fields. Each field is read and written through a matching
 * getter and setter that store and return the value unchanged, with no validation, defaults or
 * derived values.
 */
package com.obvitra.model;

/**
 * Fields left unset read as 0 for numbers and null for strings, so a level or type of 0 cannot be
 * told apart from a value never set.
 */
public class UserModel {
	// 个人id
	private int CustomerNo;
	/**
	 * Sex is stored as a bare int, and nothing in this class limits which values it takes.
	 */
	private String Name;
	private int Sex;
	// 头像地址
	private String HeadPicture;
	// 手机号
	private String CellPhoneNo;
	//云友类型
	private int CustomerType;
	// 个人认证状态
	private int CustomerIdentity;
	// 地址对应码
	private String PCDCode;
	// 地址
	private String PCDDescription;
	// 具体地址
	private String ContactAddress;
	/**
	 * TribeID is the only long field, so its full 64-bit range survives the getter and setter.
	 */
	private long TribeID;
	// 消息条数
	private int MsgNum;
	// 购买等级
	private int CustomerBuyLevel;

	// 佣金等级
	private int CustomerShareLevel;
	
	// 云友是否审核过箱客
	private int CustomerXiangKeAudit;

	/**
	 * Setters accept any int, so out-of-range levels, types or audit flags are stored as given.
	 */
	public int getCustomerXiangKeAudit() {
		return CustomerXiangKeAudit;
	}

	public void setCustomerXiangKeAudit(int customerXiangKeAudit) {
		CustomerXiangKeAudit = customerXiangKeAudit;
	}

	public int getMsgNum() {
		return MsgNum;
	}

	public void setMsgNum(int msgNum) {
		MsgNum = msgNum;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public int getCustomerNo() {
		return CustomerNo;
	}

	public void setCustomerNo(int customerNo) {
		CustomerNo = customerNo;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getHeadPicture() {
		return HeadPicture;
	}

	public void setHeadPicture(String headPicture) {
		HeadPicture = headPicture;
	}

	public String getCellPhoneNo() {
		return CellPhoneNo;
	}

	public void setCellPhoneNo(String cellPhoneNo) {
		CellPhoneNo = cellPhoneNo;
	}

	public int getCustomerType() {
		return CustomerType;
	}

	public void setCustomerType(int customerType) {
		CustomerType = customerType;
	}

	public int getCustomerIdentity() {
		return CustomerIdentity;
	}

	public void setCustomerIdentity(int customerIdentity) {
		CustomerIdentity = customerIdentity;
	}

	public String getPCDCode() {
		return PCDCode;
	}

	/**
	 * The parameter pCDCode differs from the field PCDCode only in case, so the assignment needs
	 * no this prefix.
	 */
	public void setPCDCode(String pCDCode) {
		PCDCode = pCDCode;
	}

	public String getPCDDescription() {
		return PCDDescription;
	}

	public void setPCDDescription(String pCDDescription) {
		PCDDescription = pCDDescription;
	}

	public String getContactAddress() {
		return ContactAddress;
	}

	public void setContactAddress(String contactAddress) {
		ContactAddress = contactAddress;
	}

	public long getTribeID() {
		return TribeID;
	}

	public void setTribeID(long tribeID) {
		TribeID = tribeID;
	}

	public int getCustomerBuyLevel() {
		return CustomerBuyLevel;
	}

	public void setCustomerBuyLevel(int customerBuyLevel) {
		CustomerBuyLevel = customerBuyLevel;
	}

	public int getCustomerShareLevel() {
		return CustomerShareLevel;
	}

	public void setCustomerShareLevel(int customerShareLevel) {
		CustomerShareLevel = customerShareLevel;
	}


	
}
