/*
 * Maps BehaviorRecord entities, each a text ID with a display flag and a source byte, to a SQLite
 * table for greenDAO's AbstractDao. createTable also builds an ascending index on ID, and
 * dropTable removes the table. getRecordId() is the key throughout: it is bound as ID, returned by
 * getKey and updateKeyAfterInsert, and tested by hasKey.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BehaviorRecord".
*/

public class BehaviorRecordDao extends AbstractDao<BehaviorRecord, String> {

    public static final String TABLENAME = "BehaviorRecord";

    /**
     * Properties of entity BehaviorRecord, mapped to the table columns.
    */
    public static class Properties {
        public final static Property id = new Property(0, String.class, "id", true, "ID");
        /**
         * The boolean is kept as INTEGER 1 or 0.
         */
        public final static Property display = new Property(1, boolean.class, "display", false, "DISPLAY");
        public final static Property source = new Property(2, byte.class, "source", false, "SOURCE");
    } ;


    public BehaviorRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table and its index on ID. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The text ID is NOT NULL, so an entity with a null getRecordId() cannot be inserted, and
        // a plain insert of an existing ID violates the primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"BehaviorRecord\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"DISPLAY\" INTEGER NOT NULL ," + // 1: display
                "\"SOURCE\" INTEGER NOT NULL );"); // 2: source
        // Uses the same constraint prefix as the table, so with ifNotExists true the index is
        // created only if missing and a repeated createTable call does not fail on it.
        db.execSQL("CREATE INDEX " + constraint + "IDX_BehaviorRecord_ID ON \"BehaviorRecord\"" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BehaviorRecord\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BehaviorRecord entity) {
        stmt.clearBindings();
 
        String id = entity.getRecordId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // true binds 1 and false binds 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(2, entity.isDisplay() ? 1L: 0L);
        // The byte source is widened to long, so stored values stay within -128..127.
        stmt.bindLong(3, entity.getSource());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BehaviorRecord entity) {
        // Same bindings as the SQLiteStatement overload; keep the two in step.
        stmt.clearBindings();
 
        String id = entity.getRecordId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.isDisplay() ? 1L: 0L);
        stmt.bindLong(3, entity.getSource());
    }

    @Override
    public String getKey(BehaviorRecord entity) {
        return entity != null ? entity.getRecordId() : null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public BehaviorRecord readEntity(Cursor cursor, int offset) {
        // With offset 0, ID comes from index 0, DISPLAY from 1 as getShort != 0, and SOURCE from 2
        // cast back to byte, so a stored 5 becomes source 5.
        BehaviorRecord entity = new BehaviorRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // display
            (byte) cursor.getShort(offset + 2) // source
        );
        return entity;
    }
    
    /** The key is the entity's own string id, not the row id. */
    @Override
    protected final String updateKeyAfterInsert(BehaviorRecord entity, long rowId) {
        // rowId is ignored; the record id is the key.
        return entity.getRecordId();
    }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected boolean hasKey(BehaviorRecord entity) {
        return entity.getRecordId() != null;
    }

    /** Only refresh() reads into an existing entity, and the app never refreshes one. */
    @Override
    protected void readEntity(Cursor cursor, BehaviorRecord entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported");
    }

}
