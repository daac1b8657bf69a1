/*
 * Writes Comment rows into ObjectBox through a cursor that the store builds via the nested
 * factory. put() needs two native calls. The first carries the four nullable strings, and the
 * second carries the three longs, the two booleans and the entity id. Only that last call stores
 * the row and returns its id.
 */
package com.allavik.lib.database.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class CommentCursor extends Cursor<Comment> {
    static final class CommentCursorFactory implements CursorFactory<Comment> {
        @Override
        public Cursor<Comment> createCursor(Transaction transaction, long cursorHandle, BoxStore testBoxStore) {
            return new CommentCursor(transaction, cursorHandle, testBoxStore);
        }
    }

    private static final CommentEntityInfo.CommentIdGetter idGetter = CommentEntityInfo.__ID_GETTER;

    private static final int commentPropertyId1 = CommentEntityInfo.commentId.id;
    private static final int commentPropertyId2 = CommentEntityInfo.momentId.id;
    private static final int commentPropertyId3 = CommentEntityInfo.firstComment.id;
    private static final int commentPropertyId4 = CommentEntityInfo.sequence.id;
    private static final int commentPropertyId5 = CommentEntityInfo.timestamp.id;
    private static final int commentPropertyId6 = CommentEntityInfo.targetEMAccount.id;
    private static final int commentPropertyId7 = CommentEntityInfo.replyEMAccount.id;
    private static final int commentPropertyId8 = CommentEntityInfo.content.id;
    private static final int commentPropertyId9 = CommentEntityInfo.removed.id;


    public CommentCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CommentEntityInfo.__INSTANCE, boxStore);
    }


    @Override
    public final long getId(Comment entity) {
        return idGetter.getId(entity);
    }

    /**
     * @return the ID of the stored entity.
     */
    @Override
    public final long put(Comment entity) {
        String sequence = entity.getSequence();
        int sequenceIndex = 0;
        // A null string leaves its index at 0, so that property is not written.
        if (null != sequence) {
            sequenceIndex = commentPropertyId4;
        }
        String targetEMAccount = entity.getTargetEMAccount();
        int targetEMAccountIndex = 0;
        if (null != targetEMAccount) {
            targetEMAccountIndex = commentPropertyId6;
        }
        String replyEMAccount = entity.getReplyEMAccount();
        int replyEMAccountIndex = 0;
        if (null != replyEMAccount) {
            replyEMAccountIndex = commentPropertyId7;
        }
        String content = entity.getContent();
        int contentIndex = 0;
        if (null != content) {
            contentIndex = commentPropertyId8;
        }
        // Flag 1 opens a multi-call put, and the id argument is 0 because only the completing call
        // takes the key; the strings are held until then.
        Cursor.collect400000(this.cursor, 0, 1, sequenceIndex, sequence, targetEMAccountIndex, targetEMAccount, replyEMAccountIndex, replyEMAccount, contentIndex, content);

        // Flag 2 completes the put, and an entity id of 0 makes the store assign a new id, which
        // this call returns. The string slots are empty because the strings went in the first
        // call, and the booleans go in as ints, 1 for true and 0 for false.
        long insertedId = Cursor.collect313311(this.cursor, entity.getId(), 2,
                // strings, byte array
                0, null, 0, null, 0, null, 0, null,
                // longs
                commentPropertyId1, entity.getCommentId(), commentPropertyId2, entity.getMomentId(), commentPropertyId5, entity.getTimestamp(),
                // ints
                commentPropertyId3, entity.isFirstComment() ? 1 : 0, commentPropertyId9, entity.isRemoved() ? 1 : 0, 0, 0,
                // float, double
                0, 0.0f, 0, 0.0d
        );
        // Writing the id back makes the next put of this object update the same row.
        entity.setId(insertedId);
        return insertedId;
    }
}
