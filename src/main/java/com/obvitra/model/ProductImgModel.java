/*
 * Describes one product image as a key, an integer type code, a value string and a SysNo, with
 * plain accessors and no checks; ProductDetailModel holds a list of these.
 */
package com.obvitra.model;

public class ProductImgModel {
	private String ImgKey;
	private int ImgType;
	private String ImgValue;
	private int SysNo;

	public String getImgKey() {
		return ImgKey;
	}

	public void setImgKey(String imgKey) {
		ImgKey = imgKey;
	}

	public int getImgType() {
		return ImgType;
	}

	public void setImgType(int imgType) {
		ImgType = imgType;
	}

	public String getImgValue() {
		return ImgValue;
	}

	public void setImgValue(String imgValue) {
		ImgValue = imgValue;
	}

	public int getSysNo() {
		return SysNo;
	}

	public void setSysNo(int sysNo) {
		SysNo = sysNo;
	}
}
