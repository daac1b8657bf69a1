/*
 * Emitted by ApiClient.setMomentCover; getMomentCover is null if the answer lacks the key.
 */
package com.allavik.allavik.http.response;

/**
 * URL of the uploaded moment cover.
 */
public class SetMomentCoverResponse {

    private String momentCover;

    public String getMomentCover() {
        return momentCover;
    }
}
