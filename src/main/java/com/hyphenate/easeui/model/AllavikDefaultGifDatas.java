/*
 * Builds one fixed group of 40 big animated stickers during class initialization and hands that
 * same group object to every caller. Three parallel arrays give, for each index, the animated
 * drawable, its still cover drawable and its display name. createData combines them into emojicon
 * entries with sequential identity codes. The group then gets its own tab icon and the
 * BIG_EXPRESSION type. getGifNames exposes only the list of names.
 */
package com.hyphenate.easeui.model;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;

import java.util.Arrays;
import java.util.List;

public class AllavikDefaultGifDatas {


    /**
     * Animated drawables. This array's length sets how many stickers the group has, so the cover
     * and name arrays below need at least as many entries, in the same order.
     */
    private static  int[] dm_gif_01 = new int[]{
            R.drawable.dm_gif_01_01,
            R.drawable.dm_gif_01_02,
            R.drawable.dm_gif_01_03,
            R.drawable.dm_gif_01_04,
            R.drawable.dm_gif_01_05,
            R.drawable.dm_gif_01_06,
            R.drawable.dm_gif_01_07,
            R.drawable.dm_gif_01_08,
            R.drawable.dm_gif_01_09,
            R.drawable.dm_gif_01_10,
            R.drawable.dm_gif_01_11,
            R.drawable.dm_gif_01_12,
            R.drawable.dm_gif_01_13,
            R.drawable.dm_gif_01_14,
            R.drawable.dm_gif_01_15,
            R.drawable.dm_gif_01_16,
            R.drawable.dm_gif_01_17,
            R.drawable.dm_gif_01_18,
            R.drawable.dm_gif_01_19,
            R.drawable.dm_gif_01_20,
            R.drawable.dm_gif_01_21,
            R.drawable.dm_gif_01_22,
            R.drawable.dm_gif_01_23,
            R.drawable.dm_gif_01_24,
            R.drawable.dm_gif_01_25,
            R.drawable.dm_gif_01_26,
            R.drawable.dm_gif_01_27,
            R.drawable.dm_gif_01_28,
            R.drawable.dm_gif_01_29,
            R.drawable.dm_gif_01_30,
            R.drawable.dm_gif_01_31,
            R.drawable.dm_gif_01_32,
            R.drawable.dm_gif_01_33,
            R.drawable.dm_gif_01_34,
            R.drawable.dm_gif_01_35,
            R.drawable.dm_gif_01_36,
            R.drawable.dm_gif_01_37,
            R.drawable.dm_gif_01_38,
            R.drawable.dm_gif_01_39,
            R.drawable.dm_gif_01_40
    };

    /**
     * Still cover drawables, matched to the animated array by index: entry i is the cover for
     * animation i.
     */
    private static  int[] dm_gif_01_covers = new int[]{
            R.drawable.dm_gif_01_01_cover,
            R.drawable.dm_gif_01_02_cover,
            R.drawable.dm_gif_01_03_cover,
            R.drawable.dm_gif_01_04_cover,
            R.drawable.dm_gif_01_05_cover,
            R.drawable.dm_gif_01_06_cover,
            R.drawable.dm_gif_01_07_cover,
            R.drawable.dm_gif_01_08_cover,
            R.drawable.dm_gif_01_09_cover,
            R.drawable.dm_gif_01_10_cover,
            R.drawable.dm_gif_01_11_cover,
            R.drawable.dm_gif_01_12_cover,
            R.drawable.dm_gif_01_13_cover,
            R.drawable.dm_gif_01_14_cover,
            R.drawable.dm_gif_01_15_cover,
            R.drawable.dm_gif_01_16_cover,
            R.drawable.dm_gif_01_17_cover,
            R.drawable.dm_gif_01_18_cover,
            R.drawable.dm_gif_01_19_cover,
            R.drawable.dm_gif_01_20_cover,
            R.drawable.dm_gif_01_21_cover,
            R.drawable.dm_gif_01_22_cover,
            R.drawable.dm_gif_01_23_cover,
            R.drawable.dm_gif_01_24_cover,
            R.drawable.dm_gif_01_25_cover,
            R.drawable.dm_gif_01_26_cover,
            R.drawable.dm_gif_01_27_cover,
            R.drawable.dm_gif_01_28_cover,
            R.drawable.dm_gif_01_29_cover,
            R.drawable.dm_gif_01_30_cover,
            R.drawable.dm_gif_01_31_cover,
            R.drawable.dm_gif_01_32_cover,
            R.drawable.dm_gif_01_33_cover,
            R.drawable.dm_gif_01_34_cover,
            R.drawable.dm_gif_01_35_cover,
            R.drawable.dm_gif_01_36_cover,
            R.drawable.dm_gif_01_37_cover,
            R.drawable.dm_gif_01_38_cover,
            R.drawable.dm_gif_01_39_cover,
            R.drawable.dm_gif_01_40_cover
    };

