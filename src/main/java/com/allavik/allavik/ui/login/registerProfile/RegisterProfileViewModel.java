/*
 * Submits the registration profile through AuthRepository. It reports the outcome on the inherited
 * loading and toast streams and on errorCode and resultCode, all observed by the activity.
 * registerAccount uploads with an observer bound to loading. On success it posts a toast and
 * errorCode 0, then logs in through loginAfterRegistration, which reports to resultCode. A failure
 * whose message equals code 14's message becomes errorCode 14; any other failure becomes a toast.
 */
package com.allavik.allavik.ui.login.registerProfile;

import android.arch.lifecycle.MutableLiveData;

import com.allavik.allavik.base.BaseViewModel;
import com.allavik.allavik.net.error.ErrorMessages;
import com.allavik.allavik.net.error.LiveDataObserver;
import com.allavik.allavik.network.entity.UserProfileUploadEntity;
import com.allavik.allavik.repository.AuthRepository;

public class RegisterProfileViewModel extends BaseViewModel {

    /**
     * Carries 0 after a successful upload and 14 for the sensitive-content failure.
     */
    private MutableLiveData<Integer> errorCode;
    /**
     * Filled by the login call; the activity opens the main screen when it holds 0.
     */
    private MutableLiveData<Integer> resultCode;
    private AuthRepository repository;

    public MutableLiveData<Integer> getResultCode() {
        return resultCode;
    }

    public MutableLiveData<Integer> getErrorCode() {
        return errorCode;
    }


    public RegisterProfileViewModel() {
        errorCode = new MutableLiveData<>();
        resultCode = new MutableLiveData<>();
        repository = new AuthRepository();
    }

    /**
     * token is the user token the activity passes in.
     */
    public void registerAccount(String token, UserProfileUploadEntity profile) {
        LiveDataObserver observer = new LiveDataObserver<Boolean>(loading) {
            @Override
            protected void onFailure(String msg) {
                // The converter's message for code 14 (sensitive words) is matched exactly. Any
                // other text goes to the toast unchanged.
                if(msg.equals(ErrorMessages.errorMessage(14))) {
                    errorCode.postValue(14);
                }else
                    toast.postValue(msg);
            }

            @Override
            protected void onSuccess(Boolean isSuccessful) {

                toast.postValue("账号创建成功");
                // Posted before the login starts, so the success analytics event fires even if the
                // later login fails.
                errorCode.postValue(0);

                loginAfterRegistration(profile.getAccount(), profile.getEmail(), profile.getPassword());
            }


        };

        // Profile fields are read at call time, so edits made after submission do not reach this
        // upload.
        repository.uploadProfile(token, profile.getPassword(), profile.getGender(), profile.getBirthday(), profile.getNickname(), profile.getProfolio(), observer);
    }


    public void loginAfterRegistration(String username,String phone, String pwd) {
        // Loading, toast and resultCode are handed to the repository so login progress and outcome
        // come back on the streams the activity already observes.
        repository.loginEaseMob(username, "", phone, pwd, loading, toast, resultCode);
    }
}
