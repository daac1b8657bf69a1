package com.allavik.allavik.network.entity;

/**
 * A comment to send: url is the writer's EM account, name the addressed account, timestamp the
 * moment id, description the text and remark the sequence of the comment replied to (null for a
 * top-level comment).
 */
public class RecordEntity {

    private String url;
    private String name;
    private long timestamp;
    private String description;
    private String remark;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
