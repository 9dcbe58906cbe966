/*
 * Brings a database file from an older schema version up to the current one, keeping the existing
 * rows of every table it does not drop. onUpgrade switches on the old version and relies on
 * fall-through: entering at one case runs that step and every later step through case 8, which
 * ends with break. Each step creates tables or indexes, drops tables no longer used, or adds
 * columns. Where available, column names come from the DAO property definitions so they match what
 * the DAOs read. Any version without a case goes to default, which drops every table and rebuilds
 * the schema empty.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.content.Context;

import com.orhanobut.logger.Logger;

import org.greenrobot.greendao.database.Database;

class UpgradeOpenHelper extends DaoMaster.DatabaseOpenHelper {

    /**
     * Inherits the version from DaoMaster, so opening a file with an older stored version triggers
     * onUpgrade.
     */
    UpgradeOpenHelper(Context context, String name) {
        super(context, name);
    }

    // 从旧版本开始逐级升级（case 依次贯穿执行）
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Logger.t("DBOpenHelper").w("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);

        // Example: a file at version 6 enters case 6 and runs cases 6, 7 and 8, stopping at the
        // break. A file at version 1 runs all eight steps in order.
        switch (oldVersion) {
            case 1: {
                // 增加首页 banner 数据表
                String createBannerTable = "CREATE TABLE IF NOT EXISTS \"BannerOfHomepage\" " +
                        "(\"ID\" TEXT," + // 0: id
                        "\"KEY\" TEXT," + // 1: key
                        "\"PACKAGE_NAME\" TEXT," + // 2: packageName
                        "\"CATEGORY_API_NAME\" TEXT," + // 3: categoryApiName
                        "\"AD_IMAGE_URL\" TEXT," + // 4: adImageUrl
                        "\"AD_IMAGE_URL_MID\" TEXT," + // 5: adImageUrlMid
                        "\"AD_IMAGE_URL_LARGE\" TEXT," + // 6: adImageUrlLarge
                        "\"OPEN_TYPE\" TEXT," + // 7: openType
                        "\"OPEN_TYPE_URL\" TEXT," + // 8: openTypeUrl
                        "\"SORT_ID\" INTEGER NOT NULL );"; // 9: sortId
                // IF NOT EXISTS lets this statement succeed even when the table is already
                // present; the ALTER statements have no such guard.
                db.execSQL(createBannerTable);

                // 得到 cdnSign 字段名
                String sql = "ALTER TABLE AppDetails ADD " + AppDetailsDao.Properties.cdnSign.columnName + " TEXT";
                // Adding a column that already exists raises an SQL error and stops the upgrade.
                // Each ALTER must therefore run only for versions that lack that column.
                db.execSQL(sql);
            }
            // Has no break before it, so a version-1 file runs this step right after the one
            // above.
            case 2:{
                //增加 app 应用展示广告来源,展示广告位,展示广告位
                db.execSQL("ALTER TABLE AppDetails ADD " + AppDetailsDao.Properties.adAlliance.columnName + " TEXT");
                // Existing rows get NULL in the new TEXT columns.
                db.execSQL("ALTER TABLE AppDetails ADD " + AppDetailsDao.Properties.adSlotId.columnName + " TEXT");
                db.execSQL("ALTER TABLE AppDetails ADD " + AppDetailsDao.Properties.style.columnName + " TEXT");

                // 增加 categoryInfo style 字段
                db.execSQL("ALTER TABLE CategoryInfo ADD " + CategoryInfoDao.Properties.style.columnName + " TEXT");
            }
            case 3: {
                // 创建静默安装器安装数据表
                String createInstallerRecordTable = "CREATE TABLE IF NOT EXISTS \"InstallerRecord\" (" +
                        "\"PACKAGE_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: packageName
                        "\"APP_ID\" TEXT," + // 1: appId
                        "\"LOCAL_PATH\" TEXT," + // 2: localPath
                        "\"SILENT_INSTALL_COUNT\" INTEGER NOT NULL ," + // 3: silentInstallCount
                        "\"NORMAL_INSTALL_COUNT\" INTEGER NOT NULL ," + // 4: normalInstallCount
                        "\"API_NAME\" TEXT," + // 5: apiName
                        "\"SCENES\" TEXT," + // 6: scenes
                        "\"INSTALL_WAY\" TEXT," + // 7: installWay
                        "\"INSTALL_TIME\" INTEGER);"; // 8: installTime
                // PACKAGE_NAME is the primary key, so the table holds at most one record per
                // package.
                db.execSQL(createInstallerRecordTable);
            }
            case 4: {
                // 创建行为记录表
                String createBehaviorRecordTable = "CREATE TABLE IF NOT EXISTS \"BehaviorRecord\" (" +
                        "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                        "\"DISPLAY\" INTEGER NOT NULL ," + // 1: display
                        "\"SOURCE\" INTEGER NOT NULL );"; // 2: source
                db.execSQL(createBehaviorRecordTable);
                // 创建索引
                db.execSQL("CREATE INDEX IF NOT EXISTS " + "IDX_BehaviorRecord_ID" + " ON " +
                        "\"BehaviorRecord\"" + // 表名
                        " (\"ID\" ASC);");

                // 创建下载行为记录表
                String createDownloadBehaviorTable = "CREATE TABLE IF NOT EXISTS \"DownloadBehavior\" (" +
                        "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                        "\"APP_ID\" TEXT," + // 1: appId
                        "\"PKG_NAME\" TEXT," + // 2: pkgName
                        "\"BEHAVIOR\" INTEGER NOT NULL );"; // 3: behavior
                db.execSQL(createDownloadBehaviorTable);
                // 创建索引
                db.execSQL("CREATE INDEX IF NOT EXISTS " + "IDX_DownloadBehavior_ID" + " ON " +
                        "\"DownloadBehavior\"" + // 表名
                        " (\"ID\" ASC);");

                // 增加 categoryInfo 新字段
                db.execSQL("ALTER TABLE CategoryInfo ADD " + CategoryInfoDao.Properties.adAlliance.columnName + " TEXT");
                db.execSQL("ALTER TABLE CategoryInfo ADD " + CategoryInfoDao.Properties.adSlotId.columnName + " TEXT");
                // SQLite requires a non-null DEFAULT when adding a NOT NULL column. Existing
                // categories therefore become visible (hidden 0), with maxDisplayNum 10.
                db.execSQL("ALTER TABLE CategoryInfo ADD " + CategoryInfoDao.Properties.hidden.columnName + "  INTEGER NOT NULL DEFAULT 0");
                db.execSQL("ALTER TABLE CategoryInfo ADD " + CategoryInfoDao.Properties.maxDisplayNum.columnName + "  INTEGER NOT NULL DEFAULT 10");

                // 增加 appDetails 新字段
                db.execSQL("ALTER TABLE AppDetails ADD " + AppDetailsDao.Properties.displayFlag.columnName + " INTEGER NOT NULL DEFAULT 0");
                // Existing apps get 0 for both new display fields.
                db.execSQL("ALTER TABLE AppDetails ADD " + AppDetailsDao.Properties.displayOrder.columnName + " INTEGER NOT NULL DEFAULT 0");
            }
            case 5: {
                //增加 AppStoreBehavior 上报表，先将之前创建的删除
                String dropAppStoreBehaviorTable = "DROP TABLE IF EXISTS \"AppStoreBehavior\"";
                // Dropping first discards any earlier layout of this table, so the CREATE below
                // always yields these columns. IF NOT EXISTS on its own would keep an older shape.
                db.execSQL(dropAppStoreBehaviorTable);

                String createAppStoreBehaviorTable = "CREATE TABLE IF NOT EXISTS \"AppStoreBehavior\" (" +
                        "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                        "\"APP_ID\" TEXT," + // 1: appId
                        "\"ACTION\" INTEGER NOT NULL ," + // 2: action
                        "\"TRACK\" BLOB," + // 3: track
                        "\"CLASSIFY\" INTEGER NOT NULL );"; // 4: classify
                db.execSQL(createAppStoreBehaviorTable);

                //增加上报广告信息表，先将之前创建的删除
                String dropPartnerAdInfoTable = "DROP TABLE IF EXISTS \"PartnerAdInfo\"";
                db.execSQL(dropPartnerAdInfoTable);

                String createPartnerAdInfoTable = "CREATE TABLE IF NOT EXISTS \"PartnerAdInfo\" (" +
                        "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                        "\"TRACK_ID\" TEXT," + // 1: trackId
                        "\"ADV_SUB_TYPE\" TEXT," + // 2: advSubType
                        "\"POS_ID\" TEXT," + // 3: posId
                        "\"ADV_TYPE\" TEXT," + // 4: advType
                        "\"ADV_SOURCE\" TEXT," + // 5: advSource
                        "\"CATEGORY\" TEXT," +  // 6: category
                        "\"CLASSIFY\" INTEGER NOT NULL );"; // 7: classify
                db.execSQL(createPartnerAdInfoTable);
                // 创建索引
                String createPartnerAdInfoTableIndex = "CREATE INDEX IF NOT EXISTS " + "IDX_PartnerAdInfo_ID" + " ON " +
                        "\"PartnerAdInfo\"" + // 表名
                        " (\"ID\" ASC);";
                // IF NOT EXISTS keeps this index statement from failing when the index is already
                // present.
                db.execSQL(createPartnerAdInfoTableIndex);
            }
            case 6: {
                // 删除旧的上报相关表
                String dropPartnerAdInfoTable = "DROP TABLE IF EXISTS \"PartnerAdInfo\"";
                // This runs for every old version up to 6, so these drops also remove the
                // AppStoreBehavior and PartnerAdInfo tables that case 5 creates when the upgrade
                // passes through it.
                db.execSQL(dropPartnerAdInfoTable);

                String dropDownloadConnectionTable = "DROP TABLE IF EXISTS \"DownloadConnection\"";
                db.execSQL(dropDownloadConnectionTable);

                String dropDownloadTaskTable = "DROP TABLE IF EXISTS \"DownloadTask\"";
                db.execSQL(dropDownloadTaskTable);

                String dropPartnerAdBehaviorTable = "DROP TABLE IF EXISTS \"PartnerAdBehavior\"";
                db.execSQL(dropPartnerAdBehaviorTable);

                String dropAppStoreBehaviorTable = "DROP TABLE IF EXISTS \"AppStoreBehavior\"";
                db.execSQL(dropAppStoreBehaviorTable);

                // 添加上报失败记录表
                String createBehaviorFailedRecordTable = "CREATE TABLE IF NOT EXISTS \"BehaviorFailedRecord\" (" +
                        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                        "\"APP_ID\" TEXT," + // 1: appId
                        "\"VALUE\" BLOB," + // 2: value
                        "\"STORAGE_TIME\" INTEGER," + // 3: storageTime
                        "\"FAIL_COUNT\" INTEGER NOT NULL );"; // 4: failCount
                // With AUTOINCREMENT, SQLite does not reuse the ids of deleted failure records.
                db.execSQL(createBehaviorFailedRecordTable);

                // 创建新的行为上报表
                String createBehaviorRecordInfoTable = "CREATE TABLE IF NOT EXISTS \"BehaviorInfoRecord\" (" +
                        "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                        "\"APP_ID\" TEXT," + // 1: appId
                        "\"ACTION\" INTEGER NOT NULL ," + // 2: action
                        "\"TRACK\" BLOB," + // 3: track
                        "\"CLASSIFY\" INTEGER NOT NULL );"; // 4: classify
                db.execSQL(createBehaviorRecordInfoTable);

                // 增加 appDetails 新字段
                db.execSQL("ALTER TABLE \"AppDetails\" ADD \"SUB_DATA_SOURCE\" TEXT");
            }
            // Uses a literal column name rather than a DAO property, so this statement does not
            // follow any rename in AppDetailsDao.
            case 7: {
                // 增加 appDetails 新字段
                db.execSQL("ALTER TABLE \"AppDetails\" ADD \"CATEGORY\" TEXT");
            }
            // The last step. Its break keeps control from falling into default, which would drop
            // everything just upgraded.
            case 8: {
                // 增加 appDetails 新字段
                db.execSQL("ALTER TABLE \"AppDetails\" ADD \"LAST_INTERFACE_NAME\" TEXT");
                // 不需要删除表
                break;
            }
            // Reached for any oldVersion outside 1 to 8, such as 0. All stored data is lost:
            // tables are dropped with ifExists true and then recreated by onCreate.
            default: {
                // 未知版本：先将原数据表全部删除
                DaoMaster.dropAllTables(db, true);
                // 创建数据表
                onCreate(db);
            }
        }
    }
}
