/*
 * Lazily created singleton that sends friend requests from the signed-in chat account to another
 * account.
 */
package com.allavik.allavik.repository;

import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.helper.RxUtils;
import com.allavik.allavik.net.error.ApiObserver;
import com.allavik.allavik.network.ApiClient;

public class UserActionRepository {
    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * runs that creation only once, even across threads.
     */
    private static class InstanceHolder {
        static UserActionRepository INSTANCE = new UserActionRepository();
    }

    public static UserActionRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private UserActionRepository() {

    }

    /**
     * Sends the current session credential, the sender's chat account and the target account to
     * addFriend.
     */
    public void sendFriendRequest(String emAccount, ApiObserver<Boolean> booleanObserver) {
        ApiClient
                .getInstance()
                .addFriend(
                        AllavikDomain.Companion.getInstance().getCurrentAuthentication(),
                        AllavikDomain.Companion.getInstance().getCurrentEMAccount(),emAccount
                )
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(booleanObserver);

    }
}
