/*
 * Holds one product item: its group and SKU numbers, name, origin, image URL, quantity and unit
 * price. Some fields are declared after the accessors, which Java allows because field order does
 * not affect access.
 */
package com.obvitra.model;

/**
 * 一元购实体类
 *
 */
public class OneYuanItemModel {
	
	private int ProductGroupSysNo;
	
	private String OriginPlace;
	
	public String getOriginPlace() {
		return OriginPlace;
	}

	public void setOriginPlace(String originPlace) {
		OriginPlace = originPlace;
	}

	public int getProductGroupSysNo() {
		return ProductGroupSysNo;
	}

	public void setProductGroupSysNo(int productGroupSysNo) {
		ProductGroupSysNo = productGroupSysNo;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public int getSkuSysNo() {
		return SkuSysNo;
	}

	public void setSkuSysNo(int skuSysNo) {
		SkuSysNo = skuSysNo;
	}

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	/**
	 * UnitPrice is a double, so it is binary floating point; for example, 0.1 plus 0.2 does not
	 * come out as exactly 0.3. No total is computed here from Quantity and UnitPrice.
	 */
	public double getUnitPrice() {
		return UnitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		UnitPrice = unitPrice;
	}

	private String ProductName;
	
	private String ImgUrl;

	private int SkuSysNo;
	
	private int Quantity;
	
	private double UnitPrice;
	
}
