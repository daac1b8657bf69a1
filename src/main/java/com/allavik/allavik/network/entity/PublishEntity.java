/*
 * Plain mutable holder for a moment being published, filled through setters and read back through
 * getters with no validation, so authority accepts any int.
 */
package com.allavik.allavik.network.entity;

import android.net.Uri;

import java.util.List;

/**
 * A moment to publish: emAccount is the author's EM account, authority 1 public or 0 private,
 * images the picture Uris in order.
 */
public class PublishEntity {

    private String emAccount;
    private String content;
    private int authority;
    /**
     * Stored as passed, without a copy, so later changes to the caller's list show through
     * getImages; it is null until set.
     */
    private List<Uri> images;

    public String getEmAccount() {
        return emAccount;
    }

    public void setEmAccount(String emAccount) {
        this.emAccount = emAccount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public List<Uri> getImages() {
        return images;
    }

    public void setImages(List<Uri> images) {
        this.images = images;
    }
}
