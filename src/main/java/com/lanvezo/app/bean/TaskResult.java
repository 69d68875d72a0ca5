/*
 * Collects a reply's parsed root and the code and message read from it. ApiClient calls setRoot
 * after parsing, or sets code -1 and a message directly when no body could be read. isError and
 * getErrorCode then drive the status it reports.
 */
package com.lanvezo.app.bean;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * What the executor read of a reply: its root, its data node, and its error code and text.
 */
public class TaskResult {
	private JsonNode root;
	private int errorCode;
	private String errorMsg;

	public Object getRoot() {
		return root;
	}

	/**
	 * Reads the reply's root: code (errorcode for the oldest paths), error and data.
	 */
	public void setRoot(JsonNode root) {
		this.root = root;
		// code wins over errorcode when both are present; {"errorcode":5} gives 5, and a root with
		// neither gives 0.
		JsonNode code = root.has("code") ? root.get("code") : root.get("errorcode");
		errorCode = code == null ? 0 : code.asInt();
		// A reply without an error field sets the message to null, even when a previous run left
		// one.
		errorMsg = root.has("error") ? root.get("error").asText() : null;
	}

	public Object getData() {
		// Null before setRoot, and also when the root has no data field.
		return root == null ? null : root.get("data");
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public boolean isError() {
		return errorCode != 0;
	}
}
