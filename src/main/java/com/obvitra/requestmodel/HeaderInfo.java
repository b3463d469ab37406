package com.obvitra.requestmodel;

/**
 * Header part of a request, sent by Gson as {"DeviceID":..,"Name":..,"UserID":..}.
 */
public class HeaderInfo {
	public int DeviceID;
	public String Name;
	public int UserID;
}
