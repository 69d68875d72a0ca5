/*
 * Splits the raw string on semicolons and keeps the resultStatus and result values; memo is
 * dropped.
 */
package com.lanvezo.app.pay.alipay;

/**
 * Alipay's result string, resultStatus={..};memo={..};result={..}, read into its parts.
 */
public class AliPayResult {
	private String resultStatus;
	private String resultInfo;

	public AliPayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus is tested first because it also starts with "result".
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part);
			} else if (part.startsWith("result")) {
				resultInfo = valueOf(part);
			}
		}
	}

	private static String valueOf(String part) {
		// Takes the text between the first ={ and the last }, so resultStatus={9000} gives 9000. A
		// matched part must contain both marks.
		return part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultInfo() {
		return resultInfo;
	}
}
