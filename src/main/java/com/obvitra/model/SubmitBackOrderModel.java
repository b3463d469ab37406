/*
 * Holds three amounts, a total quantity, two ids and an order type as plain fields, with getters
 * and setters and no checks.
 */
package com.obvitra.model;

public class SubmitBackOrderModel {
	/**
	 * Amounts are doubles, so sums of them can carry binary rounding error; nothing here rounds.
	 */
	private double TotalAmount;
	private double PrePayAmount;
	private double XiangHuoBiAmount;
	private int TotalQuantity;
	private int OrderID;
	private int OtherID;
	/**
	 * Stored as a raw int. SubmitOrderEnum.valueOf can turn it into an enum, but it maps any
	 * unknown code to OrderJoin rather than failing.
	 */
	private int OrderType;

	public int getOrderID() {
		return OrderID;
	}

	public void setOrderID(int orderID) {
		OrderID = orderID;
	}

	public int getOtherID() {
		return OtherID;
	}

	public void setOtherID(int otherID) {
		OtherID = otherID;
	}

	public double getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		TotalAmount = totalAmount;
	}

	public double getPrePayAmount() {
		return PrePayAmount;
	}

	public void setPrePayAmount(double prePayAmount) {
		PrePayAmount = prePayAmount;
	}

	public double getXiangHuoBiAmount() {
		return XiangHuoBiAmount;
	}

	public void setXiangHuoBiAmount(double xiangHuoBiAmount) {
		XiangHuoBiAmount = xiangHuoBiAmount;
	}

	public int getTotalQuantity() {
		return TotalQuantity;
	}

	public void setTotalQuantity(int totalQuantity) {
		TotalQuantity = totalQuantity;
	}

	public int getOrderType() {
		return OrderType;
	}

	public void setOrderType(int orderType) {
		OrderType = orderType;
	}
}
