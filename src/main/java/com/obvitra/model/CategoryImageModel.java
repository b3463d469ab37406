/*
 * Holds image URLs and two numbers for one entry, with a plain getter and setter for each field.
 */
package com.obvitra.model;

public class CategoryImageModel {
	private int SysNo;
	private String Url2;
	private String Url; // 地址
	/**
	 * This is a separate field from SysNo, although the names differ only in case, so getSysno and
	 * getSysNo read different values.
	 */
	private int Sysno;  // 用户系统编号

	public int getSysNo() {
		return SysNo;
	}
	public void setSysNo(int sysNo) {
		SysNo = sysNo;
	}
	public String getUrl2() {
		return Url2;
	}
	public void setUrl2(String url2) {
		Url2 = url2;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public int getSysno() {
		return Sysno;
	}
	public void setSysno(int sysno) {
		Sysno = sysno;
	}
	
	
}
