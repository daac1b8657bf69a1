/*
 * Decoded by field name, so phone_token must match the JSON key.
 */
package com.allavik.allavik.domain;

/**
 * Answer to a correct SMS code: the token that stands for the verified phone in later requests.
 */
public class LoginPhoneResponse {

    public String phone_token;
}
