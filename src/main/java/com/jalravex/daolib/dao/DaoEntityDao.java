/*
 * Maps DaoEntity objects to rows of the DAO_ENTITY table for greenDAO's AbstractDao, keyed by the
 * phone value stored in the _id column. The Properties column indices, the CREATE TABLE column
 * order, the 1-based parameter positions in bindValues and the cursor offsets in readEntity all
 * describe the same four-column layout, so they must change together. Booleans are stored as
 * INTEGER 0 or 1, and nulls stay NULL in both directions.
 */
package com.jalravex.daolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalravex.daolib.entity.DaoEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DAO_ENTITY".
*/
public class DaoEntityDao extends AbstractDao<DaoEntity, Long> {

    public static final String TABLENAME = "DAO_ENTITY";

    /**
     * Properties of entity DaoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set makes phone the entity key, even though its
         * column is named _id rather than after the property.
         */
        public final static Property Phone = new Property(0, Long.class, "phone", true, "_id");
        public final static Property Mdt = new Property(1, Boolean.class, "mdt", false, "MDT");
        public final static Property Push = new Property(2, Boolean.class, "push", false, "PUSH");
        public final static Property ShipIdLocationQuick = new Property(3, String.class, "shipIdLocationQuick", false, "SHIP_ID_LOCATION_QUICK");
    }


    public DaoEntityDao(DaoConfig config) {
        super(config);
    }
    
    public DaoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is declared INTEGER PRIMARY KEY, which SQLite treats as an alias for the rowid, so
        // an insert with no phone receives a generated value.
        db.execSQL("CREATE TABLE " + constraint + "\"DAO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: phone
                "\"MDT\" INTEGER," + // 1: mdt
                "\"PUSH\" INTEGER," + // 2: push
                "\"SHIP_ID_LOCATION_QUICK\" TEXT);"); // 3: shipIdLocationQuick
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DaoEntity entity) {
        // Clearing first leaves a null field's parameter unbound, and so NULL, instead of carrying
        // over a value from a statement reused for an earlier entity.
        stmt.clearBindings();
 
        Long phone = entity.getPhone();
        if (phone != null) {
            stmt.bindLong(1, phone);
        }
 
        Boolean mdt = entity.getMdt();
        if (mdt != null) {
            // True is stored as 1 and false as 0; readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(2, mdt ? 1L: 0L);
        }
 
        Boolean push = entity.getPush();
        if (push != null) {
            stmt.bindLong(3, push ? 1L: 0L);
        }
 
        String shipIdLocationQuick = entity.getShipIdLocationQuick();
        if (shipIdLocationQuick != null) {
            stmt.bindString(4, shipIdLocationQuick);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DaoEntity entity) {
        // Same binding as the DatabaseStatement overload, but for the platform SQLiteStatement;
        // both must stay in step with the column order.
        stmt.clearBindings();
 
        Long phone = entity.getPhone();
        if (phone != null) {
            stmt.bindLong(1, phone);
        }
 
        Boolean mdt = entity.getMdt();
        if (mdt != null) {
            stmt.bindLong(2, mdt ? 1L: 0L);
        }
 
        Boolean push = entity.getPush();
        if (push != null) {
            stmt.bindLong(3, push ? 1L: 0L);
        }
 
        String shipIdLocationQuick = entity.getShipIdLocationQuick();
        if (shipIdLocationQuick != null) {
            stmt.bindString(4, shipIdLocationQuick);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns begin in the cursor row, so offset + 0 is the _id
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DaoEntity readEntity(Cursor cursor, int offset) {
        DaoEntity entity = new DaoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // phone
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // mdt
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // push
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // shipIdLocationQuick
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DaoEntity entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the constructing
        // readEntity.
        entity.setPhone(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMdt(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setPush(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setShipIdLocationQuick(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DaoEntity entity, long rowId) {
        // The rowid SQLite assigned is written into phone; for example, inserting an entity with a
        // null phone that gets rowid 7 leaves getPhone() returning 7.
        entity.setPhone(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DaoEntity entity) {
        if(entity != null) {
            return entity.getPhone();
        } else {
            return null;
        }
    }

    @Override 
    public boolean hasKey(DaoEntity entity) {
        // Dereferences entity directly, so unlike getKey it needs a non-null entity.
        return entity.getPhone() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that these entities have a key and may be updated in
        // place.
        return true;
    }
    
}
