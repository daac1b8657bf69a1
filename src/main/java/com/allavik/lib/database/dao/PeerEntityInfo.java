/*
 * Describes the Peer entity to the ObjectBox database through one shared instance. The instance
 * holds the cursor factory, the id getter, one Property per stored field and a to-one relation
 * from Peer to UserProfile. Each EntityInfo method returns one of these static fields or a fixed
 * constant. Static fields initialize top to bottom, so instance is declared before the Property
 * fields, which each receive it.
 */
package com.allavik.lib.database.dao;

import io.objectbox.relation.ToOne;

public final class PeerEntityInfo implements io.objectbox.EntityInfo<Peer> {

    public static final Class<Peer> entityClass = Peer.class;
    public static final io.objectbox.internal.CursorFactory<Peer> cursorFactory = new PeerCursor.PeerCursorFactory();
    /**
     * Reads the id straight from the entity through getId(); callers reach it only through
     * getIdGetter().
     */
    static final PeerIdGetter idGetter = new PeerIdGetter();

    /**
     * Must stay above every Property field: each Property constructor receives it, and a field
     * declared later would still be null at that point.
     */
    public static final PeerEntityInfo instance = new PeerEntityInfo();

    /**
     * The first number matches the property's index in allProperties (0 here), and the second is
     * one higher throughout this class.
     */
    public final static io.objectbox.Property<Peer> idProperty = new io.objectbox.Property<>(
            instance, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property<Peer> emAccountProperty = new io.objectbox.Property<>(instance, 1, 2, String.class, "emAccount");

    public final static io.objectbox.Property<Peer> emailProperty = new io.objectbox.Property<>(instance, 2, 3, String.class, "email");

    public final static io.objectbox.Property<Peer> successTimestampProperty = new io.objectbox.Property<>(instance, 3, 4, Long.class, "successTimestamp");
    public final static io.objectbox.Property<Peer> peerStateProperty = new io.objectbox.Property<>(instance, 4, 5, int.class, "peerState");
    public final static io.objectbox.Property<Peer> remarkProperty = new io.objectbox.Property<>(instance, 5, 6, String.class, "remark");
    public final static io.objectbox.Property<Peer> confidenceProperty = new io.objectbox.Property<>(instance, 6, 7, Integer.class, "confidence");
    public final static io.objectbox.Property<Peer> peerContentProperty = new io.objectbox.Property<>(instance, 7, 8, String.class, "peerContent");
    public final static io.objectbox.Property<Peer> selfContentProperty = new io.objectbox.Property<>(instance, 8, 9, String.class, "selfContent");
    /**
     * Holds the id of the linked UserProfile; profileRelation below passes it as the column that
     * joins the two entities.
     */
    public final static io.objectbox.Property<Peer> profileIdProperty = new io.objectbox.Property<>(instance, 9, 10, long.class, "profileId", true);

    /**
     * Entries follow the first numbers 0 to 9; getAllProperties hands out this same array rather
     * than building a new one.
     */
    public final static io.objectbox.Property<Peer>[] allProperties = new io.objectbox.Property[]{
            idProperty,
            emAccountProperty,
            emailProperty,
            successTimestampProperty,
            peerStateProperty,
            remarkProperty,
            confidenceProperty,
            peerContentProperty,
            selfContentProperty,
            profileIdProperty
    };
    /**
     * Joins Peer to UserProfileEntityInfo.instance through profileIdProperty; the getter returns
     * the entity's own profile field, so the library works on that ToOne object itself.
     */
    public final static io.objectbox.relation.RelationInfo<Peer, UserProfile> profileRelation = new io.objectbox.relation.RelationInfo<>(instance, UserProfileEntityInfo.instance, profileIdProperty, new io.objectbox.internal.ToOneGetter<Peer>() {
                                                                              @Override
                                                                              public ToOne<UserProfile> getToOne(Peer object) {
                                                                                  return object.profile;
                                                                              }
                                                                          }
    );

    @Override
    public io.objectbox.internal.CursorFactory<Peer> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public io.objectbox.internal.IdGetter<Peer> getIdGetter() {
        return idGetter;
    }

    @Override
    public io.objectbox.Property<Peer>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public io.objectbox.Property<Peer> getIdProperty() {
        return idProperty;
    }

    /**
     * 返回实体对象类型
     *
     * @return 实体对象类型
     */
    @Override
    public Class<Peer> getEntityClass() {
        return entityClass;
    }

    /**
     * getEntityName() and getDbName() both return the same name, "Peer", so renaming one without
     * the other makes them disagree.
     */
    @Override
    public String getEntityName() {
        return "Peer";
    }

    @Override
    public String getDbName() {
        return "Peer";
    }

    @Override
    public int getEntityId() {
        // Entity number 5; the other entity infos here use 8, 3 and 7, so each entity keeps a
        // distinct number.
        return 5;
    }

    static final class PeerIdGetter implements io.objectbox.internal.IdGetter<Peer> {
        @Override
        public long getId(Peer object) {
            return object.getId();
        }
    }

}
