/*
 * Describes the Invitation entity to ObjectBox: nine stored properties, an id getter and a cursor
 * factory, with no relations declared here. AllavikUser's invitations relation points at
 * __INSTANCE, so this metadata also serves as that relation's target. The static fields are built
 * once in declaration order, and the EntityInfo methods return them.
 */
package com.allavik.lib.database.dao;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Invitation".
 */
public final class InvitationEntityInfo implements EntityInfo<Invitation> {

    public static final Class<Invitation> __ENTITY_CLASS = Invitation.class;

    public static final CursorFactory<Invitation> __CURSOR_FACTORY = new InvitationCursor.InvitationCursorFactory();

    static final InvitationIdGetter __ID_GETTER = new InvitationIdGetter();

    /**
     * Must stay above the properties, which take it as their owner; a later position would leave
     * them holding null.
     */
    public final static InvitationEntityInfo __INSTANCE = new InvitationEntityInfo();

    /**
     * Property ids are one above ordinals, running from id (0, 1) to allowed (8, 9). The true flag
     * and the "id" name mark this as the column that getIdProperty returns.
     */
    public final static Property<Invitation> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<Invitation> timestamp = new Property<>(__INSTANCE, 1, 2, long.class, "timestamp");

    public final static Property<Invitation> emAccount = new Property<>(__INSTANCE, 2, 3, String.class, "emAccount");

    public final static Property<Invitation> name = new Property<>(__INSTANCE, 3, 4, String.class, "name");

    public final static Property<Invitation> avatar = new Property<>(__INSTANCE, 4, 5, String.class, "avatar");

    /**
     * gender is the only int column. notified and allowed are the two booleans.
     */
    public final static Property<Invitation> gender = new Property<>(__INSTANCE, 5, 6, int.class, "gender");

    public final static Property<Invitation> university = new Property<>(__INSTANCE, 6, 7, String.class, "university");

    public final static Property<Invitation> notified = new Property<>(__INSTANCE, 7, 8, boolean.class, "notified");

    public final static Property<Invitation> allowed = new Property<>(__INSTANCE, 8, 9, boolean.class, "allowed");

    /**
     * Each entry's index equals its ordinal, so a new property would be appended here with ordinal
     * 9.
     */
    public final static Property<Invitation>[] __ALL_PROPERTIES = new Property[]{
            id,
            timestamp,
            emAccount,
            name,
            avatar,
            gender,
            university,
            notified,
            allowed
    };

    @Override
    public Property<Invitation>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Invitation> getIdProperty() {
        return id;
    }

    @Override
    public String getEntityName() {
        return "Invitation";
    }

    @Override
    public String getDbName() {
        return "Invitation";
    }

    @Override
    public Class<Invitation> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Equals entityBuilder.id(2, ...) for Invitation, and the target id that AllavikUser's
     * invitations relation names.
     */
    @Override
    public int getEntityId() {
        return 2;
    }

    /**
     * Reads ids through the entity's getId accessor; the single shared instance is __ID_GETTER.
     */
    static final class InvitationIdGetter implements IdGetter<Invitation> {

        @Override
        public long getId(Invitation entity) {
            return entity.getId();
        }
    }

    @Override
    public CursorFactory<Invitation> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Invitation> getIdGetter() {
        return __ID_GETTER;
    }

}
