/*
 * Checks the app's database file CloudFolderV3X.db through its repositories. A fresh install gets
 * the SCHEMA_9 table list, and a hand-built version-1 file upgrades without losing rows.
 * AppDetails and CategoryInfo queries filter and join as expected, banners come back sorted with
 * their apps attached, and SettingsStore values outlive AppProcess.reset. Each test starts from
 * AppProcess.reset. tables() reopens the file read-only through plain SQLite, so what it sees does
 * not depend on the DAOs.
 */
package com.dalrira.cloudfolder.datacenter.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrira.cloudfolder.AppProcess;
import com.dalrira.cloudfolder.util2.SettingsStore;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        AppProcess.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Only id, sort id, category, status and type vary. The package is pkg.<id>, the name is "App
     * <id>" and the size is 1024; the other constructor arguments are fixed or null.
     */
    private static AppDetails app(String id, String category, long sortId, int status, int type) {
        return new AppDetails(id, sortId, "pkg." + id, null, "App " + id, "1.0", 1, "10", "corp",
                "word", 1024L, null, "http://host/" + id + ".apk", null, null, category, null,
                null, null, null, null, null, (byte) status, (byte) type, true, null);
    }

    private List<String> tables() {
        // Opens the file read-only, apart from the repositories' own connections, so the list
        // reflects the tables actually on disk.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                context.getDatabasePath("CloudFolderV3X.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> names = new ArrayList<>();
        // android_metadata and sqlite_sequence are made by Android and SQLite themselves, so only
        // the app's tables are compared. ORDER BY name keeps the list in the same order as
        // SCHEMA_9.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence') ORDER BY name", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        // The file's user_version must equal DaoMaster.SCHEMA_VERSION, which shows that creation
        // or upgrade ran to the end.
        assertEquals(DaoMaster.SCHEMA_VERSION, db.getVersion());
        db.close();
        return names;
    }

    /**
     * Kept in alphabetical order to match the ORDER BY in tables().
     */
    private static final List<String> SCHEMA_9 = Arrays.asList("AppDetails", "BannerOfHomepage",
            "BehaviorFailedRecord", "BehaviorInfoRecord", "BehaviorRecord", "CategoryInfo",
            "ConfigManager", "DownloadBehavior", "DownloadStatus", "InstallerRecord", "RecordCache");

    @Test
    public void freshInstallCreatesSchemaNine() {
        // The repository call comes first because tables() opens read-only and needs the file to
        // exist already.
        assertEquals(0, AppDetailsRepository.getInstance(context).count());
        assertEquals(SCHEMA_9, tables());
    }

    @Test
    public void versionOneDatabaseUpgradesAndKeepsItsRows() throws Exception {
        // what the last version left on the device, before this one runs
        AppProcess.stop();
        // stop comes before deleteDatabase, so the next repository call opens the hand-written
        // version-1 file below.
        context.deleteDatabase("CloudFolderV3X.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath("CloudFolderV3X.db"), null);
        // AppDetails and CategoryInfo are written by hand in their old shape. CategoryInfo has six
        // columns here, while the current constructor takes eleven values.
        old.execSQL("CREATE TABLE \"AppDetails\" (\"ID\" TEXT PRIMARY KEY NOT NULL, \"SORT_ID\" INTEGER NOT NULL,"
                + " \"PACKAGE_NAME\" TEXT, \"PACKAGE_ID\" TEXT, \"APP_NAME\" TEXT, \"VERSION_NAME\" TEXT,"
                + " \"VERSION_CODE\" INTEGER NOT NULL, \"DOWNLOAD_TIMES\" TEXT, \"CORP_NAME\" TEXT,"
                + " \"SINGLE_WORD\" TEXT, \"PKG_SIZE\" INTEGER NOT NULL, \"APP_ICON\" TEXT, \"DOWNLOAD_URL\" TEXT,"
                + " \"INTRODUCTION\" TEXT, \"INTRODUCTION_IMG\" TEXT, \"CATEGORY_API_NAME\" TEXT, \"FILE_MD5\" TEXT,"
                + " \"COVER_S\" TEXT, \"COVER_M\" TEXT, \"COVER_L\" TEXT, \"STATUS_CODE\" INTEGER NOT NULL,"
                + " \"TYPE_CODE\" INTEGER NOT NULL, \"ENABLED\" INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE \"CategoryInfo\" (\"CATEGORY_API_NAME\" TEXT PRIMARY KEY NOT NULL,"
                + " \"SORT_ID\" INTEGER NOT NULL, \"NAME_ZH_CN\" TEXT, \"NAME_EN\" TEXT, \"NAME_ZH_TW\" TEXT,"
                + " \"NAME_ZH_HK\" TEXT)");
        StandardDatabase wrapped = new StandardDatabase(old);
        // The tables made by the current DAOs' createTable are written as they are now. false
        // leaves out IF NOT EXISTS, which is fine because the file was just deleted.
        ConfigManagerDao.createTable(wrapped, false);
        DownloadStatusDao.createTable(wrapped, false);
        RecordCacheDao.createTable(wrapped, false);
        // Only the NOT NULL columns and the values checked later are filled; the rest stay null.
        old.execSQL("INSERT INTO AppDetails (ID, SORT_ID, PACKAGE_NAME, APP_NAME, VERSION_CODE, PKG_SIZE,"
                + " CATEGORY_API_NAME, STATUS_CODE, TYPE_CODE, ENABLED) VALUES ('a1', 3, 'pkg.a1', 'Old', 7, 99,"
                + " 'games', 1, 0, 1)");
        old.execSQL("INSERT INTO CategoryInfo VALUES ('games', 1, '游戏', 'Games', NULL, NULL)");
        old.execSQL("INSERT INTO ConfigManager VALUES ('fileCacheCycle', '48')");
        // user_version 1 makes the next open run the upgrade from 1 to SCHEMA_VERSION.
        old.setVersion(1);
        old.close();

        // This first repository call opens the old file and so runs the upgrade.
        AppDetails kept = AppDetailsRepository.getInstance(context).findById("a1");
        assertEquals("Old", kept.getAppName());
        assertEquals(99, kept.getPkgSize());
        CategoryInfo games = CategoryInfoManager.getInstance(context).findByCategoryApiName("games");
        assertEquals("Games", games.getNameEn());
        // The version-1 CategoryInfo row had no value for this; after the upgrade it reads 10.
        assertEquals(10, games.getMaxDisplayNum());
        // The fallback 100 differs from the stored 48, so a pass shows that the old ConfigManager
        // row was read.
        assertEquals(Integer.valueOf(48), SettingsStore.getCached(context, "fileCacheCycle", 100));
        assertEquals(SCHEMA_9, tables());
        // the upgraded tables take the current DAOs' writes
        AppDetailsRepository.getInstance(context).insertAll(Arrays.asList(app("a2", "games", 1, 0, 0)));
        assertEquals(2, AppDetailsRepository.getInstance(context).count());
    }

    @Test
    public void appDetailsQueriesAndDeletesByStatusAndType() {
        AppDetailsRepository repo = AppDetailsRepository.getInstance(context);
        repo.insertAll(Arrays.asList(app("c1", "games", 2, 0, 0), app("c2", "games", 1, 1, 0),
                app("p1", "partner", 1, 2, 2), app("s1", "search", 1, 2, 3)));

        // c1 is the only row with status 0; p1 and s1 share status 2.
        assertEquals(Arrays.asList("c1"), ids(repo.findByStatus((byte) 0)));
        assertEquals(Arrays.asList("p1", "s1"), ids(repo.findByStatus((byte) 2)));
        // deleteByType filters the feed type
        repo.deleteByType((byte) 3);
        assertNull(repo.findById("s1"));
        assertEquals(3, repo.count());

        // an upsert overwrites the row with the same id
        AppDetails renamed = app("c1", "games", 2, 1, 0);
        renamed.setAppName("Renamed");
        // The same id c1 is inserted again: the count stays 3 and the name changes, so insertAll
        // replaced the row.
        repo.insertAll(Arrays.asList(renamed));
        assertEquals("Renamed", repo.findById("c1").getAppName());
        assertEquals(3, repo.count());

        AppDetails synced = repo.findById("p1");
        synced.setStatusCode((byte) 1);
        // save writes the new status back. p1 was the last status-2 row once s1 was deleted, so
        // none remain.
        repo.save(synced);
        assertTrue(repo.findByStatus((byte) 2).isEmpty());

        CategoryInfoManager.getInstance(context).insertAll(Arrays.asList(new CategoryInfo("games", 1,
                null, "Games", null, null, "horizontal", null, null, false, 10)));
        CategoryInfo games = CategoryInfoManager.getInstance(context).findByCategoryApiName("games");
        // The category's apps list c2 (sort id 1) before c1 (sort id 2), the reverse of the order
        // they were inserted. p1, in category partner, is not included.
        assertEquals(Arrays.asList("c2", "c1"), ids(games.getAppDetails()));
    }

    @Test
    public void bannersComeInSortOrderWithTheirApps() {
        // An app row with id b1 is stored first, so the banner for b1 has an app to attach.
        AppDetailsRepository.getInstance(context).insertAll(Arrays.asList(app("b1", "games", 1, 1, 0)));
        BannerOfHomepageRepository banners = BannerOfHomepageRepository.getInstance(context);
        // Of the three banners, x (last argument 0) is not returned. The other two come back in
        // order of that last argument: w with 1, then b1 with 2.
        banners.saveAll(Arrays.asList(
                new BannerOfHomepage("b1", "first", "pkg.b1", "games", "i", "m", "l", "0", null, 2),
                new BannerOfHomepage("x", "hidden", null, null, "i", "m", "l", "5", null, 0),
                new BannerOfHomepage("w", "web", null, null, "i", "m", "l", "2", "http://w", 1)));

        List<BannerOfHomepage> shown = banners.findAll();
        assertEquals(2, shown.size());
        assertEquals("web", shown.get(0).getKey());
        // w matches no AppDetails row, so no app is attached, while b1 picks up the row stored
        // above.
        assertNull(shown.get(0).getAppDetails());
        assertEquals("App b1", shown.get(1).getAppDetails().getAppName());

        banners.clearAll();
        assertEquals(0, banners.count());
    }

    @Test
    public void settingsAndRecordsSurviveARestart() throws Exception {
        SettingsStore.putCached(context, "installWaitDelay", 7);
        assertEquals(Integer.valueOf(7), SettingsStore.getCached(context, "installWaitDelay", 5));
        // Writing the same key again keeps only the newest value, 9.
        SettingsStore.putCached(context, "installWaitDelay", 9);
        assertEquals(Integer.valueOf(9), SettingsStore.getCached(context, "installWaitDelay", 5));
        // Persisted values come back as the type of the fallback: 1234L is read back as a Long.
        SettingsStore.putPersisted(context, "lastCategoryRequest", 1234L);
        SettingsStore.putPersisted(context, "key_push_app_direct", "{}");
        SettingsStore.removePersisted(context, "key_push_app_direct");

        // reset drops in-memory state, so the reads below come from storage: cached 9, persisted
        // 1234, and the removed key falls back to "none".
        AppProcess.reset();
        assertEquals(Integer.valueOf(9), SettingsStore.getCached(context, "installWaitDelay", 5));
        assertEquals(Long.valueOf(1234L), SettingsStore.getPersisted(context, "lastCategoryRequest", 0L));
        assertEquals("none", SettingsStore.getPersisted(context, "key_push_app_direct", "none"));
    }

    private static List<String> ids(List<AppDetails> apps) {
        List<String> ids = new ArrayList<>();
        for (AppDetails app : apps) {
            ids.add(app.getAppId());
        }
        return ids;
    }
}
