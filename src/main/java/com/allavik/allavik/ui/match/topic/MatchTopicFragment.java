/*
 * Shows one tab of topic entries in a list and forwards taps to an OnTopicClickListener.
 * newInstance stores the entries and the tab index in the arguments. initData reads them back,
 * uses the index as the adapter mode and fills the adapter.
 */
package com.allavik.allavik.ui.match.topic;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.allavik.allavik.R;
import com.allavik.allavik.domain.TopicModel;
import com.allavik.allavik.ui.BaseImmersionFragment;

import java.util.ArrayList;

public class MatchTopicFragment extends BaseImmersionFragment {
    @BindView(R.id.rv_match_topic)
    RecyclerView mRv;

    private OnTopicClickListener listener;
    private MatchTopicAdapter adapter;
    private MatchTopicViewModel viewModel;
    private int index;

    public void setListener(OnTopicClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initData() {
        // initData uses viewModel and adapter, so afterViewBound and initView must already have
        // set them.
        viewModel.reset();
        // The entries are copied into a new list, so the adapter does not hold the list from the
        // arguments Bundle.
        ArrayList<TopicModel.DetailBean> items = new ArrayList<>();
        Bundle arguments = getArguments();
        // Without arguments the list stays empty and index keeps its previous value, which is 0 on
        // a fresh fragment.
        if (arguments != null) {
            index = arguments.getInt("index");
            ArrayList<TopicModel.DetailBean> list = arguments.getParcelableArrayList("detail");
            for (TopicModel.DetailBean bean :
                    list) {
                items.add(bean);
            }
        }
        adapter.setMode(index);
        adapter.setItems(items);
    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new MatchTopicAdapter();
        mRv.setAdapter(adapter);
        // The tap is passed on only when a listener has been set. The item is cast to DetailBean,
        // the adapter's item type.
        adapter.setOnItemClickListener((holder, position, item) -> {
            if (listener != null) {
                listener.onTopicClick((TopicModel.DetailBean) item);
            }
        });
    }

    @Override
    protected void afterViewBound() {
        super.afterViewBound();
        viewModel = ViewModelProviders.of(this).get(MatchTopicViewModel.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.match_topic_fragment;
    }

    public static MatchTopicFragment newInstance(ArrayList<TopicModel.DetailBean> details, int index) {
        MatchTopicFragment fragment = new MatchTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("detail", details);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    public interface OnTopicClickListener {
        void onTopicClick(TopicModel.DetailBean item);
    }
}
