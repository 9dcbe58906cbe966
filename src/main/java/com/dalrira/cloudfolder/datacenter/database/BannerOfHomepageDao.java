/*
 * Maps BannerOfHomepage entities to rows of a SQLite table with ten columns and no primary key,
 * for use by greenDAO's AbstractDao base class. createTable and dropTable manage the schema, the
 * two bindValues overloads write an entity's fields into an insert or update statement, and
 * readEntity builds an entity back from a cursor row, all in the column order that Properties
 * records. Because the key type is Void, every key hook returns null or false, so no row is
 * identified by key. Entities the base class attaches also receive the DaoSession this DAO was
 * built with.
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
 * DAO for table "BannerOfHomepage".
*/

public class BannerOfHomepageDao extends AbstractDao<BannerOfHomepage, Void> {

    /**
     * The table name is also spelled out literally in createTable and dropTable, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "BannerOfHomepage";

    /**
     * Properties of entity BannerOfHomepage, mapped to the table columns.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column's position: it matches the order in
         * createTable and the cursor index in readEntity (offset plus this number), and plus one
         * it gives the bind index in bindValues. The false flag marks that no column here is a
         * primary key, which is why ID may be null or repeated.
         */
        public final static Property id = new Property(0, String.class, "id", false, "ID");
        public final static Property key = new Property(1, String.class, "key", false, "KEY");
        public final static Property packageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property categoryApiName = new Property(3, String.class, "categoryApiName", false, "CATEGORY_API_NAME");
        public final static Property adImageUrl = new Property(4, String.class, "adImageUrl", false, "AD_IMAGE_URL");
        public final static Property adImageUrlMid = new Property(5, String.class, "adImageUrlMid", false, "AD_IMAGE_URL_MID");
        public final static Property adImageUrlLarge = new Property(6, String.class, "adImageUrlLarge", false, "AD_IMAGE_URL_LARGE");
        public final static Property openType = new Property(7, String.class, "openType", false, "OPEN_TYPE");
        public final static Property openTypeUrl = new Property(8, String.class, "openTypeUrl", false, "OPEN_TYPE_URL");
        /**
         * sortId is a primitive long, so its column is NOT NULL and it is always bound and read
         * without a null check.
         */
        public final static Property sortId = new Property(9, long.class, "sortId", false, "SORT_ID");
    } ;

    /**
     * Kept so attachEntity can hand this same session to every entity the DAO attaches.
     */
    private DaoSession daoSession;


    public BannerOfHomepageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "BannerOfHomepage"
        // (...), which leaves an existing table untouched; with false, creating over an existing
        // table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BannerOfHomepage\" (" + //
                "\"ID\" TEXT," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"PACKAGE_NAME\" TEXT," + // 2: packageName
                "\"CATEGORY_API_NAME\" TEXT," + // 3: categoryApiName
                "\"AD_IMAGE_URL\" TEXT," + // 4: adImageUrl
                "\"AD_IMAGE_URL_MID\" TEXT," + // 5: adImageUrlMid
                "\"AD_IMAGE_URL_LARGE\" TEXT," + // 6: adImageUrlLarge
                "\"OPEN_TYPE\" TEXT," + // 7: openType
                "\"OPEN_TYPE_URL\" TEXT," + // 8: openTypeUrl
                "\"SORT_ID\" INTEGER NOT NULL );"); // 9: sortId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "BannerOfHomepage", which does
        // nothing when the table is absent instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BannerOfHomepage\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BannerOfHomepage entity) {
        // Clearing first means any field skipped below because it is null binds as SQL NULL rather
        // than keeping a value from an earlier use of the same statement.
        stmt.clearBindings();
 
        // The ID column takes the entity's getBannerId() value; bind indexes are 1-based, so
        // column 0 in Properties binds at index 1.
        String bannerId = entity.getBannerId();
        if (bannerId != null) {
            stmt.bindString(1, bannerId);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
 
        String categoryApiName = entity.getCategoryApiName();
        if (categoryApiName != null) {
            stmt.bindString(4, categoryApiName);
        }
 
        String adImageUrl = entity.getAdImageUrl();
        if (adImageUrl != null) {
            stmt.bindString(5, adImageUrl);
        }
 
        String adImageUrlMid = entity.getAdImageUrlMid();
        if (adImageUrlMid != null) {
            stmt.bindString(6, adImageUrlMid);
        }
 
        String adImageUrlLarge = entity.getAdImageUrlLarge();
        if (adImageUrlLarge != null) {
            stmt.bindString(7, adImageUrlLarge);
        }
 
        String openType = entity.getOpenType();
        if (openType != null) {
            stmt.bindString(8, openType);
        }
 
        String openTypeUrl = entity.getOpenTypeUrl();
        if (openTypeUrl != null) {
            stmt.bindString(9, openTypeUrl);
        }
        // Bound unconditionally because the primitive cannot be null and the column is NOT NULL.
        stmt.bindLong(10, entity.getSortId());
    }

    @Override
    protected final void attachEntity(BannerOfHomepage entity) {
        // The base class attaches the entity first; the session is set on it afterwards.
        super.attachEntity(entity);
        entity.attachSession(daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BannerOfHomepage entity) {
        // Mirrors the SQLiteStatement overload field for field; both must keep the same indexes,
        // or the two paths would write values into different columns.
        stmt.clearBindings();
 
        String bannerId = entity.getBannerId();
        if (bannerId != null) {
            stmt.bindString(1, bannerId);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
 
        String categoryApiName = entity.getCategoryApiName();
        if (categoryApiName != null) {
            stmt.bindString(4, categoryApiName);
        }
 
        String adImageUrl = entity.getAdImageUrl();
        if (adImageUrl != null) {
            stmt.bindString(5, adImageUrl);
        }
 
        String adImageUrlMid = entity.getAdImageUrlMid();
        if (adImageUrlMid != null) {
            stmt.bindString(6, adImageUrlMid);
        }
 
        String adImageUrlLarge = entity.getAdImageUrlLarge();
        if (adImageUrlLarge != null) {
            stmt.bindString(7, adImageUrlLarge);
        }
 
        String openType = entity.getOpenType();
        if (openType != null) {
            stmt.bindString(8, openType);
        }
 
        String openTypeUrl = entity.getOpenTypeUrl();
        if (openTypeUrl != null) {
            stmt.bindString(9, openTypeUrl);
        }
        stmt.bindLong(10, entity.getSortId());
    }

    /** The table has no primary key, so entities have no key. */
    @Override
    public Void getKey(BannerOfHomepage entity) {
        return null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public BannerOfHomepage readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so with offset 0 ID is
        // read at index 0 and SORT_ID at index 9; each text column is checked with isNull so a
        // stored NULL stays null in the entity.
        BannerOfHomepage entity = new BannerOfHomepage( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packageName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // categoryApiName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // adImageUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // adImageUrlMid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // adImageUrlLarge
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // openType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // openTypeUrl
            cursor.getLong(offset + 9) // sortId
        );
        return entity;
    }
    
    @Override
    protected final Void updateKeyAfterInsert(BannerOfHomepage entity, long rowId) {
        // With no key column, the generated row id is not written into the entity and no key is
        // returned.
        return null;
    }
    
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Returns null for every row because there is no key column to read.
        return null;
    }

    @Override
    protected boolean hasKey(BannerOfHomepage entity) {
        // No key column: entities are never matched by key.
        return false;
    }

    /** Only refresh() reads into an existing entity, and the app never refreshes one. */
    @Override
    protected void readEntity(Cursor cursor, BannerOfHomepage entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported");
    }

}
