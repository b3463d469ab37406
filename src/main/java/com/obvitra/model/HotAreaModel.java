/*
 * Holds one hot area with its name, two numbers, a level code and a selection flag.
 */
package com.obvitra.model;

public class HotAreaModel {

	 private String AreaName; // 热点地区名（中文）
	    private int AreaSysNo; // 	区域地理位置系统编号
	    private int SysNo; // 热点地区系统编号
	    /**
	     * Type is a bare int, and no code here checks that it is 1, 2 or 3.
	     */
	    private int Type; // 1为省份2为市3为区县地址
	    /**
	     * Unlike the other fields, this name starts in lower case. Its accessors isChoose and
	     * setChoose drop the is prefix, and the value defaults to false.
	     */
	    private boolean isChoose;
		public boolean isChoose() {
			return isChoose;
		}
		public void setChoose(boolean isChoose) {
			this.isChoose = isChoose;
		}
		public String getAreaName() {
			return AreaName;
		}
		public void setAreaName(String areaName) {
			AreaName = areaName;
		}
		public int getAreaSysNo() {
			return AreaSysNo;
		}
		public void setAreaSysNo(int areaSysNo) {
			AreaSysNo = areaSysNo;
		}
		public int getSysNo() {
			return SysNo;
		}
		public void setSysNo(int sysNo) {
			SysNo = sysNo;
		}
		public int getType() {
			return Type;
		}
		public void setType(int type) {
			Type = type;
		}
	    
}
