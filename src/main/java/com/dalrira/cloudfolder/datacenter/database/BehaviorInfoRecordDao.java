package com.dalrira.cloudfolder.datacenter.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "BehaviorInfoRecord".
*/

public class BehaviorInfoRecordDao extends org.a.a.a_2 {

    public static final String TABLENAME = "BehaviorInfoRecord";

    /**
     * Properties of entity BehaviorInfoRecord, mapped to the table columns.
    */
    public static class Properties {
        /**
         * id is the key. ACTION and CLASSIFY are byte properties stored in INTEGER NOT NULL
         * columns.
         */
        public final static org.a.a.g id = new org.a.a.g(0, String.class, "id", true, "ID");
        public final static org.a.a.g appId = new org.a.a.g(1, String.class, "appId", false, "APP_ID");
        public final static org.a.a.g action = new org.a.a.g(2, byte.class, "action", false, "ACTION");
        public final static org.a.a.g track = new org.a.a.g(3, byte[].class, "track", false, "TRACK");
        public final static org.a.a.g classify = new org.a.a.g(4, byte.class, "classify", false, "CLASSIFY");
    } ;


    public BehaviorInfoRecordDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"BehaviorInfoRecord\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"APP_ID\" TEXT," + // 1: appId
                "\"ACTION\" INTEGER NOT NULL ," + // 2: action
                "\"TRACK\" BLOB," + // 3: track
                "\"CLASSIFY\" INTEGER NOT NULL );"); // 4: classify
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BehaviorInfoRecord\"";
        db.a(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, BehaviorInfoRecord entity) {
        stmt.clearBindings();
 
        // ID is TEXT PRIMARY KEY NOT NULL, so an entity whose getKey is null leaves it NULL and
        // the insert fails that constraint.
        String id = entity.getKey();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        // APP_ID is filled from getValue.
        String appId = entity.getValue();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
        // The byte is widened to long, so -3 is stored as -3.
        stmt.bindLong(3, entity.getType());
 
        byte[] track = entity.getPayload();
        if (track != null) {
            stmt.bindBlob(4, track);
        }
        // CLASSIFY comes from getPriority and is always bound, since the column is NOT NULL.
        stmt.bindLong(5, entity.getPriority());
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (BehaviorInfoRecord) entity);
    }

    /**
     * Must bind the same columns at the same indexes as the SQLiteStatement overload above.
     */
    protected final void bindValues(org.a.a.a.c_2 stmt, BehaviorInfoRecord entity) {
        stmt.d();
 
        String id = entity.getKey();
        if (id != null) {
            stmt.a(1, id);
        }
 
        String appId = entity.getValue();
        if (appId != null) {
            stmt.a(2, appId);
        }
        stmt.a(3, entity.getType());
 
        byte[] track = entity.getPayload();
        if (track != null) {
            stmt.a(4, track);
        }
        stmt.a(5, entity.getPriority());
    }

    @Override
    protected void a(org.a.a.a.c_2 stmt, Object entity) {
        bindValues(stmt, (BehaviorInfoRecord) entity);
    }

    public String getKey(BehaviorInfoRecord entity) {
        return entity != null ? entity.getKey() : null;
    }

    @Override
    public Object a(Object entity) {
        return getKey((BehaviorInfoRecord) entity);
    }

    @Override    
    protected final boolean a() {
        return true;
    }
    
    public BehaviorInfoRecord readEntity(Cursor cursor, int offset) {
        // action and classify are read as short and narrowed to byte, keeping only the low 8 bits.
        // A stored 300 would read back as 44.
        BehaviorInfoRecord entity = new BehaviorInfoRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appId
            (byte) cursor.getShort(offset + 2), // action
            cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3), // track
            (byte) cursor.getShort(offset + 4) // classify
        );
        return entity;
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    /** The key is the entity's own string id, not the row id. */
    protected final String updateKeyAfterInsert(BehaviorInfoRecord entity, long rowId) {
        return entity.getKey();
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((BehaviorInfoRecord) entity, rowId);
    }
    
    public String readKey(Cursor cursor, int offset) {
        // Reads ID at offset + 0, the same value getKey returns for the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }
        
}
