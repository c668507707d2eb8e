/*
 * Times each call through the rest of the chain and logs its URL, elapsed time and response
 * headers at debug level.
 */
package com.norriro.saas.api.http.interceptor;

import com.norriro.saas.LogTag;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;

public class LoggingInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        long startNs = System.nanoTime();
        Request request = chain.request();
        okhttp3.Response response = chain.proceed(request);

        long endNs = System.nanoTime();
        // Converts nanoseconds to milliseconds: 12,345,678 ns gives 12.3 ms after formatting. If
        // proceed throws, nothing is logged.
        double elapsedMs = (endNs - startNs) / 1e6;

        LogTag.API.debug(String.format("HTTP_RESPONSE for %s in %.1fms%n%s",
                response.request().url(), elapsedMs, response.headers()));

        return response;
    }

}
