/*
 * Plain data holder for one chat expression, either an emoji (name plus icon drawable) or a GIF
 * (name, identity code, cover and animation resources). The constructor is private, so instances
 * come from the three factory methods, each of which sets the type together with the fields that
 * belong to it.
 */
package com.allavik.allavik.widget.chat.menu.expressionmenu.expression;

import android.support.annotation.NonNull;

import com.allavik.allavik.R;

public class Expression {

    private int emojiIcon;
    private String name;
    private int gifCoverResId;
    private int gifResId;
    private String gifIdentityCode;
    /**
     * Every factory sets this field, but setType is public and can still store null.
     */
    @NonNull
    private Type type;

    private Expression() {
    }

    /**
     * Builds the delete entry for an emoji grid: an EMOJI-typed item with a fixed name and the
     * delete icon, so it can sit in the same list as ordinary emojis.
     */
    public static Expression createDeleteEmojiIcon() {
        Expression expression = new Expression();
        expression.setType(Type.EMOJI);
        expression.setName("em_delete_delete_expression");
        expression.setEmojiIcon(R.drawable.ic_emoji_delete);
        return expression;
    }

    /**
     * The GIF fields are left at their defaults, 0 for the resource ids and null for the identity
     * code.
     */
    public static Expression createEmoji(String name, int icon) {
        Expression expression = new Expression();
        expression.setType(Type.EMOJI);
        expression.setName(name);
        expression.setEmojiIcon(icon);
        return expression;
    }

    /**
     * emojiIcon stays 0 here, so readers should check getType before choosing which fields to
     * read.
     */
    public static Expression createGif(String name, String gifIdentityCode, int gifCoverResId, int gifResId) {
        Expression expression = new Expression();
        expression.setType(Type.GIF);
        expression.setName(name);
        expression.setGifIdentityCode(gifIdentityCode);
        expression.setGifCoverResId(gifCoverResId);
        expression.setGifResId(gifResId);

        return expression;
    }

    public int getEmojiIcon() {
        return emojiIcon;
    }

    public int getGifCoverResId() {
        return gifCoverResId;
    }

    public String getGifIdentityCode() {
        return gifIdentityCode;
    }

    public int getGifResId() {
        return gifResId;
    }

    public String getName() {
        return name;
    }

    @NonNull
    public Type getType() {
        return type;
    }

    public void setEmojiIcon(int emojiIcon) {
        this.emojiIcon = emojiIcon;
    }

    public void setGifCoverResId(int gifCoverResId) {
        this.gifCoverResId = gifCoverResId;
    }

    public void setGifIdentityCode(String gifIdentityCode) {
        this.gifIdentityCode = gifIdentityCode;
    }

    public void setGifResId(int gifResId) {
        this.gifResId = gifResId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public enum Type {
        EMOJI, GIF
    }
}
