/*
 * Emitted by ApiClient.login; getters only, each field read from the JSON key of the same name.
 */
package com.allavik.allavik.http.response;

/**
 * im_id is the Hyphenate account (also its password); token goes into "Token " authorisation.
 */
public class UserLoginResponse {

    private String im_id;
    private String token;

    public String getIm_id() {
        return im_id;
    }

    public String getToken() {
        return token;
    }
}
