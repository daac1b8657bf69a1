/*
 * Builds the two fixed expression sets, a smiley set and a sticker set, once while the class
 * initialises. Each set comes from two parallel static arrays: bracketed display names and
 * drawable resource ids. These are joined index by index into Expression objects. The name and
 * icon arrays must therefore keep the same order and length. The built arrays are declared after
 * them so the builders read filled arrays, and callers reach the results only through the two
 * getters.
 */
package com.allavik.allavik.emoji;

import com.allavik.allavik.R;
import com.allavik.allavik.widget.chat.menu.expressionmenu.expression.Expression;

public class EmojiExpressions {

    /**
     * Bracketed names for the smileys, 76 in all; entry i is paired with emojiIcons[i], so
     * inserting or removing a name needs the same change at the same index in emojiIcons.
     */
    private static String[] emojiNames = {"[微笑]", "[撇嘴]", "[酷]", "[色]", "[惊讶]",
            "[流泪]", "[闭嘴]", "[困]", "[大哭]", "[热]",
            "[噘嘴]", "[咒骂]", "[调皮]", "[呲牙]", "[不情愿]",
            "[害羞]", "[爆发]", "[观察]", "[大笑]", "[憨笑]",
            "[偷笑]", "[愉快]", "[得意]", "[酣睡]", "[嘻嘻]",
            "[害怕]", "[尖叫]", "[休闲]", "[晕]", "[虚]",
            "[流汗]", "[喜极而泣]", "[眩晕]", "[眨眼]", "[追星族]",
            "[张嘴]", "[面无表情]", "[可怜]", "[伤感]", "[中性]",
            "[尬笑]", "[生气]", "[失望]", "[受伤]", "[书呆子]",
            "[累]", "[小声]", "[流口水]", "[无语]", "[欣慰]",
            "[疲惫]", "[美味]", "[亲亲]", "[发烧]",
            "[白眼]", "[飞吻]", "[拜金]", "[抱抱]", "[难过]",
            "[沉思]", "[愁]", "[出气]", "[思考]", "[打喷嚏]",
            "[吐]", "[恶心]", "[担忧]", "[冷漠]", "[说谎]",
            "[嚣张]", "[天使]", "[糊涂]", "[滑稽]", "[焦虑]",
            "[口罩]", "[冰冻]"};

    /**
     * Drawable ids for the smileys in the same order as emojiNames, 76 entries from dm_e_01 to
     * dm_e_76.
     */
    private static int[] emojiIcons = {R.drawable.dm_e_01, R.drawable.dm_e_02, R.drawable.dm_e_03,
            R.drawable.dm_e_04, R.drawable.dm_e_05, R.drawable.dm_e_06, R.drawable.dm_e_07,
            R.drawable.dm_e_08, R.drawable.dm_e_09, R.drawable.dm_e_10, R.drawable.dm_e_11,
            R.drawable.dm_e_12, R.drawable.dm_e_13, R.drawable.dm_e_14, R.drawable.dm_e_15,
            R.drawable.dm_e_16, R.drawable.dm_e_17, R.drawable.dm_e_18, R.drawable.dm_e_19,
            R.drawable.dm_e_20, R.drawable.dm_e_21, R.drawable.dm_e_22, R.drawable.dm_e_23,
            R.drawable.dm_e_24, R.drawable.dm_e_25, R.drawable.dm_e_26, R.drawable.dm_e_27,
            R.drawable.dm_e_28, R.drawable.dm_e_29, R.drawable.dm_e_30, R.drawable.dm_e_31,
            R.drawable.dm_e_32, R.drawable.dm_e_33, R.drawable.dm_e_34, R.drawable.dm_e_35,
            R.drawable.dm_e_36, R.drawable.dm_e_37, R.drawable.dm_e_38, R.drawable.dm_e_39,
            R.drawable.dm_e_40, R.drawable.dm_e_41, R.drawable.dm_e_42, R.drawable.dm_e_43,
            R.drawable.dm_e_44, R.drawable.dm_e_45, R.drawable.dm_e_46, R.drawable.dm_e_47,
            R.drawable.dm_e_48, R.drawable.dm_e_49, R.drawable.dm_e_50, R.drawable.dm_e_51,
            R.drawable.dm_e_52, R.drawable.dm_e_53, R.drawable.dm_e_54, R.drawable.dm_e_55,
            R.drawable.dm_e_56, R.drawable.dm_e_57, R.drawable.dm_e_58, R.drawable.dm_e_59,
            R.drawable.dm_e_60, R.drawable.dm_e_61, R.drawable.dm_e_62, R.drawable.dm_e_63,
            R.drawable.dm_e_64, R.drawable.dm_e_65, R.drawable.dm_e_66, R.drawable.dm_e_67,
            R.drawable.dm_e_68, R.drawable.dm_e_69, R.drawable.dm_e_70, R.drawable.dm_e_71,
            R.drawable.dm_e_72, R.drawable.dm_e_73, R.drawable.dm_e_74, R.drawable.dm_e_75,
            R.drawable.dm_e_76};


