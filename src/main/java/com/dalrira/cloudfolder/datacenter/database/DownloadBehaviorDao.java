/*
 * Stores DownloadBehavior records in the DownloadBehavior table through greenDAO, keyed by the
 * text behaviorId in column ID. Properties, createTable, bindValues and readEntity share the
 * column order ID, APP_ID, PKG_NAME, BEHAVIOR. The bind index is the ordinal plus one, and the
 * read position is offset plus ordinal.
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
 * DAO for table "DownloadBehavior".
 */
public class DownloadBehaviorDao extends AbstractDao<DownloadBehavior, String> {

    public static final String TABLENAME = "DownloadBehavior";

    /**
     * Properties of entity DownloadBehavior, mapped to the table columns. Ordinals follow the
     * constructor's parameters, the bind index is the ordinal + 1.
     */
    public static class Properties {
        /**
         * behaviorId is the primary key and lives in column ID.
         */
        public final static Property behaviorId = new Property(0, String.class, "behaviorId", true, "ID");
        public final static Property appId = new Property(1, String.class, "appId", false, "APP_ID");
        public final static Property pkgName = new Property(2, String.class, "pkgName", false, "PKG_NAME");
        /**
         * A primitive byte, so its column is NOT NULL and it is always bound.
         */
        public final static Property behavior = new Property(3, byte.class, "behavior", false, "BEHAVIOR");
    }

    public DownloadBehaviorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. The DDL matches UpgradeOpenHelper's, index included. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same IF NOT EXISTS applies to both the table and its index, so a repeat call with
        // ifNotExists true changes nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DownloadBehavior\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: behaviorId
                "\"APP_ID\" TEXT," + // 1: appId
                "\"PKG_NAME\" TEXT," + // 2: pkgName
                "\"BEHAVIOR\" INTEGER NOT NULL );"); // 3: behavior
        // The index is created after the table, which must exist first.
        db.execSQL("CREATE INDEX " + constraint + "IDX_DownloadBehavior_ID ON \"DownloadBehavior\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the table's index along with it.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DownloadBehavior\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadBehavior entity) {
        // Clearing first makes skipped null fields bind NULL instead of the previous record's
        // values.
        stmt.clearBindings();
        String behaviorId = entity.getBehaviorId();
        if (behaviorId != null) {
            stmt.bindString(1, behaviorId);
        }
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(3, pkgName);
        }
        // The byte is widened with its sign and stored at parameter 4.
        stmt.bindLong(4, entity.getBehavior());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadBehavior entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // behaviorId is column 0, so the key is read at offset itself; NULL gives null.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public DownloadBehavior readEntity(Cursor cursor, int offset) {
        // Argument n comes from column offset + n. The behavior goes through getShort and a byte
        // cast, so a stored 300 reads back as 44.
        return new DownloadBehavior( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // behaviorId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pkgName
            (byte) cursor.getShort(offset + 3) // behavior
        );
    }

    /** Only refresh() reads into an existing entity, and the app never refreshes one. */
    @Override
    protected void readEntity(Cursor cursor, DownloadBehavior entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported");
    }

    /** The key is the entity's own text, not the row id. */
    @Override
    protected final String updateKeyAfterInsert(DownloadBehavior entity, long rowId) {
        // The rowId argument is not used; the key is the behaviorId already bound at parameter 1.
        return entity.getBehaviorId();
    }

    @Override
    public String getKey(DownloadBehavior entity) {
        // A null record gives a null key.
        return entity != null ? entity.getBehaviorId() : null;
    }

    @Override
    protected boolean hasKey(DownloadBehavior entity) {
        // A record with a null behaviorId has no key; inserting it would fail on the NOT NULL ID
        // column.
        return entity.getBehaviorId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
