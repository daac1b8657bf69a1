/*
 * Drives a RecyclerView feed of moments in three row types: text only, a single picture, or a
 * picture grid. getItemViewType picks the type per moment, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the holder and hands it to the matching bind method.
 * Each bind method reuses the shared helpers for text, avatar, name, time, remove button, likes
 * and comments, and like buttons, and adds its own picture handling. Taps are forwarded to a
 * MomentActionListener. The shared state is the moments list, which updateMoments refills, the
 * per-position expand state of the text, and the picture size set in the constructor.
 */
package com.allavik.allavik.ui.moment;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allavik.baselibrary.crop.DateUtils;
import com.allavik.baselibrary.crop.DensityUtils;
import com.allavik.allavik.R;
import com.allavik.allavik.adapter.NineGridImageAdapter;
import com.allavik.allavik.base.adapter.DiffCallback;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.helper.ImageLoader;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.lib.database.dao.Comment;
import com.allavik.lib.database.dao.Moment;
import com.allavik.modulewidget.ColorFilterImageView;
import com.allavik.modulewidget.CommentListView;
import com.allavik.modulewidget.ExpandTextView;
import com.allavik.modulewidget.LikeListView;
import com.allavik.modulewidget.NineGridView.NineGridImageView;
import com.hyphenate.easeui.widget.EaseImageView;

import java.util.ArrayList;
import java.util.List;

