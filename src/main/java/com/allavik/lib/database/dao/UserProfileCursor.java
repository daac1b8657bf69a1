/*
 * Writes UserProfile rows into ObjectBox through a cursor that the store builds via the nested
 * factory. put() sends six nullable strings over two native calls. Four go in an opening call; the
 * moment cover and signature go with the gender long in the completing call. That call stores the
 * row and returns the id, which is written back to the entity.
 */
package com.allavik.lib.database.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class UserProfileCursor extends Cursor<UserProfile> {
    static final class UserProfileCursorFactory implements CursorFactory<UserProfile> {
        @Override
        public Cursor<UserProfile> createCursor(Transaction transaction, long cursorHandle, BoxStore testBoxStore) {
            return new UserProfileCursor(transaction, cursorHandle, testBoxStore);
        }
    }

    private static final UserProfileEntityInfo.UserProfileIdGetter idGetter = UserProfileEntityInfo.idGetter;

    private static final int profilePropertyId1 = UserProfileEntityInfo.nicknameProperty.id;
    private static final int profilePropertyId2 = UserProfileEntityInfo.avatarProperty.id;
    private static final int profilePropertyId3 = UserProfileEntityInfo.genderProperty.id;
    private static final int profilePropertyId4 = UserProfileEntityInfo.birthdayProperty.id;
    private static final int profilePropertyId5 = UserProfileEntityInfo.universityProperty.id;
    private static final int profilePropertyId6 = UserProfileEntityInfo.momentCoverProperty.id;
    private static final int profilePropertyId7 = UserProfileEntityInfo.signatureProperty.id;


    public UserProfileCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserProfileEntityInfo.instance, boxStore);
    }


    @Override
    public final long getId(UserProfile entity) {
        return idGetter.getId(entity);
    }

    /**
     * @return the ID of the stored entity.
     */
    @Override
    public final long put(UserProfile entity) {
        String nickname = entity.getNickname();
        int nicknameIndex = 0;
        if (null != nickname) {
            // A null string keeps index 0, so the property is not written.
            nicknameIndex = profilePropertyId1;
        }
        String avatar = entity.getAvatar();
        int avatarIndex = 0;
        if (null != avatar) {
            avatarIndex = profilePropertyId2;
        }
        String birthday = entity.getBirthday();
        int birthdayIndex = 0;
        if (null != birthday) {
            birthdayIndex = profilePropertyId4;
        }
        String university = entity.getUniversity();
        int universityIndex = 0;
        if (null != university) {
            universityIndex = profilePropertyId5;
        }
        // Flag 1 starts the put; the id is 0 because only the completing call takes the key.
        Cursor.collect400000(this.cursor, 0, 1, nicknameIndex, nickname, avatarIndex, avatar, birthdayIndex, birthday, universityIndex, university);

        String momentCover = entity.getMomentCover();
        int momentCoverIndex = 0;
        if (null != momentCover) {
            momentCoverIndex = profilePropertyId6;
        }
        String signature = entity.getSignature();
        int signatureIndex = 0;
        if (null != signature) {
            signatureIndex = profilePropertyId7;
        }
        // Flag 2 finishes the put. The two free string slots and the unused longs are passed with
        // id 0, so they are skipped. An entity id of 0 gets a newly assigned id, and gender is
        // always written, as a long.
        long insertedId = Cursor.collect313311(this.cursor, entity.getId(), 2,

                // strings, byte array
                momentCoverIndex, momentCover, signatureIndex, signature, 0, null, 0, null,
                // longs
                profilePropertyId3, entity.getGender(), 0, 0L, 0, 0L,
                // ints
                0, 0, 0, 0, 0, 0,
                // float, double
                0, 0.0f, 0, 0.0d
        );
        // Written back so the next put updates this row.
        entity.setId(insertedId);
        return insertedId;
    }
}
