package com.allavik.allavik.ui.splash;

import android.arch.lifecycle.MutableLiveData;

import com.allavik.allavik.base.BaseViewModel;
import com.allavik.allavik.repository.AuthRepository;

public class SplashViewModel extends BaseViewModel {

    private AuthRepository loginRepository = new AuthRepository();
    private MutableLiveData<Integer> loginResult = new MutableLiveData<>();

    /**
     * Loading, toast and the result are all posted through the LiveData handed to the repository;
     * SplashActivity observes the result.
     */
    public void login(String account, String password) {
        // An e-mail account goes in the e-mail slot and a phone in the phone slot, as in PwdLoginViewModel.
        boolean isEmail = account.contains("@");
        loginRepository.loginEaseMob(
                account, isEmail ? account : "", isEmail ? "" : account, password,
                loading, toast,
                loginResult
        );
    }

    public MutableLiveData<Integer> getLoginResult() {
        return loginResult;
    }
}
