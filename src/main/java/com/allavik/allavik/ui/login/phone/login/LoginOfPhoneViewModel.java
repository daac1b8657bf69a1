/*
 * Checks a phone number in two stages, a local format test and then a repository lookup. It
 * reports the outcome through invalidPhone or accountExists, and failure messages go to the shared
 * toast stream.
 */
package com.allavik.allavik.ui.login.phone.login;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.allavik.allavik.base.BaseViewModel;
import com.allavik.allavik.net.error.LiveDataObserver;
import com.allavik.allavik.repository.AuthRepository;
import com.allavik.allavik.helper.ValidationUtils;
import com.allavik.allavik.http.response.NewCheckUserExistResponse;

public class LoginOfPhoneViewModel extends BaseViewModel {

    private AuthRepository repository = new AuthRepository();

    private MutableLiveData<Boolean> invalidPhone = new MutableLiveData<>();
    private MutableLiveData<Boolean> accountExists = new MutableLiveData<>();

    public MutableLiveData<Boolean> getInvalidPhone() {
        return invalidPhone;
    }

    public MutableLiveData<Boolean> getAccountExists() {
        return accountExists;
    }

    public void checkPhoneRegistered(String phone) {
        // Empty input posts nothing at all, so no dialog and no navigation follow.
        if (TextUtils.isEmpty(phone)) return;
        if (!ValidationUtils.isPhoneNumber(phone)) {
            invalidPhone.postValue(true);
        } else {
            repository.checkUserExists(phone, new LiveDataObserver<NewCheckUserExistResponse>(loading) {
                @Override
                protected void onSuccess(NewCheckUserExistResponse response) {
                    // Counts as existing only when both flags are set: a registered but inactive
                    // account posts false.
                    accountExists.postValue(response.exists && response.active);
                }

                @Override
                protected void onFailure(String msg) {
                    // Posts false as well as the message, so the observer treats a failed lookup
                    // like an unregistered number.
                    accountExists.postValue(false);
                    toast.postValue(msg);
                }
            });
        }
    }

}
