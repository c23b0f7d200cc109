/*
 * Maps CommentNotification objects to the COMMENT_NOTIFICATION table, keyed by a caller-supplied
 * text id rather than a generated number. Properties fixes each column's ordinal, which bindValues
 * turns into a 1-based statement parameter and readEntity turns into a cursor column after the
 * given offset. The strings and the type are nullable and written as NULL when absent, while the
 * read flag is stored as 0 or 1 and is never null.
 */
package com.pelrorex.tryfits.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrorex.tryfits.common.db.entity.CommentNotification;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMMENT_NOTIFICATION".
 */
public class CommentNotificationDao extends AbstractDao<CommentNotification, String> {

    public static final String TABLENAME = "COMMENT_NOTIFICATION";

    /**
     * Properties of entity CommentNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary-key property at ordinal 0, column N_ID; its String type is why the DAO's key
         * type is String.
         */
        public final static Property NId = new Property(0, String.class, "nId", true, "N_ID");
        public final static Property CreateTime = new Property(1, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Img = new Property(3, String.class, "img", false, "IMG");
        public final static Property Uri = new Property(4, String.class, "uri", false, "URI");
        public final static Property SubContent = new Property(5, String.class, "subContent", false, "SUB_CONTENT");
        public final static Property Type = new Property(6, Integer.class, "type", false, "TYPE");
        /**
         * boolean.class marks a primitive, mirrored by the NOT NULL column and the unconditional
         * bind below.
         */
        public final static Property UnRead = new Property(7, boolean.class, "unRead", false, "UN_READ");
    }

    public CommentNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // N_ID is TEXT PRIMARY KEY NOT NULL, so each row needs a non-null id and no two rows can
        // share one.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT_NOTIFICATION\" (" + //
                "\"N_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: nId
                "\"CREATE_TIME\" TEXT," + // 1: createTime
                "\"CONTENT\" TEXT," + // 2: content
                "\"IMG\" TEXT," + // 3: img
                "\"URI\" TEXT," + // 4: uri
                "\"SUB_CONTENT\" TEXT," + // 5: subContent
                "\"TYPE\" INTEGER," + // 6: type
                "\"UN_READ\" INTEGER NOT NULL );"); // 7: unRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT_NOTIFICATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommentNotification entity) {
        // Clears leftovers from the reused statement so each skipped null field goes in as NULL.
        stmt.clearBindings();
        String nId = entity.getNId();
        if (nId != null) {
            // If nId is null the parameter stays NULL, and the NOT NULL key constraint makes the
            // insert fail.
            stmt.bindString(1, nId);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(2, createTime);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(4, img);
        }

        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(5, uri);
        }

        String subContent = entity.getSubContent();
        if (subContent != null) {
            stmt.bindString(6, subContent);
        }

        Integer type = entity.getType();
        if (type != null) {
            // The Integer is widened to long and stored as INTEGER; a null type leaves the column
            // NULL.
            stmt.bindLong(7, type);
        }
        // Example: unRead true is stored as 1 and false as 0.
        stmt.bindLong(8, entity.getUnRead() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommentNotification entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CommentNotification readEntity(Cursor cursor, int offset) {
        CommentNotification entity = new CommentNotification();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CommentNotification entity, int offset) {
        // Each value comes from column offset plus its ordinal; for example, with offset 2,
        // content is read from column 4.
        entity.setNId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreateTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUri(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // isNull is checked first because getInt cannot return null, which would lose the
        // difference between no type and type 0.
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // Any nonzero stored value reads back as true, not only 1.
        entity.setUnRead(cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(CommentNotification entity, long rowId) {
        // The key is the text id the entity already holds, so SQLite's rowId is ignored here.
        return entity.getNId();
    }

    @Override
    public String getKey(CommentNotification entity) {
        if (entity != null) {
            return entity.getNId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CommentNotification entity) {
        // Throws on a null entity; an entity whose id is null reports no key.
        return entity.getNId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
