package com.allavik.allavik.network.entity;

import android.net.Uri;

import java.util.List;

/**
 * A moment to publish: title is the author's EM account, category the authority (1 public,
 * 0 private), images the picture Uris in order.
 */
public class PublishEntity {

    private String title;
    private String content;
    private int category;
    private List<Uri> images;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public List<Uri> getImages() {
        return images;
    }

    public void setImages(List<Uri> images) {
        this.images = images;
    }
}
