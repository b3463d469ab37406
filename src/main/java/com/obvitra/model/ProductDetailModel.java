/*
 * Holds the full detail of one product as plain mutable fields, each with a getter and setter. It
 * adds nested seller data, a property block, SKU and image lists and a list of group orders to the
 * listing fields that ProductModel also carries. Nothing is computed or checked: each setter
 * stores its argument as given and each getter returns the stored value. So unset int and double
 * fields read as zero, and unset object and list fields read as null. Lists are kept by reference,
 * so changes made through a returned list show up in this object.
 */
package com.obvitra.model;

import java.util.List;

public class ProductDetailModel {
	private int CategorySysno;
	private String CategoryName;
	private int CustomerNo;
	private int AuditStatus;// 审核状态
	private int GroupRuleSysNo;  //团购规则Sysno
	private int Stock;     //商品库存
	private String ImgUrl;
	private String ProductName;
	private int ProductSysno;
	private String OriginPlace;
	/**
	 * The name is spelled SignlePrice here and in its accessors, so callers must use
	 * getSignlePrice and setSignlePrice.
	 */
	private double SignlePrice;
	private double GroupPrice;
	/**
	 * Held as an int here, while ProductModel holds a field of the same name as a String, so
	 * copying between the two needs a conversion.
	 */
	private int GroupReqCounts;
	private String ProductTag;
	private int SaleQty;
	private SellerUserModel SellerData; // 卖家详情
	private List<GrouponOrderAndCommentItemModel> GrouponOrders;// 开团单
	/**
	 * Set on its own and never derived from the size of GrouponOrders, so the two can disagree if
	 * only one is updated.
	 */
	private int GrouponOrdersCount; // 开团单总数

	/**
	 * Nested section block, see ProperieModel; stays null until setProperies is called.
	 */
	private ProperieModel Properies;
	private List<ProductSkuModel> Skus;
	private List<ProductImgModel> ProductImgs;
	private String Memo;

	/**
	 * Kept as an int rather than a boolean; no range is enforced here.
	 */
	private int CanSales; // 商品是否可售
	
	/**
	 * Stored exactly as given; nothing here scales it or checks that it lies in any range.
	 */
	private double CommissionRate;  // 单品分成比例
	
	public double getCommissionRate() {
		return CommissionRate;
	}

	public void setCommissionRate(double commissionRate) {
		this.CommissionRate = commissionRate;
	}

	public List<ProductSkuModel> getSkus() {
		return Skus;
	}

	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public void setSkus(List<ProductSkuModel> skus) {
		Skus = skus;
	}

	public List<ProductImgModel> getProductImgs() {
		return ProductImgs;
	}

	public void setProductImgs(List<ProductImgModel> productImgs) {
		ProductImgs = productImgs;
	}

	public SellerUserModel getSellerData() {
		return SellerData;
	}

	public void setSellerData(SellerUserModel sellerData) {
		SellerData = sellerData;
	}

	public ProperieModel getProperies() {
		return Properies;
	}

	public void setProperies(ProperieModel properies) {
		Properies = properies;
	}

	public List<GrouponOrderAndCommentItemModel> getGrouponOrders() {
		return GrouponOrders;
	}

	public void setGrouponOrders(
			List<GrouponOrderAndCommentItemModel> grouponOrders) {
		GrouponOrders = grouponOrders;
	}

	public int getGrouponOrdersCount() {
		return GrouponOrdersCount;
	}

	public void setGrouponOrdersCount(int grouponOrdersCount) {
		GrouponOrdersCount = grouponOrdersCount;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public int getCategorySysno() {
		return CategorySysno;
	}

	public void setCategorySysno(int categorySysno) {
		CategorySysno = categorySysno;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public int getCustomerNo() {
		return CustomerNo;
	}

	public void setCustomerNo(int customerNo) {
		CustomerNo = customerNo;
	}

	public int getAuditStatus() {
		return AuditStatus;
	}

	public void setAuditStatus(int auditStatus) {
		AuditStatus = auditStatus;
	}

	public int getGroupRuleSysNo() {
		return GroupRuleSysNo;
	}

	public void setGroupRuleSysNo(int groupRuleSysNo) {
		GroupRuleSysNo = groupRuleSysNo;
	}

	public int getStock() {
		return Stock;
	}

	public void setStock(int stock) {
		Stock = stock;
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
