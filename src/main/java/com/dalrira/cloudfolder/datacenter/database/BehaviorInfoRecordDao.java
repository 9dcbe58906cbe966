/*
 * Maps BehaviorInfoRecord entities to a SQLite table whose primary key is a caller-supplied text
 * ID, for greenDAO's AbstractDao. bindValues writes getKey(), getValue(), getType(), getPayload()
 * and getPriority() into columns ID, APP_ID, ACTION, TRACK and CLASSIFY, and readEntity passes
 * those columns back to the constructor in the same order. Because the key is the entity's own
 * string, insert never derives it from the row id, so an entity needs its ID set before it is
 * stored.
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
 * DAO for table "BehaviorInfoRecord".
*/

public class BehaviorInfoRecordDao extends AbstractDao<BehaviorInfoRecord, String> {

    public static final String TABLENAME = "BehaviorInfoRecord";

    /**
     * Properties of entity BehaviorInfoRecord, mapped to the table columns.
    */
    public static class Properties {
        public final static Property id = new Property(0, String.class, "id", true, "ID");
        public final static Property appId = new Property(1, String.class, "appId", false, "APP_ID");
        /**
         * byte properties live in INTEGER columns; since a byte is widened to long when bound,
         * every stored value lies in -128..127 and narrows back unchanged.
         */
        public final static Property action = new Property(2, byte.class, "action", false, "ACTION");
        public final static Property track = new Property(3, byte[].class, "track", false, "TRACK");
        public final static Property classify = new Property(4, byte.class, "classify", false, "CLASSIFY");
    } ;


    public BehaviorInfoRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL on the key means inserting an entity whose getKey() is null fails with a
        // constraint error, and a plain insert of an ID already present violates the primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"BehaviorInfoRecord\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"APP_ID\" TEXT," + // 1: appId
                "\"ACTION\" INTEGER NOT NULL ," + // 2: action
                "\"TRACK\" BLOB," + // 3: track
                "\"CLASSIFY\" INTEGER NOT NULL );"); // 4: classify
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BehaviorInfoRecord\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BehaviorInfoRecord entity) {
        stmt.clearBindings();
 
        // A null key leaves slot 1 NULL, which the NOT NULL key column then rejects.
        String id = entity.getKey();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String appId = entity.getValue();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
        // ACTION and CLASSIFY are always bound because their values are primitive and both columns
        // are NOT NULL.
        stmt.bindLong(3, entity.getType());
 
        byte[] track = entity.getPayload();
        if (track != null) {
            stmt.bindBlob(4, track);
        }
        stmt.bindLong(5, entity.getPriority());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BehaviorInfoRecord entity) {
        // Same binding order as the SQLiteStatement overload; both must keep the same indexes.
        stmt.clearBindings();
 
        String id = entity.getKey();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String appId = entity.getValue();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
        stmt.bindLong(3, entity.getType());
 
        byte[] track = entity.getPayload();
        if (track != null) {
            stmt.bindBlob(4, track);
        }
        stmt.bindLong(5, entity.getPriority());
    }

    @Override
    public String getKey(BehaviorInfoRecord entity) {
        return entity != null ? entity.getKey() : null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public BehaviorInfoRecord readEntity(Cursor cursor, int offset) {
        // The byte columns are read with getShort and cast: a stored -3 reads as short -3 and
        // casts back to byte -3, matching what bindValues wrote.
        BehaviorInfoRecord entity = new BehaviorInfoRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appId
            (byte) cursor.getShort(offset + 2), // action
            cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3), // track
            (byte) cursor.getShort(offset + 4) // classify
        );
        return entity;
    }
    
    /** The key is the entity's own string id, not the row id. */
    @Override
    protected final String updateKeyAfterInsert(BehaviorInfoRecord entity, long rowId) {
        // rowId is ignored; the string id already set on the entity is the key.
        return entity.getKey();
    }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected boolean hasKey(BehaviorInfoRecord entity) {
        // An entity counts as keyed only when getKey() is non-null.
        return entity.getKey() != null;
    }

    /** Only refresh() reads into an existing entity, and the app never refreshes one. */
    @Override
    protected void readEntity(Cursor cursor, BehaviorInfoRecord entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported");
    }

}
