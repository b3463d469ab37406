/*
 * Enumerates twelve order kinds, each bound to an int code from 1 to 12. value() gives the code,
 * and valueOf(int) gives the reverse lookup.
 */
package com.obvitra.model;

public enum SubmitOrderEnum {
	OrderSingle(1), OrderJoin(2), OrderJoinFirst(3), OrderJoinZone(4), OrderJoinZoneFirst(
			5), OrderJoinFirstFree(6), OrderJoinFirstFreeToFirst(7), OrderGroup(
			8), OrderGroupForPresent(9), OrderGroupForPresentLadder(10), OrderJoinOneYuan(
			11), OrderJoinOneYuanFirst(12);

	/**
	 * Set once by the constructor, so the initial 0 is always overwritten.
	 */
	private int value = 0;

	private SubmitOrderEnum(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}

	/**
	 * For example, valueOf(8) gives OrderGroup, while valueOf(0) or valueOf(13) gives OrderJoin,
	 * so an unknown code does not survive a round trip through value(). This overloads the
	 * generated valueOf(String), which still looks up by constant name.
	 */
	public static SubmitOrderEnum valueOf(int value) { // 手写的从int到enum的转换函数，未知值按OrderJoin处理
		switch (value) {
		case 1:
			return OrderSingle;
		case 2:
			return OrderJoin;
		case 3:
			return OrderJoinFirst;
		case 4:
			return OrderJoinZone;
		case 5:
			return OrderJoinZoneFirst;
		case 6:
			return OrderJoinFirstFree;
		case 7:
			return OrderJoinFirstFreeToFirst;
		case 8:
			return OrderGroup;
		case 9:
			return OrderGroupForPresent;
		case 10:
			return OrderGroupForPresentLadder;
		case 11:
			return OrderJoinOneYuan;
		case 12:
			return OrderJoinOneYuanFirst;
		default:
			return OrderJoin;
		}
	}
}
