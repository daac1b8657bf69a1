/*
 * Turns a string into pinyin, character by character, after trimming it. Each character in the CJK
 * range U+4E00 to U+9FA5 becomes its first pinyin reading, in lower case, without tone marks and
 * with v written for ü. All other characters are copied unchanged. For example, the letters and
 * digits in "李a1" stay as they are and are appended after the pinyin for 李.
 */
package com.allavik.baselibrary.crop;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    public static String convertToPinyin(String hanziStr) {
        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        char[] chars = hanziStr.trim().toCharArray();
        StringBuilder stringBuffer = new StringBuilder();
        try {
            for (char currentChar : chars) {
                // Tests a single character: the regex is applied to a one-character string.
                if (Character.toString(currentChar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] arrayPinyin = PinyinHelper.toHanyuPinyinStringArray(currentChar, outputFormat);
                    // Only the first reading is used, so a character with several readings always
                    // gets its first one.
                    stringBuffer.append(arrayPinyin[0]);
                } else {
                    stringBuffer.append(currentChar);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination ex) {
            ex.printStackTrace();
        }
        return stringBuffer.toString();
    }
}
