/*
 * Finishes the login chain once the chat server answers. It reads LoginObserver's LiveData and
 * repository so results reach the same caller that started loginEaseMob.
 */
package com.allavik.allavik.repository;

import com.allavik.allavik.helper.LogUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

class EmLoginCallback implements EMCallBack {
    final LoginObserver loginObserver;

    EmLoginCallback(LoginObserver loginObserver) {
        this.loginObserver = loginObserver;
    }

    @Override
    public void onSuccess() {
        // postValue can be called from any thread. Loading is cleared before the sync starts, and
        // the sync then reports its own result through resultCode.
        loginObserver.loadingState.postValue(false);
        // 在环信服务器登录成功后，加载所有会话并同步联系人信息
        EMClient.getInstance().chatManager().loadAllConversations();
        loginObserver.authRepository.syncPeersInfo(loginObserver.loadingState, loginObserver.resultCode);
    }

    @Override
    public void onError(int code, String error) {
        loginObserver.loadingState.postValue(false);
        loginObserver.errorMessage.postValue("聊天服务器登录失败,请重新登录!");
        // Without a result code the waiting screen (e.g. the splash) would never move on.
        loginObserver.resultCode.postValue(-1);
        LogUtils.logWithTag("EM-STATE", code + " " + error);
    }

    @Override
    public void onProgress(int progress, String status) {

    }
}
