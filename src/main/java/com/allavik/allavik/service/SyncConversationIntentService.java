/*
 * Runs on the IntentService worker thread, so blocking server calls are allowed. It fetches the
 * blacklist from the chat server and removes each listed user from the contact list.
 */
package com.allavik.allavik.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

public class SyncConversationIntentService extends IntentService {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            List<String> blackList = EMClient.getInstance().contactManager().getBlackListFromServer();
            // An exception from any deletion ends the pass and leaves the remaining users
            // unprocessed, since the catch sits outside the loop; an empty blacklist does nothing.
            for (String user:blackList) {
                EMClient.getInstance().contactManager().deleteContact(user ,false);
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    public SyncConversationIntentService() {
        super(null);
    }


}
