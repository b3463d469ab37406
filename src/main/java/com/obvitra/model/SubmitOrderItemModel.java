/*
 * One line of an order to submit: quantity, SKU SysNo, product group SysNo and unit price, all
 * stored as given.
 */
package com.obvitra.model;

public class SubmitOrderItemModel {
	private int Quantity;
	private int SkuSysNo;
	private int ProductGroupSysNo;
	/**
	 * No line total is kept here. A quantity of 3 at 12.5 gives 37.5 only where a caller
	 * multiplies the two.
	 */
	private double UnitPrice;

	public int getProductGroupSysNo() {
		return ProductGroupSysNo;
	}

	public void setProductGroupSysNo(int productGroupSysNo) {
		ProductGroupSysNo = productGroupSysNo;
	}

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	public int getSkuSysNo() {
		return SkuSysNo;
	}

	public void setSkuSysNo(int skuSysNo) {
		SkuSysNo = skuSysNo;
	}

	public double getUnitPrice() {
		return UnitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		UnitPrice = unitPrice;
	}
}
