/*
 * Keeps the app's local SQLite store behind one process-wide object got through getInstance, which
 * opens a helper and two DAO sessions, one for queries and one for changes. Callers save, load and
 * clear source records, plan and lesson caches, music, notifications, draft articles, pending
 * runs, exercise progress and search history, each through its own DAO. Articles and runs are
 * mapped to and from stored rows, with their lists kept as JSON text through Gson. Several reads
 * (plan match, articles, runs, lessons) go through the write session rather than the read one.
 */
package com.pelrorex.tryfits.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.IntRange;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunSplitModel;
import com.pelrorex.tryfits.common.db.entity.ArticleData;
import com.pelrorex.tryfits.common.db.entity.CommentNotification;
import com.pelrorex.tryfits.common.db.entity.InteractionNotification;
import com.pelrorex.tryfits.common.db.entity.LessonSourceData;
import com.pelrorex.tryfits.common.db.entity.MusicSource;
import com.pelrorex.tryfits.common.db.entity.PlanSourceData;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.db.entity.ProgressData;
import com.pelrorex.tryfits.common.db.entity.SearchRecordData;
import com.pelrorex.tryfits.common.db.entity.SourceData;
import com.pelrorex.tryfits.common.db.entity.SystemNotification;
import com.pelrorex.tryfits.common.db.entity.UserRunData;
import com.pelrorex.tryfits.common.db.gen.ArticleDataDao;
import com.pelrorex.tryfits.common.db.gen.CommentNotificationDao;
import com.pelrorex.tryfits.common.db.gen.DaoSession;
import com.pelrorex.tryfits.common.db.gen.DaoSessionFactory;
import com.pelrorex.tryfits.common.db.gen.InteractionNotificationDao;
import com.pelrorex.tryfits.common.db.gen.MusicSourceDao;
import com.pelrorex.tryfits.common.db.gen.PlanSourceDataDao;
import com.pelrorex.tryfits.common.db.gen.PlanTrainsDao;
import com.pelrorex.tryfits.common.db.gen.SearchRecordDataDao;
import com.pelrorex.tryfits.common.db.gen.SourceDataDao;
import com.pelrorex.tryfits.common.db.gen.SystemNotificationDao;
import com.pelrorex.tryfits.common.utils.DummyLog;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.NotificationHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class FitnessDbManager {
    private static final String LOG_TAG = "GreenDaoUtile";
    private static final String DB_NAME = "fitness.db";
    /**
     * Set once by getInstance; volatile so that a thread seeing it non-null under the
     * double-checked locking also sees a fully built manager.
     */
    private static volatile FitnessDbManager instance;
    private Context context;
    private FitnessOpenHelper openHelper;
    /**
     * Both sessions sit on databases from the same openHelper; most queries use readSession, while
     * every insert, update and delete in this class goes through writeSession.
     */
    private DaoSession readSession;
    private DaoSession writeSession;

    /**
     * Opens both databases immediately, so the first getInstance call does the open, and any
     * onCreate or onUpgrade in FitnessOpenHelper, on the calling thread.
     */
    private FitnessDbManager(Context context) {
        this.context = context;
        this.openHelper = new FitnessOpenHelper(context, DB_NAME, null);
        this.readSession = new DaoSessionFactory(openReadableDb()).newSession();
        writeSession = new DaoSessionFactory(openWritableDb()).newSession();
    }

    public static FitnessDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FitnessDbManager.class) {
                if (instance == null) {
                    // Only the application context is kept, so the singleton does not hold the
                    // Activity or Service passed in; later calls ignore their context argument.
                    instance = new FitnessDbManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // region init opener

    private SQLiteDatabase openReadableDb() {
        if (openHelper == null) {
            openHelper = new FitnessOpenHelper(context, DB_NAME, null);
        }
        return openHelper.getReadableDatabase();
    }

    private SQLiteDatabase openWritableDb() {
        if (openHelper == null) {
            openHelper = new FitnessOpenHelper(context, DB_NAME, null);
        }
        return openHelper.getWritableDatabase();
    }

    // endregion

    // region storage


    // 本地存储的设定
    public synchronized void saveSourceData(SourceData sourceData) {
        // Null records are ignored; insertOrReplace overwrites a row with the same key instead of
        // failing on a duplicate.
        if (sourceData != null) {
            if (writeSession != null) {
                writeSession.getSourceDataDao().insertOrReplace(sourceData);
            }
        }
    }

    public synchronized List<SourceData> loadSourceData() {
        return readSession.getSourceDataDao().queryBuilder().list();
    }

    public String getLocalUrl(String url) {
        // Matches the url against the Filename column and returns the first row's localurl; no
        // match or an empty stored path gives null, which callers can read as not cached locally.
        List<SourceData> list = readSession.getSourceDataDao().queryBuilder().where(SourceDataDao.Properties.Filename.eq(url)).list();
        if (list != null && list.size() > 0) {
            String localUrl = list.get(0).getLocalurl();
            if (!TextUtils.isEmpty(localUrl)) {
                return localUrl;
            }
        }
        return null;
    }

    public synchronized void savePlanSources(List<PlanSourceData> list) {
        if (list != null) {
            if (writeSession != null) {
                // An empty list is skipped; a non-empty one is written in a single transaction,
                // replacing rows whose keys already exist.
                if (list.size() > 0) {
                    writeSession.getPlanSourceDataDao().insertOrReplaceInTx(list);
                }
            }
        }
    }


    /**
     * 根据组件id和包指纹，判断课程是否是最新的
     */
    public boolean isPlanMatch(String lessonid, String lessonMd5, String planid, String planMd5) {
        boolean isSame = false;
        // The result is true only when all four arguments are non-empty and the first stored row
        // for this lesson id and plan id has a plan hash equal to planMd5; an empty argument is
        // logged and gives false, as does a missing row.
        if (TextUtils.isEmpty(lessonid) || TextUtils.isEmpty(lessonMd5) || TextUtils.isEmpty(planid) || TextUtils.isEmpty(planMd5)) {
            Logger.error(LOG_TAG, "lessonid " + "or lessonMd5 " + "or planid " + "or planMd5 " + "is empty!");
            Logger.error(LOG_TAG, "lessonid =  " + lessonid + ", lessonMd5 = " + lessonMd5 + ", planid = " + planid + ", planMd5 = " + planMd5);
        } else {
            List<PlanSourceData> list = writeSession.getPlanSourceDataDao().queryBuilder().
                    where(PlanSourceDataDao.Properties.Lessonid.eq(lessonid), PlanSourceDataDao.Properties.Planid.eq(planid)).list();
            if (list != null && list.size() >= 1) {
                PlanSourceData planSourceData = list.get(0);
                if (planSourceData == null) {
                    isSame = false;
                } else {
                    // The comparison is exact and case-sensitive, so a stored "AB12" against
                    // "ab12" gives false.
                    isSame = planSourceData.getPlanhash().equals(planMd5);
                }
            }
        }
        return isSame;
    }

    public long savePlanTrains(PlanTrains planTrains) {
        PlanTrainsDao dao = writeSession.getPlanTrainsDao();
        // Returns the row id from insertOrReplace; an object whose key is already stored replaces
        // that row.
        return dao.insertOrReplace(planTrains);
    }

    public void updatePlanTrains(PlanTrains planTrains) {
        PlanTrainsDao dao = writeSession.getPlanTrainsDao();
        // update locates the row by key, so an object that was never saved (null id) is skipped
        // silently rather than written.
        if (planTrains.getId() != null) {
            dao.update(planTrains);
        }
    }

    public void deletePlanTrainsById(String courseId) {
        PlanTrainsDao dao = writeSession.getPlanTrainsDao();
        // courseId is compared with the LessonId column, and every matching row is deleted in one
        // transaction; no match deletes nothing.
        List<PlanTrains> list = dao.queryBuilder().where(PlanTrainsDao.Properties.LessonId.eq(courseId)).list();
        dao.deleteInTx(list);
    }

    public void deletePlanTrain(PlanTrains planTrains) {
        writeSession.getPlanTrainsDao().delete(planTrains);
    }

    public void clearPlanTrains() {
        writeSession.getPlanTrainsDao().deleteAll();
    }

    public List<PlanTrains> loadPlanTrains() {
        return readSession.getPlanTrainsDao().queryBuilder().list();
    }

    public void clearCache(Context context) {
        long startTime = System.currentTimeMillis();

        // Empties the source, plan source, music and lesson tables, then calls
        // FileUtils.clearAppSubDir; plan trains, notifications, articles, runs, progress and
        // search history stay. The elapsed milliseconds are logged.
        writeSession.getSourceDataDao().deleteAll();
        writeSession.getPlanSourceDataDao().deleteAll();
        writeSession.getMusicSourceDao().deleteAll();
        writeSession.getLessonSourceDataDao().deleteAll();
        FileUtils.clearAppSubDir(context);

        Logger.info(LOG_TAG, "删除缓存耗时：" + (System.currentTimeMillis() - startTime));
    }

    public boolean hasMusicSource(String id) {
        boolean has = false;
        // An empty id returns false without querying; otherwise any row with this BgmId counts.
        if (!TextUtils.isEmpty(id)) {
            List<MusicSource> list = readSession.getMusicSourceDao().queryBuilder().where(MusicSourceDao.Properties.BgmId.eq(id)).list();
            if (list != null && list.size() > 0) {
                has = true;
            }
        }
        return has;
    }

    public List<MusicSource> loadMusicSources() {
        return readSession.getMusicSourceDao().queryBuilder().build().list();
    }

    public void saveMusicSource(MusicSource musicSource) {
        writeSession.getMusicSourceDao().insertOrReplace(musicSource);
    }
    // endregion

    // region notification

    public ArrayList<NotificationAttach> loadNotifications(@IntRange(from = 0, to = 2) int which, int index, int count) {
        // which picks the table: 0 interaction, 1 comment, 2 system; any other value leaves source
        // null and yields an empty list. Rows come newest first by CreateTime, skipping index rows
        // and taking at most count, so index 20 with count 10 returns the 21st to 30th newest.
        ArrayList<NotificationAttach> data = new ArrayList<>();
        List<?> source = null;
        switch (which) {
            case 0:
                source = readSession.getInteractionNotificationDao()
                        .queryBuilder()
                        .orderDesc(InteractionNotificationDao.Properties.CreateTime)
                        .offset(index)
                        .limit(count)
                        .build()
                        .list();
                break;
            case 1:
                source = readSession.getCommentNotificationDao()
                        .queryBuilder()
                        .orderDesc(CommentNotificationDao.Properties.CreateTime)
                        .offset(index)
                        .limit(count)
                        .build()
                        .list();
                break;
            case 2:
                source = readSession.getSystemNotificationDao()
                        .queryBuilder()
                        .orderDesc(SystemNotificationDao.Properties.CreateTime)
                        .offset(index)
                        .limit(count)
                        .build()
                        .list();
                break;
        }
        if (source != null && source.size() > 0) {
            // Each row is turned into a NotificationAttach according to its runtime class, so
            // callers get one type whichever table was read.
            for (int i = 0; i < source.size(); ++i) {
                Object object = source.get(i);
                if (object instanceof CommentNotification) {
                    data.add(new NotificationAttach().translate((CommentNotification) object));
                } else if (object instanceof InteractionNotification) {
                    data.add(new NotificationAttach().translate((InteractionNotification) object));
                } else if (object instanceof SystemNotification) {
                    data.add(new NotificationAttach().translate((SystemNotification) object));
                }
            }
        }
        return data;
    }


    public synchronized int saveNotifications(List<NotificationAttach> data) {
        int dataSum = data == null ? 0 : data.size();
        // Null or empty input saves nothing and returns 0.
        if (dataSum == 0) {
            return 0;
        }

        // The whole list goes to the table chosen by the first item's type; the other items' types
        // are not checked here. A null first type saves nothing.
        Integer should_type = data.get(0).getType();
        if (should_type == null) {
            return 0;
        }
        long countBefore = 0;
        long countAfter = 0;
        if (NotificationHelper.isSystemType(should_type)) {
            final SystemNotificationDao systemNotificationDao = writeSession.getSystemNotificationDao();
            countBefore = systemNotificationDao.count();
            List<SystemNotification> systemNotifications = NotificationHelper.toSystemNotifications(data);
            systemNotificationDao.insertOrReplaceInTx(systemNotifications);
            countAfter = systemNotificationDao.count();
        } else if (NotificationHelper.isCommentType(should_type)) {
            CommentNotificationDao commentNotificationDao = writeSession.getCommentNotificationDao();
            countBefore = commentNotificationDao.count();
            List<CommentNotification> commentNotifications = NotificationHelper.toCommentNotifications(data);
            commentNotificationDao.insertOrReplaceInTx(commentNotifications);
            countAfter = commentNotificationDao.count();
        } else if (NotificationHelper.isInteractionType(should_type)) {
            InteractionNotificationDao interactionNotificationDao = writeSession.getInteractionNotificationDao();
            countBefore = interactionNotificationDao.count();
            List<InteractionNotification> interactionNotifications = NotificationHelper.toInteractionNotifications(data);
            interactionNotificationDao.insertOrReplaceInTx(interactionNotifications);
            countAfter = interactionNotificationDao.count();
        }
        // This is the table's net growth, not the number written: items replacing an existing key
        // add nothing, so saving 10 items of which 3 are already stored returns 7. A type none of
        // the three checks accepts leaves both counts at 0 and returns 0.
        int countInsert = (int) (countAfter - countBefore);
        Logger.info(LOG_TAG, "data 数据大小：" + data.size() + ", 插入后增加的大小：" + countInsert);
        return countInsert;
    }

    public void saveNotification(NotificationAttach attach) {
        AbstractDao abstractDao = null;
        Object saveObject = null;
        Integer type = attach.getType();
        if (type == null) {
            return;
        }
        // A type none of the three NotificationHelper checks accepts leaves abstractDao null, so
        // nothing is written; a known type converts the attach into a fresh entity of that table.
        if (NotificationHelper.isSystemType(type)) {
            abstractDao = writeSession.getSystemNotificationDao();
            saveObject = NotificationHelper.systemFromAttach(new SystemNotification(), attach);
        } else if (NotificationHelper.isCommentType(type)) {
            abstractDao = writeSession.getCommentNotificationDao();
            saveObject = NotificationHelper.commentFromAttach(new CommentNotification(), attach);
        } else if (NotificationHelper.isInteractionType(type)) {
            abstractDao = writeSession.getInteractionNotificationDao();
            saveObject = NotificationHelper.interactionFromAttach(new InteractionNotification(), attach);
        }

        if (abstractDao != null && saveObject != null) {
            abstractDao.insertOrReplaceInTx(saveObject);
        }
    }

    public boolean isNotificationExists(String nid, Integer type) {
        // Starts as true, so a null type, an empty nid or a type none of the three checks accepts
        // all report the notification as existing; only a query that finds no row with this NId
        // returns false.
        boolean exists = true;
        if (type == null || TextUtils.isEmpty(nid)) {
            Logger.error(LOG_TAG, " Nid or type must not null");
            return exists;
        }
        if (NotificationHelper.isSystemType(type)) {
            final SystemNotificationDao systemNotificationDao = readSession.getSystemNotificationDao();
            final List<?> list = systemNotificationDao.queryBuilder()
                    .where(SystemNotificationDao.Properties.NId.eq(nid))
                    .build()
                    .list();
            exists = list != null && list.size() > 0;
        } else if (NotificationHelper.isCommentType(type)) {
            final CommentNotificationDao commentNotificationDao = readSession.getCommentNotificationDao();
            final List<?> list = commentNotificationDao.queryBuilder()
                    .where(CommentNotificationDao.Properties.NId.eq(nid))
                    .build()
                    .list();
            exists = list != null && list.size() > 0;
        } else if (NotificationHelper.isInteractionType(type)) {
            final InteractionNotificationDao interactionNotificationDao = readSession.getInteractionNotificationDao();
            final List<?> list = interactionNotificationDao.queryBuilder()
                    .where(InteractionNotificationDao.Properties.NId.eq(nid))
                    .build()
                    .list();
            exists = list != null && list.size() > 0;
        }
        return exists;
    }

    public void clearNotifications() {
        writeSession.getInteractionNotificationDao().deleteAll();
        writeSession.getCommentNotificationDao().deleteAll();
        writeSession.getSystemNotificationDao().deleteAll();
    }

    // endregion

    // region local article memory

    public Long saveArticle(ArticleEditModel article) {
        // toArticleData stamps the current time and keeps the model's id when set, so an edited
        // draft replaces its row while a new one gets a fresh key.
        ArticleData articleData = toArticleData(article);
        DummyLog.log("insertArticleData 1 = " + articleData.toString());


        long rowId = writeSession.getArticleDataDao().insertOrReplace(articleData);
        // The row is read back by the row id insertOrReplace returned, so the method can return
        // the entity key that was actually assigned.
        ArticleData articleDataNew = writeSession.getArticleDataDao().loadByRowId(rowId);

        DummyLog.log("insertArticleData 2 = " + articleDataNew.toString());
        return articleDataNew.getId();
    }

    public ArticleEditModel loadArticle(long id) {
        String localNameCol = ArticleDataDao.Properties.Id.columnName;
        // Builds a raw WHERE clause on the Id column with the id bound as a string argument; a row
        // with this id must exist, since the result is indexed at 0 without a size check.
        String where = "where " + localNameCol + " = ? ";
        List<ArticleData> articleDataList = writeSession.getArticleDataDao().queryRaw(where, "" + id);
        DummyLog.log("findArticleById = " + id + " " + articleDataList.get(0).toString());
        final ArticleData articleData = articleDataList.get(0);
        return toArticleModel(articleData);
    }

    public void deleteArticle(long id) {
        DummyLog.log("deleteArticleById = " + id);
        writeSession.getArticleDataDao().deleteByKey(id);
    }


    public List<ArticleEditModel> loadAllArticles() {
        List<ArticleEditModel> articles = new ArrayList<>();
        final List<ArticleData> articleDataList = writeSession.getArticleDataDao().loadAll();
        // Sorts with the largest saveTime first, so the most recently saved draft leads; save
        // times 1000, 3000, 2000 come out as 3000, 2000, 1000.
        Collections.sort(articleDataList, new Comparator<ArticleData>() {
            @Override
            public int compare(ArticleData o1, ArticleData o2) {
                return compareByTime(o1, o2);
            }

            public int compareByTime(ArticleData o1, ArticleData o2) {
                return Long.compare(o2.getSaveTime(), o1.getSaveTime());
            }
        });
        for (ArticleData data : articleDataList) {
            ArticleEditModel article = toArticleModel(data);
            articles.add(article);
            DummyLog.log("findAllArticle = " + data.getId());
        }
        return articles;
    }

    public ArticleData toArticleData(ArticleEditModel data) {
        ArticleData article = new ArticleData();
        // A null id leaves the entity key unset so insertOrReplace creates a row; a set id targets
        // the existing row.
        if (data.getId() != null) {
            article.setId(data.getId());
        }
        article.setCoverUrl(data.getCoverUrl());
        article.setTitle(data.getTitle());
        article.setContent(data.getContent());
        // saveTime is the moment of conversion, not a value from the model, so each save moves the
        // article to the front of loadAllArticles.
        article.setSaveTime(System.currentTimeMillis());
        // Labels are stored as a JSON array of strings in one text column; toArticleModel parses
        // them back with the same List<String> type.
        article.setTagJson(new Gson().toJson(data.getLables(), new TypeToken<List<String>>() {
        }.getType()));
        return article;
    }


    public ArticleEditModel toArticleModel(ArticleData data) {
        ArticleEditModel model = new ArticleEditModel();
        model.setId(data.getId());
        model.setCoverUrl(data.getCoverUrl());
        model.setTitle(data.getTitle());
        model.setContent(data.getContent());
        // Gson returns null for a null JSON string, so a row without a tag column value yields a
        // model with null labels.
        model.setLables(new Gson().fromJson(data.getTagJson(), new TypeToken<List<String>>() {
        }.getType()));
        return model;
    }

    // endregion

    // region local run cache memory

    public void saveRun(RunCreateModel runCreateModel) {
        final UserRunData data = new UserRunData();
        // Only the trace image and the splits are copied into the new row.
        data.setTraceImg(runCreateModel.getTraceImg());
        // This Gson skips fields without @Expose, so only annotated RunSplitModel fields reach the
        // JSON; loadRuns builds a Gson with the same settings to read them back.
        data.setSplits(new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .enableComplexMapKeySerialization()
                .create()
                .toJson(runCreateModel.getSplits(), new TypeToken<List<RunSplitModel>>() {
                }.getType()));
        writeSession.getUserRunDataDao().insertOrReplace(data);
    }

    public List<RunCreateModel> loadRuns() {
        final List<UserRunData> list = writeSession.getUserRunDataDao().loadAll();
        // Returns null, not an empty list, when no runs are stored, so callers must check for
        // null.
        if (list == null || list.size() == 0) {
            return null;
        }
        final Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .enableComplexMapKeySerialization()
                .create();
        final ArrayList<RunCreateModel> result = new ArrayList<>();
        for (UserRunData userRunData : list) {
            final RunCreateModel model = new RunCreateModel();
            model.setTraceImg(userRunData.getTraceImg());
            model.setSplits(gson.fromJson(userRunData.getSplits(), new TypeToken<List<RunSplitModel>>() {
            }.getType()));
            result.add(model);
        }
        return result;
    }

    public void clearRuns() {
        writeSession.getUserRunDataDao().deleteAll();
    }

    /**
     * Deletes the first count stored runs, the ones an earlier loadRuns returned. Runs saved after
     * that call stay.
     */
    public void clearRuns(int count) {
        // count must be between 0 and the number of stored rows, or subList throws
        // IndexOutOfBoundsException.
        writeSession.getUserRunDataDao().deleteInTx(writeSession.getUserRunDataDao().loadAll().subList(0, count));
    }

    // endregion

    // region local article cache memory
    public void clearArticles() {
        writeSession.getArticleDataDao().deleteAll();
    }
    //endregion

    // 运动进度
    // region progress
    public void saveProgress(Integer duration, Integer count, Integer cal) {
        // Any null argument saves nothing. Only the last row of the table is kept current: it is
        // overwritten only when its stored duration is set and not greater than the new one, so a
        // stored 300 with a new 250 writes nothing and logs place = -1. An empty table gets one
        // new row.
        if (duration == null || count == null || cal == null) {
            return;
        }
        long place = -1;
        List<ProgressData> progressDatas = writeSession.getProgressDataDao().queryBuilder().build().list();
        if (progressDatas != null && progressDatas.size() > 0) {
            ProgressData progressData = progressDatas.get(progressDatas.size() - 1);
            if (progressData.getDuration() != null && progressData.getDuration() <= duration) {
                progressData.setDuration(duration);
                progressData.setCalorie(cal);
                progressData.setCount(count);
                place = writeSession.getProgressDataDao().insertOrReplace(progressData);
            }
        } else {
            ProgressData progressData = new ProgressData();
            progressData.setCalorie(cal);
            progressData.setCount(count);
            progressData.setDuration(duration);
            place = writeSession.getProgressDataDao().insertOrReplace(progressData);
        }
        Logger.info(LOG_TAG, " updateUserProgressData place = " + place);
    }

    public ProgressData loadProgress() {
        // Returns the last stored row, the same one saveProgress updates, or a fresh empty
        // ProgressData when there is none, never null.
        List<ProgressData> progressDatas = readSession.getProgressDataDao().queryBuilder().build().list();
        if (progressDatas != null && progressDatas.size() > 0) {
            return progressDatas.get(progressDatas.size() - 1);
        } else {
            return new ProgressData();
        }
    }

    public void clearProgress() {
        writeSession.getProgressDataDao().deleteAll();
    }

    // endregion

    // region search records
    public List<SearchRecordData> loadSearchRecords() {
        // At most 5 records, newest Time first.
        return readSession.getSearchRecordDataDao().queryBuilder().limit(5).orderDesc(SearchRecordDataDao.Properties.Time).build().list();
    }

    public void saveSearchRecord(String content) {
        // Stamps the current time, which loadSearchRecords orders by.
        writeSession.getSearchRecordDataDao().insertOrReplace(new SearchRecordData(content, System.currentTimeMillis(), ""));
    }

    public void clearSearchRecords() {
        writeSession.getSearchRecordDataDao().deleteAll();
    }
    //endregion

    // region lessons

    public boolean hasLesson(String url) {
        boolean match = false;
        String lessonUrl = "";
        try {
            final String[] split = url.split(new URL(url).getHost());
            if (split.length >= 2) {
                lessonUrl = split[1];
            } else {
                return false;
            }
        } catch (MalformedURLException e) {
            return match;
        }

        // Loads every stored lesson and compares paths one by one, stopping at the first equal
        // one.
        List<LessonSourceData> lessonSourceDataList = writeSession.getLessonSourceDataDao().loadAll();
        for (LessonSourceData lessonSourceData : lessonSourceDataList) {
            if (lessonSourceData.getLessonurl().equals(lessonUrl)) {
                match = true;
                break;
            }
        }

        return match;
    }

    public void saveLesson(String url) {
        String lessonUrl = "";
        try {
            // Stores the same after-host path that hasLesson compares, so a saved lesson also
            // matches a URL with another host and the same path; a malformed URL or nothing after
            // the host saves nothing.
            final String[] split = url.split(new URL(url).getHost());
            if (split.length >= 2) {
                lessonUrl = split[1];
            } else {
                return;
            }
        } catch (MalformedURLException e) {
            return;
        }

        final LessonSourceData lessonSourceData = new LessonSourceData();
        lessonSourceData.setLessonurl(lessonUrl);
        writeSession.getLessonSourceDataDao().save(lessonSourceData);
    }

    public void clearLessons() {
        writeSession.getLessonSourceDataDao().deleteAll();
    }
    // endregion
}
