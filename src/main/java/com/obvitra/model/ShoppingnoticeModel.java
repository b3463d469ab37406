/*
 * Holds the shopping-notice section of a product's properties: two image lists, a support phone, a
 * work-date string and a property SysNo.
 */
package com.obvitra.model;

import java.util.List;

public class ShoppingnoticeModel {
	private List<IntroImgModel> eatmethodimgs;// 食用方法图片
	private List<IntroImgModel> supportimgs;// 售后服务图片
	private String supporttel;// 售后服务电话
	/**
	 * Kept as free text; nothing here parses it as a date.
	 */
	private String workdate;
	/**
	 * A plain int that nothing here checks against the owning ProperieModel.
	 */
	private int properysysno;

	public List<IntroImgModel> getEatmethodimgs() {
		return eatmethodimgs;
	}

	public void setEatmethodimgs(List<IntroImgModel> eatmethodimgs) {
		this.eatmethodimgs = eatmethodimgs;
	}

	public List<IntroImgModel> getSupportimgs() {
		return supportimgs;
	}

	public void setSupportimgs(List<IntroImgModel> supportimgs) {
		this.supportimgs = supportimgs;
	}

	public String getSupporttel() {
		return supporttel;
	}

	public void setSupporttel(String supporttel) {
		this.supporttel = supporttel;
	}

	public String getWorkdate() {
		return workdate;
	}

	public void setWorkdate(String workdate) {
		this.workdate = workdate;
	}

	public int getProperysysno() {
		return properysysno;
	}

	public void setProperysysno(int properysysno) {
		this.properysysno = properysysno;
	}
}