    /**
     * Display names, matched by index to both drawable arrays. Reordering one array without the
     * others pairs a sticker with the wrong name.
     */
    private static final String[] dm_gif_01_names = {
            "嘻嘻",
            "流泪",
            "爆发",
            "尖叫",
            "飞吻",
            "观察",
            "喜极而泣",
            "白眼",
            "出气",
            "害羞",
            "色",
            "热",
            "抱抱",
            "大哭",
            "拜金",
            "休闲",
            "咒骂",
            "困",
            "天使",
            "恶魔",
            "疲惫",
            "酷",
            "眩晕",
            "滑稽",
            "闭嘴",
            "冰冻",
            "吐",
            "耸肩男",
            "耸肩女",
            "闪耀的心",
            "打招呼",
            "鼓掌",
            "弱",
            "强",
            "肌肉",
            "闪烁",
            "香槟",
            "庆祝",
            "捂脸猴",
            "便便"
    };
    /**
     * Static fields initialize in source order, so this line must stay below the three arrays. If
     * it were placed above them, createData would read null arrays and class loading would fail.
     */
    private static final EaseEmojiconGroupEntity DATA = createData();

    private static EaseEmojiconGroupEntity createData(){
        EaseEmojiconGroupEntity emojiconGroupEntity = new EaseEmojiconGroupEntity();
        EaseEmojicon[] datas = new EaseEmojicon[dm_gif_01.length];
        // An index past the end of the cover or name array throws here, inside static
        // initialization, and that leaves the class unusable.
        for(int i = 0; i < dm_gif_01.length; i++){
            datas[i] = new EaseEmojicon(dm_gif_01_covers[i], null, EaseEmojicon.Type.BIG_EXPRESSION);
            // The cover goes in through the constructor and the animated drawable through
            // setBigIcon, so each entry carries both images.
            datas[i].setBigIcon(dm_gif_01[i]);
            datas[i].setName(dm_gif_01_names[i]);
            // Codes count up from 1001: i = 0 gives "em1001", and the last index, 39, gives
            // "em1040".
            datas[i].setIdentityCode("em" + (1000 + i + 1));
        }
        // Arrays.asList gives a fixed-size list backed by datas, so the group's list cannot grow
        // or shrink.
        emojiconGroupEntity.setEmojiconList(Arrays.asList(datas));
        emojiconGroupEntity.setIcon(R.drawable.dm_gif_01_00);
        emojiconGroupEntity.setType(EaseEmojicon.Type.BIG_EXPRESSION);

        return emojiconGroupEntity;
    }


    /**
     * Returns the single instance built at class load, so any change made through it is seen by
     * every later caller.
     */
    public static EaseEmojiconGroupEntity getData(){
        return DATA;
    }

    /**
     * A fixed-size view over the private names array: add or remove throw, and set writes into the
     * array itself.
     */
    public static List<String> getGifNames(){
        return Arrays.asList(dm_gif_01_names);
    }
}
