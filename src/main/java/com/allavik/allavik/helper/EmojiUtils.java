/*
 * Turns emoji and sticker names inside text into inline images. A static map, filled once from
 * EmojiExpressions, ties a literal-match pattern for each name to its icon, which is either a file
 * path string or a drawable resource id. replaceEmojis runs every pattern over a Spannable and
 * lays a centered ImageSpan over each match. buildEmojiSpannable wraps plain text so it can go
 * through the same pass.
 */
package com.allavik.allavik.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.allavik.allavik.emoji.EmojiExpressions;
import com.allavik.allavik.widget.AlignCenterImageSpan;
import com.allavik.allavik.widget.chat.menu.expressionmenu.expression.Expression;
import com.hyphenate.util.DensityUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {

    private final static Spannable.Factory spannableFactory = Spannable.Factory
            .getInstance();

    /**
     * Iteration order of this HashMap is unspecified, so when two names overlap in the text, which
     * one is placed first is not fixed.
     */
    private final static Map<Pattern, Object> emojiMap = new HashMap<Pattern, Object>();

    static {
        Expression[] expressions = EmojiExpressions.getEmojis();
        Expression[] stickers = EmojiExpressions.getStickers();
        for (Expression etd : expressions) {
            addEmoji(etd.getName(), etd.getEmojiIcon());
        }

        for (Expression etd : stickers) {
            addEmoji(etd.getName(), etd.getEmojiIcon());
        }
    }

    public static void addEmoji(String key, Object obj) {
        // Pattern.quote makes the name match literally, so dots or brackets in it carry no regex
        // meaning. Pattern uses identity equality, so adding the same name twice keeps two
        // separate entries.
        emojiMap.put(Pattern.compile(Pattern.quote(key)), obj);
    }


    /**
     * replace existing spannable with smiles
     */
    public static boolean replaceEmojis(Context context, Spannable span) {
        boolean hasChanges = false;
        // Every icon placed in this call gets the same square size, from sp2px(context, 20).
        int iconSize = DensityUtil.sp2px(context, 20);
        for (Map.Entry<Pattern, Object> entry : emojiMap.entrySet()) {
            Matcher matcher = entry.getKey().matcher(span);
            while (matcher.find()) {
                boolean set = true;
                // ImageSpans lying wholly inside the match are dropped so the new image replaces
                // them, while one reaching past either end cancels this match. For a match at
                // 3..5, a span at 3..5 is replaced, but a span at 2..5 leaves the match alone.
                for (ImageSpan span2 : span.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                    if (span.getSpanStart(span2) >= matcher.start() && span.getSpanEnd(span2) <= matcher.end()) {
                        span.removeSpan(span2);
                    } else {
                        set = false;
                        break;
                    }
                }
                if (set) {
                    hasChanges = true;
                    Object value = entry.getValue();
                    // A string not starting with http is read as a local file path. A missing file
                    // or a directory ends the whole call with false, skipping any remaining
                    // matches and patterns.
                    if (value instanceof String && !((String) value).startsWith("http")) {
                        File file = new File((String) value);
                        if (!file.exists() || file.isDirectory()) {
                            return false;
                        }
                        ImageSpan imageSpan = new AlignCenterImageSpan(context, Uri.fromFile(file));
                        Drawable drawable = imageSpan.getDrawable();
                        drawable.setBounds(0, 0, iconSize, iconSize);
                        span.setSpan(imageSpan,
                                matcher.start(), matcher.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // Any other value is cast to Integer and loaded as a drawable resource.
                        Drawable drawable = context.getResources().getDrawable(
                                (Integer) entry.getValue());
                        drawable.setBounds(0, 0, iconSize, iconSize);
                        span.setSpan(new AlignCenterImageSpan(drawable),
                                matcher.start(), matcher.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return hasChanges;
    }

    /**
     * Adds ImageSpans to a CharSequence that replace textual emoticons such as :-) with a graphical version.
     *
     * @param text    A CharSequence possibly containing emoticons
     * @return A CharSequence annotated with ImageSpans covering any recognized emoticons.
     */
    public static Spannable buildEmojiSpannable(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        // The change flag from replaceEmojis is ignored; the wrapped Spannable is returned either
        // way.
        replaceEmojis(context, spannable);
        return spannable;

    }
}
