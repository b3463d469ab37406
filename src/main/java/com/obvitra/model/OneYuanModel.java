/*
 * Holds one package record: its owner, order numbers, amounts, quantities, type and status codes,
 * remaining time, and one nested OneYuanItemModel for the shared item. The class only stores
 * values. Nothing here derives the pay amount from price and quantity, or ties the picked-up
 * quantity to the package quantity, so any link between these figures comes from whoever sets
 * them.
 */
package com.obvitra.model;

/**
 *  一元购二级点击实体类
 *
 */
public class OneYuanModel {
	
	private int SysNo;
	
	private int CustomerNo;
	
	/**
	 * Read through isIsSharedInWeixin, and false until set.
	 */
	private boolean IsSharedInWeixin;
	
	private int ProductGrouponOrderSysNo;
	
	private int SelfOrderSysNo;
	
	/**
	 * PackagePayAmount and PackagePrice are separate doubles; neither is computed from the other
	 * or from PackageQuantity.
	 */
	private double PackagePayAmount;
	
	private double PackagePrice;
	
	private int PackageQuantity;
	
	private int PickUpQuantity;
	
	private int PackageType;
	
	private int PackageStatus;
	
	/**
	 * getShareItemView returns this same nested object, which is null until set, so check it for
	 * null before reading its item fields.
	 */
	private OneYuanItemModel ShareItemView;

	/**
	 * Stored as an int with no unit conversion here, and it reads 0 until set.
	 */
	private int SurplusTime;
	
	public int getSysNo() {
		return SysNo;
	}

	public void setSysNo(int sysNo) {
		SysNo = sysNo;
	}

	public int getCustomerNo() {
		return CustomerNo;
	}

	public void setCustomerNo(int customerNo) {
		CustomerNo = customerNo;
	}

	public boolean isIsSharedInWeixin() {
		return IsSharedInWeixin;
	}

	public void setIsSharedInWeixin(boolean isSharedInWeixin) {
		IsSharedInWeixin = isSharedInWeixin;
	}

	public int getProductGrouponOrderSysNo() {
		return ProductGrouponOrderSysNo;
	}

	public void setProductGrouponOrderSysNo(int productGrouponOrderSysNo) {
		ProductGrouponOrderSysNo = productGrouponOrderSysNo;
	}

	public int getSelfOrderSysNo() {
		return SelfOrderSysNo;
	}

	public void setSelfOrderSysNo(int selfOrderSysNo) {
		SelfOrderSysNo = selfOrderSysNo;
	}

	public double getPackagePayAmount() {
		return PackagePayAmount;
	}

	public void setPackagePayAmount(double packagePayAmount) {
		PackagePayAmount = packagePayAmount;
	}

	public double getPackagePrice() {
		return PackagePrice;
	}

	public void setPackagePrice(double packagePrice) {
		PackagePrice = packagePrice;
	}

	public int getPackageQuantity() {
		return PackageQuantity;
	}

	public void setPackageQuantity(int packageQuantity) {
		PackageQuantity = packageQuantity;
	}

	public int getPickUpQuantity() {
		return PickUpQuantity;
	}

	public void setPickUpQuantity(int pickUpQuantity) {
		PickUpQuantity = pickUpQuantity;
	}

	public int getPackageType() {
		return PackageType;
	}

	public void setPackageType(int packageType) {
		PackageType = packageType;
	}

	public int getPackageStatus() {
		return PackageStatus;
	}

	public void setPackageStatus(int packageStatus) {
		PackageStatus = packageStatus;
	}

	public OneYuanItemModel getShareItemView() {
		return ShareItemView;
	}

	public void setShareItemView(OneYuanItemModel shareItemView) {
		ShareItemView = shareItemView;
	}

	public int getSurplusTime() {
		return SurplusTime;
	}

	public void setSurplusTime(int surplusTime) {
		SurplusTime = surplusTime;
	}




	
}
