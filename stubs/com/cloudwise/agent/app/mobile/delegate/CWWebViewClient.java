// Stands in for the Cloudwise APM SDK's instrumented WebViewClient; it adds nothing.
package com.cloudwise.agent.app.mobile.delegate;

import android.webkit.WebViewClient;

public class CWWebViewClient extends WebViewClient {
}
