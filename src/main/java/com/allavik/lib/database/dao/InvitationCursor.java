/*
 * Writes Invitation rows into ObjectBox through a cursor that the store builds via the nested
 * factory. put() sends the four nullable strings in a first native call. It then sends the
 * timestamp, the gender and two flags as four longs in a completing call, which stores the row and
 * yields its id; that id is written back to the entity.
 */
package com.allavik.lib.database.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class InvitationCursor extends Cursor<Invitation> {
    static final class InvitationCursorFactory implements CursorFactory<Invitation> {
        @Override
        public Cursor<Invitation> createCursor(Transaction transaction, long cursorHandle, BoxStore testBoxStore) {
            return new InvitationCursor(transaction, cursorHandle, testBoxStore);
        }
    }

    private static final InvitationEntityInfo.InvitationIdGetter idGetter = InvitationEntityInfo.__ID_GETTER;

    private static final int invitationPropertyId1 = InvitationEntityInfo.timestamp.id;
    private static final int invitationPropertyId2 = InvitationEntityInfo.emAccount.id;
    private static final int invitationPropertyId3 = InvitationEntityInfo.name.id;
    private static final int invitationPropertyId4 = InvitationEntityInfo.avatar.id;
    private static final int invitationPropertyId5 = InvitationEntityInfo.gender.id;
    private static final int invitationPropertyId6 = InvitationEntityInfo.university.id;
    private static final int invitationPropertyId7 = InvitationEntityInfo.notified.id;
    private static final int invitationPropertyId8 = InvitationEntityInfo.allowed.id;


    public InvitationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, InvitationEntityInfo.__INSTANCE, boxStore);
    }


    @Override
    public final long getId(Invitation entity) {
        return idGetter.getId(entity);
    }

    /**
     * @return the ID of the stored entity.
     */
    @Override
    public final long put(Invitation entity) {
        String emAccount = entity.getEmAccount();
        int emAccountIndex = 0;
        if (null != emAccount) {
            // The index stays 0 for a null string, so that property is skipped.
            emAccountIndex = invitationPropertyId2;
        }
        String name = entity.getName();
        int nameIndex = 0;
        if (null != name) {
            nameIndex = invitationPropertyId3;
        }
        String avatar = entity.getAvatar();
        int avatarIndex = 0;
        if (null != avatar) {
            avatarIndex = invitationPropertyId4;
        }
        String university = entity.getUniversity();
        int universityIndex = 0;
        if (null != university) {
            universityIndex = invitationPropertyId6;
        }
        // Flag 1 starts the put; the id is 0 here because only the last call carries the key.
        Cursor.collect400000(this.cursor, 0, 1, emAccountIndex, emAccount, nameIndex, name, avatarIndex, avatar, universityIndex, university);

        // Flag 2 finishes the put; an entity id of 0 means a new row, and the returned id is the
        // one assigned. Both booleans go in as longs, so notified true and allowed false become 1L
        // and 0L.
        long insertedId = Cursor.collect004000(this.cursor, entity.getId(), 2,
                // longs
                invitationPropertyId1, entity.getTimestamp(), invitationPropertyId5, entity.getGender(),
                invitationPropertyId7, entity.getNotified() ? 1L : 0L, invitationPropertyId8, entity.getAllowed() ? 1L : 0L
        );
        // Kept on the entity so a later put updates this row.
        entity.setId(insertedId);
        return insertedId;
    }
}
