/*
 * Describes the seller shown with a product detail. It holds a nickname, a location description, a
 * head picture, a customer number and three level values as plain getters and setters.
 */
package com.obvitra.model;

public class SellerUserModel {
	private String NickName;
	/**
	 * Spelled PCDDescrition here, while ReceiverModel spells it PCDDescription, so copying between
	 * the two must map the names by hand.
	 */
	private String PCDDescrition; // 省市区
	private String HeadPicture;
	/**
	 * The three level fields are separate ints with no range check, and each reads as zero until
	 * set.
	 */
	private int CustomerLevel;
	private int CustomerNo;
	private int CustomerBuyLevel;
	private int CustomerShareLevel;

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getPCDDescrition() {
		return PCDDescrition;
	}

	public void setPCDDescrition(String pCDDescrition) {
		PCDDescrition = pCDDescrition;
	}

	public String getHeadPicture() {
		return HeadPicture;
	}

	public void setHeadPicture(String headPicture) {
		HeadPicture = headPicture;
	}

	public int getCustomerLevel() {
		return CustomerLevel;
	}

	public void setCustomerLevel(int customerLevel) {
		CustomerLevel = customerLevel;
	}

	public int getCustomerNo() {
		return CustomerNo;
	}

	public void setCustomerNo(int customerNo) {
		CustomerNo = customerNo;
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
