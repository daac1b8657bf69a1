/*
 * Turns an RxJava DisposableObserver into two callbacks. Each emitted item goes to onSuccess, and
 * any error is logged, has its stack trace printed and becomes a display string for onFailure.
 * Subclasses implement only those two methods.
 */
package com.allavik.allavik.net.error;

import android.net.ParseException;

import io.reactivex.observers.DisposableObserver;

import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.network.ApiException;
import com.google.gson.JsonParseException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class ApiObserver<T> extends DisposableObserver<T> {

    @Override
    public void onError(Throwable e) {
        LogUtils.logTagged("XXXXX", e.getMessage());
        e.printStackTrace();

        // Every branch except ApiException passes the throwable to NetworkErrors.messageFor, and
        // ApiException alone forwards its own message. A ConnectException, for example, reaches
        // messageFor and gets its default unknown-error text.
        if (e instanceof HttpException) {
            onFailure(NetworkErrors.messageFor(e));
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            onFailure(NetworkErrors.messageFor(e));
        } else if (e instanceof InterruptedIOException) {
            onFailure(NetworkErrors.messageFor(e));
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            onFailure(NetworkErrors.messageFor(e));
        } else if (e instanceof ApiException) {
            onFailure(e.getMessage());
        } else {
            onFailure(NetworkErrors.messageFor(e));
        }
    }

    @Override
    public void onNext(T data) {
        onSuccess(data);
    }

    /**
     * Completion is ignored, so subclasses see only items and errors.
     */
    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T data);

    protected abstract void onFailure(String msg);
}
