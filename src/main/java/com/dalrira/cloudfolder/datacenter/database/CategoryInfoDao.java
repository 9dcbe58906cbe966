package com.dalrira.cloudfolder.datacenter.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "CategoryInfo".
*/

public class CategoryInfoDao extends org.a.a.a_2 {

    public static final String TABLENAME = "CategoryInfo";

    /**
     * Properties of entity CategoryInfo, mapped to the table columns.
    */
    public static class Properties {
        /**
         * categoryApiName is the key at ordinal 0. Ordinals 0..10 match the column order, and each
         * bind index is the ordinal + 1. For example, maxDisplayNum is ordinal 10, bound at 11 and
         * read at offset + 10.
         */
        public final static org.a.a.g categoryApiName = new org.a.a.g(0, String.class, "categoryApiName", true, "CATEGORY_API_NAME");
        public final static org.a.a.g sortId = new org.a.a.g(1, long.class, "sortId", false, "SORT_ID");
        /**
         * Property names such as name_zhCN differ from their columns such as NAME_ZH_CN; SQL uses
         * the column name.
         */
        public final static org.a.a.g nameZhCn = new org.a.a.g(2, String.class, "name_zhCN", false, "NAME_ZH_CN");
        public final static org.a.a.g nameEn = new org.a.a.g(3, String.class, "name_en", false, "NAME_EN");
        public final static org.a.a.g nameZhTw = new org.a.a.g(4, String.class, "name_zhTW", false, "NAME_ZH_TW");
        public final static org.a.a.g nameZhHk = new org.a.a.g(5, String.class, "name_zhHK", false, "NAME_ZH_HK");
        public final static org.a.a.g style = new org.a.a.g(6, String.class, "style", false, "STYLE");
        public final static org.a.a.g adAlliance = new org.a.a.g(7, String.class, "adAlliance", false, "AD_ALLIANCE");
        public final static org.a.a.g adSlotId = new org.a.a.g(8, String.class, "adSlotId", false, "AD_SLOT_ID");
        public final static org.a.a.g hidden = new org.a.a.g(9, boolean.class, "hidden", false, "HIDDEN");
        public final static org.a.a.g maxDisplayNum = new org.a.a.g(10, int.class, "maxDisplayNum", false, "MAX_DISPLAY_NUM");
    } ;

    /**
     * Kept so attachEntity can hand the session to each entity it attaches.
     */
    private DaoSession daoSession;


