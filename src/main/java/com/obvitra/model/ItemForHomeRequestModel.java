/*
 * Carries the filter and option values for one item query: a category number, audit and group
 * status codes, two text fields for fuzzy matching and three flags. It has no logic of its own,
 * and each value is stored and returned as given.
 */
package com.obvitra.model;

public class ItemForHomeRequestModel {

	/**
	 * Int fields read 0 and flags read false until set, so an unset status cannot be told apart
	 * from status 0.
	 */
	private int CategorySysNo;
	private boolean IsNeedMsgCount;
	private int AuditStatus;
	private int GroupStatus;
	
	/**
	 * 产品名称(模糊查询)
	 */
	private String ProductName;
	
	/**
	 * 产品原产地(模糊查询)
	 */
	private String OriginPlace;
	
	private boolean IsNeedSlide;
	private boolean IsNeedSort;
	
	/**
	 * The boolean getters add an is prefix to the field name, which gives names such as
	 * isIsNeedSlide.
	 */
	public boolean isIsNeedSlide() {
		return IsNeedSlide;
	}
	public void setIsNeedSlide(boolean isNeedSlide) {
		IsNeedSlide = isNeedSlide;
	}
	public boolean isIsNeedSort() {
		return IsNeedSort;
	}
	public void setIsNeedSort(boolean isNeedSort) {
		IsNeedSort = isNeedSort;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getOriginPlace() {
		return OriginPlace;
	}
	public void setOriginPlace(String originPlace) {
		OriginPlace = originPlace;
	}
	public int getAuditStatus() {
		return AuditStatus;
	}
	public void setAuditStatus(int auditStatus) {
		AuditStatus = auditStatus;
	}
	public int getGroupStatus() {
		return GroupStatus;
	}
	public void setGroupStatus(int groupStatus) {
		GroupStatus = groupStatus;
	}
	public int getCategorySysNo() {
		return CategorySysNo;
	}
	public void setCategorySysNo(int categorySysNo) {
		CategorySysNo = categorySysNo;
	}
	public boolean isIsNeedMsgCount() {
		return IsNeedMsgCount;
	}
	public void setIsNeedMsgCount(boolean isNeedMsgCount) {
		IsNeedMsgCount = isNeedMsgCount;
	}
	
}
