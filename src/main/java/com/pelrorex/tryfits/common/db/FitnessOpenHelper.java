/*
 * Plugs schema handling into the DaoSessionFactory open helper: a new database gets its tables
 * from DaoSessionFactory.createAllTables, and a version increase passes thirteen DAO classes to
 * DatabaseMigrator.migrate. FitnessDbManager builds it with the database name and a null cursor
 * factory, and SQLiteOpenHelper runs these callbacks when the database is first opened.
 */
package com.pelrorex.tryfits.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelrorex.tryfits.common.db.gen.ArticleDataDao;
import com.pelrorex.tryfits.common.db.gen.CommentNotificationDao;
import com.pelrorex.tryfits.common.db.gen.DaoSessionFactory;
import com.pelrorex.tryfits.common.db.gen.InteractionNotificationDao;
import com.pelrorex.tryfits.common.db.gen.LessonSourceDataDao;
import com.pelrorex.tryfits.common.db.gen.MusicSourceDao;
import com.pelrorex.tryfits.common.db.gen.PlanSourceDataDao;
import com.pelrorex.tryfits.common.db.gen.PlanTrainsDao;
import com.pelrorex.tryfits.common.db.gen.ProgressDataDao;
import com.pelrorex.tryfits.common.db.gen.SearchRecordDataDao;
import com.pelrorex.tryfits.common.db.gen.SourceDataDao;
import com.pelrorex.tryfits.common.db.gen.SystemNotificationDao;
import com.pelrorex.tryfits.common.db.gen.UserDataDao;
import com.pelrorex.tryfits.common.db.gen.UserRunDataDao;

import org.greenrobot.greendao.database.Database;

public class FitnessOpenHelper extends DaoSessionFactory.DatabaseOpenHelper {

    public FitnessOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onCreate(Database db) {
        // The false argument asks greenDAO for plain CREATE TABLE without IF NOT EXISTS, so this
        // fits a database that has no tables yet.
        DaoSessionFactory.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Only DAOs named in this list are passed to the migrator, so an entity added to the
        // schema must be listed here to be included in an upgrade.
        if (oldVersion < newVersion) {
            DatabaseMigrator.migrate(db,
                    SourceDataDao.class, ProgressDataDao.class,
                    UserDataDao.class, PlanSourceDataDao.class,
                    PlanTrainsDao.class, MusicSourceDao.class,
                    CommentNotificationDao.class, InteractionNotificationDao.class,
                    SystemNotificationDao.class, ArticleDataDao.class,
                    UserRunDataDao.class, SearchRecordDataDao.class,
                    LessonSourceDataDao.class
            );
        }
    }
}
