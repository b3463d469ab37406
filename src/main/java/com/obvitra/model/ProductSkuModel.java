/*
 * Describes one SKU of a product, with its prices, image, stock and chosen quantity, plus a list
 * of SkuPriceModel tiers. All accessors are plain and unchecked.
 */
package com.obvitra.model;

import java.util.List;

public class ProductSkuModel {
	private double ActivityPrice; // 单买特价
	private double UnitPrice;
	private String ImgUrl;
	/**
	 * Quantity and Stock are independent ints; nothing here keeps Quantity at or below Stock, or
	 * above zero.
	 */
	private int Quantity;   //购买数量
	private int SkuSysNo;
	private int Stock;   //商品库存
	/**
	 * Each entry pairs a count range with a price. This class never picks an entry for Quantity,
	 * so any tier lookup happens outside it.
	 */
	private List<SkuPriceModel> PriceList;

	public double getActivityPrice() {
		return ActivityPrice;
	}

	public void setActivityPrice(double activityPrice) {
		ActivityPrice = activityPrice;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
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

	public int getStock() {
		return Stock;
	}

	public void setStock(int stock) {
		Stock = stock;
	}

	public double getUnitPrice() {
		return UnitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		UnitPrice = unitPrice;
	}

	public List<SkuPriceModel> getPriceList() {
		return PriceList;
	}

	public void setPriceList(List<SkuPriceModel> priceList) {
		PriceList = priceList;
	}
}
