/*
 * Runs the password reset through AuthRepository and reports back through LiveData that
 * ResetPwdActivity observes: loading state, toast messages and resetResult.
 */
package com.allavik.allavik.ui.login.resetpwd;

import android.arch.lifecycle.MutableLiveData;

import com.allavik.allavik.base.BaseViewModel;
import com.allavik.allavik.net.error.LiveDataObserver;
import com.allavik.allavik.repository.AuthRepository;

public class ResetPwdViewModel extends BaseViewModel {
    private AuthRepository repository;
    private MutableLiveData<Boolean> resetResult;

    public MutableLiveData<Boolean> getResetResult() {
        return resetResult;
    }

    public ResetPwdViewModel() {
        super();
        resetResult = new MutableLiveData<>();
        repository = new AuthRepository();
    }

    public void resetPassword(String token, String account, String newPassword, int type) {
        // loading is handed to the observer, which drives the progress state. Both callbacks use
        // postValue, so results can be delivered from any thread.
        LiveDataObserver<Boolean> observer = new LiveDataObserver<Boolean>(loading) {
            @Override
            protected void onFailure(String msg) {
                toast.postValue(msg);
            }

            @Override
            protected void onSuccess(Boolean verified) {
                // The verified value is not consulted: any success posts true, which triggers
                // navigation to login.
                resetResult.postValue(true);
                toast.postValue("密码修改成功!");
            }
        };
        // The repository takes its arguments in a different order from this method, with type in
        // second place.
        repository.resetPassword(token, type, account, newPassword, observer);
    }
}
