/*
 * The field keeps its snake_case JSON name, so its getter is getSecret_token.
 */
package com.allavik.allavik.http.response;

/**
 * Answer to a correct e-mail code. The secret token authorises a password change for that e-mail.
 */
public class CheckVerifyCodeResponse {

    private String secret_token;

    public String getSecret_token() {
        return secret_token;
    }
}
