/*
 * Holds one delivery address record as plain mutable fields, with one getter and one setter for
 * each field. No method validates, trims or normalises a value, so whatever a caller sets is
 * returned unchanged.
 */
package com.obvitra.model;

public class AddressModel {
	private String Address; //详细地址
	private int CustomerNo; //联系人客户号
	/**
	 * Defaults to false, so an address built without calling setIsDefault is not marked default.
	 */
	private boolean IsDefault; //是否为默认地址
	private String PCDCode; //省市区号
	private String PCDDescription; //省市区描述
	private String ReceiverCellPhone; //收货人移动电话
	private String ReceiverName; //收货人姓名
	private String ReceiverTel; //收货人电话
	/**
	 * Int fields such as this read 0 until set, so a 0 here cannot be told apart from a number
	 * that was never assigned.
	 */
	private int SysNo; //收（送）货地址系统编号
	
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public int getCustomerNo() {
		return CustomerNo;
	}
	public void setCustomerNo(int customerNo) {
		CustomerNo = customerNo;
	}
	/**
	 * The boolean getter adds an is prefix to the field name IsDefault, which gives the doubled
	 * name isIsDefault.
	 */
	public boolean isIsDefault() {
		return IsDefault;
	}
	public void setIsDefault(boolean isDefault) {
		IsDefault = isDefault;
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
	public String getReceiverCellPhone() {
		return ReceiverCellPhone;
	}
	public void setReceiverCellPhone(String receiverCellPhone) {
		ReceiverCellPhone = receiverCellPhone;
	}
	public String getReceiverName() {
		return ReceiverName;
	}
	public void setReceiverName(String receiverName) {
		ReceiverName = receiverName;
	}
	public String getReceiverTel() {
		return ReceiverTel;
	}
	public void setReceiverTel(String receiverTel) {
		ReceiverTel = receiverTel;
	}
	public int getSysNo() {
		return SysNo;
	}
	public void setSysNo(int sysNo) {
		SysNo = sysNo;
	}
	
}
