/*
 * Sends verification emails through AuthRepository and reports each outcome through LiveData. The
 * inherited toast receives either the success text or the error text, and resultLiveData receives
 * 0 on success or -1 on failure. Both send methods pass the inherited loading LiveData to their
 * LiveDataObserver and differ only in which repository call they make. Every update uses
 * postValue, which may be called from any thread and delivers the value on the main thread.
 */
package com.allavik.allavik.ui.login.email.codeVerify;

import android.arch.lifecycle.MutableLiveData;

import com.allavik.allavik.base.BaseViewModel;
import com.allavik.allavik.net.error.LiveDataObserver;
import com.allavik.allavik.repository.AuthRepository;

public class EmailCodeVerifyViewModel extends BaseViewModel {

    private AuthRepository repository = new AuthRepository();
    /**
     * Only ever receives 0 or -1 from the two observers below. The activity reads it through
     * getResult to start the resend countdown.
     */
    private MutableLiveData<Integer> resultLiveData = new MutableLiveData<>();

    public void sendVerifyCode(int tokenUsage, String email) {
        LiveDataObserver observer = new LiveDataObserver<Boolean>(loading) {
            @Override
            protected void onSuccess(Boolean value) {
                toast.postValue("验证码发送成功");
                resultLiveData.postValue(0);
            }

            @Override
            protected void onFailure(String errText) {
                toast.postValue(errText);
                resultLiveData.postValue(-1);
            }
        };

        repository.sendVerifyCode(tokenUsage, email, observer);
    }

    public MutableLiveData<Integer> getResult() {
        return resultLiveData;
    }

    /**
     * Mirrors sendVerifyCode but adds the token to the repository call, and it posts the same
     * result codes and messages.
     */
    public void sendVerifyCodeWithToken(String token, int tokenUsage, String email) {
        LiveDataObserver observer = new LiveDataObserver<Boolean>(loading) {
            @Override
            protected void onSuccess(Boolean value) {
                toast.postValue("验证码发送成功");
                resultLiveData.postValue(0);
            }

            @Override
            protected void onFailure(String errText) {
                toast.postValue(errText);
                resultLiveData.postValue(-1);
            }
        };

        repository.sendVerifyCodeWithToken(token, tokenUsage, email, observer);
    }
}
