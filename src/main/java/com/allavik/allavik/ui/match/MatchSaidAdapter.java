/*
 * Shows saved Said items as rows of text with a close icon, built on HeaderFooterAdapter, whose
 * inherited context is used to inflate each row. Each bind writes the item's content into the row
 * and attaches fresh lambdas that capture that item, so a recycled row reports the item it
 * currently shows. Taps on the row or on its close icon go to the single SaidActionListener and
 * are ignored while none is set.
 */
package com.allavik.allavik.ui.match;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allavik.allavik.R;
import com.allavik.allavik.base.adapter.HeaderFooterAdapter;
import com.allavik.lib.database.dao.Said;

public class MatchSaidAdapter extends HeaderFooterAdapter<Said> {

    /**
     * May be null; both click handlers read it at click time, so a listener set after binding
     * still gets taps.
     */
    private SaidActionListener listener;

    public void setListener(SaidActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.match_said_item, parent, false);
        return new MatchSaidViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, final Said item) {
        // The cast relies on createItemViewHolder returning only MatchSaidViewHolder.
        MatchSaidViewHolder holder1 = (MatchSaidViewHolder) holder;
        holder1.mTvMsi.setText(item.getContent());
        holder1.mIvMsiClose.setOnClickListener(view -> {
            if (listener != null) listener.onCloseClicked(item);
        });
        holder1.mRlMsiRoot.setOnClickListener(view -> {
            if (listener != null) listener.onItemClicked(item);
        });
    }

    public static class MatchSaidViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_msi)
        TextView mTvMsi;
        @BindView(R.id.iv_msi_close)
        ImageView mIvMsiClose;
        @BindView(R.id.rl_msi_root)
        RelativeLayout mRlMsiRoot;

        public MatchSaidViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface SaidActionListener {
        void onCloseClicked(Said said);

        void onItemClicked(Said said);
    }

}
