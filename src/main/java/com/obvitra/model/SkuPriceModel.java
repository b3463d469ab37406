/*
 * Pairs a begin count and an end count with a price. Nothing here checks that begin is not above
 * end, or says whether the ends are inclusive.
 */
package com.obvitra.model;

public class SkuPriceModel {
	/**
	 * Spelled BenginCount, matching its getter and setter.
	 */
	private int BenginCount;
	private int EndCount;
	private double Price;

	public int getBenginCount() {
		return BenginCount;
	}

	public void setBenginCount(int benginCount) {
		BenginCount = benginCount;
	}

	public int getEndCount() {
		return EndCount;
	}

	public void setEndCount(int endCount) {
		EndCount = endCount;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}
}
