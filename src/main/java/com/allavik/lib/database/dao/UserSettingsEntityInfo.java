/*
 * Describes the UserSettings entity to ObjectBox: an id, four boolean notification switches and
 * two int settings. All descriptors are static fields built once when the class loads and returned
 * as-is by the EntityInfo methods. The entity has no relation to other entities. As with the other
 * entity infos, instance precedes the properties because each Property constructor is passed it.
 */
package com.allavik.lib.database.dao;

public final class UserSettingsEntityInfo implements io.objectbox.EntityInfo<UserSettings> {

    public static final Class<UserSettings> entityClass = UserSettings.class;
    public static final io.objectbox.internal.CursorFactory<UserSettings> cursorFactory = new UserSettingsCursor.UserSettingsCursorFactory();
    /**
     * Package-private; reaches the id through the entity's getId() and is exposed through
     * getIdGetter().
     */
    static final UserSettingsIdGetter idGetter = new UserSettingsIdGetter();

    /**
     * Declared before the Property fields; each of them receives this instance, which would still
     * be null if it came after them.
     */
    public static final UserSettingsEntityInfo instance = new UserSettingsEntityInfo();

    public final static io.objectbox.Property<UserSettings> idProperty = new io.objectbox.Property<>(
            instance, 0, 1, long.class, "id", true, "id");
    /**
     * The four notify properties use boolean.class, a primitive type, so each is a plain true or
     * false switch.
     */
    public final static io.objectbox.Property<UserSettings> notifyMsgBackgroundProperty = new io.objectbox.Property<>(instance, 1, 2, boolean.class, "notifyMsgBackground");
    public final static io.objectbox.Property<UserSettings> notifyMsgDetailProperty = new io.objectbox.Property<>(instance, 2, 3, boolean.class, "notifyMsgDetail");
    public final static io.objectbox.Property<UserSettings> notifySoundPlayProperty = new io.objectbox.Property<>(instance, 3, 4, boolean.class, "notifySoundPlay");
    public final static io.objectbox.Property<UserSettings> notifyVibrateProperty = new io.objectbox.Property<>(instance, 4, 5, boolean.class, "notifyVibrate");
    /**
     * intentGender and matchStatus are typed int.class.
     */
    public final static io.objectbox.Property<UserSettings> intentGenderProperty = new io.objectbox.Property<>(instance, 5, 6, int.class, "intentGender");
    public final static io.objectbox.Property<UserSettings> matchStatusProperty = new io.objectbox.Property<>(instance, 6, 7, int.class, "matchStatus");
    /**
     * Lists all seven properties in first-number order, 0 to 6; a new property would follow with 7
     * and 8 and needs an entry here to appear in getAllProperties().
     */
    public final static io.objectbox.Property<UserSettings>[] allProperties = new io.objectbox.Property[]{
            idProperty,
            notifyMsgBackgroundProperty,
            notifyMsgDetailProperty,
            notifySoundPlayProperty,
            notifyVibrateProperty,
            intentGenderProperty,
            matchStatusProperty
    };

    @Override
    public io.objectbox.internal.CursorFactory<UserSettings> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public io.objectbox.internal.IdGetter<UserSettings> getIdGetter() {
        return idGetter;
    }

    @Override
    public io.objectbox.Property<UserSettings>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public io.objectbox.Property<UserSettings> getIdProperty() {
        return idProperty;
    }

    /**
     * 返回实体对象类型
     *
     * @return 实体对象类型
     */
    @Override
    public Class<UserSettings> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        // getEntityName() and getDbName() both return "UserSettings"; a change to one leaves them
        // disagreeing.
        return "UserSettings";
    }

    @Override
    public String getDbName() {
        return "UserSettings";
    }

    @Override
    public int getEntityId() {
        // Entity number 7, not shared with Peer (5), UserProfile (3) or Said (8).
        return 7;
    }

    static final class UserSettingsIdGetter implements io.objectbox.internal.IdGetter<UserSettings> {
        @Override
        public long getId(UserSettings object) {
            return object.getId();
        }
    }

}
