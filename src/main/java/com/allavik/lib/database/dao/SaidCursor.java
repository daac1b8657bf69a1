/*
 * Writes Said rows into ObjectBox through a cursor that the store builds via the nested factory.
 * put() stores the nullable content string and the update time in one native call and writes the
 * returned id back to the entity.
 */
package com.allavik.lib.database.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class SaidCursor extends Cursor<Said> {
    static final class SaidCursorFactory implements CursorFactory<Said> {
        @Override
        public Cursor<Said> createCursor(Transaction transaction, long cursorHandle, BoxStore testBoxStore) {
            return new SaidCursor(transaction, cursorHandle, testBoxStore);
        }
    }

    private static final SaidEntityInfo.SaidIdGetter idGetter = SaidEntityInfo.idGetter;

    private static final int saidPropertyId1 = SaidEntityInfo.contentProperty.id;
    private static final int saidPropertyId2 = SaidEntityInfo.updateTimeProperty.id;

    public SaidCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SaidEntityInfo.instance, boxStore);
    }

    @Override
    public final long getId(Said entity) {
        return idGetter.getId(entity);
    }

    /**
     * @return the ID of the stored entity.
     */
    @Override
    public final long put(Said entity) {
        String content = entity.getContent();
        int contentIndex = 0;
        if (null != content) {
            // A null string leaves the index at 0, so no content is written.
            contentIndex = saidPropertyId1;
        }

        long updateTimeLong = 0;
        int updateTimeIndex = 0;
        Date updateTime = entity.getUpdateTime();
        if (null != updateTime) {
            // The date is stored as epoch milliseconds; a null date leaves both the value and the
            // index at 0, so the property is skipped.
            updateTimeLong = updateTime.getTime();
            updateTimeIndex = saidPropertyId2;
        }
        // Flag 3 makes this single call both first and complete; an entity id of 0 yields a newly
        // assigned id.
        long insertedId = Cursor.collect313311(cursor, entity.getId(), 3,

                // strings, byte array
                contentIndex, content, 0, null, 0, null, 0, null,
                // longs
                updateTimeIndex, updateTimeLong, 0, 0L, 0, 0L,
                // ints
                0, 0, 0, 0, 0, 0,
                // float, double
                0, 0f, 0, 0d);

        // Kept on the entity so a later put updates the same row.
        entity.setId(insertedId);
        return insertedId;
    }
}
