/*
 * Reads and writes AppDetails entities as rows of the AppDetails table through greenDAO, keyed by
 * the text appId in column ID. Properties fixes each field's ordinal and column, and createTable
 * writes the matching DDL. bindValues fills statement parameters at ordinal plus one, and
 * readEntity reads columns at offset plus ordinal, so all four must keep the same order.
 * queryByCategoryApiName is the one custom query, listing a category's apps by sortId.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import java.util.List;

/**
 * DAO for table "AppDetails".
 */
public class AppDetailsDao extends AbstractDao<AppDetails, String> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "AppDetails";

    /**
     * Properties of entity AppDetails, mapped to the table columns. Ordinals follow the
     * constructor's parameters, the bind index is the ordinal + 1.
     */
    public static class Properties {
        /**
         * The primary-key flag makes appId the key that readKey, getKey and hasKey work with; its
         * column is ID, not APP_ID.
         */
        public final static Property appId = new Property(0, String.class, "appId", true, "ID");
        /**
         * A primitive long, so its column is NOT NULL and bindValues always binds it;
         * queryByCategoryApiName sorts on it.
         */
        public final static Property sortId = new Property(1, long.class, "sortId", false, "SORT_ID");
        public final static Property packageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property packageId = new Property(3, String.class, "packageId", false, "PACKAGE_ID");
        public final static Property appName = new Property(4, String.class, "appName", false, "APP_NAME");
        public final static Property versionName = new Property(5, String.class, "versionName", false, "VERSION_NAME");
        /**
         * Primitive int, always bound and stored in a NOT NULL INTEGER column.
         */
        public final static Property versionCode = new Property(6, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property downloadTimes = new Property(7, String.class, "downloadTimes", false, "DOWNLOAD_TIMES");
        public final static Property corpName = new Property(8, String.class, "corpName", false, "CORP_NAME");
        public final static Property singleWord = new Property(9, String.class, "singleWord", false, "SINGLE_WORD");
        /**
         * Stored as a NOT NULL INTEGER, like the other primitive fields.
         */
        public final static Property pkgSize = new Property(10, long.class, "pkgSize", false, "PKG_SIZE");
        public final static Property appIcon = new Property(11, String.class, "appIcon", false, "APP_ICON");
        public final static Property downloadUrl = new Property(12, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property introduction = new Property(13, String.class, "introduction", false, "INTRODUCTION");
        public final static Property introductionImg = new Property(14, String.class, "introductionImg", false, "INTRODUCTION_IMG");
        /**
         * The column queryByCategoryApiName filters on.
         */
        public final static Property categoryApiName = new Property(15, String.class, "categoryApiName", false, "CATEGORY_API_NAME");
        public final static Property fileMd5 = new Property(16, String.class, "fileMd5", false, "FILE_MD5");
        public final static Property coverS = new Property(17, String.class, "coverS", false, "COVER_S");
        public final static Property coverM = new Property(18, String.class, "coverM", false, "COVER_M");
        public final static Property coverL = new Property(19, String.class, "coverL", false, "COVER_L");
        public final static Property category = new Property(20, String.class, "category", false, "CATEGORY");
        public final static Property lastInterfaceName = new Property(21, String.class, "lastInterfaceName", false, "LAST_INTERFACE_NAME");
        /**
         * Byte fields are stored as INTEGER and read back through a byte cast, so only values from
         * -128 to 127 survive a round trip.
         */
        public final static Property statusCode = new Property(22, byte.class, "statusCode", false, "STATUS_CODE");
        public final static Property typeCode = new Property(23, byte.class, "typeCode", false, "TYPE_CODE");
        /**
         * Stored as 1 or 0 in an INTEGER column.
         */
        public final static Property enabled = new Property(24, boolean.class, "enabled", false, "ENABLED");
        /**
         * The column name differs from the field name: conditions built on Properties.extraInfo,
         * and any raw SQL, must use SUB_DATA_SOURCE.
         */
        public final static Property extraInfo = new Property(25, String.class, "extraInfo", false, "SUB_DATA_SOURCE");
        /**
         * Columns that UpgradeOpenHelper adds to databases of older versions and that the entity
         * does not map. They are not public, so greenDAO leaves them out of its statements.
         */
        final static Property cdnSign = new Property(26, String.class, "cdnSign", false, "CDN_SIGN");
        final static Property adAlliance = new Property(27, String.class, "adAlliance", false, "AD_ALLIANCE");
        final static Property adSlotId = new Property(28, String.class, "adSlotId", false, "AD_SLOT_ID");
        final static Property style = new Property(29, String.class, "style", false, "STYLE");
        /**
         * Ordinals 26 to 31 follow the mapped ones. bindValues binds only parameters 1 to 26 and
         * readEntity reads only offsets 0 to 25, so these columns are never bound or read here.
         */
        final static Property displayFlag = new Property(30, int.class, "displayFlag", false, "DISPLAY_FLAG");
        final static Property displayOrder = new Property(31, int.class, "displayOrder", false, "DISPLAY_ORDER");
    }

    public AppDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the call does nothing on a database that already has the table
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Each primitive field gets a NOT NULL column and each object field a nullable one; the ID
        // column holds appId. A table made here has only these 26 columns, so the six extra
        // columns exist only where UpgradeOpenHelper added them.
        db.execSQL("CREATE TABLE " + constraint + "\"AppDetails\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: appId
                "\"SORT_ID\" INTEGER NOT NULL," + // 1: sortId
                "\"PACKAGE_NAME\" TEXT," + // 2: packageName
                "\"PACKAGE_ID\" TEXT," + // 3: packageId
                "\"APP_NAME\" TEXT," + // 4: appName
                "\"VERSION_NAME\" TEXT," + // 5: versionName
                "\"VERSION_CODE\" INTEGER NOT NULL," + // 6: versionCode
                "\"DOWNLOAD_TIMES\" TEXT," + // 7: downloadTimes
                "\"CORP_NAME\" TEXT," + // 8: corpName
                "\"SINGLE_WORD\" TEXT," + // 9: singleWord
                "\"PKG_SIZE\" INTEGER NOT NULL," + // 10: pkgSize
                "\"APP_ICON\" TEXT," + // 11: appIcon
                "\"DOWNLOAD_URL\" TEXT," + // 12: downloadUrl
                "\"INTRODUCTION\" TEXT," + // 13: introduction
                "\"INTRODUCTION_IMG\" TEXT," + // 14: introductionImg
                "\"CATEGORY_API_NAME\" TEXT," + // 15: categoryApiName
                "\"FILE_MD5\" TEXT," + // 16: fileMd5
                "\"COVER_S\" TEXT," + // 17: coverS
                "\"COVER_M\" TEXT," + // 18: coverM
                "\"COVER_L\" TEXT," + // 19: coverL
                "\"CATEGORY\" TEXT," + // 20: category
                "\"LAST_INTERFACE_NAME\" TEXT," + // 21: lastInterfaceName
                "\"STATUS_CODE\" INTEGER NOT NULL," + // 22: statusCode
                "\"TYPE_CODE\" INTEGER NOT NULL," + // 23: typeCode
                "\"ENABLED\" INTEGER NOT NULL," + // 24: enabled
                "\"SUB_DATA_SOURCE\" TEXT );"); // 25: extraInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AppDetails\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppDetails entity) {
        // Resets every parameter to NULL first. A statement may be reused for many entities and
        // null fields are skipped below, so without this they would keep the previous entity's
        // values.
        stmt.clearBindings();
        String appId = entity.getAppId();
        if (appId != null) {
            // The bind index is the ordinal plus one: appId, ordinal 0, goes to parameter 1. A
            // null appId leaves ID NULL, which the NOT NULL key rejects.
            stmt.bindString(1, appId);
        }
        // Primitives are bound unconditionally, since their columns are NOT NULL.
        stmt.bindLong(2, entity.getSortId());
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
        String packageId = entity.getPackageId();
        if (packageId != null) {
            stmt.bindString(4, packageId);
        }
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(5, appName);
        }
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(6, versionName);
        }
        // versionCode, ordinal 6, is widened to long and bound at 7.
        stmt.bindLong(7, entity.getVersionCode());
        String downloadTimes = entity.getDownloadTimes();
        if (downloadTimes != null) {
            stmt.bindString(8, downloadTimes);
        }
        String corpName = entity.getCorpName();
        if (corpName != null) {
            stmt.bindString(9, corpName);
        }
        String singleWord = entity.getSingleWord();
        if (singleWord != null) {
            stmt.bindString(10, singleWord);
        }
        stmt.bindLong(11, entity.getPkgSize());
        String appIcon = entity.getAppIcon();
        if (appIcon != null) {
            stmt.bindString(12, appIcon);
        }
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(13, downloadUrl);
        }
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(14, introduction);
        }
        String introductionImg = entity.getIntroductionImg();
        if (introductionImg != null) {
            stmt.bindString(15, introductionImg);
        }
        String categoryApiName = entity.getCategoryApiName();
        if (categoryApiName != null) {
            stmt.bindString(16, categoryApiName);
        }
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(17, fileMd5);
        }
        String coverS = entity.getCoverS();
        if (coverS != null) {
            stmt.bindString(18, coverS);
        }
        String coverM = entity.getCoverM();
        if (coverM != null) {
            stmt.bindString(19, coverM);
        }
        String coverL = entity.getCoverL();
        if (coverL != null) {
            stmt.bindString(20, coverL);
        }
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(21, category);
        }
        String lastInterfaceName = entity.getLastInterfaceName();
        if (lastInterfaceName != null) {
            stmt.bindString(22, lastInterfaceName);
        }
        // Bytes are widened with their sign, so a statusCode of -1 is stored as -1, not 255.
        stmt.bindLong(23, entity.getStatusCode());
        stmt.bindLong(24, entity.getTypeCode());
        // Booleans become 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(25, entity.isEnabled() ? 1L : 0L);
        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            // Parameter 26 is the last one and fills SUB_DATA_SOURCE.
            stmt.bindString(26, extraInfo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppDetails entity) {
        // Wrapping the SQLiteStatement sends both overloads through the same binding code.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // appId is ordinal 0, so the key sits at offset itself; a NULL column gives a null key.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public AppDetails readEntity(Cursor cursor, int offset) {
        // Column offset + n feeds constructor argument n, so argument order must follow the
        // ordinals. Text columns are checked with isNull first. Byte fields come through getShort
        // and a cast, so a stored 200 reads back as -56. enabled is true for any nonzero value.
        return new AppDetails( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // appId
            cursor.getLong(offset + 1), // sortId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packageName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packageId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // versionName
            cursor.getInt(offset + 6), // versionCode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // downloadTimes
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // corpName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // singleWord
            cursor.getLong(offset + 10), // pkgSize
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // appIcon
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // downloadUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // introduction
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // introductionImg
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // categoryApiName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // fileMd5
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // coverS
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // coverM
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // coverL
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // category
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // lastInterfaceName
            (byte) cursor.getShort(offset + 22), // statusCode
            (byte) cursor.getShort(offset + 23), // typeCode
            cursor.getShort(offset + 24) != 0, // enabled
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // extraInfo
        );
    }

    /** Only refresh() reads into an existing entity, and the app never refreshes one. */
    @Override
    protected void readEntity(Cursor cursor, AppDetails entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported");
    }

    /** The key is the entity's own text, not the row id. */
    @Override
    protected final String updateKeyAfterInsert(AppDetails entity, long rowId) {
        // The rowId argument is not used; the key is the appId already bound at parameter 1.
        return entity.getAppId();
    }

    @Override
    public String getKey(AppDetails entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getAppId() : null;
    }

    @Override
    protected boolean hasKey(AppDetails entity) {
        // An entity whose appId is null has no key; inserting it would bind NULL into the NOT NULL
        // ID column and fail.
        return entity.getAppId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The apps of one category, in ascending sortId order (CategoryInfo.getAppDetails).
     */
    public List<AppDetails> queryByCategoryApiName(String categoryApiName) {
        // eq compares CATEGORY_API_NAME with the argument, orderAsc sorts on SORT_ID, and list()
        // runs the query and loads every matching row. Apps with the same sortId come back in no
        // defined order.
        return queryBuilder()
                .where(Properties.categoryApiName.eq(categoryApiName))
                .orderAsc(Properties.sortId)
                .list();
    }
}
