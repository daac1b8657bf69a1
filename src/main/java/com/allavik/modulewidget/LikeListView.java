/*
 * Renders a like list as one spannable string: setLikes stores the list and calls render, which
 * rebuilds the whole text as an icon span followed by comma-separated name spans. Each name span
 * captures its own index and reads the listener field only when tapped, so the listener may be set
 * before or after setLikes. The text is replaced on every call, never appended.
 */
package com.allavik.modulewidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 点赞列表：一个点赞图标后跟 "A, B, C"，每个名字都可以点击，点击第 i 个名字回调 onItemClick(i)
 */
public class LikeListView extends AppCompatTextView {

    private List<LikeItem> likes;
    private LikeItemClickListener onItemClickListener;

    public LikeListView(Context context) {
        super(context);
    }

    public LikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClickListener(LikeItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setLikes(List<LikeItem> likes) {
        this.likes = likes;
        render();
    }

    /**
     * An empty or null list yields an empty builder, so setText clears any earlier names and icon.
     */
    private void render() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (likes != null && !likes.isEmpty()) {
            // 点赞图标，大小与文字一致
            SpannableString icon = new SpannableString("  ");
            // The ImageSpan covers only the first of the two spaces; the second stays as a gap
            // before the first name. If the drawable is missing, both spaces remain as plain blank
            // text.
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.moments_like_ic);
            if (drawable != null) {
                int size = (int) getTextSize();
                drawable.setBounds(0, 0, size, size);
                icon.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.append(icon);
            int nameColor = ContextCompat.getColor(getContext(), R.color.color707FB4);
            for (int i = 0; i < likes.size(); i++) {
                // The ", " separators carry no span, so taps on them reach no name. For three
                // likes the text reads icon, then "A, B, C", and tapping B reports position 1.
                if (i > 0) {
                    builder.append(", ");
                }
                String name = likes.get(i).getDisplayName();
                SpannableString nameSpan = new SpannableString(name == null ? "" : name);
                // Copied into a final local because the anonymous span outlives the loop variable.
                final int position = i;
                nameSpan.setSpan(new ColorClickableSpan(nameColor) {
                    @Override
                    public void onClick(View widget) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                    }
                }, 0, nameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(nameSpan);
            }
        }
        setText(builder);
        // A TextView passes taps to a ClickableSpan only through a movement method, so one is
        // installed after the text is set.
        setMovementMethod(new ClickableTextMovementMethod(getContext()));
    }

    public static class LikeItem {
        private final String displayName;
        private final String emAccount;

        public LikeItem(String displayName, String emAccount) {
            this.displayName = displayName;
            this.emAccount = emAccount;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getEmAccount() {
            return emAccount;
        }
    }

    public interface LikeItemClickListener {
        void onItemClick(int position);
    }
}
