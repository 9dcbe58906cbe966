package com.dalrira.cloudfolder.datacenter.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/** 
 * DAO for table "BehaviorFailedRecord".
*/

public class BehaviorFailedRecordDao extends org.a.a.a_2 {

    public static final String TABLENAME = "BehaviorFailedRecord";

    /**
     * Properties of entity BehaviorFailedRecord, mapped to the table columns.
    */
    public static class Properties {
        /**
         * _id is the key (flag true). Ordinals 0..4 follow the column order, and each bind index
         * is the ordinal + 1.
         */
        public final static org.a.a.g id = new org.a.a.g(0, Long.class, "id", true, "_id");
        public final static org.a.a.g appId = new org.a.a.g(1, String.class, "appId", false, "APP_ID");
        public final static org.a.a.g value = new org.a.a.g(2, byte[].class, "value", false, "VALUE");
        public final static org.a.a.g storageTime = new org.a.a.g(3, Date.class, "storageTime", false, "STORAGE_TIME");
        public final static org.a.a.g failCount = new org.a.a.g(4, long.class, "failCount", false, "FAIL_COUNT");
    } ;


    public BehaviorFailedRecordDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with NULL there gets a fresh row
        // id that SQLite does not reuse from deleted rows.
        db.a("CREATE TABLE " + constraint + "\"BehaviorFailedRecord\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"APP_ID\" TEXT," + // 1: appId
                "\"VALUE\" BLOB," + // 2: value
                "\"STORAGE_TIME\" INTEGER," + // 3: storageTime
                "\"FAIL_COUNT\" INTEGER NOT NULL );"); // 4: failCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BehaviorFailedRecord\"";
        db.a(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, BehaviorFailedRecord entity) {
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, letting SQLite assign the id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // APP_ID is filled from getContent and VALUE from getPayload.
        String appId = entity.getContent();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
 
        byte[] value = entity.getPayload();
        if (value != null) {
            stmt.bindBlob(3, value);
        }
 
        // Dates are stored as epoch milliseconds. For example, new Date(1000L) is stored as 1000
        // and read back in readEntity as the same instant. A null date stays NULL.
        java.util.Date storageTime = entity.getCreateTime();
        if (storageTime != null) {
            stmt.bindLong(4, storageTime.getTime());
        }
        // FAIL_COUNT is NOT NULL and filled from getRetryTimes, so it is always bound.
        stmt.bindLong(5, entity.getRetryTimes());
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (BehaviorFailedRecord) entity);
    }

    /**
     * Must bind the same columns at the same indexes as the SQLiteStatement overload above.
     */
    protected final void bindValues(org.a.a.a.c_2 stmt, BehaviorFailedRecord entity) {
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
 
        String appId = entity.getContent();
        if (appId != null) {
            stmt.a(2, appId);
        }
 
        byte[] value = entity.getPayload();
        if (value != null) {
            stmt.a(3, value);
        }
 
        java.util.Date storageTime = entity.getCreateTime();
        if (storageTime != null) {
            stmt.a(4, storageTime.getTime());
        }
        stmt.a(5, entity.getRetryTimes());
    }

    @Override
    protected void a(org.a.a.a.c_2 stmt, Object entity) {
        bindValues(stmt, (BehaviorFailedRecord) entity);
    }

    public Long getKey(BehaviorFailedRecord entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public Object a(Object entity) {
        return getKey((BehaviorFailedRecord) entity);
    }

    @Override    
    protected final boolean a() {
        return true;
    }
    
    public BehaviorFailedRecord readEntity(Cursor cursor, int offset) {
        BehaviorFailedRecord entity = new BehaviorFailedRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appId
            cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2), // value
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // storageTime
            cursor.getLong(offset + 4) // failCount
        );
        return entity;
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    /** Stores the generated row id as the entity's id. */
    protected final Long updateKeyAfterInsert(BehaviorFailedRecord entity, long rowId) {
        entity.setId(rowId);
        // The same row id is returned as the key, matching what getKey now yields.
        return rowId;
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((BehaviorFailedRecord) entity, rowId);
    }
    
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at offset + 0; the result is null only when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }
        
}
