package com.norriro.saas.api.http.interceptor;

import com.norriro.saas.AppConfig;
import com.norriro.saas.PreferenceStore;
import com.norriro.saas.utils.CommonUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;

public class HeaderInterceptor implements Interceptor {

    private String accessToken;
    private String pushToken;

    /**
     * Constructs a {@link HeaderInterceptor} with the given {@code accessToken}.
     *
     * @param authToken the access token, or null
     */
    public HeaderInterceptor(String authToken) {
        accessToken = authToken;
        // The push token is read once, when the interceptor is built, with "" as the default.
        pushToken = PreferenceStore.getString("xiaomi_push", "");
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder();

        // Add the access token header only if a token is present
        if (accessToken != null) {
            builder.header("x-access-token", accessToken);
        }

        builder.header("x-app-id", AppConfig.appId);
        builder.header("x-device-info", AppConfig.getInstance().encodeDeviceInfo(pushToken));
        // Keeps the original method and body. Only the headers change.
        builder.method(original.method(), original.body());

        Request request = builder.build();

        // When countRequest says yes, the request is never sent and the call fails with an
        // IOException instead of a response.
        if (CommonUtils.countRequest(request.url())) {
            throw new IOException("Request skipped: " + request.url());
        }
        else {
            return chain.proceed(request);
        }
    }
}
