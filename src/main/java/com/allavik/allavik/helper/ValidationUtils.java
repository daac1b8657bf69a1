/*
 * Format checks for a phone number and a verification code, based on length and, for phones, a
 * leading 1.
 */
package com.allavik.allavik.helper;

import android.text.TextUtils;

/**
 * @Description: 验证模块合法性工具类
 */
public class ValidationUtils {

    public static boolean isPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Spaces are removed before counting: 123 4567 8901 becomes 12345678901, which has eleven
        // characters and starts with 1, so it passes.
        String phoneLetter = phone.replaceAll(" ", "");
        return (phoneLetter.trim().length() == 11 && phoneLetter.startsWith("1"));
    }

    //目前使用6位验证码
    public static boolean isSixDigitCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }

        return code.length() == 6;
    }
}
