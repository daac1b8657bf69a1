/*
 * Answer of ApiClient.refreshMoments, holding two independent change lists: moment records with
 * their action, and comment records tied to a moment by momentId. Either list is null when its key
 * is absent, so callers check both before iterating.
 */
package com.allavik.allavik.http.response;

import java.util.List;

/**
 * Feed changes since this session's last refresh. A moment's action is "addMoment" (new or
 * changed) or "deleteMoment" (gone or no longer visible). Timestamps are milliseconds.
 */
public class RefreshMomentsResponse {

    private List<MomentMessageListBean> momentMessageList;
    private List<CommentListBean> commentList;

    public List<MomentMessageListBean> getMomentMessageList() {
        return momentMessageList;
    }

    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    /** A moment of the feed with what happened to it. */
    public static class MomentMessageListBean extends QueryAllMomentByEMAccountResponse.MomentMessageListBean {

        private String action;

        public String getAction() {
            return action;
        }
    }

    /**
     * A comment change keyed by commentId; replyEMAccount and targetEMAccount hold the two
     * accounts ApiClient.addComment sends in those roles, and sequence is the value replies use to
     * name this comment.
     */
    public static class CommentListBean {

        private long momentId;
        private long commentId;
        /**
         * firstComment and removed are booleans and read false when their key is missing.
         */
        private boolean firstComment;
        private String sequence;
        private String targetEMAccount;
        private String replyEMAccount;
        private long timestamp;
        private String content;
        private boolean removed;

        public long getMomentId() {
            return momentId;
        }

        public long getCommentId() {
            return commentId;
        }

        public boolean isFirstComment() {
            return firstComment;
        }

        public String getSequence() {
            return sequence;
        }

        public String getTargetEMAccount() {
            return targetEMAccount;
        }

        public String getReplyEMAccount() {
            return replyEMAccount;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getContent() {
            return content;
        }

        public boolean isRemoved() {
            return removed;
        }
    }
}
