package com.norriro.saas.api.http.interceptor;

import com.norriro.saas.utils.CommonUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * First in every client's chain: asks for JSON and names the app version on each request.
 */
public class DefaultInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("x-app-version", CommonUtils.getAppVersionName())
                .build();
        return chain.proceed(request);
    }
}
