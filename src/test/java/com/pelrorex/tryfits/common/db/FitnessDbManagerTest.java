/*
 * Checks each table group of the local database through the singleton FitnessDbManager got from
 * the base class's app: progress, notifications, article drafts, search records and downloaded
 * sources. Order in several tables follows save time, so tests sleep a few milliseconds between
 * saves to give rows distinct times.
 */
package com.pelrorex.tryfits.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lormevio.sports.fitness.FreshAppTestBase;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.db.entity.MusicSource;
import com.pelrorex.tryfits.common.db.entity.PlanSourceData;
import com.pelrorex.tryfits.common.db.entity.SourceData;
import com.pelrorex.tryfits.common.utils.ResourceUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

/** The local database per table group, on SQLite. */
public class FitnessDbManagerTest extends FreshAppTestBase {
    private FitnessDbManager db;

    @Before
    public void freshDatabase() {
        db = FitnessDbManager.getInstance(app);
    }

    @Test
    public void progressKeepsOneRowThatOnlyGrows() {
        // With no row saved, loadProgress still returns an object, one whose duration is null.
        assertNull(db.loadProgress().getDuration());
        db.saveProgress(100, 1, 5);
        // A save with a smaller duration (50 after 100) is ignored, so the duration stays 100; the
        // later save of 200 wins and brings its count of 3 along.
        db.saveProgress(50, 2, 6);
        assertEquals(100, (int) db.loadProgress().getDuration());
        db.saveProgress(200, 3, 7);
        assertEquals(200, (int) db.loadProgress().getDuration());
        assertEquals(3, (int) db.loadProgress().getCount());
        db.clearProgress();
        assertNull(db.loadProgress().getDuration());
    }

    @Test
    public void notificationsCountOnlyNewRowsPerKind() {
        List<NotificationAttach> list = new ArrayList<NotificationAttach>();
        for (int i = 0; i < 3; i++) {
            // Three kind-1 notifications dated 2020-01-01 to 2020-01-03, with ids n0 to n2.
            list.add(new NotificationAttach("n" + i, "2020-01-0" + (i + 1) + "T00:00:00.000Z", "c", null, null, null, 1));
        }
        assertEquals(3, db.saveNotifications(list));
        list.add(new NotificationAttach("n9", "2021-01-01T00:00:00.000Z", "c", null, null, null, 1));
        // Re-saving all four counts only the new n9, so the return value is the number of rows
        // inserted, not the list size.
        assertEquals(1, db.saveNotifications(list));
        ArrayList<NotificationAttach> page = db.loadNotifications(1, 0, 2);
        // Page one of kind 1 with limit 2 is newest first by date: n9 (2021) then n2.
        assertEquals(Arrays.asList("n9", "n2"), Arrays.asList(page.get(0).get_id(), page.get(1).get_id()));
        assertEquals(0, db.loadNotifications(2, 0, 10).size());
        assertTrue(db.isNotificationExists("n1", 1));
        // Existence is checked per kind, so n1 of kind 1 is not found under kind 2.
        assertFalse(db.isNotificationExists("n1", 2));
        page.get(0).setUnRead(false);
        // Saving an existing notification updates its row, here clearing its unread flag.
        db.saveNotification(page.get(0));
        assertFalse(db.loadNotifications(1, 0, 1).get(0).isUnRead());
        db.clearNotifications();
        assertEquals(0, db.loadNotifications(1, 0, 10).size());
    }

    @Test
    public void articleDraftsNewestFirst() throws Exception {
        ArticleEditModel draft = new ArticleEditModel();
        draft.setTitle("first");
        draft.setLables(Arrays.asList("run", "yoga"));
        Long id = db.saveArticle(draft);
        // The saved id loads the draft back, with the tag list intact.
        assertEquals(Arrays.asList("run", "yoga"), db.loadArticle(id).getLables());
        Thread.sleep(5);
        ArticleEditModel other = new ArticleEditModel();
        other.setTitle("second");
        db.saveArticle(other);
        assertEquals("second", db.loadAllArticles().get(0).getTitle());
        Thread.sleep(5);
        ArticleEditModel edited = db.loadArticle(id);
        edited.setTitle("first, edited");
        // Saving a loaded draft returns the same id, so it updates rather than adds, and the new
        // save time puts it first again.
        assertEquals(id, db.saveArticle(edited));
        assertEquals(2, db.loadAllArticles().size());
        assertEquals("first, edited", db.loadAllArticles().get(0).getTitle());
        db.deleteArticle(id);
        assertEquals(1, db.loadAllArticles().size());
        db.clearArticles();
        assertEquals(0, db.loadAllArticles().size());
    }

    @Test
    public void searchRecordsLatestFiveWithoutRepeats() throws Exception {
        for (int i = 0; i < 7; i++) {
            db.saveSearchRecord("q" + i);
            Thread.sleep(2);
        }
        db.saveSearchRecord("q0");
        // Seven distinct queries and a repeat of q0 leave five records: q0 moves to the front
        // instead of being added twice, and q6 follows it.
        assertEquals(5, db.loadSearchRecords().size());
        assertEquals("q0", db.loadSearchRecords().get(0).getText());
        assertEquals("q6", db.loadSearchRecords().get(1).getText());
        db.clearSearchRecords();
        assertEquals(0, db.loadSearchRecords().size());
    }

    @Test
    public void downloadedSourcesUntilCacheCleared() {
        db.savePlanSources(Arrays.asList(new PlanSourceData(null, "L", "P", "old", "pu", "lu", "lm", "L")));
        db.savePlanSources(Arrays.asList(new PlanSourceData(null, "L", "P", "new", "pu", "lu", "lm", "L")));
        // The second plan save with the same keys replaces the first, so only the "new" version
        // matches.
        assertTrue(db.isPlanMatch("L", "lm", "P", "new"));
        assertFalse(db.isPlanMatch("L", "lm", "P", "old"));
        SourceData source = new SourceData();
        source.setFilename("a.mp4");
        source.setLocalurl("/files/a.mp4");
        db.saveSourceData(source);
        // The local path is found by the URL's file name: the URL ending in a.mp4 looks up "a.mp4"
        // and gives "/files/a.mp4".
        assertEquals("/files/a.mp4", ResourceUtils.getLocalPath("http://media.example/v/a.mp4", app));
        assertNull(db.getLocalUrl("b.mp4"));
        MusicSource music = new MusicSource();
        music.setBgmId("b1");
        db.saveMusicSource(music);
        db.saveMusicSource(music);
        // Saving the same bgmId twice keeps one row.
        assertEquals(1, db.loadMusicSources().size());
        db.saveLesson("http://host.example/lesson/1.zip");
        // Lessons match on the path part, so the same lesson/1.zip on another host counts, while
        // 2.zip does not.
        assertTrue(db.hasLesson("http://other.example/lesson/1.zip"));
        assertFalse(db.hasLesson("http://host.example/lesson/2.zip"));
        // clearCache empties plan, source, music and lesson records alike.
        db.clearCache(app);
        assertFalse(db.isPlanMatch("L", "lm", "P", "new"));
        assertNull(db.getLocalUrl("a.mp4"));
        assertFalse(db.hasMusicSource("b1"));
        assertFalse(db.hasLesson("http://host.example/lesson/1.zip"));
    }
}
