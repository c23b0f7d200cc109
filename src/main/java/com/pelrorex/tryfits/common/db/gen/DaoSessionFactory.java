/*
 * Describes the whole schema for greenDAO: it creates every table and registers every DAO class,
 * and those configurations end up in the map each DaoSession is built from. A factory wraps one
 * open database, and newSession produces sessions over that same database. The nested helper ties
 * opening the file to SCHEMA_VERSION so the platform can run its create or upgrade callbacks.
 */
package com.pelrorex.tryfits.common.db.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoSessionFactory extends AbstractDaoMaster {
    /**
     * Raising this number makes the open helper treat an existing file with the older version as
     * needing an upgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SourceDataDao.createTable(db, ifNotExists);
        ProgressDataDao.createTable(db, ifNotExists);
        UserDataDao.createTable(db, ifNotExists);
        PlanSourceDataDao.createTable(db, ifNotExists);
        PlanTrainsDao.createTable(db, ifNotExists);
        MusicSourceDao.createTable(db, ifNotExists);
        CommentNotificationDao.createTable(db, ifNotExists);
        InteractionNotificationDao.createTable(db, ifNotExists);
        SystemNotificationDao.createTable(db, ifNotExists);
        ArticleDataDao.createTable(db, ifNotExists);
        UserRunDataDao.createTable(db, ifNotExists);
        SearchRecordDataDao.createTable(db, ifNotExists);
        LessonSourceDataDao.createTable(db, ifNotExists);
    }

    public DaoSessionFactory(SQLiteDatabase db) {
        // Wraps the platform SQLiteDatabase in greenDAO's Database interface and defers to the
        // other constructor.
        this(new StandardDatabase(db));
    }

    public DaoSessionFactory(Database db) {
        // The base constructor stores db and the version; each registerDaoClass call then adds a
        // DaoConfig for that DAO to daoConfigMap, which newSession passes on.
        super(db, SCHEMA_VERSION);
        registerDaoClass(SourceDataDao.class);
        registerDaoClass(ProgressDataDao.class);
        registerDaoClass(UserDataDao.class);
        registerDaoClass(PlanSourceDataDao.class);
        registerDaoClass(PlanTrainsDao.class);
        registerDaoClass(MusicSourceDao.class);
        registerDaoClass(CommentNotificationDao.class);
        registerDaoClass(InteractionNotificationDao.class);
        registerDaoClass(SystemNotificationDao.class);
        registerDaoClass(ArticleDataDao.class);
        registerDaoClass(UserRunDataDao.class);
        registerDaoClass(SearchRecordDataDao.class);
        registerDaoClass(LessonSourceDataDao.class);
    }

    /**
     * FitnessDbManager keeps a read session and a write session over one file, so sessions cache
     * no entities: each query reads the rows as they are stored now.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.None, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // The caller picks the scope, for example IdentityScopeType.Session to reuse one object
        // per key within the session.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database at SCHEMA_VERSION; subclasses create and migrate the tables.
     */
    public static abstract class DatabaseOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
    }
}
