/*
 * Callback contract notified when an X5 WebView page starts and finishes loading.
 */
package com.norriro.saas.x5;

import com.tencent.smtt.sdk.WebView;

public interface X5WebViewClientInterface {
    void onPageStart(WebView webView, String url);

    void onPageFinished(WebView webView, String url);
}
