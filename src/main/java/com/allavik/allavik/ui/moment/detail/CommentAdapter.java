/*
 * Shows a list of comments as rows with an avatar, a display name, a time and the comment text,
 * and passes taps back to a listener as row positions. getView inflates a new row or reuses a
 * recycled one, binds the row's position, and then fills the views from DatabaseManager lookups
 * keyed by the comment's reply account. buildContent puts a coloured "@target: " prefix before the
 * text on every row except the first. The list given to the constructor is kept as it is and read
 * on each getCount and getView call. Until setListener has been given a listener, taps are
 * ignored.
 */
package com.allavik.allavik.ui.moment.detail;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allavik.baselibrary.crop.DateUtils;
import com.allavik.allavik.R;
import com.allavik.allavik.domain.model.Comment;
import com.allavik.allavik.helper.ImageLoader;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.modulewidget.ColorClickableSpan;

import java.util.List;

public class CommentAdapter extends ArrayAdapter<Comment> {
    private final Context context;
    private final int layoutId;
    /**
     * Kept as passed in, so changes the caller makes to this list show up on the next getCount and
     * getView.
     */
    private final List<Comment> comments;
    /**
     * May stay null; each click handler checks it before calling it.
     */
    private CommentActionListener listener;

    public CommentAdapter(@NonNull Context context, int layoutId, List<Comment> comments) {
        super(context, layoutId);
        this.context = context;
        this.layoutId = layoutId;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // The count comes from the held list, not from ArrayAdapter's own store, which the super
        // call leaves empty.
        return comments.size();
    }

    @Override
    @NonNull
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final CommentViewHolder commentViewHolder;
        Comment comment = comments.get(position);
        // Child views and listeners are set up only when a row is first inflated. Recycled rows
        // get the holder back from the tag set below; the listeners read the position it is bound
        // to now.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            commentViewHolder = new CommentViewHolder();
            commentViewHolder.avatar = convertView.findViewById(R.id.iv_comment_avatar);
            commentViewHolder.name = convertView.findViewById(R.id.tv_comment_name);
            commentViewHolder.time = convertView.findViewById(R.id.tv_comment_time);
            commentViewHolder.content = convertView.findViewById(R.id.tv_comment_content);
            commentViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAvatarClick(commentViewHolder.position);
                    }
                }
            });

            commentViewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNameClick(commentViewHolder.position);
                    }
                }
            });

            commentViewHolder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onContentClick(commentViewHolder.position);
                    }
                }
            });

            commentViewHolder.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onContentLongClick(commentViewHolder.position);
                    }
                    // Returning true marks the long press as consumed, so a long press on the
                    // content does not also fire onContentClick.
                    return true;
                }
            });

            convertView.setTag(commentViewHolder);
        } else {
            commentViewHolder = (CommentViewHolder) convertView.getTag();
        }
        // This runs on every bind, including for recycled rows, because the click handlers created
        // on first inflation read it. If it were skipped, a reused row would report the position
        // it had before.
        commentViewHolder.position = position;
        // The avatar is loaded from the reply account's avatar URL and starts as the small
        // default avatar.
        ImageLoader.loadImageWithPlaceholder(context,
                DatabaseManager.Companion.getInstance().getAvatarUrl(comment.getReplyEMAccount()),
                commentViewHolder.avatar,
                R.drawable.allavik_default_avatar_little);
        // The name uses the same reply account as the avatar, so the two always describe the same
        // person.
        commentViewHolder.name.setText(DatabaseManager.Companion.getInstance().getDisplayName(comment.getReplyEMAccount()));
        commentViewHolder.time.setText(DateUtils.formatDateTime(comment.getTimestamp()));
        // Uses the same position as the holder, so the rule in buildContent that checks for the
        // first row matches the row on screen.
        commentViewHolder.content.setText(buildContent(position, comment));
        return convertView;
    }

    /**
     * Returns an empty builder for a null comment. Otherwise it looks up both display names before
     * deciding whether a prefix is needed.
     */
    private SpannableStringBuilder buildContent(final int position, Comment comment) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (comment == null) return builder;
        // 名字
        String targetName = DatabaseManager.Companion.getInstance().getDisplayName(comment.getTargetEMAccount());
        String replyName = DatabaseManager.Companion.getInstance().getDisplayName(comment.getReplyEMAccount());

        // The prefix needs a row other than the first and two non-empty names. For example, row 0
        // with content "ok" shows "ok", while row 2 with target "T" shows "@T: ok". If either name
        // lookup comes back empty, the row shows only the content.
        if (position != 0
                && !TextUtils.isEmpty(targetName)
                && !TextUtils.isEmpty(replyName)) {
            builder.append("@");
            SpannableString targetSpan = new SpannableString(targetName);
            // The span covers exactly the target name and is exclusive at both ends, so the ": "
            // appended after it keeps the default colour.
            targetSpan.setSpan(new ColorClickableSpan(Color.parseColor("#707FB4")) {
                @Override
                public void onClick(View view) {

                }
            }, 0, targetSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(targetSpan);
            builder.append(": ");
        }
        // The content is appended in every case, after the prefix when there is one.
        builder.append(comment.getContent());
        return builder;
    }

    /**
     * Each callback receives the position the row was bound to when it was tapped.
     */
    public interface CommentActionListener {
        void onAvatarClick(int position);

        void onNameClick(int position);

        void onContentClick(int position);

        void onContentLongClick(int position);
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stored in the row view's tag, so a row looks up its child views only once; position is the
     * one field that changes on each bind.
     */
    public static class CommentViewHolder {
        ImageView avatar;
        TextView name;
        TextView time;
        TextView content;
        int position;
    }
}
