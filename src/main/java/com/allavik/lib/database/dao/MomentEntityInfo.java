/*
 * Describes the Moment entity to ObjectBox: fifteen stored properties, including nine fixed
 * picture slots, plus a to-many comments relation to Comment. Static fields are created once in
 * declaration order, and the EntityInfo methods only return them. AllavikUser's moments relation
 * targets __INSTANCE here, and comments in turn targets CommentEntityInfo.__INSTANCE, which chains
 * user to moment to comment.
 */
package com.allavik.lib.database.dao;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Properties for entity "Moment".
 */
public final class MomentEntityInfo implements EntityInfo<Moment> {

    public static final Class<Moment> __ENTITY_CLASS = Moment.class;

    public static final CursorFactory<Moment> __CURSOR_FACTORY = new MomentCursor.MomentCursorFactory();

    static final MomentIdGetter __ID_GETTER = new MomentIdGetter();

    /**
     * Declared before the properties and the comments relation, which take it as their owner.
     * Static fields run top to bottom, so a later position would pass them null.
     */
    public final static MomentEntityInfo __INSTANCE = new MomentEntityInfo();

    /**
     * Ids here are always ordinal plus one, from id (0, 1) through authority (14, 15).
     */
    public final static Property<Moment> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<Moment> momentId = new Property<>(__INSTANCE, 1, 2, long.class, "momentId");

    public final static Property<Moment> emAccount = new Property<>(__INSTANCE, 2, 3, String.class, "emAccount");

    public final static Property<Moment> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<Moment> content = new Property<>(__INSTANCE, 4, 5, String.class, "content");

    /**
     * picture0 to picture8 are nine separate String columns, not a list. The slot number plus 5
     * gives the ordinal, so picture4 has ordinal 9 and id 10.
     */
    public final static Property<Moment> picture0 = new Property<>(__INSTANCE, 5, 6, String.class, "picture0");

    public final static Property<Moment> picture1 = new Property<>(__INSTANCE, 6, 7, String.class, "picture1");

    public final static Property<Moment> picture2 = new Property<>(__INSTANCE, 7, 8, String.class, "picture2");

    public final static Property<Moment> picture3 = new Property<>(__INSTANCE, 8, 9, String.class, "picture3");

    public final static Property<Moment> picture4 = new Property<>(__INSTANCE, 9, 10, String.class, "picture4");

    public final static Property<Moment> picture5 = new Property<>(__INSTANCE, 10, 11, String.class, "picture5");

    public final static Property<Moment> picture6 = new Property<>(__INSTANCE, 11, 12, String.class, "picture6");

    public final static Property<Moment> picture7 = new Property<>(__INSTANCE, 12, 13, String.class, "picture7");

    public final static Property<Moment> picture8 = new Property<>(__INSTANCE, 13, 14, String.class, "picture8");

    /**
     * authority is the only int column.
     */
    public final static Property<Moment> authority = new Property<>(__INSTANCE, 14, 15, int.class, "authority");

    /**
     * Positions must equal ordinals, so picture8 sits at index 13 and authority comes last at
     * index 14.
     */
    public final static Property<Moment>[] __ALL_PROPERTIES = new Property[]{
            id,
            momentId,
            emAccount,
            timestamp,
            content,
            picture0,
            picture1,
            picture2,
            picture3,
            picture4,
            picture5,
            picture6,
            picture7,
            picture8,
            authority
    };

    @Override
    public Property<Moment>[] getAllProperties() {
        // Returns the shared static array itself, not a copy.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Moment> getIdProperty() {
        return id;
    }

    /**
     * getEntityName and getDbName both return "Moment", so the two literals must be edited
     * together.
     */
    @Override
    public String getEntityName() {
        return "Moment";
    }

    /**
     * The trailing 4 is the relation id given to the comments relation in MyObjectBox, which is
     * also the value lastRelationId repeats. The getter returns the list held on the entity.
     */
    public static final RelationInfo<Moment, Comment> comments
            = new RelationInfo<>(__INSTANCE, CommentEntityInfo.__INSTANCE,
            new ToManyGetter<Moment>() {
        @Override
        public List<Comment> getToMany(Moment entity) {
            // Hands back the entity's own comments list field.
            return entity.comments;
        }
    }, 4);


    @Override
    public String getDbName() {
        return "Moment";
    }

    @Override
    public Class<Moment> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Equals entityBuilder.id(6, ...) for Moment, and the target id that AllavikUser's moments
     * relation names.
     */
    @Override
    public int getEntityId() {
        return 6;
    }

    /**
     * Reads ids through the entity's getId accessor; __ID_GETTER holds the single shared instance.
     */
    static final class MomentIdGetter implements IdGetter<Moment> {

        @Override
        public long getId(Moment entity) {
            return entity.getId();
        }
    }

    @Override
    public CursorFactory<Moment> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Moment> getIdGetter() {
        return __ID_GETTER;
    }

}
