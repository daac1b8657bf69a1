/*
 * Small RxJava helpers. One disposes a subscription only if it is still live; the other gives a
 * transformer for compose() that subscribes on the I/O scheduler and delivers on the main thread.
 */
package com.allavik.allavik.helper;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * @Description: Rxjava 相关的工具类
 */
public class RxUtils {
    public static void disposeSafely(Disposable disposable) {
        // A null or already disposed handle is left untouched.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static <T> ObservableTransformer<T, T> ioToMainTransformer() {

        return new ObservableTransformer<T, T>() {
            @Override
            public Observable<T> apply(Observable<T> upstream) {
                // Subscribes on the scheduler from Schedulers.io() and delivers items on the
                // Android main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
