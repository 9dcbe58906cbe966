package com.dalrira.cloudfolder.datacenter.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "BehaviorRecord".
*/

public class BehaviorRecordDao extends org.a.a.a_2 {

    public static final String TABLENAME = "BehaviorRecord";

    /**
     * Properties of entity BehaviorRecord, mapped to the table columns.
    */
    public static class Properties {
        /**
         * id is the key. Ordinals 0..2 match the column order, and each bind index is the ordinal
         * + 1.
         */
        public final static org.a.a.g id = new org.a.a.g(0, String.class, "id", true, "ID");
        public final static org.a.a.g display = new org.a.a.g(1, boolean.class, "display", false, "DISPLAY");
        public final static org.a.a.g source = new org.a.a.g(2, byte.class, "source", false, "SOURCE");
    } ;


    public BehaviorRecordDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table and its index on ID. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"BehaviorRecord\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"DISPLAY\" INTEGER NOT NULL ," + // 1: display
                "\"SOURCE\" INTEGER NOT NULL );"); // 2: source
        // The index uses the same IF NOT EXISTS prefix as the table, so rerunning both with
        // ifNotExists true raises no error.
        db.a("CREATE INDEX " + constraint + "IDX_BehaviorRecord_ID ON \"BehaviorRecord\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        // SQLite drops a table's indexes along with it, so IDX_BehaviorRecord_ID needs no
        // statement of its own here.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BehaviorRecord\"";
        db.a(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, BehaviorRecord entity) {
        stmt.clearBindings();
 
        // ID comes from getRecordId. A null leaves it NULL, which the NOT NULL key rejects.
        String id = entity.getRecordId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // DISPLAY stores true as 1 and false as 0.
        stmt.bindLong(2, entity.isDisplay() ? 1L: 0L);
        stmt.bindLong(3, entity.getSource());
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (BehaviorRecord) entity);
    }

    /**
     * Must bind the same columns at the same indexes as the SQLiteStatement overload above.
     */
    protected final void bindValues(org.a.a.a.c_2 stmt, BehaviorRecord entity) {
        stmt.d();
 
        String id = entity.getRecordId();
        if (id != null) {
            stmt.a(1, id);
        }
        stmt.a(2, entity.isDisplay() ? 1L: 0L);
        stmt.a(3, entity.getSource());
    }

    @Override
    protected void a(org.a.a.a.c_2 stmt, Object entity) {
        bindValues(stmt, (BehaviorRecord) entity);
    }

    public String getKey(BehaviorRecord entity) {
        return entity != null ? entity.getRecordId() : null;
    }

    @Override
    public Object a(Object entity) {
        return getKey((BehaviorRecord) entity);
    }

    @Override    
    protected final boolean a() {
        return true;
    }
    
    public BehaviorRecord readEntity(Cursor cursor, int offset) {
        // Any non-zero DISPLAY reads back as true. SOURCE keeps only its low 8 bits after the
        // narrowing cast.
        BehaviorRecord entity = new BehaviorRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // display
            (byte) cursor.getShort(offset + 2) // source
        );
        return entity;
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    /** The key is the entity's own string id, not the row id. */
    protected final String updateKeyAfterInsert(BehaviorRecord entity, long rowId) {
        return entity.getRecordId();
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((BehaviorRecord) entity, rowId);
    }
    
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }
        
}
