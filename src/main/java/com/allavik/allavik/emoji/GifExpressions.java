/*
 * Builds the fixed set of animated expressions from three parallel arrays of names, cover
 * drawables and animation drawables, joined by index once when the class initialises. Each entry
 * also gets a generated code string derived from its position, so the array order fixes both the
 * pairing and the codes. Callers read the result through getGifs.
 */
package com.allavik.allavik.emoji;

import com.allavik.allavik.R;
import com.allavik.allavik.widget.chat.menu.expressionmenu.expression.Expression;

public class GifExpressions {

    /**
     * Forty plain names without the square brackets the smiley names use; entry i pairs with
     * gifCovers[i] and gifIcons[i].
     */
    public static final String[] gifNames = {"嘻嘻", "流泪", "爆发", "尖叫", "飞吻",
            "观察", "喜极而泣", "白眼", "出气", "害羞",
            "色", "热", "抱抱", "大哭", "拜金",
            "休闲", "咒骂", "困", "天使", "恶魔",
            "疲惫", "酷", "眩晕", "滑稽", "闭嘴",
            "冰冻", "吐", "耸肩男", "耸肩女", "闪耀的心",
            "打招呼", "鼓掌", "弱", "强", "肌肉",
            "闪烁", "香槟", "庆祝", "捂脸猴", "便便"};

    /**
     * Still image for each gif, dm_gif_01_01_cover to dm_gif_01_40_cover, in gifNames order.
     */
    private static final int[] gifCovers = {R.drawable.dm_gif_01_01_cover, R.drawable.dm_gif_01_02_cover, R.drawable.dm_gif_01_03_cover, R.drawable.dm_gif_01_04_cover,
            R.drawable.dm_gif_01_05_cover, R.drawable.dm_gif_01_06_cover, R.drawable.dm_gif_01_07_cover, R.drawable.dm_gif_01_08_cover,
            R.drawable.dm_gif_01_09_cover, R.drawable.dm_gif_01_10_cover, R.drawable.dm_gif_01_11_cover, R.drawable.dm_gif_01_12_cover,
            R.drawable.dm_gif_01_13_cover, R.drawable.dm_gif_01_14_cover, R.drawable.dm_gif_01_15_cover, R.drawable.dm_gif_01_16_cover,
            R.drawable.dm_gif_01_17_cover, R.drawable.dm_gif_01_18_cover, R.drawable.dm_gif_01_19_cover, R.drawable.dm_gif_01_20_cover,
            R.drawable.dm_gif_01_21_cover, R.drawable.dm_gif_01_22_cover, R.drawable.dm_gif_01_23_cover, R.drawable.dm_gif_01_24_cover,
            R.drawable.dm_gif_01_25_cover, R.drawable.dm_gif_01_26_cover, R.drawable.dm_gif_01_27_cover, R.drawable.dm_gif_01_28_cover,
            R.drawable.dm_gif_01_29_cover, R.drawable.dm_gif_01_30_cover, R.drawable.dm_gif_01_31_cover, R.drawable.dm_gif_01_32_cover,
            R.drawable.dm_gif_01_33_cover, R.drawable.dm_gif_01_34_cover, R.drawable.dm_gif_01_35_cover, R.drawable.dm_gif_01_36_cover,
            R.drawable.dm_gif_01_37_cover, R.drawable.dm_gif_01_38_cover, R.drawable.dm_gif_01_39_cover, R.drawable.dm_gif_01_40_cover};

    /**
     * Animated drawable for each gif, with the same order and count as gifCovers.
     */
    private static final int[] gifIcons = {R.drawable.dm_gif_01_01, R.drawable.dm_gif_01_02, R.drawable.dm_gif_01_03,
            R.drawable.dm_gif_01_04, R.drawable.dm_gif_01_05, R.drawable.dm_gif_01_06, R.drawable.dm_gif_01_07,
            R.drawable.dm_gif_01_08, R.drawable.dm_gif_01_09, R.drawable.dm_gif_01_10, R.drawable.dm_gif_01_11,
            R.drawable.dm_gif_01_12, R.drawable.dm_gif_01_13, R.drawable.dm_gif_01_14, R.drawable.dm_gif_01_15,
            R.drawable.dm_gif_01_16, R.drawable.dm_gif_01_17, R.drawable.dm_gif_01_18, R.drawable.dm_gif_01_19,
            R.drawable.dm_gif_01_20, R.drawable.dm_gif_01_21, R.drawable.dm_gif_01_22, R.drawable.dm_gif_01_23,
            R.drawable.dm_gif_01_24, R.drawable.dm_gif_01_25, R.drawable.dm_gif_01_26, R.drawable.dm_gif_01_27,
            R.drawable.dm_gif_01_28, R.drawable.dm_gif_01_29, R.drawable.dm_gif_01_30, R.drawable.dm_gif_01_31,
            R.drawable.dm_gif_01_32, R.drawable.dm_gif_01_33, R.drawable.dm_gif_01_34, R.drawable.dm_gif_01_35,
            R.drawable.dm_gif_01_36, R.drawable.dm_gif_01_37, R.drawable.dm_gif_01_38, R.drawable.dm_gif_01_39,
            R.drawable.dm_gif_01_40};


    /**
     * Sized by gifNames, so both drawable arrays need at least as many entries or class loading
     * fails on an out-of-range index.
     */
    private static Expression[] createGifs() {
        Expression[] gifs = new Expression[gifNames.length];
        for (int i = 0; i < gifNames.length; i++) {
            // The code is em followed by 1000 plus the 1-based position: index 0 gives em1001 and
            // index 39 gives em1040, so reordering or inserting names changes the code of every
            // later gif.
            gifs[i] = Expression.createGif(gifNames[i], "em" + (1000 + i + 1), gifCovers[i], gifIcons[i]);
        }

        return gifs;
    }

    /**
     * Declared after the three source arrays so they are already filled when createGifs runs at
     * class initialisation.
     */
    private static final Expression[] gifs = createGifs();

    /**
     * Returns the shared array itself, so all callers see the same instance.
     */
    public static Expression[] getGifs() {
        return gifs;
    }
}
