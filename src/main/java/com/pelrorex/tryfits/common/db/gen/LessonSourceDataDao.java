/*
 * Maps LessonSourceData objects to rows of a two-column SQLite table through greenDAO: a generated
 * long id and a lesson URL string. createTable and dropTable manage the schema, bindValues writes
 * an entity's fields into an insert or update statement, and readEntity and readKey turn a cursor
 * row back into an object. Every part shares one column order: the Properties ordinals, the CREATE
 * TABLE column order, the 1-based bind positions and the 0-based cursor offsets must stay in step,
 * so adding a column means changing all four. After an insert, the base class passes the new row
 * id to updateKeyAfterInsert, which writes it back onto the entity.
 */
package com.pelrorex.tryfits.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrorex.tryfits.common.db.entity.LessonSourceData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LESSON_SOURCE_DATA".
 */
public class LessonSourceDataDao extends AbstractDao<LessonSourceData, Long> {

    /**
     * Must match the quoted table name written into createTable and dropTable, since those build
     * their SQL from literals rather than from this constant.
     */
    public static final String TABLENAME = "LESSON_SOURCE_DATA";

    /**
     * Properties of entity LessonSourceData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Lessonurl = new Property(1, String.class, "lessonurl", false, "LESSONURL");
    }

    public LessonSourceDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads "CREATE TABLE IF NOT EXISTS ...", so calling this
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LESSON_SOURCE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LESSONURL\" TEXT);"); // 1: lessonurl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LESSON_SOURCE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LessonSourceData entity) {
        // The statement can be reused for several entities, so old bindings are cleared first; a
        // null field below then stays unbound and is written as SQL NULL rather than as the
        // previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, and SQLite then assigns the next AUTOINCREMENT row
        // id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String lessonurl = entity.getLessonurl();
        if (lessonurl != null) {
            stmt.bindString(2, lessonurl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LessonSourceData entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the column where this entity's fields start, so with offset 2 the key comes
        // from column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LessonSourceData readEntity(Cursor cursor, int offset) {
        LessonSourceData entity = new LessonSourceData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LessonSourceData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLessonurl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(LessonSourceData entity, long rowId) {
        // Stores the generated id, for example 7, on the entity so that later updates and deletes
        // address the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LessonSourceData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LessonSourceData entity) {
        // Expects a non-null entity, unlike getKey, which returns null for a null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
