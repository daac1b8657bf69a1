/*
 * Declares the Retrofit endpoints for accounts: the existence check, login, logout, profile query
 * and change, and password change. checkUserExist, login and changePasswordWithToken take no
 * Authorization header; the other methods take it from the caller. Each returns an Observable that
 * posts when subscribed and converts the body into the declared type.
 */
package com.allavik.allavik.network;

import android.support.annotation.Nullable;

import io.reactivex.Observable;

import com.allavik.allavik.http.response.CheckUserExistResponse;
import com.allavik.allavik.http.response.UserLoginResponse;
import com.allavik.allavik.http.response.UserProfileResponse;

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

public interface UserApi {
    @FormUrlEncoded
    @POST("/api/user_control/check_user_exist")
    @Headers("url_name:base_api")
    Observable<CheckUserExistResponse> checkUserExist(
            @Field("email") String email
    );

    /**
     * Like logout, this method has no form fields, so Retrofit posts an empty body with only the
     * headers.
     */
    @POST("/api/user_control/query_request_user_profile")
    @Headers("url_name:base_api")
    Observable<UserProfileResponse> queryUserProfile(
            @Header("Authorization") String header
    );

    @POST("/api/user_control/logout")
    @Headers("url_name:base_api")
    Observable<Boolean> logout(
            @Header("Authorization") String header
    );

    @FormUrlEncoded
    @POST("/api/user_control/login")
    @Headers("url_name:base_api")
    Observable<UserLoginResponse> login(
            @Field("username") String username,
            @Field("password") String password
    );

    @FormUrlEncoded
    @POST("/api/user_control/user_change_password_with_old_password")
    @Headers("url_name:base_api")
    Observable<Boolean> changePasswordWithOld(
            @Header("Authorization") String header,
            @Field("old_password") String oldPassword,
            @Field("password") String password
    );

    /**
     * The token goes into the URL path, URL-encoded by Retrofit, while the email and the new
     * password go in the form body.
     */
    @FormUrlEncoded
    @POST("/api/user_control/user_change_password_with_token_authentication/{secret_token}")
    @Headers("url_name:base_api")
    Observable<Boolean> changePasswordWithToken(
            @Path("secret_token") String token,
            @Field("email") String email,
            @Field("password") String password
    );

    /**
     * This endpoint is shared with changeProfilePicture. This variant sends one part per map
     * entry, named by its key. changeProfilePicture sends a single pre-built part, whose name the
     * caller sets when building it.
     */
    @Multipart
    @POST("/api/user_control/user_change_profile")
    @Headers("url_name:base_api")
    Observable<Boolean> changeProfile(
            @Header("Authorization") String header,
            @PartMap Map<String, RequestBody> params
    );

    @Multipart
    @POST("/api/user_control/user_change_profile")
    @Headers("url_name:base_api")
    Observable<Boolean> changeProfilePicture(
            @Header("Authorization") String header,
            @Part @Nullable MultipartBody.Part profile
    );

}
