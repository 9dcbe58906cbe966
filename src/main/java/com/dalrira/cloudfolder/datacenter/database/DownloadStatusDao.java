/*
 * Stores DownloadStatus entities in the DownloadStatus table through greenDAO, keyed by a
 * primitive long in column _id. Properties, createTable, bindValues and readEntity share the order
 * _id, CUSTOM_ID, APK_PATH, DOWNLOAD_URL, STATUS, TOTAL_BYTES, DOWNLOADED_BYTES. Because the key
 * is a primitive, it is always bound from the entity.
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
 * DAO for table "DownloadStatus".
 */
public class DownloadStatusDao extends AbstractDao<DownloadStatus, Long> {

    public static final String TABLENAME = "DownloadStatus";

    /**
     * Properties of entity DownloadStatus, mapped to the table columns. Ordinals follow the
     * constructor's parameters, the bind index is the ordinal + 1.
     */
    public static class Properties {
        /**
         * rowId is the primary key, stored in column _id.
         */
        public final static Property rowId = new Property(0, long.class, "rowId", true, "_id");
        /**
         * bindValues fills CUSTOM_ID from getPackageName, and readEntity passes it back as the
         * second constructor argument.
         */
        public final static Property customId = new Property(1, String.class, "customId", false, "CUSTOM_ID");
        public final static Property apkPath = new Property(2, String.class, "apkPath", false, "APK_PATH");
        public final static Property downloadUrl = new Property(3, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        /**
         * A byte stored as NOT NULL INTEGER and read back through a byte cast.
         */
        public final static Property status = new Property(4, byte.class, "status", false, "STATUS");
        /**
         * Byte counts are primitive longs, so both columns are NOT NULL and always bound.
         */
        public final static Property totalBytes = new Property(5, long.class, "totalBytes", false, "TOTAL_BYTES");
        public final static Property downloadedBytes = new Property(6, long.class, "downloadedBytes", false, "DOWNLOADED_BYTES");
    }

    public DownloadStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid alias, so _id is also the row's rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"DownloadStatus\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL," + // 0: rowId
                "\"CUSTOM_ID\" TEXT," + // 1: customId
                "\"APK_PATH\" TEXT," + // 2: apkPath
                "\"DOWNLOAD_URL\" TEXT," + // 3: downloadUrl
                "\"STATUS\" INTEGER NOT NULL," + // 4: status
                "\"TOTAL_BYTES\" INTEGER NOT NULL," + // 5: totalBytes
                "\"DOWNLOADED_BYTES\" INTEGER NOT NULL );"); // 6: downloadedBytes
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DownloadStatus\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadStatus entity) {
        stmt.clearBindings();
        // The key is always bound, so SQLite keeps the entity's rowId instead of choosing one. Two
        // entities with the same rowId cannot both be inserted.
        stmt.bindLong(1, entity.getRowId());
        // CUSTOM_ID, parameter 2, takes getPackageName; a null leaves it NULL after clearBindings.
        String customId = entity.getPackageName();
        if (customId != null) {
            stmt.bindString(2, customId);
        }
        String apkPath = entity.getApkPath();
        if (apkPath != null) {
            stmt.bindString(3, apkPath);
        }
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(4, downloadUrl);
        }
        // status is widened with its sign, so -1 is stored as -1.
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getTotalBytes());
        stmt.bindLong(7, entity.getDownloadedBytes());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadStatus entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is column 0 and a primitive, so the key is read at offset and boxed.
        return cursor.getLong(offset);
    }

    @Override
    public DownloadStatus readEntity(Cursor cursor, int offset) {
        // Argument n comes from column offset + n. status passes through getShort and a byte cast,
        // so a stored 130 reads back as -126.
        return new DownloadStatus( //
            cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // customId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // apkPath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // downloadUrl
            (byte) cursor.getShort(offset + 4), // status
            cursor.getLong(offset + 5), // totalBytes
            cursor.getLong(offset + 6) // downloadedBytes
        );
    }

    /** Only refresh() reads into an existing entity, and the app never refreshes one. */
    @Override
    protected void readEntity(Cursor cursor, DownloadStatus entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported");
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadStatus entity, long rowId) {
        // Returns the entity's own rowId; since _id was bound from it, this equals the rowid
        // SQLite reports.
        return entity.getRowId();
    }

    @Override
    public Long getKey(DownloadStatus entity) {
        // A null entity gives a null key; otherwise the rowId is boxed.
        return entity != null ? entity.getRowId() : null;
    }

    /** The key is a primitive, so every entity has one. */
    @Override
    protected boolean hasKey(DownloadStatus entity) {
        // AbstractDao.save() therefore always chooses update over insert for these entities.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
