/*
 * Gives every screen model four LiveData channels: subclasses post through the protected
 * MutableLiveData fields, and the getters hand the same objects out typed as read-only LiveData.
 * Each starts with no value, so an observer receives nothing until the first post.
 */
package com.allavik.allavik.base;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

/**
 * 所有ViewModel的基类: 加载状态与提示信息由子类post, 界面observe
 */
public class BaseViewModel extends ViewModel {

    protected MutableLiveData<Boolean> loading = new MutableLiveData<>();
    protected MutableLiveData<String> toast = new MutableLiveData<>();
    protected MutableLiveData<String> message = new MutableLiveData<>();
    protected MutableLiveData<Integer> statusCode = new MutableLiveData<>();

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<String> getToast() {
        return toast;
    }

    public LiveData<String> getMessage() {
        return message;
    }

    public LiveData<Integer> getStatusCode() {
        return statusCode;
    }
}
