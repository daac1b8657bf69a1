/*
 * Refreshes the signed-in user's profile from the server and writes it to two places: the
 * in-memory profile on AllavikDomain's current user and the database row keyed by the current chat
 * account. Failures are only logged, and both copies stay as they were.
 */
package com.allavik.allavik.repository;

import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.helper.RxUtils;
import com.allavik.allavik.http.response.UserProfileResponse;
import com.allavik.allavik.net.error.ErrorCallbackObserver;
import com.allavik.allavik.network.ApiClient;
import com.allavik.lib.database.DatabaseManager;

public class UserProfileRepository {


    /**
     * The caller gets no callback, so new values are visible only by rereading the current user or
     * the database afterwards.
     */
    public void refreshUserProfile() {
        ApiClient.getInstance().queryUserProfile(AllavikDomain.Companion.getInstance().getCurrentAuthentication())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new ErrorCallbackObserver<UserProfileResponse>() {
                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.logWithTag("user_info", msg);
                    }

                    @Override
                    protected void onSuccess(UserProfileResponse resp) {
                        LogUtils.logWithTag("user_info", "update user info success");
                        // A null response or a missing user_profile skips both updates, even
                        // though onSuccess ran.
                        if (resp != null && resp.getUser_profile() != null) {
                            // The server's profolio field becomes the avatar in both copies. Each
                            // setter reads from the response again rather than from a local
                            // variable, and the database update afterwards passes null for its
                            // last two fields.
                            AllavikDomain.Companion.getInstance().getCurrentUser().getProfile().setNickname(resp.getUser_profile().getNickname());
                            AllavikDomain.Companion.getInstance().getCurrentUser().getProfile().setBirthday(resp.getUser_profile().getBirthday());
                            AllavikDomain.Companion.getInstance().getCurrentUser().getProfile().setUniversity(resp.getUser_profile().getUniversity());
                            AllavikDomain.Companion.getInstance().getCurrentUser().getProfile().setAvatar(resp.getUser_profile().getProfolio());
                            AllavikDomain.Companion.getInstance().getCurrentUser().getProfile().setGender(resp.getUser_profile().getGender());

                            // 将用户数据跟新到数据库
                            DatabaseManager
                                    .Companion
                                    .getInstance()
                                    .updateUserProfile(
                                            AllavikDomain.Companion.getInstance().getCurrentEMAccount(),
                                            resp.getUser_profile().getNickname(),
                                            resp.getUser_profile().getProfolio(),
                                            resp.getUser_profile().getGender(),
                                            resp.getUser_profile().getBirthday(),
                                            resp.getUser_profile().getUniversity(),
                                            null,
                                            null
                                    );
                        }
                    }
                });
    }
}
