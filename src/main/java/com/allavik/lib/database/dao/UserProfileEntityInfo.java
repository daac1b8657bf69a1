/*
 * Describes the UserProfile entity to ObjectBox: an id plus seven profile fields, mostly text,
 * with gender as an int. Peer's profileRelation points at this class's instance, so Peer rows link
 * to these profiles through their profileId. The EntityInfo methods return the static cursor
 * factory, id getter, property array and fixed names and number. The Property fields come after
 * instance because each constructor receives it.
 */
package com.allavik.lib.database.dao;

public final class UserProfileEntityInfo implements io.objectbox.EntityInfo<UserProfile> {

    public static final Class<UserProfile> entityClass = UserProfile.class;
    public static final io.objectbox.internal.CursorFactory<UserProfile> cursorFactory = new UserProfileCursor.UserProfileCursorFactory();
    static final UserProfileIdGetter idGetter = new UserProfileIdGetter();
    
    /**
     * Also used by PeerEntityInfo as the target of its relation, so it must exist before that
     * relation is built.
     */
    public static final UserProfileEntityInfo instance = new UserProfileEntityInfo();

    public final static io.objectbox.Property<UserProfile> idProperty = new io.objectbox.Property<>(
            instance, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property<UserProfile> nicknameProperty = new io.objectbox.Property<>(instance, 1, 2, String.class, "nickname");

    public final static io.objectbox.Property<UserProfile> avatarProperty = new io.objectbox.Property<>(instance, 2, 3, String.class, "avatar");

    /**
     * Declared with int.class, a primitive type, unlike Peer's confidence, which uses
     * Integer.class.
     */
    public final static io.objectbox.Property<UserProfile> genderProperty = new io.objectbox.Property<>(instance, 3, 4, int.class, "gender");

    /**
     * Birthday is stored as a String, not as a Date.
     */
    public final static io.objectbox.Property<UserProfile> birthdayProperty = new io.objectbox.Property<>(instance, 4, 5, String.class, "birthday");

    public final static io.objectbox.Property<UserProfile> universityProperty = new io.objectbox.Property<>(instance, 5, 6, String.class, "university");

    public final static io.objectbox.Property<UserProfile> momentCoverProperty = new io.objectbox.Property<>(instance, 6, 7, String.class, "momentCover");

    public final static io.objectbox.Property<UserProfile> signatureProperty = new io.objectbox.Property<>(instance, 7, 8, String.class, "signature");

    /**
     * Eight entries in first-number order, 0 to 7; a new property needs an entry here to be
     * returned by getAllProperties().
     */
    public final static io.objectbox.Property<UserProfile>[] allProperties = new io.objectbox.Property[]{
            idProperty,
            nicknameProperty,
            avatarProperty,
            genderProperty,
            birthdayProperty,
            universityProperty,
            momentCoverProperty,
            signatureProperty
    };

    @Override
    public io.objectbox.internal.CursorFactory<UserProfile> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public io.objectbox.internal.IdGetter<UserProfile> getIdGetter() {
        return idGetter;
    }

    @Override
    public io.objectbox.Property<UserProfile>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public io.objectbox.Property<UserProfile> getIdProperty() {
        return idProperty;
    }

    /**
     * 返回实体对象类型
     *
     * @return 实体对象类型
     */
    @Override
    public Class<UserProfile> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "UserProfile";
    }

    @Override
    public String getDbName() {
        return "UserProfile";
    }

    @Override
    public int getEntityId() {
        // Entity number 3, distinct from the numbers in the other entity infos.
        return 3;
    }

    /**
     * Returns the entity's own id through getId(); reached only through getIdGetter().
     */
    static final class UserProfileIdGetter implements io.objectbox.internal.IdGetter<UserProfile> {
        @Override
        public long getId(UserProfile object) {
            return object.getId();
        }
    }

}
