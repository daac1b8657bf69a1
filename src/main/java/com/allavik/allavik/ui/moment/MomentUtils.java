/*
 * Derives picture data from a Moment's nine picture slots, read in order from picture0 to
 * picture8. Both methods keep a slot only when TextUtils.isEmpty finds it neither null nor empty,
 * so gaps between filled slots close up. getPictureLayoutStyle turns the count of kept slots into
 * a layout code, and getNonEmptyImages returns the kept strings themselves.
 */
package com.allavik.allavik.ui.moment;

import android.text.TextUtils;

import com.allavik.lib.database.dao.Moment;

import java.util.ArrayList;
import java.util.List;

public class MomentUtils {

    // 0: no moment, 1: no pictures, 2: a single picture, 3: several pictures
    public static int getPictureLayoutStyle(Moment moment) {

        // A null moment returns code 0 before any getter is called.
        if (moment == null) {
            return 0;
        }
        // The filled slots are collected only so they can be counted, and the list is dropped
        // after the size check.
        List<String> imageList = new ArrayList<>();
        if (!TextUtils.isEmpty(moment.getPicture0())) {
            imageList.add(moment.getPicture0());
        }
        if (!TextUtils.isEmpty(moment.getPicture1())) {
            imageList.add(moment.getPicture1());
        }
        if (!TextUtils.isEmpty(moment.getPicture2())) {
            imageList.add(moment.getPicture2());
        }
        if (!TextUtils.isEmpty(moment.getPicture3())) {
            imageList.add(moment.getPicture3());
        }
        if (!TextUtils.isEmpty(moment.getPicture4())) {
            imageList.add(moment.getPicture4());
        }
        if (!TextUtils.isEmpty(moment.getPicture5())) {
            imageList.add(moment.getPicture5());
        }
        if (!TextUtils.isEmpty(moment.getPicture6())) {
            imageList.add(moment.getPicture6());
        }
        if (!TextUtils.isEmpty(moment.getPicture7())) {
            imageList.add(moment.getPicture7());
        }
        if (!TextUtils.isEmpty(moment.getPicture8())) {
            imageList.add(moment.getPicture8());
        }

        // Example: if only picture3 is filled, the size is 1 and the code is 2. If picture0 and
        // picture5 are filled, the size is 2 and the code is 3. If all nine slots are empty,
        // control reaches code 1.
        if (imageList.size() == 1) {
            return 2;
        } else if (imageList.size() > 1) {
            return 3;
        }
        return 1;
    }

    /**
     * The moment must not be null, since its getters are called directly. The result is a new list
     * in slot order: filled picture1 and picture4 give a two-element list with picture1 first.
     */
    public static List<String> getNonEmptyImages(Moment moment) {
        List<String> imageList = new ArrayList<>();
        if (!TextUtils.isEmpty(moment.getPicture0())) {
            imageList.add(moment.getPicture0());
        }
        if (!TextUtils.isEmpty(moment.getPicture1())) {
            imageList.add(moment.getPicture1());
        }
        if (!TextUtils.isEmpty(moment.getPicture2())) {
            imageList.add(moment.getPicture2());
        }
        if (!TextUtils.isEmpty(moment.getPicture3())) {
            imageList.add(moment.getPicture3());
        }
        if (!TextUtils.isEmpty(moment.getPicture4())) {
            imageList.add(moment.getPicture4());
        }
        if (!TextUtils.isEmpty(moment.getPicture5())) {
            imageList.add(moment.getPicture5());
        }
        if (!TextUtils.isEmpty(moment.getPicture6())) {
            imageList.add(moment.getPicture6());
        }
        if (!TextUtils.isEmpty(moment.getPicture7())) {
            imageList.add(moment.getPicture7());
        }
        if (!TextUtils.isEmpty(moment.getPicture8())) {
            imageList.add(moment.getPicture8());
        }
        // An all-empty moment gives an empty list, not null.
        return imageList;
    }

}
