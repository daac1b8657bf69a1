/*
 * Declares the Retrofit endpoints for moments, comments, the signature and the cover picture. Each
 * returns an Observable that issues its POST when subscribed and converts the body into the
 * declared response type. Every call carries the caller's Authorization header and the static
 * url_name header set to base_api. Most methods send form fields, but addMoment and setMomentCover
 * send multipart bodies whose parts the caller must build.
 */
package com.allavik.allavik.network;

import android.support.annotation.Nullable;

import io.reactivex.Observable;

import com.allavik.allavik.http.response.PublicMomentResponse;
import com.allavik.allavik.http.response.PublishCommentResponse;
import com.allavik.allavik.http.response.QueryAllMomentByEMAccountResponse;
import com.allavik.allavik.http.response.RefreshMomentsResponse;
import com.allavik.allavik.http.response.SetMomentCoverResponse;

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

public interface MomentApi {
    @FormUrlEncoded
    @POST("/api/moment/refreshMomentMessage")
    @Headers("url_name:base_api")
    Observable<RefreshMomentsResponse> refreshMoments(
            @Header("Authorization") String header,
            @Field("username") String username
    );

    @FormUrlEncoded
    @POST("/api/moment/setSignature")
    @Headers("url_name:base_api")
    Observable<Boolean> setSignature(
            @Header("Authorization") String header,
            @Field("username") String username,
            @Field("signature") String signature
    );

    @FormUrlEncoded
    @POST("/api/moment/changePublic")
    @Headers("url_name:base_api")
    Observable<Boolean> changeMomentPublic(
            @Header("Authorization") String header,
            @Field("username") String username,
            @Field("momentId") long momentId,
            @Field("isPublic") int isPublic
    );

    /**
     * Retrofit skips null field values, so a null seq is left out of the form and a comment can be
     * posted with or without it.
     */
    @FormUrlEncoded
    @POST("/api/moment/addComment")
    @Headers("url_name:base_api")
    Observable<PublishCommentResponse> addComment(
            @Header("Authorization") String header,
            @Field("username1") String username1,
            @Field("username2") String username2,
            @Field("momentId") long momentId,
            @Field("sentence") String sentence,
            @Field("seq") @Nullable String seq
    );

    @POST("/api/moment/deleteComment")
    @Headers("url_name:base_api")
    @FormUrlEncoded
    Observable<Boolean> deleteComment(
            @Header("Authorization") String header,
            @Field("commentId") long commentId
    );

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's own path; the
     * other paths here replace that path from the root. momentId is a String here but a long in
     * changeMomentPublic, and both are written as text in the form.
     */
    @FormUrlEncoded
    @POST("api/moment/deleteMoment")
    @Headers("url_name:base_api")
    Observable<Boolean> deleteMoment(
            @Header("Authorization") String header,
            @Field("username") String username,
            @Field("momentId") String momentId
    );

    /**
     * Each map entry becomes a part named by its key. Each element of partList is added as a part
     * that carries its own name and headers. Retrofit rejects null keys or values in the map.
     */
    @Multipart
    @POST("/api/moment/addMoment")
    @Headers("url_name:base_api")
    Observable<PublicMomentResponse> addMoment(
            @Header("Authorization") String header,
            @PartMap Map<String, RequestBody> params,
            @Part() MultipartBody.Part[] partList
    );

    @FormUrlEncoded
    @POST("/api/moment/viewMoment")
    @Headers("url_name:base_api")
    Observable<QueryAllMomentByEMAccountResponse> viewMoment(
            @Header("Authorization") String header,
            @Field("username1") String username1,
            @Field("username2") String username2
    );

    /**
     * Both arguments are pre-built MultipartBody.Part objects, so the username travels as a
     * multipart part, not a form field, and the caller sets each part's name.
     */
    @Multipart
    @POST("/api/moment/setPhotoWall")
    @Headers("url_name:base_api")
    Observable<SetMomentCoverResponse> setMomentCover(
            @Header("Authorization") String header,
            @Part MultipartBody.Part username,
            @Part MultipartBody.Part picture
    );
}
