/*
 * Describes the AllavikUser entity to ObjectBox: its six stored properties, its id, its cursor
 * factory and its relations. All of this metadata is built once in static fields when the class
 * loads, and the EntityInfo methods only hand back those shared objects. The settings and profile
 * relations are to-one links, reached through ToOne fields on the entity and keyed by settingsId
 * and profileId. The peers, moments and invitations relations are to-many lists, read straight off
 * the entity and tagged with numeric relation ids instead of a key property.
 */
package com.allavik.lib.database.dao;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Properties for entity "AllavikUser".
 */
public final class AllavikUserEntityInfo implements EntityInfo<AllavikUser> {

    public static final Class<AllavikUser> __ENTITY_CLASS = AllavikUser.class;

    public static final CursorFactory<AllavikUser> __CURSOR_FACTORY = new AllavikUserCursor.AllavikUserCursorFactory();

    static final AllavikUserIdGetter __ID_GETTER = new AllavikUserIdGetter();

    /**
     * __INSTANCE must be created before the Property and RelationInfo fields below, because each
     * of them takes it as its owner. Static fields initialize in textual order, so declaring it
     * lower would hand them null.
     */
    public final static AllavikUserEntityInfo __INSTANCE = new AllavikUserEntityInfo();

    /**
     * Ordinals 0 to 5 match positions in __ALL_PROPERTIES, and ids 1 to 6 match propertyBuilder.id
     * for AllavikUser in MyObjectBox.
     */
    public final static Property<AllavikUser> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<AllavikUser> emAccount = new Property<>(__INSTANCE, 1, 2, String.class, "emAccount");

    public final static Property<AllavikUser> phoneNumber = new Property<>(__INSTANCE, 2, 3, String.class, "phoneNumber");

    public final static Property<AllavikUser> email = new Property<>(__INSTANCE, 3, 4, String.class, "email");

    /**
     * settingsId and profileId hold the keys of the settings and profile to-one relations below.
     * MyObjectBox declares them with type 11 and the targets UserSettings and UserProfile.
     */
    public final static Property<AllavikUser> settingsId = new Property<>(__INSTANCE, 4, 5, long.class, "settingsId", true);

    public final static Property<AllavikUser> profileId = new Property<>(__INSTANCE, 5, 6, long.class, "profileId", true);

    /**
     * This array is declared after every property so that none of its slots is still null. Each
     * entry's index must equal that property's ordinal, so a new property is appended here with
     * ordinal 6.
     */
    public final static Property<AllavikUser>[] __ALL_PROPERTIES = new Property[]{
            id,
            emAccount,
            phoneNumber,
            email,
            settingsId,
            profileId
    };

    @Override
    public Property<AllavikUser>[] getAllProperties() {
        // Returns the shared static array itself, not a copy.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AllavikUser> getIdProperty() {
        return id;
    }

    @Override
    public String getEntityName() {
        // getEntityName and getDbName return the same literal, so changing only one would make the
        // entity name and the stored name differ.
        return "AllavikUser";
    }

    /**
     * To-one link to UserSettings whose key is kept in settingsId. The getter returns the entity's
     * own ToOne field, which is how the relation reaches the target object.
     */
    public static final RelationInfo<AllavikUser, UserSettings> settings
            = new RelationInfo<>(__INSTANCE, UserSettingsEntityInfo.instance,
            settingsId, new ToOneGetter<AllavikUser>() {
        @Override
        public ToOne<UserSettings> getToOne(AllavikUser entity) {
            return entity.settings;
        }
    });

    /**
     * Follows the same pattern as settings, but keyed by profileId and reading the entity's
     * profile field.
     */
    public static final RelationInfo<AllavikUser, UserProfile> profile
            = new RelationInfo<>(__INSTANCE, UserProfileEntityInfo.instance,
            profileId, new ToOneGetter<AllavikUser>() {
        @Override
        public ToOne<UserProfile> getToOne(AllavikUser entity) {
            return entity.profile;
        }
    });

    /**
     * The trailing 1, 2 and 3 are the relation ids passed to entityBuilder.relation for
     * AllavikUser in MyObjectBox. Each getter returns the list held on the entity.
     */
    public static final RelationInfo<AllavikUser, Peer> peers
            = new RelationInfo<>(__INSTANCE, PeerEntityInfo.instance,
            new ToManyGetter<AllavikUser>() {
        @Override
        public List<Peer> getToMany(AllavikUser entity) {
            return entity.peers;
        }
    }, 1);

    public static final RelationInfo<AllavikUser, Moment> moments
            = new RelationInfo<>(__INSTANCE, MomentEntityInfo.__INSTANCE,
            new ToManyGetter<AllavikUser>() {
        @Override
        public List<Moment> getToMany(AllavikUser entity) {
            return entity.moments;
        }
    }, 2);

    public static final RelationInfo<AllavikUser, Invitation> invitations
            = new RelationInfo<>(__INSTANCE, InvitationEntityInfo.__INSTANCE,
            new ToManyGetter<AllavikUser>() {
        @Override
        public List<Invitation> getToMany(AllavikUser entity) {
            return entity.invitations;
        }
    }, 3);


    @Override
    public String getDbName() {
        return "AllavikUser";
    }

    @Override
    public Class<AllavikUser> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Equals entityBuilder.id(1, ...) for AllavikUser in MyObjectBox.
     */
    @Override
    public int getEntityId() {
        return 1;
    }

    /**
     * Reads the id through the entity's getId accessor rather than the field directly; a single
     * stateless instance is shared through __ID_GETTER.
     */
    static final class AllavikUserIdGetter implements IdGetter<AllavikUser> {

        @Override
        public long getId(AllavikUser entity) {
            return entity.getId();
        }
    }

    @Override
    public CursorFactory<AllavikUser> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<AllavikUser> getIdGetter() {
        return __ID_GETTER;
    }

}
