package com.obvitra.pay.alipay;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The order screens branch on the status and show the memo that PayResult reads from Alipay's answer. */
public class PayResultTest {

	@Test
	public void readsStatusMemoAndResult() {
		PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"&sign={a}}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("", paid.getMemo());
		assertEquals("partner=\"1\"&success=\"true\"&sign={a}", paid.getResult());

		PayResult confirming = new PayResult("resultStatus={8000};memo={正在处理中};result={}");
		assertEquals("8000", confirming.getResultStatus());
		assertEquals("正在处理中", confirming.getMemo());

		PayResult cancelled = new PayResult("memo={用户中途取消};resultStatus={6001};result={}");
		assertEquals("6001", cancelled.getResultStatus());
		assertEquals("用户中途取消", cancelled.getMemo());
	}
}
