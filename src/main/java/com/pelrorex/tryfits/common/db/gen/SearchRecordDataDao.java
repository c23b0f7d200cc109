/*
 * Stores SearchRecordData records through greenDAO in a three-column SQLite table whose primary
 * key is the text itself, alongside a long time value and a text tag. createTable and dropTable
 * manage the schema. bindValues writes text, time and tag into statement positions 1 to 3, and
 * readEntity reads them back from cursor columns offset to offset+2. Because the key is the text,
 * the table holds one row per distinct string, and the SQLite row id plays no part in identifying
 * entities.
 */
package com.pelrorex.tryfits.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrorex.tryfits.common.db.entity.SearchRecordData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_RECORD_DATA".
 */
public class SearchRecordDataDao extends AbstractDao<SearchRecordData, String> {

    public static final String TABLENAME = "SEARCH_RECORD_DATA";

    /**
     * Properties of entity SearchRecordData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The text field is the primary key (fourth argument true) and maps to a column that is
         * itself named TEXT.
         */
        public final static Property Text = new Property(0, String.class, "text", true, "TEXT");
        public final static Property Time = new Property(1, Long.class, "time", false, "TIME");
        public final static Property Tag = new Property(2, String.class, "tag", false, "TAG");
    }

    public SearchRecordDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TEXT PRIMARY KEY NOT NULL: inserting a null text fails, and inserting the same text
        // twice fails on the primary key unless the insert replaces the existing row.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_RECORD_DATA\" (" + //
                "\"TEXT\" TEXT PRIMARY KEY NOT NULL ," + // 0: text
                "\"TIME\" INTEGER," + // 1: time
                "\"TAG\" TEXT);"); // 2: tag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_RECORD_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchRecordData entity) {
        // Clearing bindings first makes skipped null fields store as SQL NULL rather than keep
        // values from a previous use of this statement.
        stmt.clearBindings();
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(1, text);
        }

        Long time = entity.getTime();
        if (time != null) {
            // time is bound as a raw long; a null time leaves the column NULL and reads back as
            // null.
            stmt.bindLong(2, time);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(3, tag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchRecordData entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the string in the entity's first column, read without building the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SearchRecordData readEntity(Cursor cursor, int offset) {
        SearchRecordData entity = new SearchRecordData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchRecordData entity, int offset) {
        // Columns are read at offset plus their ordinal, so with offset 1 the text comes from
        // column 1 and the tag from column 3.
        entity.setText(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTag(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(SearchRecordData entity, long rowId) {
        // rowId is ignored because the key is the text the entity already carries; nothing is
        // written back.
        return entity.getText();
    }

    @Override
    public String getKey(SearchRecordData entity) {
        if (entity != null) {
            return entity.getText();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchRecordData entity) {
        // Expects a non-null entity; getKey returns null for a null argument instead.
        return entity.getText() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
