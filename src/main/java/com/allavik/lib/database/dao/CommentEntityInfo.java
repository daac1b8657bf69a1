/*
 * Describes the Comment entity to ObjectBox: ten stored properties, an id getter and a cursor
 * factory, with no relations declared on this side. Everything is created once in static fields at
 * class load, and the EntityInfo methods return those shared objects unchanged.
 */
package com.allavik.lib.database.dao;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Comment".
 */
public final class CommentEntityInfo implements EntityInfo<Comment> {

    public static final Class<Comment> __ENTITY_CLASS = Comment.class;

    public static final CursorFactory<Comment> __CURSOR_FACTORY = new CommentCursor.CommentCursorFactory();

    static final CommentIdGetter __ID_GETTER = new CommentIdGetter();

    /**
     * This has to precede the properties, since each Property constructor takes it and static
     * fields initialize top to bottom; a later position would leave them with a null owner.
     */
    public final static CommentEntityInfo __INSTANCE = new CommentEntityInfo();

    /**
     * The numbers are ordinal and property id. Ordinals 0 to 9 match positions in
     * __ALL_PROPERTIES, and ids 1 to 10 match propertyBuilder.id for Comment in MyObjectBox; for
     * example, removed has ordinal 9 and id 10.
     */
    public final static Property<Comment> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * commentId and momentId are plain long columns, separate from the framework id at ordinal 0.
     * Nothing in this class links momentId to a Moment; that link exists only through Moment's
     * comments relation.
     */
    public final static Property<Comment> commentId = new Property<>(__INSTANCE, 1, 2, long.class, "commentId");

    public final static Property<Comment> momentId = new Property<>(__INSTANCE, 2, 3, long.class, "momentId");

    /**
     * firstComment and removed (ordinal 9) are the only boolean columns. Every other column is a
     * long or a String.
     */
    public final static Property<Comment> firstComment = new Property<>(__INSTANCE, 3, 4, boolean.class, "firstComment");

    public final static Property<Comment> sequence = new Property<>(__INSTANCE, 4, 5, String.class, "sequence");

    public final static Property<Comment> timestamp = new Property<>(__INSTANCE, 5, 6, long.class, "timestamp");

    public final static Property<Comment> targetEMAccount = new Property<>(__INSTANCE, 6, 7, String.class, "targetEMAccount");

    public final static Property<Comment> replyEMAccount = new Property<>(__INSTANCE, 7, 8, String.class, "replyEMAccount");

    public final static Property<Comment> content = new Property<>(__INSTANCE, 8, 9, String.class, "content");

    public final static Property<Comment> removed = new Property<>(__INSTANCE, 9, 10, boolean.class, "removed");

    /**
     * Each index must match its property's ordinal; for example, timestamp is at index 5 because
     * its ordinal is 5. The array is declared last so that all ten entries are already set.
     */
    public final static Property<Comment>[] __ALL_PROPERTIES = new Property[]{
            id,
            commentId,
            momentId,
            firstComment,
            sequence,
            timestamp,
            targetEMAccount,
            replyEMAccount,
            content,
            removed
    };

    @Override
    public Property<Comment>[] getAllProperties() {
        // Returns the shared array itself, in the ordinal order listed above.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Comment> getIdProperty() {
        return id;
    }

    /**
     * Returns the same name that MyObjectBox passes to builder.entity for this entity, as getDbName()
     * does.
     */
    @Override
    public String getEntityName() {
        return "Comment";
    }

    @Override
    public String getDbName() {
        return "Comment";
    }

    @Override
    public Class<Comment> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Equals the first argument of entityBuilder.id for Comment in MyObjectBox (4).
     */
    @Override
    public int getEntityId() {
        return 4;
    }

    /**
     * Delegates to the entity's getId accessor; one instance is shared through __ID_GETTER.
     */
    static final class CommentIdGetter implements IdGetter<Comment> {

        @Override
        public long getId(Comment entity) {
            return entity.getId();
        }
    }

    @Override
    public CursorFactory<Comment> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Comment> getIdGetter() {
        return __ID_GETTER;
    }

}
