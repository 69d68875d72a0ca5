/*
 * Holds one parsed ad. When AdParser builds it the lists are never null, and the impression URLs
 * are handed out through AdParser.getMonitorUrls.
 */
package com.lanvezo.app.ad;

import java.util.List;

/**
 * An ad: its materials, click url and impression monitor urls.
 */
public class AdMplus {
	private List<Mtr> mtrs;
	private String cu;
	private List<String> pv;

	public AdMplus(List<Mtr> mtrs, String cu, List<String> pv) {
		this.mtrs = mtrs;
		this.cu = cu;
		this.pv = pv;
	}

	public List<Mtr> getMtrs() {
		return mtrs;
	}

	public String getCu() {
		return cu;
	}

	List<String> getPv() {
		return pv;
	}
}
