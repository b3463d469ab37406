/*
 * Holds a product's description text, an int attribute number and a list of image models.
 */
package com.obvitra.model;

import java.util.List;

public class IntroModel {

	/**
	 * getImgs returns this same list object, which is null until setImgs is called.
	 */
	private List<IntroImgModel> imgs;
	/**
	 * 产品属性编号
	 */
	private int properysysno;
	
	private String desc;

	public List<IntroImgModel> getImgs() {
		return imgs;
	}

	public void setImgs(List<IntroImgModel> imgs) {
		this.imgs = imgs;
	}

	public int getProperysysno() {
		return properysysno;
	}

	public void setProperysysno(int properysysno) {
		this.properysysno = properysysno;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
}
