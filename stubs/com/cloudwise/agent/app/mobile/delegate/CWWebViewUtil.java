// Stands in for the Cloudwise APM SDK's web-view hook; it records nothing.
package com.cloudwise.agent.app.mobile.delegate;

import android.webkit.WebView;

public class CWWebViewUtil {
    public static void addJavascriptInterface(WebView webView, String name) {
    }
}
