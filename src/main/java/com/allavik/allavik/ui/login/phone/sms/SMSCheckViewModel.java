/*
 * Checks a phone number or a six-digit code locally, passes valid input to the auth repository,
 * and reports each outcome through three LiveData streams that the screen observes. Input that
 * fails the check posts its result at once and makes no repository call. Otherwise the repository
 * callbacks post success or failure. Each observer is given the inherited loading field. Values
 * are set with postValue, so they may be posted from any thread.
 */
package com.allavik.allavik.ui.login.phone.sms;

import android.arch.lifecycle.MutableLiveData;

import com.allavik.allavik.base.BaseViewModel;
import com.allavik.allavik.domain.LoginPhoneResponse;
import com.allavik.allavik.net.error.LiveDataObserver;
import com.allavik.allavik.repository.AuthRepository;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.helper.ValidationUtils;

public class SMSCheckViewModel extends BaseViewModel {
    /**
     * Only true is ever posted here, and only when the number fails validation.
     */
    private MutableLiveData<Boolean> phoneError = new MutableLiveData<>();
    private MutableLiveData<Boolean> sendResult = new MutableLiveData<>();
    /**
     * Null stands both for a code that fails the six-digit check and for a failed server check, so
     * observers cannot tell the two apart.
     */
    private MutableLiveData<LoginPhoneResponse> verifyResult = new MutableLiveData<>();

    private AuthRepository loginRepository = new AuthRepository();


    public MutableLiveData<Boolean> getSendResult() {
        return sendResult;
    }

    public MutableLiveData<Boolean> getPhoneError() {
        return phoneError;
    }

    public MutableLiveData<LoginPhoneResponse> getVerifyResult() {
        return verifyResult;
    }

    public void sendSms(String phone) {
        // A rejected number returns before sendResult is touched, so the resend countdown is
        // neither started nor stopped.
        if (!ValidationUtils.isPhoneNumber(phone)) {
            phoneError.postValue(true);
            return;
        }

        LiveDataObserver<Boolean>observer = new LiveDataObserver<Boolean>(loading) {
            @Override
            protected void onFailure(String msg) {
                // The failure message is only logged and not sent to the toast stream, so the
                // screen shows its own fixed text.
                sendResult.postValue(false);
                LogUtils.logMessage(msg);
            }

            @Override
            protected void onSuccess(Boolean data) {
                sendResult.postValue(true);
            }
        };

        loginRepository.sendSmsCode(phone, observer);
    }

    public void verifySms(String phone, String sms) {
        if (!ValidationUtils.isSixDigitCode(sms)) {
            verifyResult.postValue(null);
            return;
        }

        LiveDataObserver<LoginPhoneResponse> observer = new LiveDataObserver<LoginPhoneResponse>(loading) {
            @Override
            protected void onFailure(String msg) {
                verifyResult.postValue(null);
            }

            @Override
            protected void onSuccess(LoginPhoneResponse data) {
                verifyResult.postValue(data);
            }
        };

        // The phone number is not validated on this path and is passed on as given.
        loginRepository.verifySmsCode(phone, sms, observer);

    }

}
