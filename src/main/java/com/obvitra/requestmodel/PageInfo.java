package com.obvitra.requestmodel;

/**
 * Paging part of a request, sent by Gson as {"Page":..,"Size":..}.
 */
public class PageInfo {
	public int Page;
	public int Size;
}
