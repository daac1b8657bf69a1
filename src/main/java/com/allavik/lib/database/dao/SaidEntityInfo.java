package com.allavik.lib.database.dao;

import java.util.Date;

public final class SaidEntityInfo implements io.objectbox.c_2<Said> {

    public static final Class<Said> entityClass = Said.class;
    public static final io.objectbox.j.b_2<Said> cursorFactory = new SaidCursor.SaidCursorFactory();
    static final SaidIdGetter idGetter = new SaidIdGetter();

    public static final SaidEntityInfo instance = new SaidEntityInfo();

    /**
     * Must stay below instance, which it references; the three properties take first numbers 0 to
     * 2 and second numbers 1 to 3.
     */
    public final static io.objectbox.h<Said> idProperty = new io.objectbox.h<>(
            instance, 0, 1, long.class, "id", true, "id");
    public final static io.objectbox.h<Said> contentProperty = new io.objectbox.h<>(instance, 1, 2, String.class, "content");
    public final static io.objectbox.h<Said> updateTimeProperty = new io.objectbox.h<>(instance, 2, 3, Date.class, "updateTime");
    /**
     * The trailing comma adds no element; the array holds exactly the three properties, in their
     * numbered order.
     */
    public final static io.objectbox.h<Said>[] allProperties = {
            idProperty,
            contentProperty,
            updateTimeProperty,
    };

    @Override
    public io.objectbox.j.b_2<Said> T() {
        return cursorFactory;
    }

    @Override
    public io.objectbox.j.c_2<Said> U() {
        return idGetter;
    }

    @Override
    public io.objectbox.h<Said>[] X() {
        return allProperties;
    }

    /**
     * 返回实体对象类型
     *
     * @return 实体对象类型
     */
    @Override
    public Class<Said> Y() {
        return entityClass;
    }

    @Override
    public String S() {
        return "Said";
    }

    @Override
    public String V() {
        return "Said";
    }

    @Override
    public int W() {
        // Returns 8, distinct from the other entity infos.
        return 8;
    }

    static final class SaidIdGetter implements io.objectbox.j.c_2<Said> {
        @Override
        public long a(Said object) {
            return object.getId();
        }
    }

}
