/*
 * Keeps the category page's address as a constant prefix that callers complete by appending their
 * own values.
 */
package com.lanvezo.app.pluginhome.net.url;

public class UrlLive {
    /**
     * The category page; the program id and the token follow.
     */
    public static final String VIDEO_CATEGORY_GO_URL = "https://app.tvportal.example/h5/category.html?pid=";
}
