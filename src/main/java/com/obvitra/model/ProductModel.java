/*
 * Carries the listing-level fields of a product, a subset of those in ProductDetailModel under the
 * same names, as plain getters and setters. No value is validated or derived, so unset numbers
 * read as zero and unset strings as null.
 */
package com.obvitra.model;

public class ProductModel {
	private String ImgUrl;
	private String ProductName;
	private int ProductSysno;
	private String OriginPlace;
	private double SignlePrice;
	private double GroupPrice;
	/**
	 * Unlike ProductDetailModel, SendGoodListModel and TuanModel, which hold GroupReqCounts as an
	 * int, this class holds it as a String. Code that moves the value between them must parse or
	 * format it and cope with null or non-numeric text.
	 */
	private String GroupReqCounts;
	private String ProductTag;
	private int SaleQty;
	/**
	 * An int flag with no range check; zero when never set.
	 */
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

	public String getGroupReqCounts() {
		return GroupReqCounts;
	}

	public void setGroupReqCounts(String groupReqCounts) {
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
