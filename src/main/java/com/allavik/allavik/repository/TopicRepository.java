/*
 * Holds the topic and matching server calls. loadTopics hands the caller an Observable to
 * subscribe to itself, while cancelMatch and startMatch subscribe the given observer with results
 * delivered on the Android main thread. Each match call reads the current authentication from
 * AllavikDomain when it is invoked.
 */
package com.allavik.allavik.repository;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.domain.TopicModel;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.helper.RxUtils;
import com.allavik.allavik.net.error.ErrorCallbackObserver;
import com.allavik.allavik.network.ApiClient;

import java.util.List;

public class TopicRepository {

    private TopicRepository() {}

    private static class SingletonHolder {
        static TopicRepository INSTANCE = new TopicRepository();
    }

    public static TopicRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Nothing is requested until the caller subscribes to the returned Observable.
     */
    public Observable<List<TopicModel>> loadTopics() {
        return ApiClient.getInstance().getTopicApi()
                .getTopics()
                .compose(RxUtils.ioToMainTransformer());
    }

    public void cancelMatch(ErrorCallbackObserver<Boolean> observer) {
        String auth = AllavikDomain.Companion.getInstance().getCurrentAuthentication();
        ApiClient.getInstance()
                .cancelMatch(auth)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * intentGender and matchStatus are read from the current user's settings at call time and
     * logged. disposer runs, through doOnDispose, if the caller disposes the subscription.
     */
    public void startMatch(ErrorCallbackObserver<Boolean> observer, String topicName, Action disposer) {
        String auth = AllavikDomain.Companion.getInstance().getCurrentAuthentication();
        int intentGender = AllavikDomain.Companion.getInstance().getCurrentUserSettings().getIntentGender();
        int matchStatus = AllavikDomain.Companion.getInstance().getCurrentUserSettings().getMatchStatus();

        LogUtils.logWithTag("match", "intentGender: " + intentGender + " matchStatus:" + matchStatus);
        ApiClient.getInstance()
                .makeMatch(auth, topicName, intentGender, matchStatus)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(disposer)
                .subscribe(observer);
    }
}
