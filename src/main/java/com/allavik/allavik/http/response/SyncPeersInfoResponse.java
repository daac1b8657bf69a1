/*
 * Answer of ApiClient.synchronizeFriends, decoded by field name into three independent lists of
 * static nested records. Each record names the peer by im_id, the same kind of account
 * UserLoginResponse returns. Any list is null when its key is missing, so callers check before
 * iterating.
 */
package com.allavik.allavik.http.response;

import java.util.List;

/**
 * The signed-in user's matches, received friend invitations and friends. Times are milliseconds;
 * profolio is an avatar URL.
 */
public class SyncPeersInfoResponse {

    private List<MatchListBean> matchList;
    private List<AddFriendListBean> addFriendList;
    private List<FriendsListBean> friendsList;

    public List<MatchListBean> getMatchList() {
        return matchList;
    }

    public List<AddFriendListBean> getAddFriendList() {
        return addFriendList;
    }

    public List<FriendsListBean> getFriendsList() {
        return friendsList;
    }

    /**
     * A matched peer. greets is the peer's sentence, responses this user's own.
     */
    public static class MatchListBean {

        private String im_id;
        private String email;
        private String profolio;
        /**
         * The key is nickName here but nickname in AddFriendListBean; each field must keep its own
         * answer's spelling.
         */
        private String nickName;
        private String birthday;
        private String university;
        /**
         * gender is an int code, 0 when the key is absent.
         */
        private int gender;
        private long time;
        /**
         * The field name isFriend is the JSON key and gives the getter its doubled isIsFriend;
         * renaming the field to friend would change the key read.
         */
        private boolean isFriend;
        private double confidence;
        /**
         * greets and responses are plain strings, null when the answer leaves them out.
         */
        private String greets;
        private String responses;

        public String getIm_id() {
            return im_id;
        }

        public String getEmail() {
            return email;
        }

        public String getProfolio() {
            return profolio;
        }

        public String getNickName() {
            return nickName;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getUniversity() {
            return university;
        }

        public int getGender() {
            return gender;
        }

        public long getTime() {
            return time;
        }

        public boolean isIsFriend() {
            return isFriend;
        }

        public double getConfidence() {
            return confidence;
        }

        public String getGreets() {
            return greets;
        }

        public String getResponses() {
            return responses;
        }
    }

    /**
     * An invitation this user received, with the sender's profile. isAdd is true once accepted.
     */
    public static class AddFriendListBean {

        /**
         * Invitation records carry only the sender's summary profile, without email, birthday or
         * match data.
         */
        private String im_id;
        private long time;
        private String nickname;
        private String profolio;
        private int gender;
        private String university;
        /**
         * Same rule as isFriend: the field isAdd names the JSON key, hence the getter isIsAdd.
         */
        private boolean isAdd;

        public String getIm_id() {
            return im_id;
        }

        public long getTime() {
            return time;
        }

        public String getNickname() {
            return nickname;
        }

        public String getProfolio() {
            return profolio;
        }

        public int getGender() {
            return gender;
        }

        public String getUniversity() {
            return university;
        }

        public boolean isIsAdd() {
            return isAdd;
        }
    }

    /**
     * A friend; friendName is this user's remark for them, null when none is set.
     */
    public static class FriendsListBean {

        private String im_id;
        private String friendName;

        public String getIm_id() {
            return im_id;
        }

        public String getFriendName() {
            return friendName;
        }
    }
}
