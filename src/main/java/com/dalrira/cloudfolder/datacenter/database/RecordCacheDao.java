/*
 * Maps RecordCache onto a two-column RecordCache table for greenDAO, keyed by the record-name
 * text. bindValues and readEntity use the same order: the name is at index 1 or offset+0, and the
 * value at index 2 or offset+1. All key methods return the name, so a second save under an
 * existing name addresses the same row.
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
 * DAO for table "RecordCache".
 */
public class RecordCacheDao extends AbstractDao<RecordCache, String> {

    public static final String TABLENAME = "RecordCache";

    /**
     * Properties of entity RecordCache, mapped to the table columns. Ordinals follow the
     * constructor's parameters, the bind index is the ordinal + 1.
     */
    public static class Properties {
        public final static Property recordName = new Property(0, String.class, "recordName", true, "RECORD_NAME");
        public final static Property recordValue = new Property(1, String.class, "recordValue", false, "RECORD_VALUE");
    }

    public RecordCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the name is NOT NULL. A null value is stored as NULL and read back as null.
        db.execSQL("CREATE TABLE " + constraint + "\"RecordCache\" (" + //
                "\"RECORD_NAME\" TEXT PRIMARY KEY NOT NULL," + // 0: recordName
                "\"RECORD_VALUE\" TEXT );"); // 1: recordValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RecordCache\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordCache entity) {
        // Clearing first stops a reused statement from carrying the previous record's value into
        // this one when this record's value is null.
        stmt.clearBindings();
        String recordName = entity.getRecordName();
        if (recordName != null) {
            stmt.bindString(1, recordName);
        }
        String recordValue = entity.getRecordValue();
        if (recordValue != null) {
            stmt.bindString(2, recordValue);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordCache entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key column alone at the offset; it is the same column that readEntity reads as
        // the name.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public RecordCache readEntity(Cursor cursor, int offset) {
        // The offset shifts both columns together: with offset 3, the name is column 3 and the
        // value is column 4.
        return new RecordCache( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // recordName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // recordValue
        );
    }

    /** Only refresh() reads into an existing entity, and the app never refreshes one. */
    @Override
    protected void readEntity(Cursor cursor, RecordCache entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported");
    }

    /** The key is the entity's own text, not the row id. */
    @Override
    protected final String updateKeyAfterInsert(RecordCache entity, long rowId) {
        // The name stays the key after insert; SQLite's rowId is not used.
        return entity.getRecordName();
    }

    @Override
    public String getKey(RecordCache entity) {
        // This is null-safe, unlike hasKey, which needs a non-null entity.
        return entity != null ? entity.getRecordName() : null;
    }

    @Override
    protected boolean hasKey(RecordCache entity) {
        return entity.getRecordName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO write updates of a stored record back to its row.
        return true;
    }
}
