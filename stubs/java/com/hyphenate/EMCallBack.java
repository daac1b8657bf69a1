/* Stand-in for the Hyphenate IM SDK's EMCallBack: the result of an asynchronous SDK call (login, logout,
 * a message's send or download status). */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
