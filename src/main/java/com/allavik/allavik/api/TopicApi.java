/*
 * Declares the topic-list GET, whose Observable emits the whole decoded list once and then
 * completes.
 */
package com.allavik.allavik.api;

import com.allavik.allavik.domain.TopicModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * Served through a plain Gson converter: the body is the bare list, with no envelope.
 */
public interface TopicApi {
    @GET("/api/topic/list")
    @Headers("url_name:base_api")
    Observable<List<TopicModel>> getTopics();
}
