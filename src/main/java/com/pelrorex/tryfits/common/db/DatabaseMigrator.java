/*
 * Rebuilds the tables of the given greenDAO DAO classes to their current schema and keeps the
 * existing rows. migrate copies each existing table into a temporary table, then has each DAO's
 * static dropTable and createTable rebuild it. It then copies back only the columns found in both
 * the old and the new schema and drops the copy. All of this runs in one transaction, so a failure
 * in any step rolls the database back.
 */
package com.pelrorex.tryfits.common.db;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 升级数据库：表按新结构重建，旧表里新旧都有的列的数据搬回新表。
 */
public final class DatabaseMigrator {

    private static final String TEMP_SUFFIX = "_TEMP";

    private DatabaseMigrator() {
    }

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            configs.add(new DaoConfig(db, daoClass));
        }
        db.beginTransaction();
        try {
            // 1. 旧表复制到临时表
            for (DaoConfig config : configs) {
                String temp = config.tablename + TEMP_SUFFIX;
                // Clears any copy with the same name left in this connection, because CREATE TABLE
                // fails when the name is taken. A table that does not exist yet, such as one for a
                // new entity, gets no copy and is skipped in step 3.
                db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                if (tableExists(db, config.tablename)) {
                    db.execSQL("CREATE TEMPORARY TABLE \"" + temp + "\" AS SELECT * FROM \"" + config.tablename + "\"");
                }
            }
            // 2. 按新结构重建
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                // Must run only after every copy exists, or the old rows are lost. dropTable with
                // true tolerates a missing table, and createTable with false expects the table to
                // be gone.
                callStatic(daoClass, "dropTable", db, true);
                callStatic(daoClass, "createTable", db, false);
            }
            // 3. 搬回两边都有的列
            for (DaoConfig config : configs) {
                String temp = config.tablename + TEMP_SUFFIX;
                if (!tableExists(db, temp)) {
                    continue;
                }
                List<String> oldColumns = columnsOf(db, temp);
                StringBuilder columns = new StringBuilder();
                // Follows the new schema's column order and keeps only names found in the copy.
                // For an old table A,B,C and new columns A,C,D this gives "A","C": D starts at its
                // default and B's data is dropped. Names must match exactly, so a column that only
                // changed case counts as new.
                for (String column : config.allColumns) {
                    if (oldColumns.contains(column)) {
                        columns.append(columns.length() == 0 ? "" : ",").append('"').append(column).append('"');
                    }
                }
                if (columns.length() > 0) {
                    // If a new NOT NULL column has no default, SQLite rejects this insert, and
                    // endTransaction rolls back everything.
                    db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + columns + ") SELECT " + columns
                            + " FROM \"" + temp + "\"");
                }
                db.execSQL("DROP TABLE \"" + temp + "\"");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static boolean tableExists(Database db, String table) {
        // Temporary tables are listed in sqlite_temp_master, not sqlite_master, so both are
        // queried. UNION ALL returns two rows, and their counts are added up.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ? "
                + "UNION ALL SELECT COUNT(*) FROM sqlite_temp_master WHERE type = 'table' AND name = ?", new String[]{table, table});
        try {
            int count = 0;
            while (cursor.moveToNext()) {
                count += cursor.getInt(0);
            }
            return count > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columnsOf(Database db, String table) {
        // LIMIT 0 returns no rows, but the cursor still reports the table's column names.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return Arrays.asList(cursor.getColumnNames());
        } finally {
            cursor.close();
        }
    }

    private static void callStatic(Class<?> daoClass, String method, Database db, boolean flag) {
        try {
            // Looks up a public static method taking (Database, boolean) and calls it with a null
            // target. Any failure is wrapped with the class and method name, and since this is
            // thrown inside migrate's try, the transaction rolls back.
            daoClass.getMethod(method, Database.class, boolean.class).invoke(null, db, flag);
        } catch (Exception e) {
            throw new IllegalStateException(daoClass.getSimpleName() + "." + method, e);
        }
    }
}
