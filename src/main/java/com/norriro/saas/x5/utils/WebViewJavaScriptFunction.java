/*
 * Single-method callback that receives a string tag when a JavaScript function call is reported.
 */
package com.norriro.saas.x5.utils;

public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
