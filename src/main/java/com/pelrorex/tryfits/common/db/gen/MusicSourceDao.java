/*
 * Persists MusicSource objects through greenDAO's AbstractDao in a three-column SQLite table: a
 * caller-supplied text key, a name and a URL. createTable and dropTable handle the schema.
 * bindValues copies the fields into statement parameters 1 to 3, and readEntity copies cursor
 * columns offset to offset+2 back, both in the order of the Properties ordinals. The key is a
 * string the caller sets, not a generated row id, so an insert leaves the entity's key untouched
 * and the SQLite row id is ignored.
 */
package com.pelrorex.tryfits.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrorex.tryfits.common.db.entity.MusicSource;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MUSIC_SOURCE".
 */
public class MusicSourceDao extends AbstractDao<MusicSource, String> {

    public static final String TABLENAME = "MUSIC_SOURCE";

    /**
     * Properties of entity MusicSource.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal equals the cursor offset and is one less than the bind position.
         */
        public final static Property BgmId = new Property(0, String.class, "bgmId", true, "BGM_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
    }

    public MusicSourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // BGM_ID is TEXT PRIMARY KEY NOT NULL, so inserting an entity whose bgmId is null fails on
        // the NOT NULL constraint, and inserting a second row with the same bgmId fails on the
        // primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_SOURCE\" (" + //
                "\"BGM_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: bgmId
                "\"NAME\" TEXT," + // 1: name
                "\"URL\" TEXT);"); // 2: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_SOURCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicSource entity) {
        // Clearing first makes each null field below bind as SQL NULL instead of keeping a value
        // left over from an earlier use of the same statement.
        stmt.clearBindings();
        String bgmId = entity.getBgmId();
        if (bgmId != null) {
            stmt.bindString(1, bgmId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicSource entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as a string from the entity's first column, so it can be looked up
        // without building the whole object.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MusicSource readEntity(Cursor cursor, int offset) {
        MusicSource entity = new MusicSource();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicSource entity, int offset) {
        // Each column is checked with isNull first, so a stored NULL comes back as a null String
        // on the entity.
        entity.setBgmId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(MusicSource entity, long rowId) {
        // rowId is ignored; the key is the bgmId the entity already holds, so nothing needs to be
        // written back.
        return entity.getBgmId();
    }

    @Override
    public String getKey(MusicSource entity) {
        if (entity != null) {
            return entity.getBgmId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MusicSource entity) {
        // Expects a non-null entity; getKey is the null-tolerant variant.
        return entity.getBgmId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
