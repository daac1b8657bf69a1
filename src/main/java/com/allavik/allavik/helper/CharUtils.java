/*
 * Stateless input checks. isValidEmail splits at the single @ and tests the local part and every
 * domain label. isValidPassword scans for ASCII letters and digits. isChinese and isEmoji classify
 * one char by Unicode block or surrogate range.
 */
package com.allavik.allavik.helper;

import android.text.TextUtils;

/**
 * 字符校验工具类: edu email, password rule and the character classes of the nickname length budget.
 */
public class CharUtils {

    private static final int MIN_PASSWORD_LENGTH = 8;

    /**
     * A well formed address whose domain has an "edu" label, e.g. "name@pku.edu.cn" or
     * "name@mit.edu". Surrounding spaces are not removed here.
     */
    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        int at = email.indexOf('@');
        if (at <= 0 || at != email.lastIndexOf('@')) {
            return false;
        }
        if (!email.substring(0, at).matches("[A-Za-z0-9._%+-]+")) {
            return false;
        }
        // Limit -1 keeps empty labels, so "a@pku..edu" or a trailing dot gives an empty label that
        // the pattern below rejects.
        String[] labels = email.substring(at + 1).split("\\.", -1);
        if (labels.length < 2) {
            return false;
        }
        boolean edu = false;
        for (String label : labels) {
            if (!label.matches("[A-Za-z0-9-]+")) {
                return false;
            }
            if ("edu".equalsIgnoreCase(label)) {
                edu = true;
            }
        }
        return edu;
    }

    /**
     * At least 8 characters with at least one letter and one digit (密码必须至少8个字符,而且同时包含字母和数字).
     */
    public static boolean isValidPassword(String password) {
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            return false;
        }
        boolean letter = false;
        boolean digit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // Only ASCII letters and digits count; other characters are allowed but add nothing,
            // so "密码密码12345678" has no letter and fails.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            }
        }
        return letter && digit;
    }

    /**
     * A Han (Chinese) character.
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        // CJK punctuation and radicals are not in these blocks, so they do not count.
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    /**
     * Half of a surrogate pair: emoji lie outside the BMP and take two chars, so callers that find
     * one skip both.
     */
    public static boolean isEmoji(char c) {
        return Character.isHighSurrogate(c) || Character.isLowSurrogate(c);
    }
}
