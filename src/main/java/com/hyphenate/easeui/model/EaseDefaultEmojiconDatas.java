/*
 * Builds two flat sets of small emoji entries once, when the class initializes, and returns the
 * same arrays on every later call. Each set pairs a drawable array with an array of bracketed text
 * tokens by index. emojiIcons with emojis gives the 76-entry default set, and dmCustomFaces with
 * faces01 gives a second set of 73 entries. Both builders loop over the drawable array and read
 * the text array at the same index. Every entry gets the NORMAL type, unlike the BIG_EXPRESSION
 * sticker group built in AllavikDefaultGifDatas.
 */
package com.hyphenate.easeui.model;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseEmojicon;

public class EaseDefaultEmojiconDatas {
    
    /**
     * Text tokens for the default set: 76 entries, each wrapped in square brackets. Entry i
     * belongs with emojiIcons[i], so change both arrays together and keep the same order.
     */
    private static String[] emojis = new String[]{
            "[微笑]", "[撇嘴]", "[酷]",
            "[色]", "[惊讶]", "[流泪]",
            "[闭嘴]", "[困]", "[大哭]",
            "[热]", "[噘嘴]", "[咒骂]",
            "[调皮]", "[呲牙]", "[不情愿]",
            "[害羞]", "[爆发]", "[观察]",
            "[大笑]", "[憨笑]", "[偷笑]",
            "[愉快]", "[得意]", "[酣睡]",
            "[嘻嘻]", "[害怕]", "[尖叫]",
            "[休闲]", "[晕]", "[虚]",
            "[流汗]", "[喜极而泣]", "[眩晕]",
            "[眨眼]", "[追星族]", "[张嘴]",
            "[面无表情]", "[可怜]", "[伤感]",
            "[中性]", "[尬笑]", "[生气]",
            "[失望]", "[受伤]", "[书呆子]",
            "[累]", "[小声]", "[流口水]",
            "[无语]", "[欣慰]", "[疲惫]",
            "[美味]", "[亲亲]", "[发烧]",
            "[白眼]", "[飞吻]", "[拜金]",
            "[抱抱]", "[难过]", "[沉思]",
            "[愁]", "[出气]", "[思考]",
            "[打喷嚏]", "[吐]", "[恶心]",
            "[担忧]", "[冷漠]", "[说谎]",
            "[嚣张]", "[天使]", "[糊涂]",
            "[滑稽]", "[焦虑]", "[口罩]",
            "[冰冻]"};

    /**
     * Text tokens for the second set: 73 entries, each wrapped in square brackets and paired by
     * index with dmCustomFaces.
     */
    private static String[] faces01 = {
            "[西瓜]", "[啤酒]", "[香槟]",
            "[礼物]", "[庆祝]", "[蛋糕]",
            "[爱心]", "[心碎]", "[恩爱]",
            "[情书]", "[强]", "[弱]",
            "[握手]", "[拳头]", "[OK]",
            "[666]", "[打招呼]", "[鼓掌]",
            "[摇滚]", "[谢谢]", "[肌肉]",
            "[宝宝]", "[星星]", "[月亮]",
            "[太阳]", "[日出]", "[日落]",
            "[夜晚]", "[极光]", "[彩虹]",
            "[拍照]", "[电影]", "[游戏]",
            "[唱歌]", "[电视]", "[看书]",
            "[毕业]", "[钓鱼]", "[滑雪]",
            "[足球]", "[麻将]", "[超人]",
            "[女超人]", "[宇航员]", "[圣诞老人]",
            "[飞碟]", "[卫星]", "[彗星]",
            "[匹配]", "[便便]", "[炸弹]",
            "[独角兽]", "[狗]", "[猴]",
            "[猪]", "[熊]", "[熊猫]",
            "[鲸]", "[树袋熊]", "[企鹅]",
            "[乌龟]", "[小熊]", "[机器人]",
            "[小仙女]", "[cool]", "[满分]",
            "[红包]", "[钱]", "[睡觉]",
            "[四叶草]", "[玫瑰]", "[凋谢]",
            "[南瓜灯]"};

