/*
 * OkHttp interceptor that reroutes a request according to its url_name header. Requests without
 * the header pass through untouched. Otherwise the header is stripped, and when a system property
 * holds a parsable address for that name, the request keeps its own path and query but takes that
 * address's scheme, host and port.
 */
package com.allavik.allavik.network.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 按请求头url_name(base_api, match_up)切换服务器地址.
 * 每个url_name的地址取自设置 "allavik.url.<url_name>"; 未设置时保持原地址.
 */
public class BaseUrlInterceptor implements Interceptor {

    private static final String HEADER_URL_NAME = "url_name";
    private static final String SETTING_PREFIX = "allavik.url.";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String urlName = request.header(HEADER_URL_NAME);
        if (urlName == null) {
            return chain.proceed(request);
        }
        // The marker header is removed even when no address is configured, so it never reaches the
        // server.
        Request.Builder builder = request.newBuilder().removeHeader(HEADER_URL_NAME);
        HttpUrl base = baseUrlFor(urlName);
        if (base != null) {
            builder.url(request.url().newBuilder()
                    .scheme(base.scheme())
                    .host(base.host())
                    .port(base.port())
                    .build());
        }
        return chain.proceed(builder.build());
    }

    static HttpUrl baseUrlFor(String urlName) {
        String url = System.getProperty(SETTING_PREFIX + urlName);
        // A malformed value also gives null, since HttpUrl.parse returns null for it, and the
        // request then keeps its own address; any path in the value is ignored.
        return url == null ? null : HttpUrl.parse(url);
    }
}
