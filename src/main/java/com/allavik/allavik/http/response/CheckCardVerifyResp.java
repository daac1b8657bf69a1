package com.allavik.allavik.http.response;

/**
 * Student-card check state of the signed-in account.
 */
public class CheckCardVerifyResp {

    /**
     * "checking", "failed" or "success".
     */
    public String check_status;
}
