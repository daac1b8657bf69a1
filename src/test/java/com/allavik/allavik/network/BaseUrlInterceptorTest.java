/*
 * Runs without Robolectric: a plain OkHttp client passes each request through BaseUrlInterceptor
 * and then through a capturing interceptor. The capturing interceptor records the request it
 * receives and answers with a fixed 200 response, so no network is used. Because
 * BaseUrlInterceptor is added first, the recorded request shows its rewrite. The url_name header
 * selects a system property that holds the new host. With no header, or no property set, the host
 * stays the same, and the header is always removed.
 */
package com.allavik.allavik.network;

import com.allavik.allavik.network.interceptor.BaseUrlInterceptor;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class BaseUrlInterceptorTest {

    /**
     * The request as it reached the capturing interceptor, after any rewrite.
     */
    private Request sent;

    @After
    public void tearDown() {
        // Clearing both properties keeps one test's settings from leaking into the next.
        System.clearProperty("allavik.url.base_api");
        System.clearProperty("allavik.url.match_up");
    }

    private Request send(Request request) throws IOException {
        // It never calls proceed, so the request stops here and the response is built in place.
        Interceptor capture = chain -> {
            sent = chain.request();
            return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
        };
        new OkHttpClient.Builder().addInterceptor(new BaseUrlInterceptor()).addInterceptor(capture).build()
                .newCall(request).execute().close();
        return sent;
    }

    private static Request request(String urlName) {
        // The path and query here must survive the host rewrite unchanged.
        Request.Builder builder = new Request.Builder().url("http://api.sample-host.example/api/matchup/make_match?x=1");
        if (urlName != null) {
            builder.header("url_name", urlName);
        }
        return builder.build();
    }

    @Test
    public void eachUrlNameGoesToItsConfiguredHost() throws IOException {
        System.setProperty("allavik.url.base_api", "http://127.0.0.1:8081/");
        System.setProperty("allavik.url.match_up", "http://127.0.0.1:8082/");
        Request base = send(request("base_api"));
        assertEquals("http://127.0.0.1:8081/api/matchup/make_match?x=1", base.url().toString());
        // The routing header is removed once it has been used.
        assertNull(base.header("url_name"));
        assertEquals(8082, send(request("match_up")).url().port());
    }

    @Test
    public void withoutHeaderOrSettingTheUrlStays() throws IOException {
        assertEquals("api.sample-host.example", send(request(null)).url().host());
        // The header is present but its property is unset: the host is kept, yet the header is
        // still removed.
        Request unset = send(request("base_api"));
        assertEquals("api.sample-host.example", unset.url().host());
        assertNull(unset.header("url_name"));
    }
}
