/*
 * Holds unsent message drafts in memory, one per conversation id, through a lazily created shared
 * instance. A draft pairs the caller's Editable with a timestamp. Adding again for the same id
 * replaces the earlier draft, and reading or removing an id that has no draft returns null.
 */
package com.hyphenate.easeui;

import android.text.Editable;

import java.util.HashMap;

public class MessageDraftCache {

    private static MessageDraftCache sCache;
    private static HashMap<String, MessageDraft> sDraftCache;

    public MessageDraftCache() {
        sDraftCache = new HashMap<String, MessageDraft>();
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each create their own
     * instance.
     */
    public static synchronized MessageDraftCache getInstance() {
        if(sCache == null) {
            sCache = new MessageDraftCache();
        }
        return sCache;
    }

    public void addDraftCache(String conversationId, long timeStamp, Editable msgContent) {
        sDraftCache.put(conversationId, new MessageDraft(timeStamp, msgContent));
    }

    public MessageDraft getDraftCache(String conversationId) {
        return sDraftCache.get(conversationId);
    }

    public MessageDraft removeDraftCache(String conversationId) {
        return sDraftCache.remove(conversationId);
    }

    public final static class MessageDraft {
        public long timeStamp;
        public Editable draft;

        public MessageDraft(long timeStamp, Editable draft) {
            this.timeStamp = timeStamp;
            this.draft = draft;
        }
    }

}
