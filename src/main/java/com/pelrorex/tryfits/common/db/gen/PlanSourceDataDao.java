package com.pelrorex.tryfits.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrorex.tryfits.common.db.entity.PlanSourceData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PLAN_SOURCE_DATA".
 */
public class PlanSourceDataDao extends AbstractDao<PlanSourceData, Long> {

    public static final String TABLENAME = "PLAN_SOURCE_DATA";

    /**
     * Properties of entity PlanSourceData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 must match the CREATE TABLE column order, the bind positions 1 to 8 in
         * bindValues and the offsets offset+0 to offset+7 in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Lessonid = new Property(1, String.class, "lessonid", false, "LESSONID");
        public final static Property Planid = new Property(2, String.class, "planid", false, "PLANID");
        public final static Property Planhash = new Property(3, String.class, "planhash", false, "PLANHASH");
        public final static Property Planurl = new Property(4, String.class, "planurl", false, "PLANURL");
        public final static Property Lessonurl = new Property(5, String.class, "lessonurl", false, "LESSONURL");
        public final static Property Lessonhash = new Property(6, String.class, "lessonhash", false, "LESSONHASH");
        public final static Property Courseid = new Property(7, String.class, "courseid", false, "COURSEID");
    }

    public PlanSourceDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the index statement, so with ifNotExists true neither the
        // table nor the index creation fails when they already exist.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The second statement adds the unique index on (LESSONID, PLANID): inserting lesson "a"
        // with plan "b" twice fails on the second insert. Rows with a null lessonid or planid are
        // not held to it, because SQLite treats NULLs in a unique index as distinct.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAN_SOURCE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LESSONID\" TEXT," + // 1: lessonid
                "\"PLANID\" TEXT," + // 2: planid
                "\"PLANHASH\" TEXT," + // 3: planhash
                "\"PLANURL\" TEXT," + // 4: planurl
                "\"LESSONURL\" TEXT," + // 5: lessonurl
                "\"LESSONHASH\" TEXT," + // 6: lessonhash
                "\"COURSEID\" TEXT);"); // 7: courseid
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PLAN_SOURCE_DATA_LESSONID_PLANID ON \"PLAN_SOURCE_DATA\"" +
                " (\"LESSONID\" ASC,\"PLANID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAN_SOURCE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlanSourceData entity) {
        // Bindings are cleared so that fields left null below are stored as SQL NULL and not as
        // values from a previous entity bound to this statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, and SQLite then generates the next AUTOINCREMENT
        // id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String lessonid = entity.getLessonid();
        if (lessonid != null) {
            stmt.bindString(2, lessonid);
        }

        String planid = entity.getPlanid();
        if (planid != null) {
            stmt.bindString(3, planid);
        }

        String planhash = entity.getPlanhash();
        if (planhash != null) {
            stmt.bindString(4, planhash);
        }

        String planurl = entity.getPlanurl();
        if (planurl != null) {
            stmt.bindString(5, planurl);
        }

        String lessonurl = entity.getLessonurl();
        if (lessonurl != null) {
            stmt.bindString(6, lessonurl);
        }

        String lessonhash = entity.getLessonhash();
        if (lessonhash != null) {
            stmt.bindString(7, lessonhash);
        }

        String courseid = entity.getCourseid();
        if (courseid != null) {
            stmt.bindString(8, courseid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlanSourceData entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column, so the key is available without materializing the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlanSourceData readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the three-argument readEntity, so both read
        // paths share one column mapping.
        PlanSourceData entity = new PlanSourceData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlanSourceData entity, int offset) {
        // Each column is read at offset plus its ordinal; with offset 3 the id comes from column 3
        // and the course id from column 10, which lets this entity be read from the middle of a
        // wider row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLessonid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlanid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlanhash(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlanurl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLessonurl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLessonhash(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCourseid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(PlanSourceData entity, long rowId) {
        // Writes the generated row id, say 12, onto the entity and returns it as the key the base
        // class uses from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlanSourceData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PlanSourceData entity) {
        // Expects a non-null entity; only getKey accepts null and returns null for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