public class MomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Backing rows, so an index here is an adapter position. updateMoments refills this same list
     * in place.
     */
    private List<Moment> moments = new ArrayList<>();
    /**
     * Click handlers read this field when they fire, not when they are bound, so setListener also
     * takes effect for rows that are already on screen.
     */
    MomentActionListener listener;
    private final Context context;
    /**
     * Target length in pixels for the longer side of a single picture, computed once from 180 dp.
     * It serves both as the Glide override size and as the side length in the resize callback.
     */
    private int imageMaxSize = 0;

    /**
     * Expanded state of each row's text, keyed by adapter position, so a recycled view shows the
     * right state when it is rebound. A missing key means collapsed. The keys are positions rather
     * than moment ids, and updateMoments leaves them in place.
     */
    private SparseArray<Boolean> expandStates = new SparseArray<>();

    /**
     * One callback per tap target in a row. A position argument is the row index captured when the
     * row was bound.
     */
    public interface MomentActionListener {
        void onLikeClick(int position, Boolean like, String emAccount, Moment moment);

        void onCommentsClick(int position, Long momentId);

        void onNameClick(View view, String emAccount);

        void onContentClick(View view, String emAccount, String momentId);

        void onCommentClick(Long momentId, String emAccount, String comment);

        void onCommentUserClick(String emAccount);

        void onRemoveClick(String emAccount, Long momentId, int position);

        void onPictureClick(List<String> pictures, int position);

        void onAvatarClick(View view, String emAccount);

        /**
         * Argument order is momentId then emAccount, which is the reverse of onContentClick.
         */
        void onContentLongClick(View content, String momentId, String emAccount);

        void onCommentLongClick(Long momentId, String fromUserId, String comment);

        void onLikeUserClick(String emAccount);
    }

    /**
     * Holder for view type 2. Its fields are filled by the generated
     * MomentSinglePicViewHolder_ViewBinding, which requires every id to exist in
     * moment_single_picture_item.
     */
    public static class MomentSinglePicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_msp_avatar)
        EaseImageView mIvMspAvatar;
        @BindView(R.id.tv_msp_name)
        TextView mTvMspName;
        @BindView(R.id.etv_msp)
        ExpandTextView mEtvMsp;
        @BindView(R.id.cfiv_msp)
        ColorFilterImageView mCfivMsp;
        @BindView(R.id.tv_msp_time)
        TextView mTvMspTime;
        @BindView(R.id.tv_remove)
        TextView mTvRemove;
        @BindView(R.id.iv_msp_like)
        ImageView mIvMspLike;
        @BindView(R.id.iv_msp_comments)
        ImageView mIvMspComments;
        @BindView(R.id.like_list_msp)
        LikeListView mLikeListMsp;
        @BindView(R.id.comment_list_msp)
        CommentListView mCommentListMsp;
        @BindView(R.id.ll_likes_and_comments_msp)
        LinearLayout mLlLikesAndCommentsMsp;
        @BindView(R.id.item_layout)
        ConstraintLayout mItemLayout;
        @BindView(R.id.divide_msp_like_comment)
        View mDivideMciLikeComment;
        @BindView(R.id.ll_comment_ll_msp)
        LinearLayout mLLCommentsMsp;

        public MomentSinglePicViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields. This must happen in the constructor, before
            // onBindViewHolder reads any of them.
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * Holder for view type 3, inflated from moment_mulit_picture_item.
     */
    public static class MomentMultiPicViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.iv_mpi_avatar)
        EaseImageView mIvMpiAvatar;
        @BindView(R.id.tv_mpi_name)
        TextView mTvMpiName;
        @BindView(R.id.etv_mpi)
        ExpandTextView mEtvMpi;
        @BindView(R.id.ngiv_mpi)
        NineGridImageView mNgivMpi;
        @BindView(R.id.tv_mpi_time)
        TextView mTvMpiTime;
        @BindView(R.id.tv_remove)
        TextView mTvRemove;
        @BindView(R.id.iv_mpi_like)
        ImageView mIvMpiLike;
        @BindView(R.id.iv_mpi_comments)
        ImageView mIvMpiComments;
        @BindView(R.id.like_list_mpi)
        LikeListView mLikeListMpi;
        @BindView(R.id.comment_list_mpi)
        CommentListView mCommentListMpi;
        @BindView(R.id.ll_likes_and_comments_mpi)
        LinearLayout mLlLikesAndCommentsMpi;
        @BindView(R.id.item_layout)
        ConstraintLayout mItemLayout;
        @BindView(R.id.divide_mpi_like_comment)
        View mDivideMciLikeComment;
        @BindView(R.id.ll_comment_ll_mpi)
        LinearLayout mLLCommentsMpi;

        public MomentMultiPicViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Holder for view type 1, the row without pictures, inflated from moment_content_item.
     */
    public static class MomentContentViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.iv_mci_avatar)
        EaseImageView mIvMciAvatar;
        @BindView(R.id.tv_mci_name)
        TextView mTvMciName;
        @BindView(R.id.etv_mci)
        ExpandTextView mEtvMci;
        @BindView(R.id.tv_mci_time)
        TextView mTvMciTime;
        @BindView(R.id.tv_mci_remove)
        TextView mTvMciRemove;
        @BindView(R.id.iv_mci_comments)
        ImageView mIvMciComments;
        @BindView(R.id.iv_mci_like)
        ImageView mIvMciLike;
        @BindView(R.id.like_list_mci)
        LikeListView mLikeListMci;
        @BindView(R.id.comment_list_mci)
        CommentListView mCommentListMci;
        @BindView(R.id.ll_likes_and_comments)
        LinearLayout mLlLikesAndComments;
        @BindView(R.id.item_layout)
        ConstraintLayout mItemLayout;
        @BindView(R.id.divide_mci_like_comment)
        View mDivideMciLikeComment;
        @BindView(R.id.ll_comment_ll_mci)
        LinearLayout mLlCommentMci;

        public MomentContentViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The context is kept for resources, Glide and the grid adapters. The size conversion happens
     * here, so imageMaxSize is ready before any row binds.
     */
    public MomentAdapter(Context context) {
        this.context = context;
        imageMaxSize = DensityUtils.dpToPx(context, 180.0F);
    }

    @Override
    public int getItemCount() {
        return moments.size();
    }

    /**
     * A position past the end falls back to 1 instead of throwing. Any other value comes from
     * MomentUtils.getPictureLayoutStyle, and onCreateViewHolder accepts only 1, 2 and 3.
     */
    @Override
    public int getItemViewType(int position) {
        return moments.size() > position ? MomentUtils.getPictureLayoutStyle(moments.get(position)) : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because RecyclerView hands over a holder created by
        // onCreateViewHolder for this same view type. A type with no case here binds nothing.
        Moment moment = moments.get(position);
        // 1: text only, 2: single picture, 3: picture grid
        switch (getItemViewType(position)) {
            case 1:
                bindContentHolder((MomentContentViewHolder) holder, moment, position);
                break;
            case 2:
                bindSinglePicHolder((MomentSinglePicViewHolder) holder, moment, position);
                break;
            case 3:
                bindMultiPicHolder((MomentMultiPicViewHolder) holder, moment, position);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each layout is inflated with parent but attachToRoot false. This way the layout params
        // from the XML apply, and RecyclerView attaches the row itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                return new MomentAdapter.MomentContentViewHolder(inflater.inflate(R.layout.moment_content_item, parent, false));
            case 2:
                return new MomentAdapter.MomentSinglePicViewHolder(inflater.inflate(R.layout.moment_single_picture_item, parent, false));
            case 3:
                return new MomentAdapter.MomentMultiPicViewHolder(inflater.inflate(R.layout.moment_mulit_picture_item, parent, false));
            default:
                // Any view type outside 1 to 3 stops here, so the layout style for every moment
                // must be one of them.
                throw new IllegalArgumentException("Invalid Moment Type");
        }
    }

    public void setListener(MomentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Fills a grid row. The shared helpers set text, header, likes and comments, and then the grid
     * gets a fresh adapter over the moment's pictures.
     */
    private void bindMultiPicHolder(MomentAdapter.MomentMultiPicViewHolder holder, Moment moment, int position) {
        List<String> pictures;
        String content = moment.getContent();
        String emAccount = moment.getEmAccount();
        bindContentText(holder.mEtvMpi,moment, position, content);
        bindAvatar(holder.mIvMpiAvatar, emAccount);
        bindName(holder.mTvMpiName,emAccount);
        bindTime(holder.mTvMpiTime, moment.getTimestamp());
        bindRemoveButton(holder.mTvRemove, moment, position);
        bindLikesAndComments(position, moment, holder.mLlLikesAndCommentsMpi, holder.mDivideMciLikeComment,
                holder.mLikeListMpi, holder.mCommentListMpi,holder.mLLCommentsMpi);
        long likeId = moment.getILikeCommentId();
        bindLikeButtons(holder.mIvMpiLike, holder.mIvMpiComments, likeId, moment, position);
        // The same list feeds the grid and the click callback, so a tapped index maps directly
        // onto it.
        pictures = MomentUtils.getNonEmptyImages(moment);
        // A new adapter on each bind replaces whatever this recycled grid showed for an earlier
        // moment.
        holder.mNgivMpi.setAdapter(new NineGridImageAdapter(context, pictures));
        holder.mNgivMpi.setOnItemClickListener((position1, view) -> {
            if (listener != null) {
                listener.onPictureClick(pictures, position1);
            }
        });
    }

    /**
     * Fills a single-picture row. Besides the shared helpers, it loads the picture and sizes the
     * view to fit the bitmap.
     */
    private void bindSinglePicHolder(MomentSinglePicViewHolder holder, Moment moment, int position) {
        String content = moment.getContent();
        String emAccount = moment.getEmAccount();
        bindContentText(holder.mEtvMsp, moment, position, content);
        bindAvatar(holder.mIvMspAvatar, emAccount);
        bindName(holder.mTvMspName,emAccount);
        bindTime(holder.mTvMspTime, moment.getTimestamp());
        bindRemoveButton(holder.mTvRemove, moment, position);
        bindLikesAndComments(position, moment, holder.mLlLikesAndCommentsMsp, holder.mDivideMciLikeComment,
                holder.mLikeListMsp, holder.mCommentListMsp,holder.mLLCommentsMsp);
        long likeId = moment.getILikeCommentId();
        bindLikeButtons(holder.mIvMspLike, holder.mIvMspComments, likeId, moment, position);

        // Requests the picture at most imageMaxSize on each side. The view itself is sized in the
        // callback, once the bitmap dimensions are known. The target is the view, so a new bind
        // cancels the load an earlier moment started on this recycled row.
        BitmapTypeRequest<String> requestBuilder = Glide.with(context)
                .load(moment.getPicture0()).asBitmap();
        // Caches both the source and the resized result on disk, so rebinding the same picture
        // skips the network.
        requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        requestBuilder.atMost();
        requestBuilder.override(imageMaxSize, imageMaxSize);
        // The view is sized only in this callback, once the bitmap dimensions are known.
        requestBuilder.into(new BitmapImageViewTarget(holder.mCfivMsp) {

            @Override
            public void onResourceReady(Bitmap transform, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                // Starts from the bitmap size. The branches below rewrite it so that the longer
                // side becomes imageMaxSize and the shorter side keeps the ratio.
                int bWidth = transform.getWidth();
                int bHeight = transform.getHeight();
                int aWidth = bWidth;
                int aHeight = bHeight;
                float scale = 0;
                // A square bitmap goes into the wide branch because of >=. With imageMaxSize 360,
                // an 800x400 bitmap gives scale 0.5 and a 360x180 view, and a 100x50 bitmap is
                // scaled up to the same 360x180. A 150x300 bitmap takes the tall branch and
                // becomes 180x360. A side already equal to imageMaxSize is left as is, so the
                // longer side always ends at imageMaxSize. The shorter side is truncated by the
                // int cast.
                if (bWidth >= bHeight) {
                    //宽图
                    scale = (float) bHeight / bWidth;
                    //小图
                    if (bWidth < imageMaxSize) {
                        aWidth = imageMaxSize;
                        aHeight = (int) (aWidth * scale);
                        //大图
                    } else if (bWidth > imageMaxSize) {
                        aWidth = imageMaxSize;
                        aHeight = (int) (aWidth * scale);
                    }
                } else {
                    //长图
                    scale = (float) bWidth / bHeight;
                    //小图
                    if (bHeight < imageMaxSize) {
                        aHeight = imageMaxSize;
                        aWidth = (int) (aHeight * scale);
                        //大图
                    } else if (bHeight > imageMaxSize) {
                        aHeight = imageMaxSize;
                        aWidth = (int) (aHeight * scale);
                    }
                }
                // The layout params are changed in place, and requestLayout makes the recycled
                // view measure again at the new size. Without that call, the old row's size would
                // remain until some other layout pass.
                holder.mCfivMsp.getLayoutParams().height = aHeight;
                holder.mCfivMsp.getLayoutParams().width = aWidth;
                holder.mCfivMsp.requestLayout();
                // The bitmap is set here by hand, because this override replaces the default
                // handling of the target that would otherwise set it.
                holder.mCfivMsp.setImageBitmap(transform);
            }

        });
        // The picture is passed as a one-item list with index 0, so the listener receives the same
        // shape as a grid tap.
        holder.mCfivMsp.setOnClickListener(v -> {
            if (listener != null){
                ArrayList<String> pictures = new ArrayList<>();
                pictures.add(moment.getPicture0());
                listener.onPictureClick(pictures, 0);
            }
        });
    }

    /**
     * Fills a text-only row using just the shared helpers, with no picture step.
     */
    private void bindContentHolder(MomentAdapter.MomentContentViewHolder holder, Moment moment, int position) {
        String content = moment.getContent();
        String emAccount = moment.getEmAccount();
        bindContentText(holder.mEtvMci, moment, position, content);
        bindAvatar(holder.mIvMciAvatar, emAccount);
        bindName(holder.mTvMciName,emAccount);
        bindTime(holder.mTvMciTime, moment.getTimestamp());
        bindRemoveButton(holder.mTvMciRemove, moment, position);
        bindLikesAndComments(position, moment, holder.mLlLikesAndComments, holder.mDivideMciLikeComment,
                holder.mLikeListMci, holder.mCommentListMci, holder.mLlCommentMci);
        long likeId = moment.getILikeCommentId();
        bindLikeButtons(holder.mIvMciLike, holder.mIvMciComments, likeId, moment, position);
    }

    /**
     * Both the icon and the flag come from likeId. A value of 0 shows moments_like_normal_ic and
     * passes true as like; any other value shows moments_like_ic and passes false.
     */
    private void bindLikeButtons(ImageView iv_like, ImageView iv_comments, long likeId, Moment moment, int position) {
        // Both drawables are loaded on every bind, and the choice on the next line uses the likeId
        // read when binding.
        Drawable like = context.getResources().getDrawable(R.drawable.moments_like_ic);
        Drawable unlike = context.getResources().getDrawable(R.drawable.moments_like_normal_ic);
        iv_like.setImageDrawable(likeId == 0 ? unlike : like);
        // likeId is captured at bind time. A tap therefore reports the state the icon shows, and
        // the icon itself changes only when the row is bound again.
        iv_like.setOnClickListener(v -> {
            if (listener != null)
                listener.onLikeClick(position, likeId == 0, moment.getEmAccount(), moment);
        });
        iv_comments.setOnClickListener(v -> {
            if (listener != null)
                listener.onCommentsClick(position, moment.getMomentId());
        });
    }

    /**
     * Splits the moment's entries into likes and comments and shows each section only when it has
     * items. Entries whose isRemoved() is true are left out of both.
     */
    private void bindLikesAndComments(int position, Moment moment, LinearLayout likesAndComments, View divider, LikeListView likeListView,
                                      CommentListView commentListView,LinearLayout commentsLayout) {
        List<LikeListView.LikeItem> likes = new ArrayList<>();
        List<CommentListView.CommentItem> comments = new ArrayList<>();
        for (Comment comment : moment.getComments()){
            // An entry counts as a like only when getSequence() equals "like". Any other value,
            // including null, makes it a comment.
            if ("like".equals(comment.getSequence()) && !comment.isRemoved()){
                // Each like shows the display name that DatabaseManager gives for the liker's
                // account, and keeps the raw account for the click callback.
                likes.add(new LikeListView.LikeItem(DatabaseManager.Companion.getInstance().getDisplayName(comment.getReplyEMAccount()), comment.getReplyEMAccount()));
            }else if (!comment.isRemoved()){
                // A comment carries the display names and accounts of both the author and the
                // reply target, plus the moment id the callbacks need.
                comments.add(new CommentListView.CommentItem(moment.getMomentId(),comment.isFirstComment(), DatabaseManager.Companion.getInstance().getDisplayName(comment.getReplyEMAccount()),comment.getReplyEMAccount(),DatabaseManager.Companion.getInstance().getDisplayName(comment.getTargetEMAccount()),comment.getTargetEMAccount(),comment.getContent()));
            }
        }
        // The outer container hides only when both lists are empty. For example, two likes and no
        // comments keep the container and the like list, and hide the divider and both comment
        // views.
        if (likes.isEmpty() && comments.isEmpty()) {
            likesAndComments.setVisibility(View.GONE);
        } else {
            likesAndComments.setVisibility(View.VISIBLE);
        }
        // The divider separates the two sections, so it shows only when both have items.
        if (likes.size() > 0 && comments.size() > 0) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        if (likes.size() > 0) {
            likeListView.setVisibility(View.VISIBLE);
            likeListView.setLikes(likes);
            // This position is an index into likes, not the row position of the outer method.
            likeListView.setOnItemClickListener(new LikeListView.LikeItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    listener.onLikeUserClick(likes.get(position).getEmAccount());
                }
            });
        } else {
            likeListView.setVisibility(View.GONE);
        }
        if (comments.size() > 0) {
            commentListView.setVisibility(View.VISIBLE);
            // The comment list and its wrapping layout are shown and hidden together.
            commentsLayout.setVisibility(View.VISIBLE);
            commentListView.setComments(comments);
            // The click and long-click indices point into comments, so they are read from the list
            // built above.
            commentListView.setCommentItemClickListener(new CommentListView.CommentItemClickListener() {
                @Override
                public void onItemLongClick(int position) {
                    if (listener != null)
                        listener.onCommentLongClick(comments.get(position).momentId,comments.get(position).fromUserId,comments.get(position).content);
                }

                @Override
                public void onItemClick(int position) {
                    if (listener != null)
                        listener.onCommentClick(comments.get(position).momentId,comments.get(position).fromUserId,comments.get(position).content);
                }

                @Override
                public void onUserClick(String emAccount) {
                    // The tapped user's account is forwarded to onCommentUserClick.
                    if (listener != null)
                        listener.onCommentUserClick(emAccount);
                }
            });
        } else {
            commentListView.setVisibility(View.GONE);
            commentsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The remove control shows only on moments whose account equals the current account from
     * AllavikDomain.
     */
    private void bindRemoveButton(TextView remove, Moment moment, int position) {
        if (AllavikDomain.Companion.getInstance().getCurrentEMAccount().equals(moment.getEmAccount())) {
            remove.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the row keeps the same spacing for other users'
            // moments.
            remove.setVisibility(View.INVISIBLE);
        }
        // The listener is attached in both cases and reports the row's account, moment id and
        // bind-time position.
        remove.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRemoveClick(moment.getEmAccount(), moment.getMomentId(), position);
            }
        });
    }

    private void bindTime(TextView momentTime, long timestamp) {
        // Formatted when the row binds, so the relative text refreshes only when the row is bound
        // again.
        momentTime.setText(DateUtils.getRelativeTime(timestamp));
    }

    private void bindName(TextView name, String emAccount) {
        // Shows the display name that DatabaseManager returns for the account, and the click
        // reports the raw account.
        name.setText(DatabaseManager.Companion.getInstance().getDisplayName(emAccount));
        name.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNameClick(v, emAccount);
            }
        });
    }

    private void bindAvatar(EaseImageView imageView, String emAccount) {
        // The default avatar drawable is passed as the placeholder while the URL from
        // DatabaseManager loads.
        ImageLoader.loadImageWithPlaceholder(context, DatabaseManager.Companion.getInstance().getAvatarUrl(emAccount), imageView, R.drawable.allavik_default_avatar_little);
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAvatarClick(v, emAccount);
            }
        });

    }

    /**
     * Hides the text view for null or empty content, which TextUtils.isEmpty treats alike, and
     * otherwise restores its expand state and wires the click callbacks.
     */
    private void bindContentText(ExpandTextView textView, Moment moment, int position, String content) {
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            // No stored entry means the text has not been expanded at this position, so it opens
            // collapsed.
            Boolean isExpand = expandStates.get(position);
            textView.setExpand(isExpand == null ? false : isExpand);
            textView.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                @Override
                public void onExpandChanged(boolean isExpand) {
                    // Records a toggle under the bound position, which the next bind of that
                    // position reads back.
                    expandStates.put(position, isExpand);
                }
            });
            textView.setText(content);
            textView.setContentClickListener(new ExpandTextView.ContentClickListener() {
                @Override
                public void onContentLongClick(View view, String text) {
                    if (listener != null)
                        listener.onContentLongClick(view, String.valueOf(moment.getMomentId()), moment.getEmAccount());
                }

                @Override
                public void onContentClick(View view, String text) {
                    if (listener != null)
                        listener.onContentClick(view, moment.getEmAccount(), String.valueOf(moment.getMomentId()));
                }
            });
        }
    }

    /**
     * Replaces the rows shown with newMoments and redraws them.
     */
    public void updateMoments(List<Moment> newMoments, com.allavik.modulewidget.jdsjlzx.recyclerview.LRecyclerViewAdapter adapter) {
        if (moments != null){
            DiffUtil.calculateDiff(new DiffCallback(moments, newMoments));
            // Clears and refills the existing list rather than keeping the caller's list, so later
            // edits to newMoments do not reach the adapter.
            moments.clear();
            moments.addAll(newMoments);
            // The change notice goes to the wrapping adapter that was passed in, and that rebinds
            // rows, refreshing the positions captured in click handlers.
            adapter.notifyDataSetChanged();
        }else {
            moments = newMoments;
        }


    }
    
    /**
     * The item id is just the position, so an id does not follow a moment when rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
