/*
 * Declares the phone sign-up, phone binding and password-reset requests, each a Retrofit call
 * whose Observable emits the decoded answer once. A verifySmsCode success must come first for
 * every call whose path holds {phone_token}, since the token it returns fills that path segment.
 * Calls on a signed-in account take the whole Authorization header value from the caller, and
 * every request carries the url_name:base_api header.
 */
package com.allavik.allavik.data.api;

import com.allavik.allavik.domain.LoginPhoneResponse;
import com.allavik.allavik.http.response.CheckCardVerifyResp;
import com.allavik.allavik.http.response.CheckEmailNeedBindResp;
import com.allavik.allavik.http.response.NewCheckUserExistResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * Phone sign-up and verification endpoints. phoneToken is the token verifySmsCode returns for a
 * correct SMS code.
 */
public interface ConfigApi {
    /**
     * Sends phone as a form field; the exists and active flags let the caller tell an unknown
     * number from one whose account is not fully registered.
     */
    @FormUrlEncoded
    @POST("/api/config/check_user_exists")
    @Headers("url_name:base_api")
    Observable<NewCheckUserExistResponse> checkUserExists(
            @Field("phone") String phone
    );

    /**
     * Sends an SMS code to the phone.
     */
    @FormUrlEncoded
    @POST("/api/config/send_sms")
    @Headers("url_name:base_api")
    Observable<Boolean> sendSmsCode(
            @Field("phone") String phone
    );

    @FormUrlEncoded
    @POST("/api/config/verify_sms")
    @Headers("url_name:base_api")
    Observable<LoginPhoneResponse> verifySmsCode(
            @Field("phone") String phone,
            @Field("code") String code
    );

    /**
     * Multipart body: each params entry becomes a text part named by its key, and cardBack is a
     * ready-built part that carries its own form name.
     */
    @Multipart
    @POST("/api/config/upload_card_back/{phone_token}")
    @Headers("url_name:base_api")
    Observable<Boolean> uploadCardBack(
            @Path("phone_token") String phoneToken,
            @PartMap Map<String, RequestBody> params,
            @Part MultipartBody.Part cardBack
    );

    /**
     * Creates the account of the phone behind phoneToken.
     */
    @Multipart
    @POST("/api/config/upload_profile/{phone_token}")
    @Headers("url_name:base_api")
    Observable<Boolean> uploadProfile(
            @Path("phone_token") String phoneToken,
            @PartMap Map<String, RequestBody> params,
            @Part MultipartBody.Part profolio
    );

    /**
     * No body; header is sent verbatim as Authorization, so it must already hold any scheme
     * prefix.
     */
    @POST("/api/config/check_card_verify")
    @Headers("url_name:base_api")
    Observable<CheckCardVerifyResp> checkCardVerify(
            @Header("Authorization") String header
    );

    /**
     * Binds the phone behind phoneToken to the signed-in account.
     */
    @FormUrlEncoded
    @POST("/api/config/bind_phone/{phone_token}")
    @Headers("url_name:base_api")
    Observable<Boolean> bindPhone(
            @Header("Authorization") String header,
            @Path("phone_token") String phoneToken,
            @Field("phone") String phone
    );

    /**
     * The answer type has no fields, so only whether the call succeeds can be read from it.
     */
    @FormUrlEncoded
    @POST("/api/config/check_email_need_bind")
    @Headers("url_name:base_api")
    Observable<CheckEmailNeedBindResp> checkEmailNeedBind(
            @Header("Authorization") String header,
            @Field("email") String email
    );

    /**
     * Sets a new password on the account of the phone behind phoneToken.
     */
    @FormUrlEncoded
    @POST("/api/config/reset_password/{phone_token}")
    @Headers("url_name:base_api")
    Observable<Boolean> resetPassword(
            @Path("phone_token") String phoneToken,
            @Field("password") String password
    );
}
