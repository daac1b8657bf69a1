/*
 * Pure formatting with no state; \d matches only ASCII digits here, so null, full-width digits and
 * numbers with spaces come back as given.
 */
package com.allavik.allavik.helper;

/**
 * 手机号显示格式
 */
public class PhoneUtils {

    /**
     * An 11-digit number is shown in groups of 3-4-4, e.g. "13800138000" as "138 0013 8000".
     * Anything else is returned unchanged.
     */
    public static String formatPhone(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }
}
