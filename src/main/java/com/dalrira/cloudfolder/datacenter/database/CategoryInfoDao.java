/*
 * Maps CategoryInfo entities to a SQLite table keyed by the category's text API name, for
 * greenDAO's AbstractDao. The table holds a sort order, four localized name columns, style and ad
 * fields, a hidden flag and a display limit; bindValues writes them in column order and readEntity
 * reads them back in that same order. Entities the base class attaches also receive the DaoSession
 * passed to the constructor. Because the key is CATEGORY_API_NAME, it must be set before insert
 * and comes back unchanged from updateKeyAfterInsert.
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
 * DAO for table "CategoryInfo".
*/

public class CategoryInfoDao extends AbstractDao<CategoryInfo, String> {

    public static final String TABLENAME = "CategoryInfo";

    /**
     * Properties of entity CategoryInfo, mapped to the table columns.
    */
    public static class Properties {
        /**
         * The true flag makes this the primary key: column 0 in readEntity and bind index 1.
         */
        public final static Property categoryApiName = new Property(0, String.class, "categoryApiName", true, "CATEGORY_API_NAME");
        public final static Property sortId = new Property(1, long.class, "sortId", false, "SORT_ID");
        /**
         * The property names keep the entity's field spelling, such as name_zhCN, while the column
         * names are upper snake case, such as NAME_ZH_CN.
         */
        public final static Property nameZhCn = new Property(2, String.class, "name_zhCN", false, "NAME_ZH_CN");
        public final static Property nameEn = new Property(3, String.class, "name_en", false, "NAME_EN");
        public final static Property nameZhTw = new Property(4, String.class, "name_zhTW", false, "NAME_ZH_TW");
        public final static Property nameZhHk = new Property(5, String.class, "name_zhHK", false, "NAME_ZH_HK");
        public final static Property style = new Property(6, String.class, "style", false, "STYLE");
        public final static Property adAlliance = new Property(7, String.class, "adAlliance", false, "AD_ALLIANCE");
        public final static Property adSlotId = new Property(8, String.class, "adSlotId", false, "AD_SLOT_ID");
        /**
         * Stored as INTEGER 1 or 0 and read back as true for any non-zero value.
         */
        public final static Property hidden = new Property(9, boolean.class, "hidden", false, "HIDDEN");
        /**
         * Bound with bindLong but read with getInt, so values must fit in an int.
         */
        public final static Property maxDisplayNum = new Property(10, int.class, "maxDisplayNum", false, "MAX_DISPLAY_NUM");
    } ;

    /**
     * Kept so attachEntity can pass the same session to each entity it attaches.
     */
    private DaoSession daoSession;


    public CategoryInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL on CATEGORY_API_NAME means an entity with a null API name cannot be inserted,
        // and a plain insert of a name already present violates the primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"CategoryInfo\" (" + //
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
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CategoryInfo\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CategoryInfo entity) {
        // Clears earlier values so each null string field below ends up as SQL NULL instead of a
        // value left over in the statement.
        stmt.clearBindings();
 
        String categoryApiName = entity.getCategoryApiName();
        if (categoryApiName != null) {
            stmt.bindString(1, categoryApiName);
        }
        // sortId is primitive and SORT_ID is NOT NULL, so it is bound without a null check.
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
        // hidden true binds 1 and false binds 0.
        stmt.bindLong(10, entity.isHidden() ? 1L: 0L);
        // Always bound because the int cannot be null and MAX_DISPLAY_NUM is NOT NULL.
        stmt.bindLong(11, entity.getMaxDisplayNum());
    }

    @Override
    protected final void attachEntity(CategoryInfo entity) {
        // The base class attaches first; only then is the session set on the entity.
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CategoryInfo entity) {
        // Mirrors the SQLiteStatement overload; a change to one must be made to the other.
        stmt.clearBindings();
 
        String categoryApiName = entity.getCategoryApiName();
        if (categoryApiName != null) {
            stmt.bindString(1, categoryApiName);
        }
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
        stmt.bindLong(10, entity.isHidden() ? 1L: 0L);
        stmt.bindLong(11, entity.getMaxDisplayNum());
    }

    @Override
    public String getKey(CategoryInfo entity) {
        // Returns null for a null entity, and otherwise the API name, which itself may still be
        // null.
        return entity != null ? entity.getCategoryApiName() : null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public CategoryInfo readEntity(Cursor cursor, int offset) {
        // With offset 0: API name at index 0, sortId at 1, the four names at 2 to 5, style at 6,
        // ad fields at 7 and 8, hidden at 9 and maxDisplayNum at 10; only the text columns are
        // null-checked, since the others are NOT NULL.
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
    
    /** The key is the category's API name, not the row id. */
    @Override
    protected final String updateKeyAfterInsert(CategoryInfo entity, long rowId) {
        // rowId is ignored; the API name is returned as the key.
        return entity.getCategoryApiName();
    }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected boolean hasKey(CategoryInfo entity) {
        // An entity counts as keyed only once its API name is set.
        return entity.getCategoryApiName() != null;
    }

    /** Only refresh() reads into an existing entity, and the app never refreshes one. */
    @Override
    protected void readEntity(Cursor cursor, CategoryInfo entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported");
    }

}
