/*
 * Holds one DAO per entity class listed here, all bound to the same database and to the
 * identity-scope choice passed in. The constructor clones each DAO's configuration from the shared
 * map, gives the clone its own identity scope, builds the DAO and registers it by entity class.
 * Generic session calls such as insert(entity) can then find the right DAO, while the getters give
 * typed access. Two sessions built from the same map therefore never share an entity cache.
 */
package com.pelrorex.tryfits.common.db.gen;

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

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Final and set once in the constructor, so each getter returns the same DAO for the session's
     * lifetime.
     */
    private final SourceDataDao sourceDataDao;
    private final ProgressDataDao progressDataDao;
    private final PlanSourceDataDao planSourceDataDao;
    private final PlanTrainsDao planTrainsDao;
    private final MusicSourceDao musicSourceDao;
    private final CommentNotificationDao commentNotificationDao;
    private final InteractionNotificationDao interactionNotificationDao;
    private final SystemNotificationDao systemNotificationDao;
    private final ArticleDataDao articleDataDao;
    private final UserRunDataDao userRunDataDao;
    private final SearchRecordDataDao searchRecordDataDao;
    private final LessonSourceDataDao lessonSourceDataDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below; a missing one makes get
     * return null and the clone call throw.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned because initIdentityScope attaches a cache to it; initialising the
        // shared map entry instead would carry that cache into every other session.
        DaoConfig sourceDataDaoConfig = daoConfigMap.get(SourceDataDao.class).clone();
        // With IdentityScopeType.None no cache is created and each load builds fresh objects; with
        // Session, loads of the same key return one instance. The same type is applied to every
        // DAO alike.
        sourceDataDaoConfig.initIdentityScope(type);
        sourceDataDao = new SourceDataDao(sourceDataDaoConfig, this);
        // Registering under the entity class is what lets session-level methods choose this DAO
        // from an object's runtime class.
        registerDao(SourceData.class, sourceDataDao);

        DaoConfig progressDataDaoConfig = daoConfigMap.get(ProgressDataDao.class).clone();
        progressDataDaoConfig.initIdentityScope(type);
        progressDataDao = new ProgressDataDao(progressDataDaoConfig, this);
        registerDao(ProgressData.class, progressDataDao);

        DaoConfig planSourceDataDaoConfig = daoConfigMap.get(PlanSourceDataDao.class).clone();
        planSourceDataDaoConfig.initIdentityScope(type);
        planSourceDataDao = new PlanSourceDataDao(planSourceDataDaoConfig, this);
        registerDao(PlanSourceData.class, planSourceDataDao);

        DaoConfig planTrainsDaoConfig = daoConfigMap.get(PlanTrainsDao.class).clone();
        planTrainsDaoConfig.initIdentityScope(type);
        planTrainsDao = new PlanTrainsDao(planTrainsDaoConfig, this);
        registerDao(PlanTrains.class, planTrainsDao);

        DaoConfig musicSourceDaoConfig = daoConfigMap.get(MusicSourceDao.class).clone();
        musicSourceDaoConfig.initIdentityScope(type);
        musicSourceDao = new MusicSourceDao(musicSourceDaoConfig, this);
        registerDao(MusicSource.class, musicSourceDao);

        DaoConfig commentNotificationDaoConfig = daoConfigMap.get(CommentNotificationDao.class).clone();
        commentNotificationDaoConfig.initIdentityScope(type);
        commentNotificationDao = new CommentNotificationDao(commentNotificationDaoConfig, this);
        registerDao(CommentNotification.class, commentNotificationDao);

        DaoConfig interactionNotificationDaoConfig = daoConfigMap.get(InteractionNotificationDao.class).clone();
        interactionNotificationDaoConfig.initIdentityScope(type);
        interactionNotificationDao = new InteractionNotificationDao(interactionNotificationDaoConfig, this);
        registerDao(InteractionNotification.class, interactionNotificationDao);

        DaoConfig systemNotificationDaoConfig = daoConfigMap.get(SystemNotificationDao.class).clone();
        systemNotificationDaoConfig.initIdentityScope(type);
        systemNotificationDao = new SystemNotificationDao(systemNotificationDaoConfig, this);
        registerDao(SystemNotification.class, systemNotificationDao);

        DaoConfig articleDataDaoConfig = daoConfigMap.get(ArticleDataDao.class).clone();
        articleDataDaoConfig.initIdentityScope(type);
        articleDataDao = new ArticleDataDao(articleDataDaoConfig, this);
        registerDao(ArticleData.class, articleDataDao);

        DaoConfig userRunDataDaoConfig = daoConfigMap.get(UserRunDataDao.class).clone();
        userRunDataDaoConfig.initIdentityScope(type);
        userRunDataDao = new UserRunDataDao(userRunDataDaoConfig, this);
        registerDao(UserRunData.class, userRunDataDao);

        DaoConfig searchRecordDataDaoConfig = daoConfigMap.get(SearchRecordDataDao.class).clone();
        searchRecordDataDaoConfig.initIdentityScope(type);
        searchRecordDataDao = new SearchRecordDataDao(searchRecordDataDaoConfig, this);
        registerDao(SearchRecordData.class, searchRecordDataDao);

        DaoConfig lessonSourceDataDaoConfig = daoConfigMap.get(LessonSourceDataDao.class).clone();
        lessonSourceDataDaoConfig.initIdentityScope(type);
        lessonSourceDataDao = new LessonSourceDataDao(lessonSourceDataDaoConfig, this);
        // Same four steps as above; each block touches only its own DAO and map key, so their
        // order does not change the result.
        registerDao(LessonSourceData.class, lessonSourceDataDao);
    }

    /**
     * Returns the instance built in the constructor; no new DAO or database handle is created per
     * call.
     */
    public SourceDataDao getSourceDataDao() {
        return sourceDataDao;
    }

    public ProgressDataDao getProgressDataDao() {
        return progressDataDao;
    }

    public PlanSourceDataDao getPlanSourceDataDao() {
        return planSourceDataDao;
    }

    public PlanTrainsDao getPlanTrainsDao() {
        return planTrainsDao;
    }

    public MusicSourceDao getMusicSourceDao() {
        return musicSourceDao;
    }

    public CommentNotificationDao getCommentNotificationDao() {
        return commentNotificationDao;
    }

    public InteractionNotificationDao getInteractionNotificationDao() {
        return interactionNotificationDao;
    }

    public SystemNotificationDao getSystemNotificationDao() {
        return systemNotificationDao;
    }

    public ArticleDataDao getArticleDataDao() {
        return articleDataDao;
    }

    public UserRunDataDao getUserRunDataDao() {
        return userRunDataDao;
    }

    public SearchRecordDataDao getSearchRecordDataDao() {
        return searchRecordDataDao;
    }

    public LessonSourceDataDao getLessonSourceDataDao() {
        return lessonSourceDataDao;
    }
}
