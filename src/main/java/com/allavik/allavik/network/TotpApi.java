/*
 * Declares the Retrofit endpoints for emailed token codes, and none of them send an Authorization
 * header. The WithPath variants post the same form fields as sendEmailToken and verifyToken. They
 * also put phoneToken into the URL as a path segment, which Retrofit URL-encodes.
 */
package com.allavik.allavik.network;

import io.reactivex.Observable;

import com.allavik.allavik.http.response.CheckVerifyCodeResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TotpApi {

       /**
        * usage is a boxed Integer, so a null value is left out of the form because Retrofit skips
        * null fields.
        */
       @FormUrlEncoded
       @POST("/api/totp/email_token/{phone_token}")
       @Headers("url_name:base_api")
       Observable<Boolean> sendEmailTokenWithPath(
               @Path("phone_token") String phoneToken,
               @Field("email") String email,
               @Field("usage") Integer usage
       );

       @FormUrlEncoded
       @POST("/api/totp/verify_token/{phone_token}")
       @Headers("url_name:base_api")
       Observable<CheckVerifyCodeResponse> verifyTokenWithPath(
               @Path("phone_token") String phoneToken,
               @Field("email") String email,
               @Field("token") String token
        );

       @FormUrlEncoded
       @POST("/api/totp/email_token")
       @Headers("url_name:base_api")
       Observable<Boolean> sendEmailToken(
               @Field("email") String email,
               @Field("usage") Integer usage
       );

       @FormUrlEncoded
       @POST("/api/totp/verify_token")
       @Headers("url_name:base_api")
       Observable<CheckVerifyCodeResponse> verifyToken(
               @Field("email") String email,
               @Field("token") String token
        );
}
