/*
 * Carries one product entry with the same fields as SendGoodListModel plus Memo. All accessors are
 * plain getters and setters with no validation, so unset numbers read as zero and unset strings as
 * null.
 */
package com.obvitra.model;

public class TuanModel {
	private String ImgUrl;
	private String ProductName;
	/**
	 * Free text that stays null until set; ProductDetailModel carries a field of the same name.
	 */
	private String Memo;
	private int ProductSysno;
	private String OriginPlace;
	/**
	 * Each price is an independent double; nothing ties SignlePrice, GroupPrice and JTPrice to one
	 * another.
	 */
	private double SignlePrice;
	private double GroupPrice;
	private double JTPrice;
	/**
	 * An int here, as in ProductDetailModel and SendGoodListModel, but a String in ProductModel.
	 */
	private int GroupReqCounts;
	private String ProductTag;
	private int SaleQty;
	/**
	 * An int flag with no range check.
	 */
	private int CanSales;

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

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
