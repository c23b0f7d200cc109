/*
 * Maps ArticleData objects to rows of the ARTICLE_DATA table for greenDAO. Properties gives each
 * column an ordinal that fixes its place in the CREATE statement, the statement parameters and the
 * cursor columns. bindValues writes an entity into an insert or update statement, and readEntity
 * reverses that from a query cursor. After an insert the new row id is copied back into the
 * entity, so the same object can later be updated or deleted by key.
 */
package com.pelrorex.tryfits.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrorex.tryfits.common.db.entity.ArticleData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ARTICLE_DATA".
 */
public class ArticleDataDao extends AbstractDao<ArticleData, Long> {

    public static final String TABLENAME = "ARTICLE_DATA";

    /**
     * Properties of entity ArticleData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps to column _id; bindValues uses parameter ordinal+1 and readEntity reads
         * cursor column offset+ordinal, so the three must stay aligned.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property CoverUrl = new Property(2, String.class, "coverUrl", false, "COVER_URL");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property TagJson = new Property(4, String.class, "tagJson", false, "TAG_JSON");
        /**
         * Primitive long, matching the NOT NULL column, so every row carries a save time and
         * reading it needs no null check.
         */
        public final static Property SaveTime = new Property(5, long.class, "saveTime", false, "SAVE_TIME");
    }

    public ArticleDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ARTICLE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"COVER_URL\" TEXT," + // 2: coverUrl
                "\"CONTENT\" TEXT," + // 3: content
                "\"TAG_JSON\" TEXT," + // 4: tagJson
                "\"SAVE_TIME\" INTEGER NOT NULL );"); // 5: saveTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTICLE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArticleData entity) {
        // Statements are reused, so stale parameters are cleared first; a field that is null now
        // is left unbound and written as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which for an INTEGER PRIMARY KEY column makes
            // SQLite pick the next key.
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(3, coverUrl);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String tagJson = entity.getTagJson();
        if (tagJson != null) {
            stmt.bindString(5, tagJson);
        }
        // Always bound, since saveTime cannot be null.
        stmt.bindLong(6, entity.getSaveTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ArticleData entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Example: with offset 0 the key is cursor column 0; a NULL there yields null rather than
        // the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ArticleData readEntity(Cursor cursor, int offset) {
        ArticleData entity = new ArticleData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ArticleData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCoverUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTagJson(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Read without a null check, as the column is NOT NULL.
        entity.setSaveTime(cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(ArticleData entity, long rowId) {
        // For an INTEGER PRIMARY KEY the column is the row id, so the rowId SQLite reports is the
        // entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ArticleData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ArticleData entity) {
        // Throws NullPointerException on a null entity, unlike getKey, which returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
