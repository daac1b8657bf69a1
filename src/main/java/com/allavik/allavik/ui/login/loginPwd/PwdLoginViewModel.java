/*
 * Forwards both password-login forms to AuthRepository. It passes along the base class's loading
 * and toast streams, plus loginResult for the outcome code.
 */
package com.allavik.allavik.ui.login.loginPwd;

import android.arch.lifecycle.MutableLiveData;

import com.allavik.allavik.base.BaseViewModel;
import com.allavik.allavik.repository.AuthRepository;

public class PwdLoginViewModel extends BaseViewModel {

    private AuthRepository repository = new AuthRepository();

    private MutableLiveData<Integer> loginResult = new MutableLiveData<>();

    public void loginByPhonePassword(String phone, String password) {
        // Phone logins put the phone in the first and third arguments and leave the second empty;
        // account logins below fill the first two instead.
        repository.loginEaseMob(phone, "", phone, password, loading, toast, loginResult);
    }

    public void loginByAccountPassword(String account, String password) {
        repository.loginEaseMob(account, account, "", password, loading, toast, loginResult);
    }

    public MutableLiveData<Integer> getLoginResult() {
        return loginResult;
    }

}
