/*
 * Builds Retrofit service proxies that return Rx observables and parse JSON with Gson. Each proxy
 * is backed by a fresh OkHttp client built from one shared builder, and so shares one disk cache.
 * Every client runs the default, header and logging interceptors, the header one carrying the
 * given token. Services point at the API base URL or the short-URL host.
 */
package com.norriro.saas.api.http;

import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.api.http.interceptor.DefaultInterceptor;
import com.norriro.saas.api.http.interceptor.HeaderInterceptor;
import com.norriro.saas.api.http.interceptor.LoggingInterceptor;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

    /**
     * Built once at class load, which reads the cache directory. The application instance must
     * therefore exist before this class is first used.
     */
    private static OkHttpClient.Builder clientBuilder = newClientBuilder();

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, null);
    }

    public static <S> S createService(Class<S> serviceClass, String authToken) {
        return createService(serviceClass, AppConfig.getInstance().getApiBaseUrl(), authToken);
    }

    public static <S> S createServiceWithAltUrl(Class<S> serviceClass, String authToken) {
        return createService(serviceClass, AppConfig.getInstance().getShortUrlHost(), authToken);
    }

    /**
     * Returns null instead of throwing when building fails, for example when Retrofit rejects the
     * base URL. Callers must check for null.
     */
    public static <S> S createService(Class<S> serviceClass, String baseUrl, String authToken) {
        S service = null;
        try {
            // The shared builder's interceptors are cleared and rebuilt on each call under a
            // lock, so concurrent calls do not mix up tokens. Each built client keeps its own snapshot.
            OkHttpClient client;
            synchronized (ServiceFactory.class) {
                clientBuilder.interceptors().clear();
                // Interceptors run in the order they are added. Logging sees the request after the
                // header interceptor has run, so its timing leaves out the first two, and a
                // request the header interceptor skips is never logged.
                clientBuilder.addInterceptor(new DefaultInterceptor());
                clientBuilder.addInterceptor(new HeaderInterceptor(authToken));
                clientBuilder.addInterceptor(new LoggingInterceptor());
                client = clientBuilder.build();
            }

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create());

            Retrofit retrofit = builder.client(client).build();
            service = retrofit.create(serviceClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return service;
    }

    private static OkHttpClient.Builder newClientBuilder() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        File httpCacheDir = new File(MyApplication.getInstance().getCacheDir(), "responses");
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        // 10 × 1024 × 1024 = 10,485,760 bytes, kept under cacheDir/responses.
        Cache cache = new Cache(httpCacheDir, cacheSize);
        builder.cache(cache);

        return builder;
    }

}
