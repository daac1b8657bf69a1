package com.allavik.allavik.ui.moment.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.allavik.allavik.R;
import com.allavik.allavik.domain.model.Like;
import com.allavik.allavik.helper.ImageLoader;
import com.allavik.lib.database.DatabaseManager;

import java.util.List;

/**
 * Shows one avatar per like. As in CommentAdapter, super receives no items, so the count comes
 * from likes.
 */
public class LikeAdapter extends ArrayAdapter<Like> {
    private final Context context;
    private final int layoutId;
    private final List<Like> likes;
    private LikeClickListener listener;

    public LikeAdapter(@NonNull Context context, int layoutId, List<Like> likes) {
        super(context, layoutId);
        this.context = context;
        this.layoutId = layoutId;
        this.likes = likes;
    }

    @Override
    public int getCount() {
        return likes.size();
    }

    @Override
    @NonNull
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final LikeViewHolder likeViewHolder;
        // The holder and the click listener are set up only on first inflation. Recycled rows
        // reuse both through the tag; the listener reads the position the holder is bound to now.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            likeViewHolder = new LikeViewHolder();
            likeViewHolder.avatar = convertView.findViewById(R.id.iv_like_avatar);
            likeViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(likeViewHolder.position);
                    }
                }
            });
            convertView.setTag(likeViewHolder);
        } else {
            likeViewHolder = (LikeViewHolder) convertView.getTag();
        }
        likeViewHolder.position = position;
        // The liker's account is turned into an avatar URL, and the avatar is loaded with the small
        // default avatar as placeholder.
        ImageLoader.loadImageWithPlaceholder(context,
                DatabaseManager.Companion.getInstance().getAvatarUrl(likes.get(position).getFromEMAccount()),
                likeViewHolder.avatar,
                R.drawable.allavik_default_avatar_little);
        return convertView;
    }

    /**
     * Receives the position in likes of the avatar that was tapped.
     */
    public interface LikeClickListener {
        void onItemClick(int position);
    }

    public void setListener(LikeClickListener listener) {
        this.listener = listener;
    }

    public static class LikeViewHolder {
        ImageView avatar;
        int position;
    }
}
