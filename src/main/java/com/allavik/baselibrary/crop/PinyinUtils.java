package com.allavik.baselibrary.crop;

public class PinyinUtils {

    public static String convertToPinyin(String hanziStr) {
        e.a.a.e.b_2 outputFormat = new e.a.a.e.b_2();
        outputFormat.a(e.a.a.e.a_2.b);
        outputFormat.a(e.a.a.e.c_2.b);
        outputFormat.a(e.a.a.e.d_2.b);
        char[] chars = hanziStr.trim().toCharArray();
        StringBuilder stringBuffer = new StringBuilder();
        try {
            for (char currentChar : chars) {
                // Only characters in U+4E00–U+9FA5 are converted; everything else, including inner
                // spaces, is copied unchanged.
                if (Character.toString(currentChar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] arrayPinyin = e.a.a.c_2.b(currentChar, outputFormat);
                    // Only the first returned entry is used.
                    stringBuffer.append(arrayPinyin[0]);
                } else {
                    stringBuffer.append(currentChar);
                }
            }
        } catch (e.a.a.e.e.a_2 ex) {
            // On this exception the text built so far is returned.
            ex.printStackTrace();
        }
        return stringBuffer.toString();
    }
}
