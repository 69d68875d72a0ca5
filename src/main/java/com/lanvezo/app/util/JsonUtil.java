/*
 * getText reads one field's text, with an empty string as the default; a null node throws.
 */
package com.lanvezo.app.util;

import com.fasterxml.jackson.databind.JsonNode;

public class JsonUtil {
	/**
	 * A field's text; "" when it is missing or null.
	 */
	public static String getText(JsonNode node, String field) {
		return node.path(field).asText("");
	}
}
