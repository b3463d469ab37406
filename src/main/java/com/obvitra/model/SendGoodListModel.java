/*
 * Carries one product entry for a list. It has the listing fields of ProductModel plus JTPrice,
 * and holds GroupReqCounts as an int instead of ProductModel's String. Its fields match TuanModel
 * except that TuanModel also has Memo.
 */
package com.obvitra.model;

public class SendGoodListModel {
	private String ImgUrl;
	private String ProductName;
	private int ProductSysno;
	private String OriginPlace;
	/**
	 * The three prices are separate doubles; nothing here orders, compares or rounds them.
	 */
	private double SignlePrice;
	private double GroupPrice;
	/**
	 * No ProductModel field corresponds to it, so an entry filled only from ProductModel values
	 * leaves it at zero.
	 */
	private double JTPrice;
	private int GroupReqCounts;
	private String ProductTag;
	private int SaleQty;
	private int CanSales;

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public int getProductSysno() {
		return ProductSysno;
	}

	public void setProductSysno(int productSysno) {
		ProductSysno = productSysno;
	}

	public String getOriginPlace() {
		return OriginPlace;
	}

	public void setOriginPlace(String originPlace) {
		OriginPlace = originPlace;
	}

	public double getSignlePrice() {
		return SignlePrice;
	}

	public void setSignlePrice(double signlePrice) {
		SignlePrice = signlePrice;
	}

	public double getGroupPrice() {
		return GroupPrice;
	}

	public void setGroupPrice(double groupPrice) {
		GroupPrice = groupPrice;
	}

	public double getJTPrice() {
		return JTPrice;
	}

	public void setJTPrice(double jTPrice) {
		JTPrice = jTPrice;
	}

	public int getGroupReqCounts() {
		return GroupReqCounts;
	}

	public void setGroupReqCounts(int groupReqCounts) {
		GroupReqCounts = groupReqCounts;
	}

	public String getProductTag() {
		return ProductTag;
	}

	public void setProductTag(String productTag) {
		ProductTag = productTag;
	}

	public int getSaleQty() {
		return SaleQty;
	}

	public void setSaleQty(int saleQty) {
		SaleQty = saleQty;
	}

	public int getCanSales() {
		return CanSales;
	}

	public void setCanSales(int canSales) {
		CanSales = canSales;
	}
}
