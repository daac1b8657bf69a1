/*
 * Read-only shape of one ApiClient.viewMoment answer: the outer object holds the owner's cover and
 * signature plus a list of moments. Each moment keeps up to nine pictures as separate fields
 * rather than a list. RefreshMomentsResponse extends the moment class, so any field change here
 * changes both answers.
 */
package com.allavik.allavik.http.response;

import java.util.List;

/**
 * One user's moment page: cover, signature and the moments the viewer may see. Timestamps are
 * milliseconds; picture0..picture8 are image URLs, null where unused.
 */
public class QueryAllMomentByEMAccountResponse {

    private String momentCover;
    private String signature;
    private List<MomentMessageListBean> momentMessageList;

    public String getMomentCover() {
        return momentCover;
    }

    public String getSignature() {
        return signature;
    }

    public List<MomentMessageListBean> getMomentMessageList() {
        return momentMessageList;
    }

    /**
     * Static, so Gson can build it without an outer instance.
     */
    public static class MomentMessageListBean {

        /**
         * The id that deleteMoment, likeMoment and addComment take to name this moment.
         */
        private long momentId;
        private String emAccount;
        private long timestamp;
        private String content;
        /**
         * There is no count field, so the number of pictures comes from checking which of the nine
         * slots are non-null.
         */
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

        /**
         * Returns 1 for an instance built without an isPublic value, because of the field's
         * initialiser.
         */
        public int getIsPublic() {
            return isPublic;
        }
    }
}
