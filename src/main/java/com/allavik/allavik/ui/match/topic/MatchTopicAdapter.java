/*
 * Shows a ranked list of topic entries, and mode decides how each row's rank is drawn. In mode 0
 * the first four positions show picture badges and the rest show plain numbers. Any other mode
 * shows numbers starting at 1. setMode rebinds every row.
 */
package com.allavik.allavik.ui.match.topic;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allavik.allavik.R;
import com.allavik.allavik.base.adapter.HeaderFooterAdapter;
import com.allavik.allavik.domain.TopicModel;
import com.allavik.allavik.helper.ImageLoader;

public class MatchTopicAdapter extends HeaderFooterAdapter<TopicModel.DetailBean> {
    /**
     * Set by the fragment from its tab index. A value of 0 selects badge ranking.
     */
    private int mode;

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_match_suggestion, parent, false);
        return new MatchTopicHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, TopicModel.DetailBean item) {
        MatchTopicHolder topicHolder = (MatchTopicHolder) holder;
        topicHolder.mTvTopicTitle.setText(item.content);
        // Positions 0 to 3 take a badge, so four rows get icons, not three.
        if (mode == 0 && position <= 3) {
            topicHolder.mIvTopicIndex.setVisibility(View.VISIBLE);
            topicHolder.mTvTopicIndex.setVisibility(View.GONE);
            int res = getRankIcon(position);
            ImageLoader.loadResImage(context, res, topicHolder.mIvTopicIndex);
        } else {
            topicHolder.mIvTopicIndex.setVisibility(View.GONE);
            topicHolder.mTvTopicIndex.setVisibility(View.VISIBLE);
            // In mode 0 the number equals the position and continues after the four badges:
            // position 4 shows 4. Other modes count from 1: position 0 shows 1.
            int index = mode != 0 ? position + 1 : position;
            topicHolder.mTvTopicIndex.setText(index + "");
            // Only positions 0 to 2 get the first color. In mode 0 those rows show badges, so
            // every numbered row there uses the second color.
            if (position < 3) {
                topicHolder.mTvTopicIndex.setTextColor(ContextCompat.getColor(context, R.color.colorF26D5F));
            } else {
                topicHolder.mTvTopicIndex.setTextColor(ContextCompat.getColor(context, R.color.color_FA9D3B));
            }
            topicHolder.mTvTopicIndex.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public static class MatchTopicHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_topic_index)
        TextView mTvTopicIndex;
        @BindView(R.id.iv_topic_index)
        ImageView mIvTopicIndex;
        @BindView(R.id.tv_topic_title)
        TextView mTvTopicTitle;
        @BindView(R.id.tv_topic_hot)
        TextView mTvTopicHot;

        public MatchTopicHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Returns 0 for positions outside 0 to 3. bindItemViewHolder only calls it within that range.
     */
    private int getRankIcon(int position) {
        int res = 0;
        switch (position) {
            case 0:
                res = R.drawable.topic_index_0;
                break;
            case 1:
                res = R.drawable.topic_index_1;
                break;
            case 2:
                res = R.drawable.topic_index_2;
                break;
            case 3:
                res = R.drawable.topic_index_3;
                break;
        }
        return res;
    }
}
