package com.allavik.allavik.ui.match.topic;

import android.arch.lifecycle.MutableLiveData;

import com.allavik.allavik.base.BaseViewModel;

/**
 * Per-fragment ViewModel, obtained in afterViewBound. It keeps no state.
 */
public class MatchTopicViewModel extends BaseViewModel {

    public MatchTopicViewModel() {
        // Live data holders are created but never kept
        new MutableLiveData<>();
        new MutableLiveData<>();
    }

    public void reset() {
    }
}
