/*
 * Describes the Said entity to ObjectBox with three properties: the id, the text content and an
 * update time typed as Date. The cursor factory, id getter, property array and names are static
 * fields and constants that the EntityInfo methods return unchanged. As in the other entity infos,
 * instance is declared before the properties because each Property constructor takes it.
 */
package com.allavik.lib.database.dao;

import java.util.Date;

public final class SaidEntityInfo implements io.objectbox.EntityInfo<Said> {

    public static final Class<Said> entityClass = Said.class;
    public static final io.objectbox.internal.CursorFactory<Said> cursorFactory = new SaidCursor.SaidCursorFactory();
    static final SaidIdGetter idGetter = new SaidIdGetter();

    public static final SaidEntityInfo instance = new SaidEntityInfo();

    public final static io.objectbox.Property<Said> idProperty = new io.objectbox.Property<>(
            instance, 0, 1, long.class, "id", true, "id");
    public final static io.objectbox.Property<Said> contentProperty = new io.objectbox.Property<>(instance, 1, 2, String.class, "content");
    /**
     * updateTime is the only Date-typed property in these entity infos; UserProfile keeps its
     * birthday as String.
     */
    public final static io.objectbox.Property<Said> updateTimeProperty = new io.objectbox.Property<>(instance, 2, 3, Date.class, "updateTime");
    /**
     * Lists the three properties in first-number order, 0 to 2; the trailing comma adds no
     * element.
     */
    public final static io.objectbox.Property<Said>[] allProperties = new io.objectbox.Property[]{
            idProperty,
            contentProperty,
            updateTimeProperty,
    };

    @Override
    public io.objectbox.internal.CursorFactory<Said> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public io.objectbox.internal.IdGetter<Said> getIdGetter() {
        return idGetter;
    }

    @Override
    public io.objectbox.Property<Said>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public io.objectbox.Property<Said> getIdProperty() {
        return idProperty;
    }

    /**
     * 返回实体对象类型
     *
     * @return 实体对象类型
     */
    @Override
    public Class<Said> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "Said";
    }

    @Override
    public String getDbName() {
        return "Said";
    }

    @Override
    public int getEntityId() {
        // Entity number 8, distinct from the 5, 3 and 7 used by Peer, UserProfile and
        // UserSettings.
        return 8;
    }

    static final class SaidIdGetter implements io.objectbox.internal.IdGetter<Said> {
        @Override
        public long getId(Said object) {
            return object.getId();
        }
    }

}
