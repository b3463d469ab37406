package com.obvitra.pay.alipay;

/**
 * Alipay's result string "resultStatus={..};memo={..};result={..}" taken apart. resultStatus
 * "9000" is paid, "8000" is still being confirmed, anything else failed or was cancelled.
 */
public class PayResult {

	private String resultStatus;
	private String memo;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus", false);
		memo = getValue(rawResult, "memo", false);
		// result is last and may itself hold braces, so it runs to the last "}".
		result = getValue(rawResult, "result", true);
	}

	/** The text between key={ and its closing brace, or null when key is missing. */
	private static String getValue(String content, String key, boolean toLastBrace) {
		String prefix = key + "={";
		int start = content.startsWith(prefix) ? 0 : content.indexOf(";" + prefix);
		if (start < 0) {
			return null;
		}
		if (start > 0) {
			start++;
		}
		start += prefix.length();
		int end = toLastBrace ? content.lastIndexOf('}') : content.indexOf('}', start);
		if (end < start) {
			return null;
		}
		return content.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