    /**
     * Bracketed names for the sticker set, 73 entries, paired by index with stickerIcons in the
     * same way as the smiley arrays.
     */
    private static String[] stickerNames = {"[西瓜]", "[啤酒]", "[香槟]", "[礼物]", "[庆祝]",
            "[蛋糕]", "[爱心]", "[心碎]", "[恩爱]", "[情书]",
            "[强]", "[弱]", "[握手]", "[拳头]", "[OK]",
            "[666]", "[打招呼]", "[鼓掌]", "[摇滚]", "[谢谢]",
            "[肌肉]", "[宝宝]", "[星星]", "[月亮]", "[太阳]",
            "[日出]", "[日落]", "[夜晚]", "[极光]", "[彩虹]",
            "[拍照]", "[电影]", "[游戏]", "[唱歌]", "[电视]",
            "[看书]", "[毕业]", "[钓鱼]", "[滑雪]", "[足球]",
            "[麻将]", "[超人]", "[女超人]", "[宇航员]", "[圣诞老人]",
            "[飞碟]", "[卫星]", "[彗星]", "[匹配]", "[便便]",
            "[炸弹]", "[独角兽]", "[狗]", "[猴]", "[猪]",
            "[熊]", "[熊猫]", "[鲸]", "[树袋熊]", "[企鹅]",
            "[乌龟]", "[小熊]", "[机器人]", "[小仙女]", "[cool]",
            "[满分]", "[红包]", "[钱]", "[睡觉]", "[四叶草]",
            "[玫瑰]", "[凋谢]", "[南瓜灯]"};

    /**
     * Sticker drawables dm_c_01_01 to dm_c_01_73, one per entry of stickerNames and in the same
     * order.
     */
    private static int[] stickerIcons = {R.drawable.dm_c_01_01, R.drawable.dm_c_01_02, R.drawable.dm_c_01_03,
            R.drawable.dm_c_01_04, R.drawable.dm_c_01_05, R.drawable.dm_c_01_06, R.drawable.dm_c_01_07,
            R.drawable.dm_c_01_08, R.drawable.dm_c_01_09, R.drawable.dm_c_01_10, R.drawable.dm_c_01_11,
            R.drawable.dm_c_01_12, R.drawable.dm_c_01_13, R.drawable.dm_c_01_14, R.drawable.dm_c_01_15,
            R.drawable.dm_c_01_16, R.drawable.dm_c_01_17, R.drawable.dm_c_01_18, R.drawable.dm_c_01_19,
            R.drawable.dm_c_01_20, R.drawable.dm_c_01_21, R.drawable.dm_c_01_22, R.drawable.dm_c_01_23,
            R.drawable.dm_c_01_24, R.drawable.dm_c_01_25, R.drawable.dm_c_01_26, R.drawable.dm_c_01_27,
            R.drawable.dm_c_01_28, R.drawable.dm_c_01_29, R.drawable.dm_c_01_30, R.drawable.dm_c_01_31,
            R.drawable.dm_c_01_32, R.drawable.dm_c_01_33, R.drawable.dm_c_01_34, R.drawable.dm_c_01_35,
            R.drawable.dm_c_01_36, R.drawable.dm_c_01_37, R.drawable.dm_c_01_38, R.drawable.dm_c_01_39,
            R.drawable.dm_c_01_40, R.drawable.dm_c_01_41, R.drawable.dm_c_01_42, R.drawable.dm_c_01_43,
            R.drawable.dm_c_01_44, R.drawable.dm_c_01_45, R.drawable.dm_c_01_46, R.drawable.dm_c_01_47,
            R.drawable.dm_c_01_48, R.drawable.dm_c_01_49, R.drawable.dm_c_01_50, R.drawable.dm_c_01_51,
            R.drawable.dm_c_01_52, R.drawable.dm_c_01_53, R.drawable.dm_c_01_54, R.drawable.dm_c_01_55,
            R.drawable.dm_c_01_56, R.drawable.dm_c_01_57, R.drawable.dm_c_01_58, R.drawable.dm_c_01_59,
            R.drawable.dm_c_01_60, R.drawable.dm_c_01_61, R.drawable.dm_c_01_62, R.drawable.dm_c_01_63,
            R.drawable.dm_c_01_64, R.drawable.dm_c_01_65, R.drawable.dm_c_01_66, R.drawable.dm_c_01_67,
            R.drawable.dm_c_01_68, R.drawable.dm_c_01_69, R.drawable.dm_c_01_70, R.drawable.dm_c_01_71,
            R.drawable.dm_c_01_72, R.drawable.dm_c_01_73};


    /**
     * Walks emojiNames and takes the icon at the same index, so the name array sets the size; an
     * icon array shorter than it throws ArrayIndexOutOfBoundsException during class
     * initialisation, while extra icons are simply ignored.
     */
    private static final Expression[] createEmojis() {
        Expression[] emojis = new Expression[emojiNames.length];
        for (int i = 0; i < emojiNames.length; i++) {
            emojis[i] = Expression.createEmoji(emojiNames[i], emojiIcons[i]);
        }
        return emojis;
    }

    /**
     * Same pairing as createEmojis but over the sticker arrays; stickers are also built with the
     * createEmoji factory, so they come out as the same kind of Expression as the smileys,
     * differing in the name and icon passed.
     */
    private static final Expression[] createStickers(){
        Expression[] stickers = new Expression[stickerNames.length];
        for (int i = 0; i < stickerNames.length; i++) {
            stickers[i] = Expression.createEmoji(stickerNames[i],stickerIcons[i]);
        }
        return stickers;
    }

    /**
     * Must stay below the name and icon arrays: static fields initialise in textual order, so
     * moving this line above them would hand createEmojis null arrays and fail with a
     * NullPointerException at class load.
     */
    private static final Expression[] emojis = createEmojis();

    private static final Expression[] stickers= createStickers();

    /**
     * Returns the one array built at class load rather than a copy, so every call yields the same
     * instance and a write into it is seen by all callers.
     */
    public static Expression[] getEmojis() {
        return emojis;
    }

    /**
     * Shares its single array with every caller, as getEmojis does.
     */
    public static Expression[] getStickers(){return stickers;}
}
