/*
 * Builds the chat conversation list newest first. It reads every conversation from the Hyphenate
 * chat manager and pairs each non-empty one with its last message time, then sorts the pairs by
 * that time, descending, and unwraps them into a plain list.
 */
package com.allavik.allavik.helper;

import android.util.Pair;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ConversationListLoader {

    /**
     * 获取会话列表
     *
     */

    public static final List<EMConversation> getSortedConversations() {
        Map<String, EMConversation> conversationMap = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        /**
         * 排序
         */
        synchronized (conversationMap) {
            // Iteration runs while holding the map's own monitor, so other code that locks the
            // same map cannot change it in the middle of the loop.
            for (EMConversation conversation : conversationMap.values()) {
                // Conversations with no messages in memory are left out of the result entirely.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long,EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // If sorting throws, the stack trace is printed and the list is returned in whatever order
        // it then has.
        try {
            sortByLastMessageTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }
    /**
     * 根据最后一条消息的时间排序
     *
     */

    private static void sortByLastMessageTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {

            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // The order is descending by time. With times 100 and 200, compare(100, 200)
                // returns 1, so the 200 conversation comes first; equal times keep their order
                // because Collections.sort is stable.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }
}
