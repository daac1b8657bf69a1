/*
 * Plain mutable holder for one outgoing comment; setters store values unchecked and getters return
 * them unchanged.
 */
package com.allavik.allavik.network.entity;

/**
 * A comment to send: replyEMAccount is the writer's EM account, targetEMAccount the addressed
 * account and targetSequence the sequence of the comment replied to (null for a top-level comment).
 */
public class RecordEntity {

    private String replyEMAccount;
    private String targetEMAccount;
    /**
     * A primitive long, so a record whose moment was never set reads 0 rather than null.
     */
    private long momentId;
    private String content;
    /**
     * Kept as a String rather than a number, so a top-level comment is expressed by simply leaving
     * it null.
     */
    private String targetSequence;

    public String getReplyEMAccount() {
        return replyEMAccount;
    }

    public void setReplyEMAccount(String replyEMAccount) {
        this.replyEMAccount = replyEMAccount;
    }

    public String getTargetEMAccount() {
        return targetEMAccount;
    }

    public void setTargetEMAccount(String targetEMAccount) {
        this.targetEMAccount = targetEMAccount;
    }

    public long getMomentId() {
        return momentId;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTargetSequence() {
        return targetSequence;
    }

    public void setTargetSequence(String targetSequence) {
        this.targetSequence = targetSequence;
    }
}
