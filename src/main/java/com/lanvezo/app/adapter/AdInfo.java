/*
 * Reads an ad's image URL and click URL from a JSON body.
 */
package com.lanvezo.app.adapter;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * An ad the server sends with a program: its picture and the page it opens.
 */
public class AdInfo {
	public final String imageUrl;
	public final String clickUrl;

	public AdInfo(JsonNode body, Context context) {
		// findValue searches the whole tree and takes the first matching field it meets, so a
		// nested url or cu counts. A null body or a missing field leaves null.
		JsonNode image = body == null ? null : body.findValue("url");
		JsonNode click = body == null ? null : body.findValue("cu");
		imageUrl = image == null ? null : image.asText();
		clickUrl = click == null ? null : click.asText();
	}
}
