/*
 * Maps UserRunData objects to the USER_RUN_DATA table through greenDAO's AbstractDao. The table
 * has an auto-increment _id plus two nullable text columns, traceImg and splits. bindValues fills
 * statement indices 1 to 3 in Properties order, and readEntity reads the same columns at offset,
 * offset+1 and offset+2. updateKeyAfterInsert writes the SQLite row id back when the entity was
 * inserted without one.
 */
package com.pelrorex.tryfits.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrorex.tryfits.common.db.entity.UserRunData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_RUN_DATA".
 */
public class UserRunDataDao extends AbstractDao<UserRunData, Long> {

    public static final String TABLENAME = "USER_RUN_DATA";

    /**
     * Properties of entity UserRunData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TraceImg = new Property(1, String.class, "traceImg", false, "TRACE_IMG");
        /**
         * Stored as plain TEXT. This DAO neither parses nor checks its contents.
         */
        public final static Property Splits = new Property(2, String.class, "splits", false, "SPLITS");
    }

    public UserRunDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id is constrained. TRACE_IMG and SPLITS accept NULL, which is how unset entity
        // fields end up stored.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_RUN_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TRACE_IMG\" TEXT," + // 1: traceImg
                "\"SPLITS\" TEXT);"); // 2: splits
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_RUN_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserRunData entity) {
        // Reset first so that a null traceImg or splits becomes NULL, rather than a value left
        // bound from an earlier entity on the same statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // With a null id the key column is left unbound, and SQLite assigns the next row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String traceImg = entity.getTraceImg();
        if (traceImg != null) {
            stmt.bindString(2, traceImg);
        }

        String splits = entity.getSplits();
        if (splits != null) {
            stmt.bindString(3, splits);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserRunData entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserRunData readEntity(Cursor cursor, int offset) {
        UserRunData entity = new UserRunData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserRunData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTraceImg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // A row read at offset 2, for example, takes traceImg from cursor column 3 and splits from
        // cursor column 4.
        entity.setSplits(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserRunData entity, long rowId) {
        // Example: the first insert into a new empty table gets row id 1. That id is stored in the
        // entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserRunData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserRunData entity) {
        // Dereferences entity without a null check, so a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
