/*
 * Writes AllavikUser rows into ObjectBox through a cursor that the store builds via the nested
 * factory. put() saves unsaved settings and profile targets first so that their ids can go into
 * the row. It then stores the three nullable strings and two relation ids in one native call,
 * writes the returned id back and attaches the store so relations can load later. The peer, moment
 * and invitation lists wait until that id exists.
 */
package com.allavik.lib.database.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * ObjectBox cursor for AllavikUser. It stores the two to-one targets first, then the user row,
 * then the to-many lists.
 */
public final class AllavikUserCursor extends Cursor<AllavikUser> {
    static final class AllavikUserCursorFactory implements CursorFactory<AllavikUser> {
        @Override
        public Cursor<AllavikUser> createCursor(Transaction transaction, long cursorHandle, BoxStore testBoxStore) {
            return new AllavikUserCursor(transaction, cursorHandle, testBoxStore);
        }
    }

    private static final AllavikUserEntityInfo.AllavikUserIdGetter idGetter = AllavikUserEntityInfo.__ID_GETTER;

    /**
     * Property ids are read once from the entity info; passing 0 in place of one in a collect call
     * leaves that property out.
     */
    private static final int userPropertyId1 = AllavikUserEntityInfo.emAccount.id;
    private static final int userPropertyId2 = AllavikUserEntityInfo.phoneNumber.id;
    private static final int userPropertyId3 = AllavikUserEntityInfo.email.id;
    private static final int userPropertyId4 = AllavikUserEntityInfo.settingsId.id;
    private static final int userPropertyId5 = AllavikUserEntityInfo.profileId.id;


    public AllavikUserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AllavikUserEntityInfo.__INSTANCE, boxStore);
    }

    private void attachBoxStore(AllavikUser entity) {
        entity.__boxStore = this.boxStoreForEntities;
    }


    @Override
    public final long getId(AllavikUser entity) {
        return idGetter.getId(entity);
    }

    /**
     * @return the ID of the stored entity.
     */
    @Override
    public final long put(AllavikUser entity) {
        {
            // to-one: settings
            ToOne<UserSettings> to_one = entity.settings;
            // A null relation, or one whose target needs no put, is skipped; the target cursor is
            // closed in finally even if the put throws.
            if (null != to_one && to_one.internalRequiresPutTarget()) {
                Cursor counterpartCursor = this.getRelationTargetCursor(UserSettings.class);
                try {
                    to_one.internalPutTarget(counterpartCursor);
                } finally {
                    counterpartCursor.close();
                }
            }
        }
        {
            // to-one: profile
            ToOne<UserProfile> to_one = entity.profile;
            if (null != to_one && to_one.internalRequiresPutTarget()) {
                Cursor counterpartCursor = this.getRelationTargetCursor(UserProfile.class);
                try {
                    to_one.internalPutTarget(counterpartCursor);
                } finally {
                    counterpartCursor.close();
                }
            }
        }

        String emAccount = entity.emAccount;
        int emAccountIndex = 0;
        // A null string keeps index 0, so this property is not written for this put.
        if (null != emAccount) {
            emAccountIndex = userPropertyId1;
        }
        String phoneNumber = entity.phoneNumber;
        int phoneNumberIndex = 0;
        if (null != phoneNumber) {
            phoneNumberIndex = userPropertyId2;
        }
        String email = entity.email;
        int emailIndex = 0;
        if (null != email) {
            emailIndex = userPropertyId3;
        }

        // Flag 3 marks this single call as both first and complete; an entity id of 0 makes the
        // store assign a new id, which is what the call returns.
        long insertedId = Cursor.collect313311(this.cursor, entity.getId(), 3,
                // strings, byte array
                emAccountIndex, emAccount, phoneNumberIndex, phoneNumber, emailIndex, email, 0, null,
                // longs
                userPropertyId4, entity.settings.getTargetId(), userPropertyId5, entity.profile.getTargetId(), 0, 0L,
                // ints
                0, 0, 0, 0, 0, 0,
                // float, double
                0, 0.0f, 0, 0.0d
        );
        // Writing the id back makes a later put of this object update the same row instead of
        // inserting another.
        entity.setId(insertedId);

        // Relations on the entity need the store to load their targets later.
        this.attachBoxStore(entity);

        // To-many changes are applied only after the row is stored, because the links need the
        // user's id.
        this.checkApplyToManyToDb(entity.peers, Peer.class);
        this.checkApplyToManyToDb(entity.moments, Moment.class);
        this.checkApplyToManyToDb(entity.invitations, Invitation.class);
        return insertedId;
    }
}
