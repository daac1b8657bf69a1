/*
 * Read-only result of ApiClient.checkUserExist; exists is false when the answer omits it.
 */
package com.allavik.allavik.http.response;

/**
 * Whether an account uses the e-mail address that was asked about.
 */
public class CheckUserExistResponse {

    private boolean exists;

    public boolean isExists() {
        return exists;
    }
}
