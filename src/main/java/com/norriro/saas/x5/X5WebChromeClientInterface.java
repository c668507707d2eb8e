/*
 * Callback contract for page load progress and title updates from an X5 WebView.
 */
package com.norriro.saas.x5;

import com.tencent.smtt.sdk.WebView;

public interface X5WebChromeClientInterface {
    void onProgressChanged(WebView webView, int progress);

    void onReceivedTitle(WebView webView, String title);

}
