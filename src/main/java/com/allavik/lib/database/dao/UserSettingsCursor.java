/*
 * Writes UserSettings rows into ObjectBox through a cursor that the store builds via the nested
 * factory. put() has no strings, so a single native call with flag 3, both first and complete,
 * stores all six values and returns the row id.
 */
package com.allavik.lib.database.dao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class UserSettingsCursor extends Cursor<UserSettings> {
    static final class UserSettingsCursorFactory implements CursorFactory<UserSettings> {
        @Override
        public Cursor<UserSettings> createCursor(Transaction transaction, long cursorHandle, BoxStore testBoxStore) {
            return new UserSettingsCursor(transaction, cursorHandle, testBoxStore);
        }
    }

    private static final UserSettingsEntityInfo.UserSettingsIdGetter idGetter = UserSettingsEntityInfo.idGetter;

    private static final int settingsPropertyId1 = UserSettingsEntityInfo.notifyMsgBackgroundProperty.id;
    private static final int settingsPropertyId2 = UserSettingsEntityInfo.notifyMsgDetailProperty.id;
    private static final int settingsPropertyId3 = UserSettingsEntityInfo.notifySoundPlayProperty.id;
    private static final int settingsPropertyId4 = UserSettingsEntityInfo.notifyVibrateProperty.id;
    private static final int settingsPropertyId5 = UserSettingsEntityInfo.intentGenderProperty.id;
    private static final int settingsPropertyId6 = UserSettingsEntityInfo.matchStatusProperty.id;


    public UserSettingsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserSettingsEntityInfo.instance, boxStore);
    }


    @Override
    public final long getId(UserSettings entity) {
        return idGetter.getId(entity);
    }

    /**
     * @return the ID of the stored entity.
     */
    @Override
    public final long put(UserSettings entity) {
        // Intent gender and match status go in as longs. The four booleans become 1 or 0, the
        // first as a long and the other three as ints, because the call has only three long slots.
        // An entity id of 0 means a new row with a newly assigned id.
        long insertedId = Cursor.collect313311(this.cursor, entity.getId(), 3,

                // strings, byte array
                0, null, 0, null, 0, null, 0, null,
                // longs
                settingsPropertyId5, entity.getIntentGender(), settingsPropertyId6, entity.getMatchStatus(), settingsPropertyId1, entity.getNotifyMsgBackground() ? 1L : 0L,
                // ints
                settingsPropertyId2, entity.getNotifyMsgDetail() ? 1 : 0, settingsPropertyId3, entity.getNotifySoundPlay() ? 1 : 0, settingsPropertyId4, entity.getNotifyVibrate() ? 1 : 0,
                // float, double
                0, 0f, 0, 0d);

        // Kept on the entity so the next put updates this row.
        entity.setId(insertedId);
        return insertedId;
    }
}
