package com.allavik.lib.database.dao;

import io.objectbox.relation.ToOne;

public final class PeerEntityInfo implements io.objectbox.c_2<Peer> {

    public static final Class<Peer> entityClass = Peer.class;
    public static final io.objectbox.j.b_2<Peer> cursorFactory = new PeerCursor.PeerCursorFactory();
    static final PeerIdGetter idGetter = new PeerIdGetter();

    public static final PeerEntityInfo instance = new PeerEntityInfo();

    /**
     * Declared after instance because static fields initialise top to bottom and each property
     * passes instance; moved above it, they would receive null.
     */
    public final static io.objectbox.h<Peer> idProperty = new io.objectbox.h<>(
            instance, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.h<Peer> emAccountProperty = new io.objectbox.h<>(instance, 1, 2, String.class, "emAccount");

    public final static io.objectbox.h<Peer> emailProperty = new io.objectbox.h<>(instance, 2, 3, String.class, "email");

    public final static io.objectbox.h<Peer> successTimestampProperty = new io.objectbox.h<>(instance, 3, 4, Long.class, "successTimestamp");
    public final static io.objectbox.h<Peer> peerStateProperty = new io.objectbox.h<>(instance, 4, 5, int.class, "peerState");
    public final static io.objectbox.h<Peer> remarkProperty = new io.objectbox.h<>(instance, 5, 6, String.class, "remark");
    public final static io.objectbox.h<Peer> confidenceProperty = new io.objectbox.h<>(instance, 6, 7, Integer.class, "confidence");
    public final static io.objectbox.h<Peer> peerContentProperty = new io.objectbox.h<>(instance, 7, 8, String.class, "peerContent");
    public final static io.objectbox.h<Peer> selfContentProperty = new io.objectbox.h<>(instance, 8, 9, String.class, "selfContent");
    public final static io.objectbox.h<Peer> profileIdProperty = new io.objectbox.h<>(instance, 9, 10, long.class, "profileId", true);

    /**
     * Order follows the first number in each property, 0 through 9, and the second number is
     * always one higher, so profileId is 9 and 10.
     */
    public final static io.objectbox.h<Peer>[] allProperties = {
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
     * Links each Peer to UserProfileEntityInfo.instance through profileIdProperty and reads the
     * link from the entity's own profile field.
     */
    public final static io.objectbox.relation.b_2<Peer, UserProfile> profileRelation = new io.objectbox.relation.b_2<>(instance, UserProfileEntityInfo.instance, profileIdProperty, new io.objectbox.j.h<Peer>() {
                                                                              @Override
                                                                              public ToOne<UserProfile> c(Peer object) {
                                                                                  return object.profile;
                                                                              }
                                                                          }
    );

    @Override
    public io.objectbox.j.b_2<Peer> T() {
        return cursorFactory;
    }

    @Override
    public io.objectbox.j.c_2<Peer> U() {
        return idGetter;
    }

    @Override
    public io.objectbox.h<Peer>[] X() {
        return allProperties;
    }

    /**
     * 返回实体对象类型
     *
     * @return 实体对象类型
     */
    @Override
    public Class<Peer> Y() {
        return entityClass;
    }

    /**
     * S() and V() both return the same name, "Peer", so renaming one without the other makes them
     * disagree.
     */
    @Override
    public String S() {
        return "Peer";
    }

    @Override
    public String V() {
        return "Peer";
    }

    @Override
    public int W() {
        // Returns 5; the four entity infos here return 5, 8, 3 and 7, each a different value.
        return 5;
    }

    static final class PeerIdGetter implements io.objectbox.j.c_2<Peer> {
        @Override
        public long a(Peer object) {
            return object.getId();
        }
    }

}
