/*
 * Holds one receiver record for a customer as plain accessors with no checks: address text, PCD
 * code and description, two phone strings, a name, a default flag and a SysNo.
 */
package com.obvitra.model;

public class ReceiverModel {
	private String Address;
	private int CustomerNo;
	/**
	 * Because the field is named IsDefault, its getter is isIsDefault. Under JavaBeans naming that
	 * getter maps to a property called isDefault.
	 */
	private boolean IsDefault;
	private String PCDCode;
	private String PCDDescription;
	/**
	 * Cell phone and tel are separate Strings; neither is checked for format or emptiness.
	 */
	private String ReceiverCellPhone;
	private String ReceiverName;
	private String ReceiverTel;
	private int SysNo;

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
