/*
 * Writes Peer rows into ObjectBox through a cursor that the store builds via the nested factory.
 * put() first stores the related profile if it still needs a put, so its target id is current. It
 * then sends five strings over two native calls, along with the state, the profile id, an optional
 * success timestamp and an optional confidence value. The completing call stores the row and
 * returns its id, which is written back before the store is attached to the entity.
 */
package com.allavik.lib.database.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class PeerCursor extends Cursor<Peer> {
    static final class PeerCursorFactory implements CursorFactory<Peer> {
        @Override
        public Cursor<Peer> createCursor(Transaction transaction, long cursorHandle, BoxStore testBoxStore) {
            return new PeerCursor(transaction, cursorHandle, testBoxStore);
        }
    }

    private static final PeerEntityInfo.PeerIdGetter idGetter = PeerEntityInfo.idGetter;

    private static final int peerPropertyId1 = PeerEntityInfo.emAccountProperty.id;
    private static final int peerPropertyId2 = PeerEntityInfo.emailProperty.id;
    private static final int peerPropertyId3 = PeerEntityInfo.successTimestampProperty.id;
    private static final int peerPropertyId4 = PeerEntityInfo.peerStateProperty.id;
    private static final int peerPropertyId5 = PeerEntityInfo.remarkProperty.id;
    private static final int peerPropertyId6 = PeerEntityInfo.confidenceProperty.id;
    private static final int peerPropertyId7 = PeerEntityInfo.peerContentProperty.id;
    private static final int peerPropertyId8 = PeerEntityInfo.selfContentProperty.id;
    private static final int peerPropertyId9 = PeerEntityInfo.profileIdProperty.id;


    public PeerCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PeerEntityInfo.instance, boxStore);
    }

    private void attachBoxStore(Peer entity) {
        entity.__boxStore = this.boxStoreForEntities;
    }

    @Override
    public final long getId(Peer entity) {
        return idGetter.getId(entity);
    }

    /**
     * @return the ID of the stored entity.
     */
    @Override
    public final long put(Peer entity) {

        {
            // to-one: profile
            ToOne<UserProfile> to_one = entity.profile;
            // Skipped when there is no relation object or its target needs no put; the profile
            // cursor is closed in finally even if the put throws.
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
        if (null != emAccount) {
            // A null string keeps index 0, so the property is not written.
            emAccountIndex = peerPropertyId1;
        }
        String email = entity.getEmail();
        int emailIndex = 0;
        if (null != email) {
            emailIndex = peerPropertyId2;
        }
        String remark = entity.getRemark();
        int remarkIndex = 0;
        if (null != remark) {
            remarkIndex = peerPropertyId5;
        }
        String peerContent = entity.getPeerContent();
        int peerContentIndex = 0;
        if (null != peerContent) {
            peerContentIndex = peerPropertyId7;
        }
        // Flag 1 starts the put; the id is 0 because only the completing call uses the key.
        Cursor.collect400000(this.cursor, 0, 1, emAccountIndex, emAccount, emailIndex, email, remarkIndex, remark, peerContentIndex, peerContent);

        String selfContent = entity.getSelfContent();
        int selfContentIndex = 0;
        if (null != selfContent) {
            selfContentIndex = peerPropertyId8;
        }
        int successTimestampIndex = 0;
        Long successTimestamp = entity.getSuccessTimestamp();
        // A null wrapper leaves the index at 0 and the property unwritten.
        if (null != successTimestamp) {
            successTimestampIndex = peerPropertyId3;
        }
        int confidenceIndex = 0;
        Integer confidenceInteger = entity.getConfidence();
        if (null != confidenceInteger) {
            confidenceIndex = peerPropertyId6;
        }

        // The ternaries unbox only when the index is set, so a null timestamp or confidence sends
        // 0 instead of throwing; for example, a null confidence gives index 0 and value 0. Flag 2
        // completes the put, and an entity id of 0 gets a newly assigned id, which is returned
        // here.
        long insertedId = Cursor.collect313311(this.cursor, entity.getId(), 2,
                // strings, byte array
                selfContentIndex, selfContent, 0, null, 0, null, 0, null,
                // longs
                successTimestampIndex, successTimestampIndex != 0 ? successTimestamp.longValue() : 0L,
                peerPropertyId9, entity.profile.getTargetId(), peerPropertyId4, entity.getPeerState(),
                // ints
                confidenceIndex, confidenceIndex != 0 ? confidenceInteger.intValue() : 0, 0, 0, 0, 0,
                // float, double
                0, 0.0f, 0, 0.0d
        );
        // Kept on the entity so a later put updates this row.
        entity.setId(insertedId);

        // Lets the profile relation load its target through the store later.
        this.attachBoxStore(entity);
        return insertedId;
    }
}
