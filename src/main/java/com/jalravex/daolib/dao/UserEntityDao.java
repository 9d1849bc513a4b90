/*
 * Maps UserEntity objects to and from the USER_ENTITY SQLite table for greenDAO's AbstractDao,
 * keyed by a Long stored in the _id column. createTable and dropTable manage the schema. The base
 * DAO then calls bindValues to fill insert and update statements, readEntity and readKey to turn
 * cursor rows back into objects, and updateKeyAfterInsert to copy a generated row id into the
 * entity. Column order is the shared contract: the Properties ordinals, the CREATE TABLE column
 * list, the 1-based bind indexes and the cursor offsets all have to agree, so a new column has to
 * be added at the same position in each.
 */
package com.jalravex.daolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalravex.daolib.entity.UserEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_ENTITY".
 */
public class UserEntityDao extends AbstractDao<UserEntity, Long> {

    /**
     * Table name for callers; the SQL in createTable and dropTable spells the same name literally,
     * so a rename has to change all three places.
     */
    public static final String TABLENAME = "USER_ENTITY";

    /**
     * Properties of entity UserEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal: readEntity reads ordinal n at
         * cursor offset+n, and bindValues binds it at index n+1. Only PhoneNum is flagged as
         * primary key, and it maps to the _id column rather than a name derived from the field.
         */
        public final static Property PhoneNum = new Property(0, Long.class, "phoneNum", true, "_id");
        public final static Property AffiliatedCompany = new Property(1, String.class, "affiliatedCompany", false, "AFFILIATED_COMPANY");
        public final static Property CheckResult = new Property(2, String.class, "checkResult", false, "CHECK_RESULT");
        public final static Property CrewIdnum = new Property(3, String.class, "crewIdnum", false, "CREW_IDNUM");
        public final static Property CrewName = new Property(4, String.class, "crewName", false, "CREW_NAME");
        public final static Property CrewType = new Property(5, String.class, "crewType", false, "CREW_TYPE");
        /**
         * The boolean properties back NOT NULL INTEGER columns that hold 0 or 1.
         */
        public final static Property IsCancel = new Property(6, boolean.class, "isCancel", false, "IS_CANCEL");
        public final static Property IsCheck = new Property(7, boolean.class, "isCheck", false, "IS_CHECK");
        public final static Property IsOpenPointmap = new Property(8, boolean.class, "isOpenPointmap", false, "IS_OPEN_POINTMAP");
        public final static Property IsReceivePushmsg = new Property(9, boolean.class, "isReceivePushmsg", false, "IS_RECEIVE_PUSHMSG");
        public final static Property IsShipper = new Property(10, boolean.class, "isShipper", false, "IS_SHIPPER");
        public final static Property LatestLoginTime = new Property(11, String.class, "latestLoginTime", false, "LATEST_LOGIN_TIME");
        public final static Property LoginPwd = new Property(12, String.class, "loginPwd", false, "LOGIN_PWD");
        public final static Property LoginState = new Property(13, String.class, "loginState", false, "LOGIN_STATE");
        public final static Property RegisterTime = new Property(14, String.class, "registerTime", false, "REGISTER_TIME");
        public final static Property ScuId = new Property(15, String.class, "scuId", false, "SCU_ID");
    }


    public UserEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the DaoSession to the base DAO; both constructors only forward to AbstractDao.
     */
    public UserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "USER_ENTITY"
        // (...), so calling it on a database that already has the table does nothing instead of
        // raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, so SQLite treats it as the rowid and picks a value
        // when none is bound. Boolean columns are NOT NULL because the entity holds primitive
        // booleans; text columns accept NULL for null fields.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: phoneNum
                "\"AFFILIATED_COMPANY\" TEXT," + // 1: affiliatedCompany
                "\"CHECK_RESULT\" TEXT," + // 2: checkResult
                "\"CREW_IDNUM\" TEXT," + // 3: crewIdnum
                "\"CREW_NAME\" TEXT," + // 4: crewName
                "\"CREW_TYPE\" TEXT," + // 5: crewType
                "\"IS_CANCEL\" INTEGER NOT NULL ," + // 6: isCancel
                "\"IS_CHECK\" INTEGER NOT NULL ," + // 7: isCheck
                "\"IS_OPEN_POINTMAP\" INTEGER NOT NULL ," + // 8: isOpenPointmap
                "\"IS_RECEIVE_PUSHMSG\" INTEGER NOT NULL ," + // 9: isReceivePushmsg
                "\"IS_SHIPPER\" INTEGER NOT NULL ," + // 10: isShipper
                "\"LATEST_LOGIN_TIME\" TEXT," + // 11: latestLoginTime
                "\"LOGIN_PWD\" TEXT," + // 12: loginPwd
                "\"LOGIN_STATE\" TEXT," + // 13: loginState
                "\"REGISTER_TIME\" TEXT," + // 14: registerTime
                "\"SCU_ID\" TEXT);"); // 15: scuId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this is DROP TABLE "USER_ENTITY", which SQLite rejects if the table
        // is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Bind index is the Properties ordinal plus 1, since SQL parameters are 1-based: phoneNum
     * (ordinal 0) goes to index 1 and scuId (ordinal 15) to index 16.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserEntity entity) {
        // Bindings on a statement persist until cleared. Without this, a null field would keep the
        // previous entity's value instead of being written as NULL.
        stmt.clearBindings();
 
        // A null phoneNum leaves parameter 1 unbound, so it is NULL and SQLite assigns the key on
        // insert; updateKeyAfterInsert then stores that key back into the entity.
        Long phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindLong(1, phoneNum);
        }
 
        // Nullable strings are bound only when present; a skipped parameter stays NULL after
        // clearBindings.
        String affiliatedCompany = entity.getAffiliatedCompany();
        if (affiliatedCompany != null) {
            stmt.bindString(2, affiliatedCompany);
        }
 
        String checkResult = entity.getCheckResult();
        if (checkResult != null) {
            stmt.bindString(3, checkResult);
        }
 
        String crewIdnum = entity.getCrewIdnum();
        if (crewIdnum != null) {
            stmt.bindString(4, crewIdnum);
        }
 
        String crewName = entity.getCrewName();
        if (crewName != null) {
            stmt.bindString(5, crewName);
        }
 
        String crewType = entity.getCrewType();
        if (crewType != null) {
            stmt.bindString(6, crewType);
        }
        // Booleans are always bound, as 1 or 0, to satisfy the NOT NULL columns at parameters 7 to
        // 11.
        stmt.bindLong(7, entity.getIsCancel() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsCheck() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsOpenPointmap() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsReceivePushmsg() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsShipper() ? 1L: 0L);
 
        String latestLoginTime = entity.getLatestLoginTime();
        if (latestLoginTime != null) {
            stmt.bindString(12, latestLoginTime);
        }
 
        String loginPwd = entity.getLoginPwd();
        if (loginPwd != null) {
            stmt.bindString(13, loginPwd);
        }
 
        String loginState = entity.getLoginState();
        if (loginState != null) {
            stmt.bindString(14, loginState);
        }
 
        String registerTime = entity.getRegisterTime();
        if (registerTime != null) {
            stmt.bindString(15, registerTime);
        }
 
        String scuId = entity.getScuId();
        if (scuId != null) {
            stmt.bindString(16, scuId);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but against Android's SQLiteStatement
     * directly. The two bodies must stay index-for-index identical, or the two paths would write
     * different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserEntity entity) {
        stmt.clearBindings();
 
        Long phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindLong(1, phoneNum);
        }
 
        String affiliatedCompany = entity.getAffiliatedCompany();
        if (affiliatedCompany != null) {
            stmt.bindString(2, affiliatedCompany);
        }
 
        String checkResult = entity.getCheckResult();
        if (checkResult != null) {
            stmt.bindString(3, checkResult);
        }
 
        String crewIdnum = entity.getCrewIdnum();
        if (crewIdnum != null) {
            stmt.bindString(4, crewIdnum);
        }
 
        String crewName = entity.getCrewName();
        if (crewName != null) {
            stmt.bindString(5, crewName);
        }
 
        String crewType = entity.getCrewType();
        if (crewType != null) {
            stmt.bindString(6, crewType);
        }
        stmt.bindLong(7, entity.getIsCancel() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsCheck() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsOpenPointmap() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsReceivePushmsg() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsShipper() ? 1L: 0L);
 
        String latestLoginTime = entity.getLatestLoginTime();
        if (latestLoginTime != null) {
            stmt.bindString(12, latestLoginTime);
        }
 
        String loginPwd = entity.getLoginPwd();
        if (loginPwd != null) {
            stmt.bindString(13, loginPwd);
        }
 
        String loginState = entity.getLoginState();
        if (loginState != null) {
            stmt.bindString(14, loginState);
        }
 
        String registerTime = entity.getRegisterTime();
        if (registerTime != null) {
            stmt.bindString(15, registerTime);
        }
 
        String scuId = entity.getScuId();
        if (scuId != null) {
            stmt.bindString(16, scuId);
        }
    }

    /**
     * Reads only the key column at offset (ordinal 0); a NULL _id yields null rather than a
     * number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, and column i of
        // USER_ENTITY is read at offset+i. The arguments follow the UserEntity constructor's
        // parameter order exactly. Boolean columns skip the isNull check because they are NOT
        // NULL, and getShort != 0 maps them to true or false. For example, with offset 0 and
        // IS_SHIPPER stored as 1, cursor column 10 gives isShipper true.
        UserEntity entity = new UserEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // phoneNum
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // affiliatedCompany
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // checkResult
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // crewIdnum
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // crewName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // crewType
            cursor.getShort(offset + 6) != 0, // isCancel
            cursor.getShort(offset + 7) != 0, // isCheck
            cursor.getShort(offset + 8) != 0, // isOpenPointmap
            cursor.getShort(offset + 9) != 0, // isReceivePushmsg
            cursor.getShort(offset + 10) != 0, // isShipper
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // latestLoginTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // loginPwd
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // loginState
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // registerTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // scuId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        // Refill variant: overwrites every field of an existing entity, key included, using the
        // same column layout as the constructor path.
        entity.setPhoneNum(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAffiliatedCompany(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCheckResult(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCrewIdnum(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCrewName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCrewType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // No null check here: the column is NOT NULL, and any nonzero value reads as true.
        entity.setIsCancel(cursor.getShort(offset + 6) != 0);
        entity.setIsCheck(cursor.getShort(offset + 7) != 0);
        entity.setIsOpenPointmap(cursor.getShort(offset + 8) != 0);
        entity.setIsReceivePushmsg(cursor.getShort(offset + 9) != 0);
        entity.setIsShipper(cursor.getShort(offset + 10) != 0);
        entity.setLatestLoginTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLoginPwd(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLoginState(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRegisterTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setScuId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserEntity entity, long rowId) {
        // rowId is the id SQLite reports for the insert. Because _id is the rowid, it equals the
        // primary key. For example, a new row given rowid 7 sets phoneNum to 7 and returns 7 as
        // the key.
        entity.setPhoneNum(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserEntity entity) {
        // Gives a null key for a null entity instead of throwing.
        if(entity != null) {
            return entity.getPhoneNum();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(UserEntity entity) {
        // Needs a non-null entity, since it is dereferenced directly. A null phoneNum means the
        // entity has no key yet, as before its first insert.
        return entity.getPhoneNum() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Constant true; UserEntity has a setter for every column, which the refill readEntity and
        // updateKeyAfterInsert rely on.
        return true;
    }
    
}
