/*
 * Runs the match flow and the saved-phrase list for the match screen, and exposes the results as
 * LiveData. startMatch asks TopicRepository to match on a phrase. On success the phrase is saved
 * through SaidRepository and the list is reloaded. On success or failure, a parameter map tagged
 * with the outcome is posted to matchResult. onCleared also calls cancelMatch, so destroying the
 * ViewModel asks the repository to cancel. loadSaids and removeSaid share saidList: a delete that
 * succeeds triggers a reload, so observers see the shorter list.
 */
package com.allavik.allavik.ui.match;

import android.arch.lifecycle.MutableLiveData;

import com.allavik.allavik.base.BaseViewModel;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.domain.TopicModel;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.net.error.ApiObserver;
import com.allavik.allavik.net.error.ErrorCallbackObserver;
import com.allavik.allavik.repository.SaidRepository;
import com.allavik.allavik.repository.TopicRepository;
import com.allavik.lib.database.dao.Said;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

/**
 * Holds match screen state for observers: the match status code, error text, result event, topic
 * list and saved phrase list. Every update uses postValue, so the repository callbacks may run on
 * any thread.
 */
public class MatchViewModel extends BaseViewModel {

    /**
     * Status codes posted by the match observers: 11 once startMatch subscribes and 14 once
     * cancelMatch subscribes. Nothing here posts any other value.
     */
    private MutableLiveData<Integer> matchStatus = new MutableLiveData<>();

    private MutableLiveData<String> matchError = new MutableLiveData<>();

    /**
     * Each value is a map built by buildMatchParams, plus a match_result key set to succeed or
     * failure.
     */
    private MutableLiveData<HashMap<String, String>> matchResult = new MutableLiveData<>();

    private MutableLiveData<List<TopicModel>> topicList = new MutableLiveData<>();

    private MutableLiveData<List<Said>> saidList = new MutableLiveData<>();

    public MutableLiveData<String> getMatchError() {
        return matchError;
    }

    public MutableLiveData<Integer> getMatchStatus() {
        return matchStatus;
    }

    /**
     * Fetches saved phrases through SaidRepository and posts them to saidList. A failure posts
     * nothing, so observers keep the previous list.
     */
    public void loadSaids() {
        ApiObserver<List<Said>> loadSaidsObserver = new ApiObserver<List<Said>>() {
            @Override
            protected void onSuccess(List<Said> list) {
                saidList.postValue(list);
            }

            @Override
            protected void onFailure(String errMsg) {
            }
        };
        SaidRepository.getInstance().loadSaids(loadSaidsObserver);
    }

    /**
     * Subscribes to the topic stream from TopicRepository and posts the delivered list to
     * topicList. A failure posts nothing.
     */
    public void loadTopics() {
        ErrorCallbackObserver<List<TopicModel>> singleObserver = new ErrorCallbackObserver<List<TopicModel>>() {
            @Override
            protected void onSuccess(List<TopicModel> list) {
                topicList.postValue(list);
            }

            @Override
            protected void onFailure(String errMsg) {
            }
        };
        TopicRepository.getInstance().loadTopics().subscribe(singleObserver);
    }

    public MutableLiveData<List<TopicModel>> getTopicList() {
        return topicList;
    }

    public MutableLiveData<List<Said>> getSaidList() {
        return saidList;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels when the ViewModel is destroyed. The cancel observer posts status 14 on
        // subscribe even if no match was started.
        cancelMatch();
    }

    /**
     * Reads the current user's account and settings from AllavikDomain on each call, so the map
     * holds the settings as they are when the result arrives, not when the match started. Numbers
     * become strings by concatenation: an intentGender of 2 is stored as "2".
     */
    private HashMap<String, String> buildMatchParams(String said) {
        HashMap<String, String> event = new HashMap<>();
        event.put("match_user", AllavikDomain.Companion.getInstance().getCurrentUser().getAccount());
        event.put("match_content", said);
        event.put("match_intent", AllavikDomain.Companion.getInstance().getCurrentUserSettings().getIntentGender() + "");
        event.put("match_status", AllavikDomain.Companion.getInstance().getCurrentUserSettings().getMatchStatus() + "");
        return event;
    }

    /**
     * The observer captures said and uses it again after the result: the phrase is saved and also
     * reported in the result map.
     */
    public void startMatch(final String said) {

        ErrorCallbackObserver<Boolean> singleObserver = new ErrorCallbackObserver<Boolean>() {
            @Override
            protected void onSuccess(Boolean success) {

                // Only a successful match stores the phrase, and the reload that follows makes the
                // new entry appear in saidList.
                SaidRepository.getInstance().saveSaid(said);

                loadSaids();

                LogUtils.logWithTag("match", "match success: " + success);

                HashMap<String, String> event = buildMatchParams(said);
                event.put("match_result", "succeed");
                matchResult.postValue(event);
            }

            @Override
            protected void onFailure(String errMsg) {

                toast.postValue(errMsg);

                LogUtils.logWithTag("match", "match fail: " + errMsg);

                // The error text goes both to the base toast and to matchError, so either kind
                // of observer receives it.
                matchError.postValue(errMsg);

                HashMap<String, String> event = buildMatchParams(said);
                event.put("match_result", "failure");
                matchResult.postValue(event);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                LogUtils.logWithTag("match", "match start: " + said);

                // Posted on subscribe, so observers see the start status before any result.
                matchStatus.postValue(11);
            }
        };
        // The repository also receives cancelMatch as a callback that it can run.
        TopicRepository.getInstance().startMatch(singleObserver, said, this::cancelMatch);
    }

    /**
     * Calls TopicRepository.cancelMatch. On subscribe it posts status 14, before the result arrives. Success and
     * failure are only logged.
     */
    public void cancelMatch() {
        ErrorCallbackObserver<Boolean> singleObserver = new ErrorCallbackObserver<Boolean>() {
            @Override
            protected void onSuccess(Boolean success) {
                LogUtils.logWithTag("match", "match cancel success" + success);
            }

            @Override
            protected void onFailure(String errMsg) {
                LogUtils.logWithTag("match", "match cancel fail" + errMsg);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                matchStatus.postValue(14);
                LogUtils.logWithTag("match", "match cancel start");
            }
        };
        TopicRepository.getInstance().cancelMatch(singleObserver);
    }

    public MutableLiveData<HashMap<String, String>> getMatchResult() {
        return matchResult;
    }

    /**
     * Deletes the phrase through SaidRepository and reloads saidList only on success. A failure is
     * only logged.
     */
    public void removeSaid(String said) {
        SaidRepository.getInstance().deleteSaid(said, new ApiObserver<Boolean>() {
            @Override
            protected void onSuccess(Boolean aBoolean) {
                LogUtils.logMessage("remove said to db success");
                loadSaids();
            }

            @Override
            protected void onFailure(String errMsg) {
                LogUtils.logMessage("remove said to db error:" + errMsg);
            }
        });
    }
}
