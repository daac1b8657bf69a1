/*
 * Submits the card verification through AuthRepository and reports the outcome to the activity as
 * a Boolean in resultLiveData.
 */
package com.allavik.allavik.ui.login.phone.verify.cardVerify;

import android.arch.lifecycle.MutableLiveData;
import android.net.Uri;

import com.allavik.allavik.base.BaseViewModel;
import com.allavik.allavik.net.error.LiveDataObserver;
import com.allavik.allavik.repository.AuthRepository;
import com.allavik.allavik.helper.LogUtils;

public class CardCheckViewModel extends BaseViewModel {

    private MutableLiveData<Boolean> resultLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> getResultLiveData() {
        return resultLiveData;
    }

    private AuthRepository repository = new AuthRepository();

    public void submitVerify(String token, String mobile, String school, Uri uri) {
        // The observer is built on the shared loading LiveData from BaseViewModel, so the
        // activity's progress indicator follows this request.
        LiveDataObserver<Boolean> observer = new LiveDataObserver<Boolean>(loading) {
            @Override
            protected void onSuccess(Boolean data) {
                // The returned value is ignored; any success posts true, and postValue allows the
                // callback to come from a background thread.
                resultLiveData.postValue(true);
            }

            @Override
            protected void onFailure(String message) {
                // The failure message is only logged; the activity sees just false.
                resultLiveData.postValue(false);
                LogUtils.logMessage(message);
            }
        };
        repository.uploadCardBack(token, mobile, school, uri, observer);
    }
}
