package com.obvitra.model;

/**
 * Specification section of a product's Properies; lower-case keys like its siblings.
 */
public class StandardModel {
	private String periodend;// 保质期
	private String standard;// 规格
	private String storage;// 储存方式

	public String getPeriodend() {
		return periodend;
	}

	public void setPeriodend(String periodend) {
		this.periodend = periodend;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getStorage() {
		return storage;
	}

	public void setStorage(String storage) {
		this.storage = storage;
	}
}
