/*
 * Writes Moment rows into ObjectBox through a cursor that the store builds via the nested factory.
 * put() has eleven nullable strings, but each native call takes at most four. They therefore go
 * out in three batches: the account, the content and pictures 0–1 in the opening call, pictures
 * 2–5 in a middle call, and pictures 6–8 with the three longs in the completing call. That last
 * call stores the row and returns its id. Once the id is known, the store is attached to the
 * entity and pending comment-list changes are applied.
 */
package com.allavik.lib.database.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class MomentCursor extends Cursor<Moment> {
    static final class MomentCursorFactory implements CursorFactory<Moment> {
        @Override
        public Cursor<Moment> createCursor(Transaction transaction, long cursorHandle, BoxStore testBoxStore) {
            return new MomentCursor(transaction, cursorHandle, testBoxStore);
        }
    }

    private static final MomentEntityInfo.MomentIdGetter idGetter = MomentEntityInfo.__ID_GETTER;

    private static final int momentPropertyId1 = MomentEntityInfo.momentId.id;
    private static final int momentPropertyId2 = MomentEntityInfo.emAccount.id;
    private static final int momentPropertyId3 = MomentEntityInfo.timestamp.id;
    private static final int momentPropertyId4 = MomentEntityInfo.content.id;
    private static final int momentPropertyId5 = MomentEntityInfo.picture0.id;
    private static final int momentPropertyId6 = MomentEntityInfo.picture1.id;
    private static final int momentPropertyId7 = MomentEntityInfo.picture2.id;
    private static final int momentPropertyId8 = MomentEntityInfo.picture3.id;
    private static final int momentPropertyId9 = MomentEntityInfo.picture4.id;
    private static final int momentPropertyId10 = MomentEntityInfo.picture5.id;
    private static final int momentPropertyId11 = MomentEntityInfo.picture6.id;
    private static final int momentPropertyId12 = MomentEntityInfo.picture7.id;
    private static final int momentPropertyId13 = MomentEntityInfo.picture8.id;
    private static final int momentPropertyId14 = MomentEntityInfo.authority.id;


    public MomentCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MomentEntityInfo.__INSTANCE, boxStore);
    }

    /**
     * Gives the entity the store so its comment relation can resolve targets later.
     */
    private void attachBoxStore(Moment entity) {
        entity.__boxStore = this.boxStoreForEntities;
    }


    @Override
    public final long getId(Moment entity) {
        return idGetter.getId(entity);
    }

    /**
     * @return the ID of the stored entity.
     */
    @Override
    public final long put(Moment entity) {
        String emAccount = entity.getEmAccount();
        int emAccountIndex = 0;
        // A null string leaves the index at 0, so the property is not written.
        if (null != emAccount) {
            emAccountIndex = momentPropertyId2;
        }
        String content = entity.getContent();
        int contentIndex = 0;
        if (null != content) {
            contentIndex = momentPropertyId4;
        }
        String picture0 = entity.getPicture0();
        int picture0Index = 0;
        if (null != picture0) {
            picture0Index = momentPropertyId5;
        }
        String picture1 = entity.getPicture1();
        int picture1Index = 0;
        if (null != picture1) {
            picture1Index = momentPropertyId6;
        }
        // Flag 1 begins a multi-call put; the id is 0 because only the completing call takes the
        // key.
        Cursor.collect400000(this.cursor, 0, 1, emAccountIndex, emAccount, contentIndex, content, picture0Index, picture0, picture1Index, picture1);

        String picture2 = entity.getPicture2();
        int picture2Index = 0;
        if (null != picture2) {
            picture2Index = momentPropertyId7;
        }
        String picture3 = entity.getPicture3();
        int picture3Index = 0;
        if (null != picture3) {
            picture3Index = momentPropertyId8;
        }
        String picture4 = entity.getPicture4();
        int picture4Index = 0;
        if (null != picture4) {
            picture4Index = momentPropertyId9;
        }
        String picture5 = entity.getPicture5();
        int picture5Index = 0;
        if (null != picture5) {
            picture5Index = momentPropertyId10;
        }
        // Flag 0 marks a middle call that is neither first nor complete and only adds four more
        // strings.
        Cursor.collect400000(this.cursor, 0, 0, picture2Index, picture2, picture3Index, picture3, picture4Index, picture4, picture5Index, picture5);

        String picture6 = entity.getPicture6();
        int picture6Index = 0;
        if (null != picture6) {
            picture6Index = momentPropertyId11;
        }
        String picture7 = entity.getPicture7();
        int picture7Index = 0;
        if (null != picture7) {
            picture7Index = momentPropertyId12;
        }
        String picture8 = entity.getPicture8();
        int picture8Index = 0;
        if (null != picture8) {
            picture8Index = momentPropertyId13;
        }
        // Flag 2 completes the put with the last three strings, which fill every string slot of
        // this call; an entity id of 0 asks for a new id, and the returned id is the row's.
        long insertedId = Cursor.collect313311(this.cursor, entity.getId(), 2,
                // strings, byte array
                picture6Index, picture6, picture7Index, picture7, picture8Index, picture8, 0, null,
                // longs
                momentPropertyId1, entity.getMomentId(), momentPropertyId3, entity.getTimestamp(), momentPropertyId14, entity.getAuthority(),
                // ints
                0, 0, 0, 0, 0, 0,
                // float, double
                0, 0.0f, 0, 0.0d
        );
        // Written back so a later put updates this row.
        entity.setId(insertedId);

        this.attachBoxStore(entity);
        // Runs after the row exists, because the comment links need this moment's id.
        this.checkApplyToManyToDb(entity.comments, Comment.class);
        return insertedId;
    }
}
