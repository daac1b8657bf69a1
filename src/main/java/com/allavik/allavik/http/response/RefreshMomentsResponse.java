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

    public static class MomentMessageListBean {

        private String action;
        private long momentId;
        private String emAccount;
        private long timestamp;
        private String content;
        private String picture0;
        private String picture1;
        private String picture2;
        private String picture3;
        private String picture4;
        private String picture5;
        private String picture6;
        private String picture7;
        private String picture8;
        /** 1 public, 0 private (only its owner is sent a private moment). */
        private int isPublic = 1;

        public String getAction() {
            return action;
        }

        public long getMomentId() {
            return momentId;
        }

        public String getEmAccount() {
            return emAccount;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getContent() {
            return content;
        }

        public String getPicture0() {
            return picture0;
        }

        public String getPicture1() {
            return picture1;
        }

        public String getPicture2() {
            return picture2;
        }

        public String getPicture3() {
            return picture3;
        }

        public String getPicture4() {
            return picture4;
        }

        public String getPicture5() {
            return picture5;
        }

        public String getPicture6() {
            return picture6;
        }

        public String getPicture7() {
            return picture7;
        }

        public String getPicture8() {
            return picture8;
        }

        public int getIsPublic() {
            return isPublic;
        }
    }

    /**
     * targetEMAccount is the account addressed, replyEMAccount the one who wrote it.
     */
    public static class CommentListBean {

        private long momentId;
        private long commentId;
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