    /**
     * Drawables for the default set. createData sizes its result from this array, so emojis needs
     * at least as many entries. Both now hold 76, so index 75 pairs dm_e_76 with the last token,
     * "[冰冻]".
     */
    private static int[] emojiIcons = new int[]{
            R.drawable.dm_e_01,
            R.drawable.dm_e_02,
            R.drawable.dm_e_03,
            R.drawable.dm_e_04,
            R.drawable.dm_e_05,
            R.drawable.dm_e_06,
            R.drawable.dm_e_07,
            R.drawable.dm_e_08,
            R.drawable.dm_e_09,
            R.drawable.dm_e_10,
            R.drawable.dm_e_11,
            R.drawable.dm_e_12,
            R.drawable.dm_e_13,
            R.drawable.dm_e_14,
            R.drawable.dm_e_15,
            R.drawable.dm_e_16,
            R.drawable.dm_e_17,
            R.drawable.dm_e_18,
            R.drawable.dm_e_19,
            R.drawable.dm_e_20,
            R.drawable.dm_e_21,
            R.drawable.dm_e_22,
            R.drawable.dm_e_23,
            R.drawable.dm_e_24,
            R.drawable.dm_e_25,
            R.drawable.dm_e_26,
            R.drawable.dm_e_27,
            R.drawable.dm_e_28,
            R.drawable.dm_e_29,
            R.drawable.dm_e_30,
            R.drawable.dm_e_31,
            R.drawable.dm_e_32,
            R.drawable.dm_e_33,
            R.drawable.dm_e_34,
            R.drawable.dm_e_35,
            R.drawable.dm_e_36,
            R.drawable.dm_e_37,
            R.drawable.dm_e_38,
            R.drawable.dm_e_39,
            R.drawable.dm_e_40,
            R.drawable.dm_e_41,
            R.drawable.dm_e_42,
            R.drawable.dm_e_43,
            R.drawable.dm_e_44,
            R.drawable.dm_e_45,
            R.drawable.dm_e_46,
            R.drawable.dm_e_47,
            R.drawable.dm_e_48,
            R.drawable.dm_e_49,
            R.drawable.dm_e_50,
            R.drawable.dm_e_51,
            R.drawable.dm_e_52,
            R.drawable.dm_e_53,
            R.drawable.dm_e_54,
            R.drawable.dm_e_55,
            R.drawable.dm_e_56,
            R.drawable.dm_e_57,
            R.drawable.dm_e_58,
            R.drawable.dm_e_59,
            R.drawable.dm_e_60,
            R.drawable.dm_e_61,
            R.drawable.dm_e_62,
            R.drawable.dm_e_63,
            R.drawable.dm_e_64,
            R.drawable.dm_e_65,
            R.drawable.dm_e_66,
            R.drawable.dm_e_67,
            R.drawable.dm_e_68,
            R.drawable.dm_e_69,
            R.drawable.dm_e_70,
            R.drawable.dm_e_71,
            R.drawable.dm_e_72,
            R.drawable.dm_e_73,
            R.drawable.dm_e_74,
            R.drawable.dm_e_75,
            R.drawable.dm_e_76
    };

