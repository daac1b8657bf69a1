/*
 * Public fields read directly; each stays false when its key is absent.
 */
package com.allavik.allavik.http.response;

/**
 * Phone lookup: exists when the phone is known, active when its account is fully registered.
 */
public class NewCheckUserExistResponse {

    public boolean exists;
    public boolean active;
}
