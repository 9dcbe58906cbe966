/*
 * Maps BehaviorFailedRecord entities to a SQLite table keyed by an autoincrementing integer _id,
 * for greenDAO's AbstractDao. The bindValues overloads write the entity's id, getContent() text,
 * getPayload() bytes, getCreateTime() date and getRetryTimes() count into columns _id, APP_ID,
 * VALUE, STORAGE_TIME and FAIL_COUNT, and readEntity reads them back in that order. When an entity
 * is inserted with a null id, SQLite assigns one and updateKeyAfterInsert stores it in the entity,
 * after which getKey and hasKey see it.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "BehaviorFailedRecord".
*/

public class BehaviorFailedRecordDao extends AbstractDao<BehaviorFailedRecord, Long> {

    public static final String TABLENAME = "BehaviorFailedRecord";

    /**
     * Properties of entity BehaviorFailedRecord, mapped to the table columns.
    */
    public static class Properties {
        /**
         * The true flag marks _id as the primary key, and its boxed Long type lets an entity that
         * has not been inserted yet carry null.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property appId = new Property(1, String.class, "appId", false, "APP_ID");
        public final static Property value = new Property(2, byte[].class, "value", false, "VALUE");
        /**
         * Held in an INTEGER column as the Date's milliseconds since the epoch.
         */
        public final static Property storageTime = new Property(3, Date.class, "storageTime", false, "STORAGE_TIME");
        public final static Property failCount = new Property(4, long.class, "failCount", false, "FAIL_COUNT");
    } ;


    public BehaviorFailedRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite choose a new id, larger than any used before in this table,
        // whenever the _id slot is left NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BehaviorFailedRecord\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"APP_ID\" TEXT," + // 1: appId
                "\"VALUE\" BLOB," + // 2: value
                "\"STORAGE_TIME\" INTEGER," + // 3: storageTime
                "\"FAIL_COUNT\" INTEGER NOT NULL );"); // 4: failCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BehaviorFailedRecord\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BehaviorFailedRecord entity) {
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, which is what lets SQLite generate the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String appId = entity.getContent();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
 
        byte[] value = entity.getPayload();
        if (value != null) {
            stmt.bindBlob(3, value);
        }
 
        java.util.Date storageTime = entity.getCreateTime();
        if (storageTime != null) {
            // Dates go in as epoch milliseconds: a Date 1500 ms after the epoch stores 1500, and
            // readEntity rebuilds the same instant with new Date(1500).
            stmt.bindLong(4, storageTime.getTime());
        }
        // Always bound because Properties declares failCount a primitive long and FAIL_COUNT is
        // NOT NULL.
        stmt.bindLong(5, entity.getRetryTimes());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BehaviorFailedRecord entity) {
        // Same bindings as the SQLiteStatement overload above; the two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String appId = entity.getContent();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
 
        byte[] value = entity.getPayload();
        if (value != null) {
            stmt.bindBlob(3, value);
        }
 
        java.util.Date storageTime = entity.getCreateTime();
        if (storageTime != null) {
            stmt.bindLong(4, storageTime.getTime());
        }
        stmt.bindLong(5, entity.getRetryTimes());
    }

    @Override
    public Long getKey(BehaviorFailedRecord entity) {
        // Returns null both for a null entity and for one whose id has not been assigned yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public BehaviorFailedRecord readEntity(Cursor cursor, int offset) {
        // A NULL STORAGE_TIME becomes a null Date rather than the epoch, because the column is
        // checked with isNull before getLong.
        BehaviorFailedRecord entity = new BehaviorFailedRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appId
            cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2), // value
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // storageTime
            cursor.getLong(offset + 4) // failCount
        );
        return entity;
    }
    
    /** Stores the generated row id as the entity's id. */
    @Override
    protected final Long updateKeyAfterInsert(BehaviorFailedRecord entity, long rowId) {
        // Example: if SQLite assigns row id 42, the entity's id becomes 42 and 42 is returned as
        // the key; for an INTEGER PRIMARY KEY column the row id and _id are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected boolean hasKey(BehaviorFailedRecord entity) {
        return entity.getId() != null;
    }

    /** Only refresh() reads into an existing entity, and the app never refreshes one. */
    @Override
    protected void readEntity(Cursor cursor, BehaviorFailedRecord entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported");
    }

}
