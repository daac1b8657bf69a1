package com.allavik.allavik.helper;

import c.a.x.b_2;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * @Description: Rxjava 相关的工具类
 */
public class RxUtils {
    public static void disposeSafely(b_2 disposable) {
        // Null or already disposed inputs are skipped, so repeated calls are harmless.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static <T> c.a.r<T, T> ioToMainTransformer() {

        return new c.a.r<T, T>() {
            @Override
            public c.a.l<T> a(c.a.l<T> upstream) {
                // Subscribes on the scheduler from c.a.e0.b_2.b() and delivers items on the
                // Android main thread.
                return upstream.subscribeOn(c.a.e0.b_2.b())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
