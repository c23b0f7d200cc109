/*
 * Persists ProgressData records through greenDAO in a four-column SQLite table: a generated long
 * id with three nullable integer values for duration, count and calorie. createTable and dropTable
 * manage the schema. bindValues writes the fields into statement positions 1 to 4, readEntity
 * reads cursor columns offset to offset+3, and readKey reads just the id column. Properties, the
 * CREATE TABLE text, bindValues and readEntity all share the position of each column. Inserted
 * entities receive their generated id through updateKeyAfterInsert.
 */
package com.pelrorex.tryfits.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrorex.tryfits.common.db.entity.ProgressData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PROGRESS_DATA".
 */
public class ProgressDataDao extends AbstractDao<ProgressData, Long> {

    public static final String TABLENAME = "PROGRESS_DATA";

    /**
     * Properties of entity ProgressData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 give the cursor offset of each field and, plus one, its bind position in
         * bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Duration = new Property(1, Integer.class, "duration", false, "DURATION");
        public final static Property Count = new Property(2, Integer.class, "count", false, "COUNT");
        public final static Property Calorie = new Property(3, Integer.class, "calorie", false, "CALORIE");
    }

    public ProgressDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so repeated creation against an existing table does not
        // fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PROGRESS_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DURATION\" INTEGER," + // 1: duration
                "\"COUNT\" INTEGER," + // 2: count
                "\"CALORIE\" INTEGER);"); // 3: calorie
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROGRESS_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProgressData entity) {
        // The statement may be reused, so bindings are cleared before this entity's values are
        // set; any field skipped below is then stored as SQL NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // With a null id, parameter 1 stays NULL and SQLite assigns the next AUTOINCREMENT id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer duration = entity.getDuration();
        if (duration != null) {
            // Integer values are widened to long for binding; a null duration, count or calorie
            // stays NULL in the row and reads back as null, not as 0.
            stmt.bindLong(2, duration);
        }

        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(3, count);
        }

        Integer calorie = entity.getCalorie();
        if (calorie != null) {
            stmt.bindLong(4, calorie);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProgressData entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the id at the given offset, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProgressData readEntity(Cursor cursor, int offset) {
        ProgressData entity = new ProgressData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProgressData entity, int offset) {
        // The isNull checks keep a stored NULL as a null Integer instead of turning it into a
        // number; columns are read at offset plus their ordinal, so with offset 4 calorie comes
        // from column 7.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDuration(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCalorie(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ProgressData entity, long rowId) {
        // Copies the new row id, say 5, onto the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProgressData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProgressData entity) {
        // Expects a non-null entity; getKey handles null by returning null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