    /**
     * Drawables for the second set, 73 entries. createAllavikEmojis01 sizes its result from this
     * array and reads faces01 at the same index.
     */
    private static int[] dmCustomFaces = new int[]{
            R.drawable.dm_c_01_01,
            R.drawable.dm_c_01_02,
            R.drawable.dm_c_01_03,
            R.drawable.dm_c_01_04,
            R.drawable.dm_c_01_05,
            R.drawable.dm_c_01_06,
            R.drawable.dm_c_01_07,
            R.drawable.dm_c_01_08,
            R.drawable.dm_c_01_09,
            R.drawable.dm_c_01_10,
            R.drawable.dm_c_01_11,
            R.drawable.dm_c_01_12,
            R.drawable.dm_c_01_13,
            R.drawable.dm_c_01_14,
            R.drawable.dm_c_01_15,
            R.drawable.dm_c_01_16,
            R.drawable.dm_c_01_17,
            R.drawable.dm_c_01_18,
            R.drawable.dm_c_01_19,
            R.drawable.dm_c_01_20,
            R.drawable.dm_c_01_21,
            R.drawable.dm_c_01_22,
            R.drawable.dm_c_01_23,
            R.drawable.dm_c_01_24,
            R.drawable.dm_c_01_25,
            R.drawable.dm_c_01_26,
            R.drawable.dm_c_01_27,
            R.drawable.dm_c_01_28,
            R.drawable.dm_c_01_29,
            R.drawable.dm_c_01_30,
            R.drawable.dm_c_01_31,
            R.drawable.dm_c_01_32,
            R.drawable.dm_c_01_33,
            R.drawable.dm_c_01_34,
            R.drawable.dm_c_01_35,
            R.drawable.dm_c_01_36,
            R.drawable.dm_c_01_37,
            R.drawable.dm_c_01_38,
            R.drawable.dm_c_01_39,
            R.drawable.dm_c_01_40,
            R.drawable.dm_c_01_41,
            R.drawable.dm_c_01_42,
            R.drawable.dm_c_01_43,
            R.drawable.dm_c_01_44,
            R.drawable.dm_c_01_45,
            R.drawable.dm_c_01_46,
            R.drawable.dm_c_01_47,
            R.drawable.dm_c_01_48,
            R.drawable.dm_c_01_49,
            R.drawable.dm_c_01_50,
            R.drawable.dm_c_01_51,
            R.drawable.dm_c_01_52,
            R.drawable.dm_c_01_53,
            R.drawable.dm_c_01_54,
            R.drawable.dm_c_01_55,
            R.drawable.dm_c_01_56,
            R.drawable.dm_c_01_57,
            R.drawable.dm_c_01_58,
            R.drawable.dm_c_01_59,
            R.drawable.dm_c_01_60,
            R.drawable.dm_c_01_61,
            R.drawable.dm_c_01_62,
            R.drawable.dm_c_01_63,
            R.drawable.dm_c_01_64,
            R.drawable.dm_c_01_65,
            R.drawable.dm_c_01_66,
            R.drawable.dm_c_01_67,
            R.drawable.dm_c_01_68,
            R.drawable.dm_c_01_69,
            R.drawable.dm_c_01_70,
            R.drawable.dm_c_01_71,
            R.drawable.dm_c_01_72,
            R.drawable.dm_c_01_73
    };

    private static int[] dmGifes = new int[]{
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
     * Static fields initialize in source order, so this line and the next must stay below the
     * arrays they read. If they were moved above them, the builders would see null arrays and
     * class loading would fail.
     */
    private static final EaseEmojicon[] DATA = createData();

    /**
     * Built separately from DATA, so the two sets share no entry objects and no arrays.
     */
    private static final EaseEmojicon[] ALLAVIK_EMOJI_DATA = createAllavikEmojis01();

    /**
     * Walks emojiIcons from index 0 and makes one entry per drawable, pairing emojiIcons[0] with
     * "[微笑]" and so on. A shorter emojis array would throw ArrayIndexOutOfBoundsException during
     * class initialization.
     */
    private static EaseEmojicon[] createData() {
        // The length follows the drawables, so any extra trailing tokens in emojis would be
        // ignored rather than cause a failure.
        EaseEmojicon[] datas = new EaseEmojicon[emojiIcons.length];
        for (int i = 0; i < emojiIcons.length; i++) {
            // The constructor gets the drawable id first, then the text token, then the type.
            datas[i] = new EaseEmojicon(emojiIcons[i], emojis[i], EaseEmojicon.Type.NORMAL);
        }
        return datas;
    }

    /**
     * Same pattern as createData over the second pair of arrays: one NORMAL entry per drawable in
     * dmCustomFaces, with its text taken from faces01 at the same index.
     */
    private static EaseEmojicon[] createAllavikEmojis01(){
        // Entries in faces01 beyond the 73 drawables are never read, while fewer entries would
        // make the loop throw during class initialization.
        EaseEmojicon[] datas = new EaseEmojicon[dmCustomFaces.length];
        for (int i = 0; i < dmCustomFaces.length; i++) {
            // Index 0 pairs dm_c_01_01 with "[西瓜]", and index 72 pairs dm_c_01_73 with "[南瓜灯]".
            datas[i] = new EaseEmojicon(dmCustomFaces[i], faces01[i], EaseEmojicon.Type.NORMAL);
        }
        return datas;
    }

    /**
     * Returns the array built at class load itself, not a copy, so replacing an element changes
     * what every later caller sees.
     */
    public static EaseEmojicon[] getData(){
        return DATA;
    }

    /**
     * Shared the same way as getData: the 73-entry array built once at class load is handed out
     * directly.
     */
    public static EaseEmojicon[] getAllavikEmojiData(){
        return ALLAVIK_EMOJI_DATA;
    }

}
