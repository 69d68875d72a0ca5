// Stands in for the Cloudwise APM SDK's instrumented WebView; it adds nothing.
package com.cloudwise.agent.app.mobile.delegate;

import android.content.Context;
import android.webkit.WebView;

public class CWWebView extends WebView {
    public CWWebView(Context context) {
        super(context);
    }
}
