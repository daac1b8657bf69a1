package com.allavik.lib.database.dao;

public final class UserSettingsEntityInfo implements io.objectbox.c_2<UserSettings> {

    public static final Class<UserSettings> entityClass = UserSettings.class;
    public static final io.objectbox.j.b_2<UserSettings> cursorFactory = new UserSettingsCursor.UserSettingsCursorFactory();
    static final UserSettingsIdGetter idGetter = new UserSettingsIdGetter();

    /**
     * Must precede the properties below because each one is constructed with instance.
     */
    public static final UserSettingsEntityInfo instance = new UserSettingsEntityInfo();

    public final static io.objectbox.h<UserSettings> idProperty = new io.objectbox.h<>(
            instance, 0, 1, long.class, "id", true, "id");
    /**
     * The four notification flags, declared as boolean.class, take first numbers 1 to 4 and second
     * numbers 2 to 5.
     */
    public final static io.objectbox.h<UserSettings> notifyMsgBackgroundProperty = new io.objectbox.h<>(instance, 1, 2, boolean.class, "notifyMsgBackground");
    public final static io.objectbox.h<UserSettings> notifyMsgDetailProperty = new io.objectbox.h<>(instance, 2, 3, boolean.class, "notifyMsgDetail");
    public final static io.objectbox.h<UserSettings> notifySoundPlayProperty = new io.objectbox.h<>(instance, 3, 4, boolean.class, "notifySoundPlay");
    public final static io.objectbox.h<UserSettings> notifyVibrateProperty = new io.objectbox.h<>(instance, 4, 5, boolean.class, "notifyVibrate");
    public final static io.objectbox.h<UserSettings> intentGenderProperty = new io.objectbox.h<>(instance, 5, 6, int.class, "intentGender");
    public final static io.objectbox.h<UserSettings> matchStatusProperty = new io.objectbox.h<>(instance, 6, 7, int.class, "matchStatus");
    /**
     * Lists all seven properties in first-number order, 0 to 6; a new property would follow with 7
     * and 8 and needs an entry here to appear in X().
     */
    public final static io.objectbox.h<UserSettings>[] allProperties = {
            idProperty,
            notifyMsgBackgroundProperty,
            notifyMsgDetailProperty,
            notifySoundPlayProperty,
            notifyVibrateProperty,
            intentGenderProperty,
            matchStatusProperty
    };

    @Override
    public io.objectbox.j.b_2<UserSettings> T() {
        return cursorFactory;
    }

    @Override
    public io.objectbox.j.c_2<UserSettings> U() {
        return idGetter;
    }

    @Override
    public io.objectbox.h<UserSettings>[] X() {
        return allProperties;
    }

    /**
     * 返回实体对象类型
     *
     * @return 实体对象类型
     */
    @Override
    public Class<UserSettings> Y() {
        return entityClass;
    }

    @Override
    public String S() {
        return "UserSettings";
    }

    @Override
    public String V() {
        return "UserSettings";
    }

    @Override
    public int W() {
        // Returns 7; the four entity infos each return a different value.
        return 7;
    }

    static final class UserSettingsIdGetter implements io.objectbox.j.c_2<UserSettings> {
        @Override
        public long a(UserSettings object) {
            return object.getId();
        }
    }

}
