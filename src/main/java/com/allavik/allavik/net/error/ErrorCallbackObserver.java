/*
 * A plain Observer that sends each item to onSuccess and each error to onFailure as a display
 * string, logging and printing the error first. The Disposable passed to onSubscribe is dropped,
 * so a subscriber using this class gets no handle through it to cancel the stream.
 */
package com.allavik.allavik.net.error;

import android.net.ParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.network.ApiException;
import com.google.gson.JsonParseException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class ErrorCallbackObserver<T> implements Observer<T> {


    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T data) {
        onSuccess(data);
    }

    @Override
    public void onError(Throwable throwable) {
        LogUtils.logTagged("XXXXX", throwable.getMessage());
        throwable.printStackTrace();

        // Only ApiException keeps its own message. Every other type, including the fallback, is
        // mapped by NetworkErrors.messageFor, so a Gson JsonParseException ends up with the
        // generic unknown-error text.
        if (throwable instanceof HttpException) {
            onFailure(NetworkErrors.messageFor(throwable));
        } else if (throwable instanceof ConnectException ||
                throwable instanceof UnknownHostException) {
            onFailure(NetworkErrors.messageFor(throwable));
        } else if (throwable instanceof InterruptedIOException) {
            onFailure(NetworkErrors.messageFor(throwable));
        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException) {
            onFailure(NetworkErrors.messageFor(throwable));
        } else if (throwable instanceof ApiException) {
            onFailure(throwable.getMessage());
        } else {
            onFailure(NetworkErrors.messageFor(throwable));
        }
    }

    /**
     * Completion produces no callback.
     */
    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T data);

    protected abstract void onFailure(String msg);
}
