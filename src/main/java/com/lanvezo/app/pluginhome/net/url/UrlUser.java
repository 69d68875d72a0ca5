/*
 * Builds the app init address by joining the channel and release values into its query string
 * exactly as given.
 */
package com.lanvezo.app.pluginhome.net.url;

public class UrlUser {
    /**
     * App init for this channel and release.
     */
    public static String getInitUrl(String cha, String y) {
        return "https://api.example/app/init?cha=" + cha + "&y=" + y;
    }
}
