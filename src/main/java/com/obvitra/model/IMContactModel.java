/*
 * Holds one contact's profile: phone, address, names, region code and description, messaging
 * account fields, a sort string and two level numbers. Every field except IdentityAudit is public,
 * so it can be read and written directly as well as through its accessor. IdentityAudit can be
 * reached only through getIdentityAudit and setIdentityAudit.
 */
package com.obvitra.model;

public class IMContactModel {
	public String CellPhoneNo;    	//联系人手机号码
	public String ContactAddress;	//联系人地址
	public int CustomerNo;			//用户编号,userID
	public String HeadPicture;		//用户头像地址
	public String Name;			//真实姓名
	public String NickName;
	public String PCDCode;
	public String PCDDescription;
	/**
	 * The accessor names follow the field spellings WexinNo and WeixinOpenID exactly as written,
	 * so getWexinNo and getWeixinOpenID are spelled differently.
	 */
	public String WexinNo;
	public String WeixinOpenID;
	/**
	 * SortBy is a plain String with no ordering logic here; whatever is set is returned unchanged.
	 */
	public String SortBy;
	/**
	 * Both level fields are ints that read 0 until set.
	 */
	public int	CustomerBuyLevel;
	public int CustomerShareLevel;
	/**
	 * Stored as an int, and this class defines no named values for it.
	 */
	private int IdentityAudit; // 实名认证状态
	
	public int getIdentityAudit() {
		return IdentityAudit;
	}
	public void setIdentityAudit(int identityAudit) {
		IdentityAudit = identityAudit;
	}
	public int getCustomerShareLevel() {
		return CustomerShareLevel;
	}
	public void setCustomerShareLevel(int customerShareLevel) {
		CustomerShareLevel = customerShareLevel;
	}
	public int getCustomerBuyLevel() {
		return CustomerBuyLevel;
	}
	public void setCustomerBuyLevel(int customerBuyLevel) {
		CustomerBuyLevel = customerBuyLevel;
	}
	public String getSortBy() {
		return SortBy;
	}
	public void setSortBy(String sortBy) {
		SortBy = sortBy;
	}
	public String getCellPhoneNo() {
		return CellPhoneNo;
	}
	public void setCellPhoneNo(String cellPhoneNo) {
		CellPhoneNo = cellPhoneNo;
	}
	public String getContactAddress() {
		return ContactAddress;
	}
	public void setContactAddress(String contactAddress) {
		ContactAddress = contactAddress;
	}
	public int getCustomerNo() {
		return CustomerNo;
	}
	public void setCustomerNo(int customerNo) {
		CustomerNo = customerNo;
	}
	public String getHeadPicture() {
		return HeadPicture;
	}
	public void setHeadPicture(String headPicture) {
		HeadPicture = headPicture;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getPCDCode() {
		return PCDCode;
	}
	public void setPCDCode(String pCDCode) {
		PCDCode = pCDCode;
	}
	public String getPCDDescription() {
		return PCDDescription;
	}
	public void setPCDDescription(String pCDDescription) {
		PCDDescription = pCDDescription;
	}
	public String getWexinNo() {
		return WexinNo;
	}
	public void setWexinNo(String wexinNo) {
		WexinNo = wexinNo;
	}
	public String getWeixinOpenID() {
		return WeixinOpenID;
	}
	public void setWeixinOpenID(String weixinOpenID) {
		WeixinOpenID = weixinOpenID;
	}
	
}
