/*
 * Stores ConfigItem pairs in the ConfigManager table through greenDAO, one row per distinct key.
 * Properties, createTable, bindValues and readEntity all use the order KEY then VALUE: ordinals 0
 * and 1, bind indices 1 and 2, and columns offset and offset + 1.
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
 * DAO for table "ConfigManager".
 */
public class ConfigManagerDao extends AbstractDao<ConfigItem, String> {

    public static final String TABLENAME = "ConfigManager";

    /**
     * Properties of entity ConfigItem, mapped to the table columns. Ordinals follow the
     * constructor's parameters, the bind index is the ordinal + 1.
     */
    public static class Properties {
        /**
         * The primary-key flag makes the text key what readKey, getKey and hasKey use.
         */
        public final static Property key = new Property(0, String.class, "key", true, "KEY");
        public final static Property value = new Property(1, String.class, "value", false, "VALUE");
    }

    public ConfigManagerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // KEY is the NOT NULL primary key, so there is one row per key; VALUE is nullable text.
        db.execSQL("CREATE TABLE " + constraint + "\"ConfigManager\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL," + // 0: key
                "\"VALUE\" TEXT );"); // 1: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ConfigManager\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConfigItem entity) {
        // Clearing first makes a null value leave VALUE NULL instead of keeping the previous
        // item's binding.
        stmt.clearBindings();
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConfigItem entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0, so it is read at offset itself.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public ConfigItem readEntity(Cursor cursor, int offset) {
        // A NULL VALUE comes back as an item whose value is null.
        return new ConfigItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
        );
    }

    /** Only refresh() reads into an existing entity, and the app never refreshes one. */
    @Override
    protected void readEntity(Cursor cursor, ConfigItem entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported");
    }

    /** The key is the entity's own text, not the row id. */
    @Override
    protected final String updateKeyAfterInsert(ConfigItem entity, long rowId) {
        // The rowId argument is not used; the key is the text already bound at parameter 1.
        return entity.getKey();
    }

    @Override
    public String getKey(ConfigItem entity) {
        // A null item gives a null key.
        return entity != null ? entity.getKey() : null;
    }

    @Override
    protected boolean hasKey(ConfigItem entity) {
        // An item with a null key has no key; inserting it would fail on the NOT NULL KEY column.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
