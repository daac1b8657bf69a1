/*
 * Emitted by ApiClient.addComment and likeMoment; getters only, each field filled from the JSON
 * key of the same name.
 */
package com.allavik.allavik.http.response;

/**
 * The stored comment's id, server timestamp and sequence (replies name a comment by its sequence).
 */
public class PublishCommentResponse {

    private long commentId;
    private long timestamp;
    private String sequence;

    public long getCommentId() {
        return commentId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSequence() {
        return sequence;
    }
}
