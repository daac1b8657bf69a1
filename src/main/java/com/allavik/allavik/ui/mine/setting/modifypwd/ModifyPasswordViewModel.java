/*
 * Keeps the password-change request and its outcome in LiveData for the screen's observers. The
 * loading and toast fields it uses come from BaseViewModel.
 */
package com.allavik.allavik.ui.mine.setting.modifypwd;

import android.arch.lifecycle.MutableLiveData;

import com.allavik.allavik.base.BaseViewModel;
import com.allavik.allavik.net.error.LiveDataObserver;
import com.allavik.allavik.repository.AuthRepository;

/**
 * Runs the password change through AuthRepository.changePassword. Publishes the outcome on
 * modifyResult and a matching toast text.
 */
public class ModifyPasswordViewModel extends BaseViewModel {
    private MutableLiveData<Boolean> modifyResult = new MutableLiveData<>();

    private AuthRepository passwordRepository = new AuthRepository();

    public MutableLiveData<Boolean> getModifyResult() {
        return modifyResult;
    }
    /**
     * Both outcomes use postValue, so the callbacks may run on any thread. A false server result
     * and a request failure both publish false and the same failure toast; only true publishes
     * success. loading is passed to the observer.
     */
    public void modifyPassword(String account, String oldPassword, String newPassword) {
        LiveDataObserver<Boolean> o = new LiveDataObserver<Boolean>(loading) {
            @Override
            protected void onSuccess(Boolean res) {
                modifyResult.postValue(res);
                String msg;
                if (res) {
                    msg = "密码修改成功!";
                } else {
                    msg = "密码修改失败!";
                }
                toast.postValue(msg);
            }

            @Override
            protected void onFailure(String msg) {
                modifyResult.postValue(false);
                toast.postValue("密码修改失败!");
            }
        };
        passwordRepository.changePassword(account, oldPassword, newPassword,o);
    }
}
