/* Stand-in for EaseUI's EaseSmileUtils: shows the emoji texts of a message ("[微笑]"...) as their images,
 * using EaseUI's emoji tables (model/EaseDefaultEmojiconDatas: the emoji and the sticker sets). Each image
 * is drawn 20sp square, the size the chat input uses. */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.model.EaseDefaultEmojiconDatas;
import com.hyphenate.util.DensityUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EaseSmileUtils {

    private static Map<Pattern, Integer> emoticons;

    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        int size = DensityUtil.sp2px(context, 20);
        for (Map.Entry<Pattern, Integer> entry : emoticons().entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                if (spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class).length > 0) {
                    continue;
                }
                Drawable drawable = context.getResources().getDrawable(entry.getValue());
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private static synchronized Map<Pattern, Integer> emoticons() {
        if (emoticons == null) {
            Map<Pattern, Integer> map = new LinkedHashMap<>();
            for (EaseEmojicon emojicon : EaseDefaultEmojiconDatas.getData()) {
                map.put(Pattern.compile(Pattern.quote(emojicon.getEmojiText())), emojicon.getIcon());
            }
            for (EaseEmojicon emojicon : EaseDefaultEmojiconDatas.getAllavikEmojiData()) {
                map.put(Pattern.compile(Pattern.quote(emojicon.getEmojiText())), emojicon.getIcon());
            }
            emoticons = map;
        }
        return emoticons;
    }
}
