/*
 * Shows a list of comments as rows of clickable text inside this LinearLayout. setComments stores
 * the list, and renderComments clears and rebuilds every row. Each row's text is the sender name,
 * an optional " 回复 " plus target name, ": " and the content. Name spans report onUserClick with
 * that user's id. A click or long press on the rest of the row reports its position, but only when
 * the row's movement method allows it. Name, content and pressed colors come from XML attributes,
 * with resource colors as defaults.
 */
package com.allavik.modulewidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可点击自定义TextView列表
 *
 */
public class CommentListView extends LinearLayout {

    /**
     * Created on the first createItemView call and reused for every later row.
     */
    private LayoutInflater inflater;

    private List<CommentItem> comments; // 评论列表
    private CommentItemClickListener itemClickListener;

    /**
     * These default colors apply only when the XML leaves the matching attribute unset.
     */
    private static final int defaultNameColorRes = R.color.color707FB4;

    private static final int defaultContentColorRes = R.color.color262626;

    private static final int defaultPressedBgColorRes = R.color.colorCCCCCC;

    private static final int defaultBgColorRes = R.color.transparent;

    private int nameColor; // 评论名字颜色

    private int contentColor;  // 评论内容颜色

    private int pressedBgColor; // 点击评论时背景

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * The finally block recycles the TypedArray even if a color lookup throws.
     */
    protected void initAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.CommentListView, 0, 0);
        try {
            nameColor = ta.getColor(R.styleable.CommentListView_commentNameColor, getResources().getColor(defaultNameColorRes));
            contentColor = ta.getColor(R.styleable.CommentListView_commentContentColor, getResources().getColor(defaultContentColorRes));
            ta.getColor(R.styleable.CommentListView_commentDefaultBgColor, getResources().getColor(defaultBgColorRes));
            pressedBgColor = ta.getColor(R.styleable.CommentListView_commentPressedBgColor, getResources().getColor(defaultPressedBgColorRes));
        } finally {
            ta.recycle();
        }
    }

    public CommentListView(Context context) {
        super(context);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Returns the list held since setComments, not a copy, or null before setComments is first
     * called.
     */
    public List<CommentItem> getComments() {
        return comments;
    }

    /**
     * 设置监听回调
     *
     * @param itemClickListener 监听列表项回调
     */
    public void setCommentItemClickListener(CommentItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置数据（评论列表）
     */
    public void setComments(List<CommentItem> comments) {
        // A null list becomes an empty one, so renderComments then only clears the existing rows.
        this.comments = comments == null ? new ArrayList<CommentItem>() : comments;
        renderComments();
    }

    /**
     * Rows are rebuilt from scratch on each call, so call it again after changing the list in
     * place.
     */
    public void renderComments() { // 增加或减少数据则需要重新绘制
        removeAllViews();
        if (comments == null || comments.size() == 0) {
            return;
        }

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Row i is added at index i, so the position passed to click callbacks matches the list
        // index.
        for (int i = 0; i < comments.size(); i++) {
            View view = createItemView(i);
            if (view == null) {
                throw new NullPointerException("item layout is null, please check getView()...");
            }
            addView(view, i, layoutParams);
        }
    }

    private View createItemView(final int position) {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        // Inflated without a parent; the layout params passed to addView in renderComments size
        // the row.
        View convertView = inflater.inflate(R.layout.layout_coment_text_view, null, false);

        TextView tvContent = convertView.findViewById(R.id.tv_content);

        // One instance per row; the click and long-click handlers below ask this same object
        // whether to pass the touch on.
        final ClickableTextMovementMethod movementMethod = new ClickableTextMovementMethod(
                pressedBgColor, contentColor);

        CommentItem comment = comments.get(position);

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // The sender's name is always clickable; the reply target is added only for rows after the
        // first, and only when the target's name and id are non-empty.
        spannableString.append(buildClickableText(comment.fromName, nameColor, comment.fromUserId));

        if (position != 0 && !TextUtils.isEmpty(comment.toName) && !TextUtils.isEmpty(comment.toUserId)) {
            spannableString.append(" 回复 ");
            spannableString.append(buildClickableText(comment.toName, nameColor, comment.toUserId));
        }

        spannableString.append(": ");
        // Content follows the ": " separator; for example, sender A replying to B with "hi" reads
        // "A 回复 B: hi".
        spannableString.append(comment.content);
        tvContent.setText(spannableString);
        tvContent.setMovementMethod(movementMethod);
        tvContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row click reaches the listener only when the movement method says so and a
                // listener is set.
                if (movementMethod.shouldPassClick() && itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });

        tvContent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (movementMethod.shouldPassClick() && itemClickListener != null) {
                    itemClickListener.onItemLongClick(position);
                    // Consumes the long press only when it was reported; otherwise false lets it
                    // continue.
                    return true;
                }
                return false;
            }
        });
        return convertView;
    }

    @NonNull
    private SpannableString buildClickableText(String username, int nameColor, final String userId) {
        // The span covers the whole name from 0 to its length; with exclusive-exclusive flags,
        // text appended right after it stays outside the span.
        SpannableString fromName = new SpannableString(username);
        fromName.setSpan(new ColorClickableSpan(nameColor) {
            @Override
            public void onClick(View widget) {
                if (itemClickListener != null) {
                    // userId is captured per span, so each name reports its own user.
                    itemClickListener.onUserClick(userId);
                }
            }
        }, 0, fromName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return fromName;
    }

    /**
     * Plain data for one row; toName and toUserId may be empty when the comment replies to no one.
     */
    public static class CommentItem {

        public long momentId;

        public String fromName;

        public String toName;

        public String fromUserId;

        public String toUserId;

        public String content;

        public CommentItem(long momentId, boolean unusedFlag, String fromName, String fromUserId, String toName, String toUserId, String content) {
            this.momentId = momentId;
            this.fromName = fromName;
            this.fromUserId = fromUserId;
            this.toName = toName;
            this.toUserId = toUserId;
            this.content = content;
        }
    }

    /* * 监听列表项的点击事件回调
     */
    public interface CommentItemClickListener {
        /**
         * 列表项的点击事件
         *
         * @param position 点击列表项的位置
         */
        void onItemClick(int position);

        /**
         * 点击了用户
         *
         * @param userId 用户id
         */
        void onUserClick(String userId);

        /**
         * 列表项的长按事件
         *
         * @param position 点击列表项的位置
         */
        void onItemLongClick(int position);
    }
}
