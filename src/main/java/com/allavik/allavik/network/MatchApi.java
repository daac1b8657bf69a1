/*
 * Declares the Retrofit matchmaking endpoints. Each returns an Observable of the Boolean-converted
 * response and runs its POST only when subscribed. All of them send url_name with base_api except
 * makeMatch, which sends match_up.
 */
package com.allavik.allavik.network;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MatchApi {
    /**
     * There are no form fields and no FormUrlEncoded, so Retrofit posts an empty body that carries
     * only the two headers.
     */
    @POST("/api/matchup/cancel_match")
    @Headers("url_name:base_api")
    Observable<Boolean> cancelMatch(
            @Header("Authorization") String header
    );

    /**
     * The sentence field is filled from the parameter named words.
     */
    @POST("/api/matchup/make_match")
    @Headers("url_name:match_up")
    @FormUrlEncoded
    Observable<Boolean> makeMatch(
            @Header("Authorization") String header,
            @Field("sentence") String words,
            @Field("gender_intent") int genderIntent,
            @Field("allow_match_status") int allowMatchStatus
    );

    @FormUrlEncoded
    @POST("/api/matchup/delete_match")
    @Headers("url_name:base_api")
    Observable<Boolean> deleteMatch(
            @Header("Authorization") String header,
            @Field("friend_username") String username
    );

    @FormUrlEncoded
    @POST("/api/matchup/change_user_gender_intent")
    @Headers("url_name:base_api")
    Observable<Boolean> changeGenderIntent(
            @Header("Authorization") String header,
            @Field("gender_intent") int genderIntent
    );

    /**
     * The boxed Integer lets a caller pass null, and Retrofit then leaves the field out. makeMatch
     * and changeGenderIntent take int, so their values are always sent.
     */
    @FormUrlEncoded
    @POST("/api/matchup/change_allow_match_status")
    @Headers("url_name:base_api")
    Observable<Boolean> changeAllowMatchStatus(
            @Header("Authorization") String header,
            @Field("allow_match_status") Integer allowMatchStatus
    );

}
