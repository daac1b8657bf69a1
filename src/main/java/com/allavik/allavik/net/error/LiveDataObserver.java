/*
 * A DisposableObserver that mirrors a request's loading flag into a caller-supplied
 * MutableLiveData while splitting results into onSuccess and onFailure. The flag is set true when
 * the subscription starts and false before each item and before error handling. Completion leaves
 * it unchanged.
 */
package com.allavik.allavik.net.error;

import android.arch.lifecycle.MutableLiveData;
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

public abstract class LiveDataObserver<T> extends DisposableObserver<T> {
    private final MutableLiveData<Boolean> loadingState;

    public LiveDataObserver(MutableLiveData<Boolean> loadingState) {
        this.loadingState = loadingState;
    }

    @Override
    public void onError(Throwable e) {
        // postValue hands the value to the main thread, so this can run on any scheduler. If true
        // and then false are both posted before the main thread runs, observers may see only
        // false.
        loadingState.postValue(false);

        LogUtils.logTagged("XXXXX", e.getMessage());
        e.printStackTrace();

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
        loadingState.postValue(false);
        onSuccess(data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // DisposableObserver calls onStart from onSubscribe once its disposable is set, so each
        // successful subscription raises the flag once.
        loadingState.postValue(true);
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T data);

    protected abstract void onFailure(String msg);
}
