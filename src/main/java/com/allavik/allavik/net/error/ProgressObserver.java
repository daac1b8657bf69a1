/*
 * Drives a progress dialog over one subscription. onSubscribe keeps the Disposable and posts a
 * show message, onComplete and onError post a dismiss, and cancelling the dialog disposes the
 * stream through onCancel. Errors become display strings for onFailure, and an HTTP 401 maps to a
 * fixed credential-mismatch constant.
 */
package com.allavik.allavik.net.error;

import android.content.Context;
import android.net.ParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.allavik.allavik.network.ApiException;
import com.google.gson.JsonParseException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class ProgressObserver<T> implements Observer<T>, CancelCallback {

    private ProgressDialogHandler handler;
    private Disposable disposable;

    public ProgressObserver(Context context, boolean canCancel) {
        this.handler = new ProgressDialogHandler(context, this, canCancel);
    }

    /**
     * After the first dismiss the handler reference is cleared, so later show or hide calls do
     * nothing and the dialog appears at most once per instance.
     */
    private void hideProgress() {
        if (handler != null) {
            handler.obtainMessage(1).sendToTarget();
            handler = null;
        }
    }

    private void showProgress() {
        if (handler != null) {
            handler.obtainMessage(0).sendToTarget();
        }
    }

    @Override
    public void onCancel() {
        // Once disposed, the stream stops calling onNext, onComplete and onError, so hideProgress
        // is not reached on this path. The dialog has already closed, because cancelling a dialog
        // dismisses it.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onComplete() {
        hideProgress();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();

        if (e instanceof HttpException) {
            // Auth failed when code 401
            HttpException httpException = (HttpException) e;
            // The 401 check runs before the generic mapping, which would otherwise give the 4xx
            // unable-to-handle text.
            if (httpException.code() == 401){
                onFailure("LOGIN_CREDENTIAL_MISMATCH_ERROR");
            }else {
                onFailure(NetworkErrors.messageFor(e));
            }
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
        hideProgress();
    }

    @Override
    public void onNext(T data) {
        onSuccess(data);
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        showProgress();
    }

    protected abstract void onSuccess(T data);

    protected abstract void onFailure(String msg);
}
