package com.allavik.lib.database.dao;

public final class UserProfileEntityInfo implements io.objectbox.c_2<UserProfile> {

    public static final Class<UserProfile> entityClass = UserProfile.class;
    public static final io.objectbox.j.b_2<UserProfile> cursorFactory = new UserProfileCursor.UserProfileCursorFactory();
    static final UserProfileIdGetter idGetter = new UserProfileIdGetter();
    
    /**
     * Created before every property below, since each passes instance and static fields initialise
     * in textual order.
     */
    public static final UserProfileEntityInfo instance = new UserProfileEntityInfo();

    /**
     * PeerEntityInfo.profileRelation reads UserProfileEntityInfo.instance, so this class is
     * initialised whenever PeerEntityInfo is.
     */
    public final static io.objectbox.h<UserProfile> idProperty = new io.objectbox.h<>(
            instance, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.h<UserProfile> nicknameProperty = new io.objectbox.h<>(instance, 1, 2, String.class, "nickname");

    public final static io.objectbox.h<UserProfile> avatarProperty = new io.objectbox.h<>(instance, 2, 3, String.class, "avatar");

    public final static io.objectbox.h<UserProfile> genderProperty = new io.objectbox.h<>(instance, 3, 4, int.class, "gender");

    public final static io.objectbox.h<UserProfile> birthdayProperty = new io.objectbox.h<>(instance, 4, 5, String.class, "birthday");

    public final static io.objectbox.h<UserProfile> universityProperty = new io.objectbox.h<>(instance, 5, 6, String.class, "university");

    public final static io.objectbox.h<UserProfile> momentCoverProperty = new io.objectbox.h<>(instance, 6, 7, String.class, "momentCover");

    public final static io.objectbox.h<UserProfile> signatureProperty = new io.objectbox.h<>(instance, 7, 8, String.class, "signature");

    /**
     * Eight properties, numbered 0 to 7 first and 1 to 8 second; array order must match the first
     * number.
     */
    public final static io.objectbox.h<UserProfile>[] allProperties = {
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
    public io.objectbox.j.b_2<UserProfile> T() {
        return cursorFactory;
    }

    @Override
    public io.objectbox.j.c_2<UserProfile> U() {
        return idGetter;
    }

    @Override
    public io.objectbox.h<UserProfile>[] X() {
        return allProperties;
    }

    /**
     * 返回实体对象类型
     *
     * @return 实体对象类型
     */
    @Override
    public Class<UserProfile> Y() {
        return entityClass;
    }

    @Override
    public String S() {
        return "UserProfile";
    }

    @Override
    public String V() {
        return "UserProfile";
    }

    @Override
    public int W() {
        // Returns 3, distinct from the values the other entity infos return.
        return 3;
    }

    static final class UserProfileIdGetter implements io.objectbox.j.c_2<UserProfile> {
        @Override
        public long a(UserProfile object) {
            return object.getId();
        }
    }

}
