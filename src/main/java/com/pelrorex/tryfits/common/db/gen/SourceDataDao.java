/*
 * Persists SourceData records through greenDAO in a five-column SQLite table: a generated long id
 * plus text values for a source id, file name, file size and local URL. createTable and dropTable
 * manage the table. bindValues writes the fields to statement positions 1 to 5 and readEntity
 * reads cursor columns offset to offset+4, both in the order fixed by the Properties ordinals.
 * Apart from the id, the table has no unique constraint, so several rows may share a sourceid.
 * updateKeyAfterInsert copies each new row id onto its entity.
 */
package com.pelrorex.tryfits.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrorex.tryfits.common.db.entity.SourceData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SOURCE_DATA".
 */
public class SourceDataDao extends AbstractDao<SourceData, Long> {

    public static final String TABLENAME = "SOURCE_DATA";

    /**
     * Properties of entity SourceData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are the cursor offsets used in readEntity and, plus one, the bind
         * positions used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sourceid = new Property(1, String.class, "sourceid", false, "SOURCEID");
        public final static Property Filename = new Property(2, String.class, "filename", false, "FILENAME");
        /**
         * Filesize is a String and its column is TEXT, so sizes are stored and read back as
         * strings, not numbers.
         */
        public final static Property Filesize = new Property(3, String.class, "filesize", false, "FILESIZE");
        public final static Property Localurl = new Property(4, String.class, "localurl", false, "LOCALURL");
    }

    public SourceDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL adds IF NOT EXISTS, so an existing table is left as it is
        // without an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SOURCE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SOURCEID\" TEXT," + // 1: sourceid
                "\"FILENAME\" TEXT," + // 2: filename
                "\"FILESIZE\" TEXT," + // 3: filesize
                "\"LOCALURL\" TEXT);"); // 4: localurl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SOURCE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SourceData entity) {
        // Old bindings are cleared so that any null field below is stored as SQL NULL instead of a
        // value left from a previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite generates the next AUTOINCREMENT id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sourceid = entity.getSourceid();
        if (sourceid != null) {
            stmt.bindString(2, sourceid);
        }

        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(3, filename);
        }

        String filesize = entity.getFilesize();
        if (filesize != null) {
            stmt.bindString(4, filesize);
        }

        String localurl = entity.getLocalurl();
        if (localurl != null) {
            stmt.bindString(5, localurl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SourceData entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SourceData readEntity(Cursor cursor, int offset) {
        SourceData entity = new SourceData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SourceData entity, int offset) {
        // Each column is read at offset plus its ordinal; with offset 2 the id comes from column 2
        // and localurl from column 6.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSourceid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilename(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilesize(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalurl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(SourceData entity, long rowId) {
        // Stores the generated row id, for example 3, on the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SourceData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SourceData entity) {
        // Expects a non-null entity; getKey is the null-tolerant counterpart.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
