/*
 * Maps InstallerRecord onto the InstallerRecord table for greenDAO, keyed by the package-name text
 * rather than a row id. createTable and dropTable give the schema. bindValues writes an entity
 * into a prepared statement by column indexes 1 to 9, and readEntity builds one from a cursor
 * starting at an offset; both follow the Properties order. The key methods all return the package
 * name, so inserts, updates and lookups by key agree with the PACKAGE_NAME column.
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

/**
 * DAO for table "InstallerRecord".
 */
public class InstallerRecordDao extends AbstractDao<InstallerRecord, String> {

    public static final String TABLENAME = "InstallerRecord";

    /**
     * Properties of entity InstallerRecord, mapped to the table columns. Ordinals follow the
     * constructor's parameters, the bind index is the ordinal + 1.
     */
    public static class Properties {
        /**
         * Only this property has the primary-key flag set. The others are plain columns, and SQL
         * uses their column names, not the entity's field names.
         */
        public final static Property packageName = new Property(0, String.class, "packageName", true, "PACKAGE_NAME");
        public final static Property appId = new Property(1, String.class, "appId", false, "APP_ID");
        public final static Property localPath = new Property(2, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property silentInstallCount = new Property(3, int.class, "silentInstallCount", false, "SILENT_INSTALL_COUNT");
        public final static Property normalInstallCount = new Property(4, int.class, "normalInstallCount", false, "NORMAL_INSTALL_COUNT");
        public final static Property apiName = new Property(5, String.class, "apiName", false, "API_NAME");
        public final static Property scenes = new Property(6, String.class, "scenes", false, "SCENES");
        public final static Property installWay = new Property(7, String.class, "installWay", false, "INSTALL_WAY");
        public final static Property installTime = new Property(8, long.class, "installTime", false, "INSTALL_TIME");
    }

    public InstallerRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. The DDL matches UpgradeOpenHelper's. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table, even one with other columns, is left unchanged
        // by SQLite.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Text columns may hold NULL because bindValues leaves a null text unbound. The counters
        // are NOT NULL because their int fields always bind a value.
        db.execSQL("CREATE TABLE " + constraint + "\"InstallerRecord\" (" + //
                "\"PACKAGE_NAME\" TEXT PRIMARY KEY NOT NULL," + // 0: packageName
                "\"APP_ID\" TEXT," + // 1: appId
                "\"LOCAL_PATH\" TEXT," + // 2: localPath
                "\"SILENT_INSTALL_COUNT\" INTEGER NOT NULL," + // 3: silentInstallCount
                "\"NORMAL_INSTALL_COUNT\" INTEGER NOT NULL," + // 4: normalInstallCount
                "\"API_NAME\" TEXT," + // 5: apiName
                "\"SCENES\" TEXT," + // 6: scenes
                "\"INSTALL_WAY\" TEXT," + // 7: installWay
                "\"INSTALL_TIME\" INTEGER );"); // 8: installTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is missing. With true, the
        // call is a no-op in that case.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"InstallerRecord\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InstallerRecord entity) {
        // Statements are reused across entities, so clearing first makes an unbound index read as
        // NULL instead of the previous entity's value. A null packageName therefore leaves index 1
        // NULL, which the NOT NULL key rejects.
        stmt.clearBindings();
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(1, packageName);
        }
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
        // Index 3 is the LOCAL_PATH column, filled from the entity's APK path.
        String localPath = entity.getApkPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
        // The counters always bind, since int has no null. The long timestamp at index 9 also
        // always binds, so a row written here never has a NULL INSTALL_TIME.
        stmt.bindLong(4, entity.getInstallCountSilent());
        stmt.bindLong(5, entity.getInstallCountView());
        String apiName = entity.getApi();
        if (apiName != null) {
            stmt.bindString(6, apiName);
        }
        String scenes = entity.getScenes();
        if (scenes != null) {
            stmt.bindString(7, scenes);
        }
        String installWay = entity.getStartInstallWay();
        if (installWay != null) {
            stmt.bindString(8, installWay);
        }
        stmt.bindLong(9, entity.getTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InstallerRecord entity) {
        // Wraps the raw Android statement so that both bind paths share one body.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key column alone at the given offset. The offset lets rows be read when this
        // table's columns do not start at cursor column 0.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public InstallerRecord readEntity(Cursor cursor, int offset) {
        // Each column index is the offset plus the property ordinal; with offset 0, apiName is
        // column 5. Text columns check isNull first so that NULL becomes null rather than a
        // string. The int counters are read directly because their columns are NOT NULL.
        return new InstallerRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // packageName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // localPath
            cursor.getInt(offset + 3), // silentInstallCount
            cursor.getInt(offset + 4), // normalInstallCount
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // apiName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // scenes
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // installWay
            cursor.isNull(offset + 8) ? 0 : cursor.getLong(offset + 8) // installTime
        );
    }

    /** Only refresh() reads into an existing entity, and the app never refreshes one. */
    @Override
    protected void readEntity(Cursor cursor, InstallerRecord entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported");
    }

    /** The key is the entity's own text, not the row id. */
    @Override
    protected final String updateKeyAfterInsert(InstallerRecord entity, long rowId) {
        // Returning the package name keeps the entity keyed by the same text used in lookups; the
        // rowId that SQLite hands back is ignored.
        return entity.getPackageName();
    }

    @Override
    public String getKey(InstallerRecord entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getPackageName() : null;
    }

    @Override
    protected boolean hasKey(InstallerRecord entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getPackageName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO run updates on this entity, matching rows by PACKAGE_NAME.
        return true;
    }
}