    public CategoryInfoDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the key, SORT_ID, HIDDEN and MAX_DISPLAY_NUM are NOT NULL. The name, style and ad
        // columns may hold NULL.
        db.a("CREATE TABLE " + constraint + "\"CategoryInfo\" (" + //
                "\"CATEGORY_API_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: categoryApiName
                "\"SORT_ID\" INTEGER NOT NULL ," + // 1: sortId
                "\"NAME_ZH_CN\" TEXT," + // 2: name_zhCN
                "\"NAME_EN\" TEXT," + // 3: name_en
                "\"NAME_ZH_TW\" TEXT," + // 4: name_zhTW
                "\"NAME_ZH_HK\" TEXT," + // 5: name_zhHK
                "\"STYLE\" TEXT," + // 6: style
                "\"AD_ALLIANCE\" TEXT," + // 7: adAlliance
                "\"AD_SLOT_ID\" TEXT," + // 8: adSlotId
                "\"HIDDEN\" INTEGER NOT NULL ," + // 9: hidden
                "\"MAX_DISPLAY_NUM\" INTEGER NOT NULL );"); // 10: maxDisplayNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CategoryInfo\"";
        db.a(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, CategoryInfo entity) {
        stmt.clearBindings();
 
        // A null API name leaves the key NULL, which the NOT NULL primary key rejects.
        String categoryApiName = entity.getCategoryApiName();
        if (categoryApiName != null) {
            stmt.bindString(1, categoryApiName);
        }
        // SORT_ID is column 1, so it binds at index 2 before the names. Moving it shifts every
        // later index.
        stmt.bindLong(2, entity.getSortId());
 
        String nameZhCn = entity.getNameZhCn();
        if (nameZhCn != null) {
            stmt.bindString(3, nameZhCn);
        }
 
        String nameEn = entity.getNameEn();
        if (nameEn != null) {
            stmt.bindString(4, nameEn);
        }
 
        String nameZhTw = entity.getNameZhTw();
        if (nameZhTw != null) {
            stmt.bindString(5, nameZhTw);
        }
 
        String nameZhHk = entity.getNameZhHk();
        if (nameZhHk != null) {
            stmt.bindString(6, nameZhHk);
        }
 
        String style = entity.getStyle();
        if (style != null) {
            stmt.bindString(7, style);
        }
 
        String adAlliance = entity.getAdAlliance();
        if (adAlliance != null) {
            stmt.bindString(8, adAlliance);
        }
 
        String adSlotId = entity.getAdSlotId();
        if (adSlotId != null) {
            stmt.bindString(9, adSlotId);
        }
        // HIDDEN stores true as 1 and false as 0; readEntity treats any non-zero value as true.
        stmt.bindLong(10, entity.isHidden() ? 1L: 0L);
        // The int is widened to long for binding, and readEntity reads it back with getInt.
        stmt.bindLong(11, entity.getMaxDisplayNum());
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (CategoryInfo) entity);
    }

    protected final void attachEntity(CategoryInfo entity) {
        // The base attach step runs first, then the entity receives the session kept by the
        // constructor.
        super.b(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    protected void b(Object entity) {
        attachEntity((CategoryInfo) entity);
    }

    /**
     * Must bind the same columns at the same indexes as the SQLiteStatement overload above; change
     * both together.
     */
    protected final void bindValues(org.a.a.a.c_2 stmt, CategoryInfo entity) {
        stmt.d();
 
        String categoryApiName = entity.getCategoryApiName();
        if (categoryApiName != null) {
            stmt.a(1, categoryApiName);
        }
        stmt.a(2, entity.getSortId());
 
        String nameZhCn = entity.getNameZhCn();
        if (nameZhCn != null) {
            stmt.a(3, nameZhCn);
        }
 
        String nameEn = entity.getNameEn();
        if (nameEn != null) {
            stmt.a(4, nameEn);
        }
 
        String nameZhTw = entity.getNameZhTw();
        if (nameZhTw != null) {
            stmt.a(5, nameZhTw);
        }
 
        String nameZhHk = entity.getNameZhHk();
        if (nameZhHk != null) {
            stmt.a(6, nameZhHk);
        }
 
        String style = entity.getStyle();
        if (style != null) {
            stmt.a(7, style);
        }
 
        String adAlliance = entity.getAdAlliance();
        if (adAlliance != null) {
            stmt.a(8, adAlliance);
        }
 
        String adSlotId = entity.getAdSlotId();
        if (adSlotId != null) {
            stmt.a(9, adSlotId);
        }
        stmt.a(10, entity.isHidden() ? 1L: 0L);
        stmt.a(11, entity.getMaxDisplayNum());
    }

    @Override
    protected void a(org.a.a.a.c_2 stmt, Object entity) {
        bindValues(stmt, (CategoryInfo) entity);
    }

    public String getKey(CategoryInfo entity) {
        return entity != null ? entity.getCategoryApiName() : null;
    }

    @Override
    public Object a(Object entity) {
        return getKey((CategoryInfo) entity);
    }

    @Override    
    protected final boolean a() {
        return true;
    }
    
    public CategoryInfo readEntity(Cursor cursor, int offset) {
        // Nullable text columns map NULL to null, and the NOT NULL columns are read directly. A
        // NULL key column would yield a null categoryApiName.
        CategoryInfo entity = new CategoryInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // categoryApiName
            cursor.getLong(offset + 1), // sortId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name_zhCN
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name_en
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name_zhTW
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name_zhHK
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // style
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // adAlliance
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // adSlotId
            cursor.getShort(offset + 9) != 0, // hidden
            cursor.getInt(offset + 10) // maxDisplayNum
        );
        return entity;
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
    /** The key is the category's API name, not the row id. */
    protected final String updateKeyAfterInsert(CategoryInfo entity, long rowId) {
        return entity.getCategoryApiName();
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((CategoryInfo) entity, rowId);
    }
    
    public String readKey(Cursor cursor, int offset) {
        // Reads CATEGORY_API_NAME at offset + 0, the same value getKey returns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }
        
}
