/*
 * Retrofit converter factory that unwraps the server's envelope. Every response body is parsed
 * whole into a JsonObject and checked for a code field, and only its data member is converted to
 * the declared return type with the shared Gson. Request bodies go straight to a
 * GsonConverterFactory built on the same Gson, so outgoing and incoming JSON follow one
 * configuration.
 */
package com.allavik.allavik.network.converter;

import com.allavik.allavik.net.error.ErrorMessages;
import com.allavik.allavik.network.ApiException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 解析服务器的统一返回格式 {"code": int, "data": ...}:
 * code为0时返回data, 否则抛出ApiException, 其信息由ErrorMessages给出
 */
public class BaseResponseConverterFactory extends Converter.Factory {

    private final Gson gson;
    private final GsonConverterFactory requestFactory;

    private BaseResponseConverterFactory(Gson gson) {
        this.gson = gson;
        this.requestFactory = GsonConverterFactory.create(gson);
    }

    public static BaseResponseConverterFactory create(Gson gson) {
        return new BaseResponseConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // Examples: {"code":0,"data":{...}} yields data converted to type, and
                    // {"code":0} with no data yields null because Gson returns null for a null
                    // element. {"code":7} throws ApiException(7, ...) and data is never read.
                    JsonObject body = gson.fromJson(value.charStream(), JsonObject.class);
                    if (body == null || !body.has("code")) {
                        throw new JsonParseException("no code in response");
                    }
                    int code = body.get("code").getAsInt();
                    if (code != 0) {
                        throw new ApiException(code, ErrorMessages.errorMessage(code));
                    }
                    JsonElement data = body.get("data");
                    return gson.fromJson(data, type);
                } finally {
                    // The body is closed on every path, including when one of the exceptions above
                    // is thrown.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return requestFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
