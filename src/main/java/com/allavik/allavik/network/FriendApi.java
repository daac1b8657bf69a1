/*
 * Declares the Retrofit endpoints for friend operations. Each is a form-encoded POST that returns
 * an RxJava Observable, so nothing is sent until a caller subscribes. Every method sends the
 * caller's Authorization value unchanged, along with the static header url_name set to base_api.
 * synchronizeFriends converts its response body to SyncPeersInfoResponse; the other methods
 * convert theirs to Boolean with the Retrofit instance's converter.
 */
package com.allavik.allavik.network;

import io.reactivex.Observable;

import com.allavik.allavik.http.response.SyncPeersInfoResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface FriendApi {
    /**
     * username is the only form field. Retrofit drops a field whose value is null, so a null
     * username posts an empty form.
     */
    @POST("/api/friend/Synchronize")
    @Headers("url_name:base_api")
    @FormUrlEncoded
    Observable<SyncPeersInfoResponse> synchronizeFriends(
            @Header("Authorization") String header,
            @Field("username") String username
    );

    @POST("/api/friend/agree")
    @Headers("url_name:base_api")
    @FormUrlEncoded
    Observable<Boolean> agreeFriend(
            @Header("Authorization") String header,
            @Field("agreeName") String agreeName,
            @Field("senderName") String senderName
    );

    @POST("/api/friend/setFriendName")
    @Headers("url_name:base_api")
    @FormUrlEncoded
    Observable<Boolean> setFriendName(
            @Header("Authorization") String header,
            @Field("username1") String username1,
            @Field("username2") String username2,
            @Field("modifyName") String modifyName
    );

    @POST("/api/friend/addFriend")
    @Headers("url_name:base_api")
    @FormUrlEncoded
    Observable<Boolean> addFriend(
            @Header("Authorization") String header,
            @Field("senderName") String senderName,
            @Field("receiverName") String receiverName
    );

    @POST("/api/friend/deleteFriend")
    @Headers("url_name:base_api")
    @FormUrlEncoded
    Observable<Boolean> deleteFriend(
            @Header("Authorization") String header,
            @Field("senderName") String senderName,
            @Field("receiverName") String receiverName
    );

    @POST("/api/friend/deleteFriendInvitation")
    @Headers("url_name:base_api")
    @FormUrlEncoded
    Observable<Boolean> deleteFriendInvitation(
            @Header("Authorization") String header,
            @Field("senderName") String senderName,
            @Field("receiverName") String receiverName
    );
}
