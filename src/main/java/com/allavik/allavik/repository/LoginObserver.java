/*
 * Handles the HTTP login response for AuthRepository.loginEaseMob. On success it stores the
 * account, sets up the current user and signs in to the chat server, passing itself to
 * EmLoginCallback. On failure it ends the chain with -1. Its package-private fields carry the
 * LiveData and repository to that callback.
 */
package com.allavik.allavik.repository;

import android.arch.lifecycle.MutableLiveData;

import com.allavik.data.UserPrefs;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.http.response.UserLoginResponse;
import com.allavik.allavik.net.error.ApiObserver;
import com.hyphenate.chat.EMClient;

class LoginObserver extends ApiObserver<UserLoginResponse> {
    final MutableLiveData loadingState;
    final String account;
    final String password;
    final String email;
    final String phone;
    final MutableLiveData resultCode;
    final MutableLiveData errorMessage;
    final AuthRepository authRepository;

    LoginObserver(AuthRepository authRepository, String account, String password, String email, String phone,
                  MutableLiveData loadingState, MutableLiveData resultCode, MutableLiveData errorMessage) {
        this.authRepository = authRepository;
        this.account = account;
        this.password = password;
        this.email = email;
        this.phone = phone;
        this.loadingState = loadingState;
        this.resultCode = resultCode;
        this.errorMessage = errorMessage;

    }

    @Override
    protected void onSuccess(UserLoginResponse resp){
        // Saved before the chat login, so the account and token persist even if the chat login
        // then fails.
        UserPrefs.getInstance().saveAccount(account, password, resp.getIm_id(), resp.getToken());

        // 设置当前用户
        AllavikDomain.Companion.getInstance().setupCurrentUser("Token " + resp.getToken(), resp.getIm_id(), account, email, phone);

        // The im_id serves as both the chat user name and the chat password.
        EMClient.getInstance().login(resp.getIm_id(), resp.getIm_id(), new EmLoginCallback(this));
    }

    @Override
    protected void onFailure(String msg) {
        loadingState.postValue(false);
        errorMessage.postValue(msg);
        resultCode.postValue(-1);
    }
}
