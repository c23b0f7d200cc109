/*
 * Stores PlanTrains records through greenDAO in a ten-column SQLite table. Besides a generated
 * long id, the columns hold three text ids, a version, a text data payload, start and finish
 * times, a feedback value and text content. Integer fields are written with bindLong and read with
 * getInt, Long fields use bindLong and getLong, and text uses bindString and getString; each null
 * field maps to SQL NULL and back to null. Properties ordinals, CREATE TABLE column order, bind
 * positions and cursor offsets follow one shared order from id to content. After an insert,
 * updateKeyAfterInsert copies the SQLite row id onto the entity.
 */
package com.pelrorex.tryfits.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrorex.tryfits.common.db.entity.PlanTrains;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PLAN_TRAINS".
 */
public class PlanTrainsDao extends AbstractDao<PlanTrains, Long> {

    public static final String TABLENAME = "PLAN_TRAINS";

    /**
     * Properties of entity PlanTrains.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 9. VERSION (4) and FEEDBACK (8) are Integer, the two times (6 and
         * 7) are Long, and the remaining non-key fields are String; the reads and binds below use
         * the same types.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LessonId = new Property(1, String.class, "lessonId", false, "LESSON_ID");
        public final static Property PlanId = new Property(2, String.class, "planId", false, "PLAN_ID");
        public final static Property PlanUpId = new Property(3, String.class, "planUpId", false, "PLAN_UP_ID");
        public final static Property Version = new Property(4, Integer.class, "version", false, "VERSION");
        public final static Property Data = new Property(5, String.class, "data", false, "DATA");
        public final static Property StartTime = new Property(6, Long.class, "startTime", false, "START_TIME");
        public final static Property FinishTime = new Property(7, Long.class, "finishTime", false, "FINISH_TIME");
        public final static Property Feedback = new Property(8, Integer.class, "feedback", false, "FEEDBACK");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
    }

    public PlanTrainsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it does
        // nothing when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAN_TRAINS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LESSON_ID\" TEXT," + // 1: lessonId
                "\"PLAN_ID\" TEXT," + // 2: planId
                "\"PLAN_UP_ID\" TEXT," + // 3: planUpId
                "\"VERSION\" INTEGER," + // 4: version
                "\"DATA\" TEXT," + // 5: data
                "\"START_TIME\" INTEGER," + // 6: startTime
                "\"FINISH_TIME\" INTEGER," + // 7: finishTime
                "\"FEEDBACK\" INTEGER," + // 8: feedback
                "\"CONTENT\" TEXT);"); // 9: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAN_TRAINS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlanTrains entity) {
        // Clearing first means every null field below is stored as SQL NULL rather than as
        // whatever an earlier entity bound at that position.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, and SQLite then assigns the next AUTOINCREMENT row
        // id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindString(2, lessonId);
        }

        String planId = entity.getPlanId();
        if (planId != null) {
            stmt.bindString(3, planId);
        }

        String planUpId = entity.getPlanUpId();
        if (planUpId != null) {
            stmt.bindString(4, planUpId);
        }

        Integer version = entity.getVersion();
        if (version != null) {
            // An Integer such as 3 is widened to long for binding and stored in the INTEGER column
            // as 3; FEEDBACK below is handled the same way.
            stmt.bindLong(5, version);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }

        Long startTime = entity.getStartTime();
        if (startTime != null) {
            // The times are bound as raw long values; no conversion or unit change happens here or
            // on read.
            stmt.bindLong(7, startTime);
        }

        Long finishTime = entity.getFinishTime();
        if (finishTime != null) {
            stmt.bindLong(8, finishTime);
        }

        Integer feedback = entity.getFeedback();
        if (feedback != null) {
            stmt.bindLong(9, feedback);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlanTrains entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the id column at offset is read, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlanTrains readEntity(Cursor cursor, int offset) {
        PlanTrains entity = new PlanTrains();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlanTrains entity, int offset) {
        // Each column is read at offset plus its ordinal, so with offset 0 the content comes from
        // column 9 and with offset 5 from column 14.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLessonId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlanId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlanUpId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // VERSION and FEEDBACK come back through getInt and the times through getLong, matching
        // the Integer and Long types the entity setters take.
        entity.setVersion(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setFinishTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setFeedback(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(PlanTrains entity, long rowId) {
        // Puts the generated id, for example 42, on the entity so that later update or delete
        // calls target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlanTrains entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PlanTrains entity) {
        // Expects a non-null entity; getKey is the variant that returns null for a null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
