/*
 * Emitted by ApiClient.queryUserProfile. The profile sits one level down under user_profile, so
 * getUser_profile is null when that key is missing and must be checked before reading fields.
 */
package com.allavik.allavik.http.response;

/**
 * Profile of the signed-in account. profolio is the avatar URL.
 */
public class UserProfileResponse {

    private UserProfileBean user_profile;

    public UserProfileBean getUser_profile() {
        return user_profile;
    }

    public static class UserProfileBean {

        private String nickname;
        private String birthday;
        private String university;
        private String profolio;
        /**
         * gender is an int code, 0 when the key is absent.
         */
        private int gender;

        public String getNickname() {
            return nickname;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getUniversity() {
            return university;
        }

        public String getProfolio() {
            return profolio;
        }

        public int getGender() {
            return gender;
        }
    }
}
