/*
 * Wraps the account and onboarding HTTP calls. Most methods build a request through ApiClient,
 * apply the shared IO-to-main transformer or move delivery to the main thread, and pass results to
 * the caller's observer. Login works differently: loginEaseMob starts a chain through
 * LoginObserver and EmLoginCallback that saves credentials, signs in to the chat server and then
 * runs syncPeersInfo, reporting progress through LiveData. Methods that pass
 * getCurrentAuthentication() read the current session from AllavikDomain, which LoginObserver sets
 * through setupCurrentUser.
 */
package com.allavik.allavik.repository;

import android.arch.lifecycle.MutableLiveData;
import android.net.Uri;
import android.text.TextUtils;

import io.reactivex.observers.DisposableObserver;

import com.allavik.allavik.AllavikApplication;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.domain.LoginPhoneResponse;
import com.allavik.allavik.helper.RxUtils;
import com.allavik.allavik.helper.StoragePaths;
import com.allavik.allavik.http.response.CheckCardVerifyResp;
import com.allavik.allavik.http.response.CheckEmailNeedBindResp;
import com.allavik.allavik.http.response.NewCheckUserExistResponse;
import com.allavik.allavik.http.response.SyncPeersInfoResponse;
import com.allavik.allavik.net.error.ApiObserver;
import com.allavik.allavik.net.error.LiveDataObserver;
import com.allavik.allavik.network.ApiClient;
import com.allavik.lib.database.DatabaseManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AuthRepository {
    /**
     * Each thin wrapper here subscribes at once. The observer handles success and error, and
     * nothing is cached.
     */
    public void checkUserExists(String phone, final LiveDataObserver<NewCheckUserExistResponse> observer) {
        ApiClient.getInstance()
                .configApi
                .checkUserExists(phone)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);
    }

    public void sendSmsCode(String phone, DisposableObserver<Boolean> observer) {
        ApiClient.getInstance()
                .configApi
                .sendSmsCode(phone)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);
    }

    public void verifySmsCode(String phone, String code, DisposableObserver<LoginPhoneResponse> observer) {
        ApiClient.getInstance()
                .configApi
                .verifySmsCode(phone, code)
                .map(new Function<LoginPhoneResponse, LoginPhoneResponse>() {
                    @Override
                    public LoginPhoneResponse apply(LoginPhoneResponse resp) throws Exception{
                        if (resp != null) {
                            TextUtils.isEmpty(resp.phone_token);
                        }
                        return resp;
                    }
                })
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);
    }

    /**
     * Sends a multipart request. Phone and school go as text/plain parts under the keys "phone"
     * and "school". The image resolved from the URI goes as the "card_back" file part with a
     * URL-encoded file name. The phone token travels as a separate argument, outside the form
     * parts.
     */
    public void uploadCardBack(String phoneToken, String phone, String selectedSchool, Uri uri, LiveDataObserver<Boolean> observer) {

        RequestBody phoneBody = RequestBody.create(MediaType.parse("text/plain"), phone);
        RequestBody schoolBody = RequestBody.create(MediaType.parse("text/plain"), selectedSchool);

        File file = StoragePaths.getFileFromUri(uri, AllavikApplication.getInstance());
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The file part's name comes from the resolved File, not from the URI.
        MultipartBody.Part body = MultipartBody.Part.createFormData("card_back", encodeFileName(file.getName()), requestFile);

        // Named text parts are collected in a map so the API method takes them as a group; a
        // HashMap keeps no order among them.
        Map<String, RequestBody> otherBodies = new HashMap<>();
        otherBodies.put("phone", phoneBody);
        otherBodies.put("school", schoolBody);
        ApiClient
                .getInstance()
                .configApi
                .uploadCardBack(phoneToken, otherBodies, body)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);
    }

    /**
     * Same multipart shape as uploadCardBack, with four text parts and the image under the part
     * name "profolio".
     */
    public void uploadProfile(
            String phoneToken,
            String password,
            int gender,
            String birthday,
            String nickname,
            Uri uri,
            LiveDataObserver<Boolean> observer
    ) {
        RequestBody passwordBody = RequestBody.create(MediaType.parse("text/plain"), password);
        // The int gender is sent as text, so 1 becomes "1".
        RequestBody genderBody = RequestBody.create(MediaType.parse("text/plain"), "" + gender);
        RequestBody birthdayBody = RequestBody.create(MediaType.parse("text/plain"), birthday);
        RequestBody nicknameBody = RequestBody.create(MediaType.parse("text/plain"), nickname);

        Map<String, RequestBody> otherBodies = new HashMap<>();
        otherBodies.put("password", passwordBody);
        otherBodies.put("gender", genderBody);
        otherBodies.put("birthday", birthdayBody);
        otherBodies.put("nickname", nicknameBody);

        File file = StoragePaths.getFileFromUri(uri, AllavikApplication.getInstance());
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("profolio", encodeFileName(file.getName()), requestFile);

        ApiClient
                .getInstance()
                .configApi
                .uploadProfile(phoneToken, otherBodies, body)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);
    }

    /**
     * URLEncoder turns spaces into '+' and other unsafe characters into %XX escapes of their UTF-8
     * bytes, so "my photo.jpg" becomes "my+photo.jpg".
     */
    private String encodeFileName(String fileName) {
        String name = null;
        try {
            name = URLEncoder.encode(fileName, "UTF-8"); //对文件名进行编码
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            name = System.currentTimeMillis() + "";//用当前时间对文件名进行重命名
        }
        return name;
    }

    /**
     * Starts the login chain. It posts loading true, logs in over HTTP with account and password,
     * and hands the response to LoginObserver. statusState ends as 0 after a full sync, 1 if the
     * sync fails, and -1 if either the HTTP or the chat login fails; errorState gets the failure
     * text.
     */
    public void loginEaseMob(String account, String email, String phone, String password, MutableLiveData<Boolean> loadingState, MutableLiveData<String> errorState, MutableLiveData<Integer> statusState) {
        loadingState.postValue(true);
        ApiClient
                .getInstance()
                .login(account, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginObserver(this, account, password, email, phone, loadingState, statusState, errorState));
    }

    /**
     * Sends the current session credential; the response goes to the caller's observer on the main
     * thread.
     */
    public void checkCardVerify(ApiObserver<CheckCardVerifyResp> observer) {
        ApiClient.getInstance().configApi.checkCardVerify(AllavikDomain.Companion.getInstance().getCurrentAuthentication())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);
    }

    /**
     * Pulls the server's peer state and mirrors it into the local database. Matches go through
     * updateFriend, invitations through addInvitation and accepted friends through updatePeer with
     * the flag true. statusState gets 0 only after all three lists are written, or 1 on failure,
     * so the caller learns the outcome either way. EmLoginCallback calls this after a successful
     * chat login.
     */
    public void syncPeersInfo(MutableLiveData<Boolean> loadingState, MutableLiveData<Integer> statusState) {
        ApiClient
                .getInstance()
                .synchronizeFriends(AllavikDomain.Companion.getInstance().getCurrentAuthentication(), AllavikDomain.Companion.getInstance().getCurrentEMAccount())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveDataObserver<SyncPeersInfoResponse>(loadingState) {
                    @Override
                    protected void onFailure(String msg) {
                        statusState.postValue(1);
                    }

                    @Override
                    protected void onSuccess(SyncPeersInfoResponse resp) {
                        // Each list may be null or empty and is then skipped.
                        List<SyncPeersInfoResponse.MatchListBean> matchList = resp.getMatchList();

                        if (matchList != null && matchList.size() != 0) {
                            // The (int) cast on getConfidence drops any fraction or high bits if
                            // the bean returns a wider type.
                            for (SyncPeersInfoResponse.MatchListBean bean : matchList) {
                                DatabaseManager
                                        .Companion
                                        .getInstance()
                                        .updateFriend(
                                                bean.getIm_id(),
                                                bean.getEmail(),
                                                bean.getProfolio(),
                                                bean.getNickName(),
                                                bean.getBirthday(),
                                                bean.getUniversity(),
                                                bean.getGender(),
                                                null,
                                                null,
                                                bean.getTime(),
                                                bean.isIsFriend(),
                                                (int) bean.getConfidence(),
                                                bean.getGreets(),
                                                bean.getResponses()
                                        );
                            }
                        }

                        // Invitations here keep the server's isAdd flag, unlike the live
                        // "addFriend" command path, which always passes false.
                        List<SyncPeersInfoResponse.AddFriendListBean> addFriendList = resp.getAddFriendList();
                        if (addFriendList != null && addFriendList.size() != 0) {
                            for (SyncPeersInfoResponse.AddFriendListBean bean : addFriendList) {
                                DatabaseManager
                                        .Companion
                                        .getInstance()
                                        .addInvitation(
                                                bean.getIm_id(),
                                                bean.getTime(),
                                                bean.getNickname(),
                                                bean.getProfolio(),
                                                bean.getGender(),
                                                bean.getUniversity(),
                                                bean.isIsAdd()
                                        );
                            }
                        }

                        // For each friend, only the id, the flag true and the friend name are
                        // written.
                        List<SyncPeersInfoResponse.FriendsListBean> friendList = resp.getFriendsList();
                        if (friendList != null && friendList.size() != 0) {
                            for (SyncPeersInfoResponse.FriendsListBean bean : friendList) {
                                // 将用户数据跟新到数据库
                                DatabaseManager
                                        .Companion
                                        .getInstance()
                                        .updatePeer(
                                                bean.getIm_id(),
                                                true,
                                                bean.getFriendName()
                                        );
                            }
                        }
                        // Posted only after the three loops finish; 0 marks a completed sync.
                        statusState.postValue(0);
                    }
                });
    }

    /**
     * Sends the current session credential together with the phone token and the phone number.
     */
    public void bindPhone(String phoneToken, String phone, ApiObserver<Boolean> observer) {
        ApiClient
                .getInstance()
                .configApi
                .bindPhone(AllavikDomain.Companion.getInstance().getCurrentAuthentication(), phoneToken, phone)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);

    }

    /**
     * Asks whether the given email needs binding, using the current session credential.
     */
    public void checkEmailNeedBind(String email, ApiObserver<CheckEmailNeedBindResp> observer) {
        ApiClient.getInstance().configApi.checkEmailNeedBind(AllavikDomain.Companion.getInstance().getCurrentAuthentication(), email)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);
    }

    /**
     * Sends the current session credential with the old and new password; the result is delivered
     * on the main thread.
     */
    public void changePassword(String account, String oldPassword, String newPassword, LiveDataObserver<Boolean> observer) {
        ApiClient.getInstance().changePasswordWithOld(AllavikDomain.Companion.getInstance().getCurrentAuthentication(), oldPassword, newPassword)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
    }

    /**
     * type is passed through unchanged to sendEmailToken.
     */
    public void sendVerifyCode(int type, String email, LiveDataObserver<Boolean>  observer) {
        ApiClient.getInstance().sendEmailToken(email, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Type 1 resets through the config API with only the token and new password, so account is not
     * sent. Any other type goes through changePasswordWithToken with token, account and new
     * password. The first path uses the IO-to-main transformer; the second only moves delivery to
     * the main thread.
     */
    public void resetPassword(String token, int type, String account, String newPassword, LiveDataObserver<Boolean> observer) {
        if (type == 1) {
            ApiClient.getInstance().configApi.resetPassword(token, newPassword)
                    .compose(RxUtils.ioToMainTransformer())
                    .subscribe(observer);
        } else {
            ApiClient.getInstance().changePasswordWithToken(token,account,newPassword)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

    /**
     * Like sendVerifyCode, but the phone token is also passed to the request.
     */
    public void sendVerifyCodeWithToken(String phoneToken, int type, String email, LiveDataObserver<Boolean> observer) {
        ApiClient.getInstance().sendEmailTokenWithPath(phoneToken,email,type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
