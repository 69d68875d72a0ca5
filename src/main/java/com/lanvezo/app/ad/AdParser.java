/*
 * Turns an ad_mplus JSON object into an AdMplus. Missing fields fall back to empty text, 0 or
 * empty lists, and each material's kind comes from typeOf.
 */
package com.lanvezo.app.ad;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads an ad_mplus node: mtr[] {url, w, h}, cu and pv[]. A material's kind is its url's
 * extension.
 */
public class AdParser {

	public static AdMplus parse(JsonNode node) {
		// Null or a non-object gives null. A missing mtr or pv array gives an empty list, because
		// path returns a missing node that iterates as empty.
		if (node == null || !node.isObject()) {
			return null;
		}
		List<Mtr> mtrs = new ArrayList<Mtr>();
		for (JsonNode m : node.path("mtr")) {
			String url = m.path("url").asText("");
			mtrs.add(new Mtr(url, typeOf(url), m.path("w").asInt(0), m.path("h").asInt(0)));
		}
		List<String> pv = new ArrayList<String>();
		for (JsonNode u : node.path("pv")) {
			pv.add(u.asText());
		}
		return new AdMplus(mtrs, node.path("cu").asText(""), pv);
	}

	public static List<String> getMonitorUrls(AdMplus adm) {
		return adm == null ? null : adm.getPv();
	}

	private static Mtr.Type typeOf(String url) {
		// For example, "pic.JPG?v=2" becomes "pic.jpg" and maps to JPG. Locale.US keeps the
		// lowercasing independent of the device language.
		String path = url.toLowerCase(Locale.US);
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		if (path.endsWith(".gif")) {
			return Mtr.Type.GIF;
		} else if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
			return Mtr.Type.JPG;
		} else if (path.endsWith(".png")) {
			return Mtr.Type.PNG;
		}
		// Any other extension, or an empty url, gives null.
		return null;
	}
}
