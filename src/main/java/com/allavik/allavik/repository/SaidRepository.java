/*
 * Saves, deletes and lists saids in the local database, each through an Observable whose subscribe
 * body does the database work when subscribed. saveSaid reports only through log messages, while
 * deleteSaid and loadSaids report to an ApiObserver. Only loadSaids applies
 * RxUtils.ioToMainTransformer. The other two apply no scheduler, so their database work runs on
 * the calling thread before subscribe returns.
 */
package com.allavik.allavik.repository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.helper.RxUtils;
import com.allavik.allavik.net.error.ApiObserver;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.lib.database.dao.Said;

import java.util.List;

public class SaidRepository {
    private SaidRepository() {}

    private static class SingletonHolder {
        static SaidRepository INSTANCE = new SaidRepository();
    }

    public static SaidRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * An exception from saveSaid reaches the second Consumer and is logged with its message,
     * instead of being thrown to the caller.
     */
    public void saveSaid(String said) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                DatabaseManager.Companion.getInstance().saveSaid(said);
            }
        })
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   LogUtils.logObject("save said to db success");
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.logMessage("save said to db error:" + throwable.getMessage());
                            }
                        });
    }

    /**
     * Emits true once removeSaid returns; an exception from removeSaid goes to the observer's
     * error path instead.
     */
    public void deleteSaid(String said, final ApiObserver<Boolean> observer) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                DatabaseManager.Companion.getInstance().removeSaid(said);
                emitter.onNext(true);
            }
        })
                .subscribe(observer);
    }

    /**
     * getRecentSaids is read on subscription, and its list is passed to the observer as returned.
     */
    public void loadSaids(final ApiObserver<List<Said>> observer) {
        Observable.create(new ObservableOnSubscribe<List<Said>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Said>> emitter) throws Exception {
                emitter.onNext(DatabaseManager.Companion.getInstance().getRecentSaids());
            }
        })
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);
    }
}
