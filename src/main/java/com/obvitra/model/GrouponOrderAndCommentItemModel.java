/*
 * Holds one buyer's comment on a group order, together with the buyer's profile details, three
 * integer ratings, and the group's remaining places and time. Every field is private with a
 * matching getter and setter, and nothing is computed or checked here.
 */
package com.obvitra.model;

import java.util.List;

public class GrouponOrderAndCommentItemModel {

	/**
	 * Read through isIsAnonymous, which adds an is prefix to the field name; the value is false
	 * until set.
	 */
	private boolean IsAnonymous;       
	private String CommentContent;//晒单内容
	private String CommentDate;//创建日期
	/**
	 * getCommentImgs returns this same list object, so a change made through it changes this
	 * model; it is null until set.
	 */
	private List<CommentImgModel> CommentImgs;//晒图
	private String HeadPicture;  //购买者头像
	private String Buyer;  //购买者昵称
	private int  CustomerNo; //购买者客户编号
	private int ProductPackageSysNo;//会员拼团系统编号
	private int Surplus;//额外名额
	/**
	 * Stored as a bare int with no unit conversion here, and it reads 0 until set.
	 */
	private int SurplusTime;//剩余时间
	/**
	 * 描述评分
	 */
	private int DescriptionScore;
	/**
	 * 卖家服务评分
	 */
	private int ServiceScore;
	/**
	 * 物流评分
	 */
	private int DVSpeedScore;
	/**
	 * The three scores are plain ints with no range check, so any value given to a setter is kept.
	 */
	public boolean isIsAnonymous() {
		return IsAnonymous;
	}
	public void setIsAnonymous(boolean isAnonymous) {
		IsAnonymous = isAnonymous;
	}
	public int getDescriptionScore() {
		return DescriptionScore;
	}
	public void setDescriptionScore(int descriptionScore) {
		DescriptionScore = descriptionScore;
	}
	public int getServiceScore() {
		return ServiceScore;
	}
	public void setServiceScore(int serviceScore) {
		ServiceScore = serviceScore;
	}
	public int getDVSpeedScore() {
		return DVSpeedScore;
	}
	public void setDVSpeedScore(int dVSpeedScore) {
		DVSpeedScore = dVSpeedScore;
	}
	public String getCommentContent() {
		return CommentContent;
	}
	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}
	public String getCommentDate() {
		return CommentDate;
	}
	public void setCommentDate(String commentDate) {
		CommentDate = commentDate;
	}
	public List<CommentImgModel> getCommentImgs() {
		return CommentImgs;
	}
	public void setCommentImgs(List<CommentImgModel> commentImgs) {
		CommentImgs = commentImgs;
	}
	public String getHeadPicture() {
		return HeadPicture;
	}
	public void setHeadPicture(String headPicture) {
		HeadPicture = headPicture;
	}
	public String getBuyer() {
		return Buyer;
	}
	public void setBuyer(String buyer) {
		Buyer = buyer;
	}
	public int getCustomerNo() {
		return CustomerNo;
	}
	public void setCustomerNo(int customerNo) {
		CustomerNo = customerNo;
	}
	public int getProductPackageSysNo() {
		return ProductPackageSysNo;
	}
	public void setProductPackageSysNo(int productPackageSysNo) {
		ProductPackageSysNo = productPackageSysNo;
	}
	public int getSurplus() {
		return Surplus;
	}
	public void setSurplus(int surplus) {
		Surplus = surplus;
	}
	public int getSurplusTime() {
		return SurplusTime;
	}
	public void setSurplusTime(int surplusTime) {
		SurplusTime = surplusTime;
	}

	
}
