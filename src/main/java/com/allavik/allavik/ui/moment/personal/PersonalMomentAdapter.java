/*
 * Feeds a RecyclerView with a user's moments and picks one of three row layouts by how many
 * non-empty pictures each moment has. getItemViewType decides the type and onCreateViewHolder
 * inflates the matching layout and holder. onBindViewHolder recomputes the type to cast the holder
 * and call the matching bind method. Every bind method shares the helpers for text, time, year
 * header and lock icon, and hands taps to the optional MomentClickListener. The moment list, the
 * per-position expand states and the picture size limit are shared by all rows. updateData
 * replaces the list in place and asks the given wrapping adapter to redraw.
 */
package com.allavik.allavik.ui.moment.personal;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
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
import com.allavik.baselibrary.util.TimeManager;
import com.allavik.allavik.R;
import com.allavik.allavik.adapter.NineGridImageAdapter;
import com.allavik.allavik.base.adapter.DiffCallback;
import com.allavik.allavik.ui.moment.MomentUtils;
import com.allavik.lib.database.dao.Moment;
import com.allavik.modulewidget.ColorFilterImageView;
import com.allavik.modulewidget.ExpandTextView;
import com.allavik.modulewidget.NineGridView.NineGridImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonalMomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<Moment> moments = new ArrayList<>();
    /**
     * Largest side, in pixels, for a single-picture row; 180dp is converted once in the
     * constructor with the device density.
     */
    private int maxPicSize = 0;
    /**
     * Expanded or collapsed state of each row's text, keyed by adapter position, so a recycled
     * view gets back the state of the position it now shows.
     */
    private SparseArray<Boolean> expandStates = new SparseArray<Boolean>();
    /**
     * May be null; every click handler checks it before calling.
     */
    MomentClickListener listener;

    public PersonalMomentAdapter(Context context) {
        this.context = context;
        maxPicSize = DensityUtils.dpToPx(context, 180.0F);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return moments.size();
    }

    // 1: text only, 2: a single picture, 3: several pictures
    @Override
    public int getItemViewType(int position) {
        // Positions past the end of the list fall back to the text-only type. As an example, a
        // moment with two non-empty images gives type 3, and one with a single non-empty image
        // gives type 2.
        int type = 1;
        if (moments.size() > position) {
            List<String> pictures = MomentUtils.getNonEmptyImages(moments.get(position));
            if (pictures.size() == 1) {
                type = 2;
            } else if (pictures.size() > 1) {
                type = 3;
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Moment item = moments.get(position);
        // The type is computed again from the same moment, so the cast matches the holder that
        // onCreateViewHolder built for this type.
        switch (getItemViewType(position)) {
            case 1:
                bindContent((MomentContentViewHolder) holder, item, position);
                break;
            case 2:
                bindSinglePic((MomentSinglePicViewHolder) holder, item, position);
                break;
            case 3:
                bindMultiPic((MomentMultiPicViewHolder) holder, item, position);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                return new MomentContentViewHolder(inflater.inflate(R.layout.personal_moment_content_item, parent, false));
            case 2:
                return new MomentSinglePicViewHolder(inflater.inflate(R.layout.personal_moment_single_picture_item, parent, false));
            case 3:
                return new MomentMultiPicViewHolder(inflater.inflate(R.layout.personal_moment_mulit_picture_item, parent, false));
            default:
                // getItemViewType only returns 1, 2 or 3, so this is reached only for a type
                // number outside that set.
                throw new IllegalArgumentException("Invalid Moment Type");
        }
    }

    public void setListener(MomentClickListener listener) {
        this.listener = listener;
    }

    public interface MomentClickListener {
        /**
         * pictures is the list the tap came from and picIndex is the tapped entry's index in it.
         */
        void onPicClick(List<String> pictures, int picIndex, Moment item);

        void onMomentClick(Moment moment);
    }

    private void bindMultiPic(MomentMultiPicViewHolder holder, Moment item, int index) {
        String content = item.getContent();
        bindText(holder.mEtvPmmp, item, index, content);
        bindTime(holder.mTvPmmpTime, item.getTimestamp());
        bindYearDivide(holder.mTvPmmpYear, holder.mVPmmpDivide, item, index);
        bindLock(holder.mIvPmmpLock, item.getAuthority());
        // The grid gets the filtered list, so the index passed on a tap refers to non-empty images
        // only and matches the list handed to onPicClick.
        final List<String> pictures = MomentUtils.getNonEmptyImages(item);
        holder.mNgivMpi.setAdapter(new NineGridImageAdapter(context, pictures));
        holder.mNgivMpi.setOnItemClickListener((index1, parent) -> {
            if (listener != null) {
                listener.onPicClick(pictures, index1, item);
            }
        });
        bindItemClick(holder.mItemLayout, index);
    }

    private void bindItemClick(LinearLayout itemLayout, int index) {
        // The moment is read from the list when the tap happens, not captured at bind time, so the
        // listener gets whatever now sits at that position.
        itemLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMomentClick(moments.get(index));
            }
        });
    }

    private void bindLock(ImageView ivLock, int level) {
        // Authority 1 hides the lock but keeps its space, and any other value shows it.
        ivLock.setVisibility(level == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    private void bindYearDivide(TextView tvYear, View vDivide, Moment item, int index) {
        // The first row always shows its year header, and its divider is made invisible but keeps
        // its space.
        if (index == 0) {
            String dividerContent = DateUtils.formatYear(item.getTimestamp());
            tvYear.setVisibility(View.VISIBLE);
            vDivide.setVisibility(View.INVISIBLE);
            tvYear.setText(dividerContent);
        } else {
            // Other rows compare their formatted year with the row above. The same year hides the
            // header and shows the divider, and a different year shows the header and removes the
            // divider.
            String dividerContent = DateUtils.formatYear(moments.get(index - 1).getTimestamp());
            String dividerContent1 = DateUtils.formatYear(item.getTimestamp());
            tvYear.setText(dividerContent1);
            if (dividerContent1.equals(dividerContent)) {
                tvYear.setVisibility(View.GONE);
                vDivide.setVisibility(View.VISIBLE);
            } else {
                tvYear.setVisibility(View.VISIBLE);
                vDivide.setVisibility(View.GONE);
            }
        }
    }

    private void bindSinglePic(final MomentSinglePicViewHolder holder, Moment item, int index) {
        String content = item.getContent();
        bindText(holder.mEtvPmspi, item, index, content);
        bindTime(holder.mTvPmspiTime, item.getTimestamp());
        bindYearDivide(holder.mTvPmspiYear, holder.mVPmspiDivide, item, index);
        bindLock(holder.mIvPmspiLock, item.getAuthority());
        // The first picture is loaded as a bitmap and cached on disk in both original and resized
        // form. With AT_MOST downsampling it is decoded no larger than maxPicSize on each side.
        com.bumptech.glide.BitmapTypeRequest<String> request = Glide.with(context).load(item.getPicture0()).asBitmap();
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.atMost();
        request.override(maxPicSize, maxPicSize);
        // The target is the view, so a new bind cancels the load an earlier moment started on this
        // recycled row.
        request.into(new BitmapImageViewTarget(holder.mCfivPmsp) {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                        // The view is resized so that the bitmap's longer side equals maxPicSize
                        // and the aspect ratio is kept, whether the bitmap was larger or smaller.
                        // For example, with maxPicSize 540 a 400x300 bitmap gives ratio 0.75 and a
                        // 540x405 view, a 200x400 bitmap gives ratio 0.5 and a 270x540 view, and a
                        // longer side already equal to maxPicSize leaves the size as decoded.
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        if (width >= height) {
                            float ration = height / (float) width;
                            if (width > maxPicSize) {
                                width = maxPicSize;
                                height = (int) (width * ration);
                            } else if (width < maxPicSize) {
                                width = maxPicSize;
                                height = (int) (width * ration);
                            }
                        } else {
                            float ration = width / (float) height;
                            if (height > maxPicSize) {
                                height = maxPicSize;
                                width = (int) (height * ration);
                            } else if (height < maxPicSize) {
                                height = maxPicSize;
                                width = (int) (height * ration);
                            }
                        }
                        // The layout size is set and a relayout requested before the bitmap is
                        // shown, so the image appears at the computed size.
                        holder.mCfivPmsp.getLayoutParams().height = height;
                        holder.mCfivPmsp.getLayoutParams().width = width;
                        holder.mCfivPmsp.requestLayout();
                        holder.mCfivPmsp.setImageBitmap(resource);
                    }
                });
        holder.mCfivPmsp.setOnClickListener(v -> {
            if (listener != null) {
                // A single-picture row reports a one-item list with index 0.
                ArrayList<String> strings = new ArrayList<String>();
                strings.add(item.getPicture0());
                listener.onPicClick(strings, 0, item);
            }
        });
        bindItemClick(holder.mItemLayout, index);
    }

    private void bindContent(MomentContentViewHolder holder, Moment item, int index) {
        String content = item.getContent();
        bindText(holder.mEtvPmci, item, index, content);
        bindTime(holder.mTvPmciTime, item.getTimestamp());
        bindYearDivide(holder.mTvPmciYear, holder.mVPmciDivide, item, index);
        bindLock(holder.mIvPmciLock, item.getAuthority());
        bindItemClick(holder.mItemLayout, index);
    }

    private void bindTime(TextView tvTime, long timestamp) {
        String timeHHmm = TimeManager.formatTime(timestamp);
        tvTime.setText(timeHHmm);
    }

    private void bindText(ExpandTextView textView, Moment item, final int index, String content) {
        // TextUtils.isEmpty treats both null and "" as empty, so the text view is removed for
        // either.
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            // Positions with no stored state start collapsed. The listener writes each toggle back
            // under this position, so the state survives scrolling and rebinding.
            Boolean expand = expandStates.get(index);
            textView.setExpand(expand == null ? false : expand);
            textView.setExpandStatusListener(isExpand -> expandStates.put(index, isExpand));
            textView.setText(content);
        }
    }

    public void updateData(List<Moment> moments1, com.allavik.modulewidget.jdsjlzx.recyclerview.LRecyclerViewAdapter mAdapter) {
        // The moment list starts as an empty list, so this branch runs on every call. The new
        // moments are copied into the existing list and the passed-in adapter redraws everything.
        // A null moments1 or mAdapter throws here.
        if (moments != null) {
            final DiffCallback diffCallback = new DiffCallback(moments, moments1);
            DiffUtil.calculateDiff(diffCallback);
            moments.clear();
            moments.addAll(moments1);
            mAdapter.notifyDataSetChanged();
        } else {
            moments = moments1;
        }
    }

    public static class MomentContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_pmci_year)
        TextView mTvPmciYear;
        @BindView(R.id.v_pmci_divide)
        View mVPmciDivide;
        @BindView(R.id.tv_pmci_time)
        TextView mTvPmciTime;
        @BindView(R.id.iv_pmci_lock)
        ImageView mIvPmciLock;
        @BindView(R.id.etv_pmci)
        ExpandTextView mEtvPmci;
        @BindView(R.id.item_layout)
        LinearLayout mItemLayout;

        public MomentContentViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated MomentContentViewHolder binding
            // class.
            ButterKnife.bind(this, itemView);
        }
    }

    public static class MomentSinglePicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_pmspi_year)
        TextView mTvPmspiYear;
        @BindView(R.id.v_pmspi_divide)
        View mVPmspiDivide;
        @BindView(R.id.tv_pmspi_time)
        TextView mTvPmspiTime;
        @BindView(R.id.iv_pmspi_lock)
        ImageView mIvPmspiLock;
        @BindView(R.id.etv_pmspi)
        ExpandTextView mEtvPmspi;
        @BindView(R.id.cfiv_pmsp)
        ColorFilterImageView mCfivPmsp;
        @BindView(R.id.item_layout)
        LinearLayout mItemLayout;

        public MomentSinglePicViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the fields through the generated MomentSinglePicViewHolder binding, including
            // the picture view that onResourceReady resizes.
            ButterKnife.bind(this, itemView);
        }
    }

    public static class MomentMultiPicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_pmmp_year)
        TextView mTvPmmpYear;
        @BindView(R.id.v_pmmp_divide)
        View mVPmmpDivide;
        @BindView(R.id.tv_pmmp_time)
        TextView mTvPmmpTime;
        @BindView(R.id.iv_pmmp_lock)
        ImageView mIvPmmpLock;
        @BindView(R.id.etv_pmmp)
        ExpandTextView mEtvPmmp;
        @BindView(R.id.ngiv_mpi)
        NineGridImageView mNgivMpi;
        @BindView(R.id.item_layout)
        LinearLayout mItemLayout;

        public MomentMultiPicViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the fields through the generated MomentMultiPicViewHolder binding, including
            // the nine-grid view that gets a new adapter on each bind.
            ButterKnife.bind(this, itemView);
        }
    }
}
