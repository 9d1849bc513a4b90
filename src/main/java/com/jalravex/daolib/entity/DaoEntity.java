/*
 * Holds per-phone settings keyed by phone, with static helpers that read and write them through
 * the shared DaoManager session. getEntity returns the stored row or a new default one, and
 * saveEntity replaces any stored row with the given one.
 */
package com.jalravex.daolib.entity;

import com.jalravex.daolib.DaoManager;
import com.jalravex.daolib.dao.DaoEntityDao;

public class DaoEntity {

    private Long phone;

    /**
     * These true defaults apply only through the no-arg constructor; the four-argument constructor
     * overwrites them, null included.
     */
    private Boolean mdt = true;
    private Boolean push = true;
    private String shipIdLocationQuick;

    public DaoEntity() {
    }

    public DaoEntity(Long phone, Boolean mdt, Boolean push, String shipIdLocationQuick) {
        this.phone = phone;
        this.mdt = mdt;
        this.push = push;
        this.shipIdLocationQuick = shipIdLocationQuick;
    }

    /**
     * When no row exists, the new instance is not stored; it reaches the database only when passed
     * to saveEntity.
     */
    public static DaoEntity getEntity(Long phone) {
        DaoEntity entity = DaoManager.getInstance().getDaoSession().getDaoEntityDao().load(phone);
        if (entity == null) {
            entity = new DaoEntity();
            entity.setPhone(phone);
        }
        return entity;
    }

    public static void saveEntity(DaoEntity entity) {
        DaoEntityDao dao = DaoManager.getInstance().getDaoSession().getDaoEntityDao();
        // An existing row with the same key is deleted first so that the following insert doesn't
        // fail on a duplicate key; the net effect is a replace.
        DaoEntity find = dao.load(entity.phone);
        if (find != null) {
            dao.delete(find);
        }

        dao.insert(entity);
    }

    public Long getPhone() {
        return phone;
    }

    public void setPhone(Long phone) {
        this.phone = phone;
    }

    public Boolean getMdt() {
        return mdt;
    }

    public void setMdt(Boolean mdt) {
        this.mdt = mdt;
    }

    public Boolean getPush() {
        return push;
    }

    public void setPush(Boolean push) {
        this.push = push;
    }

    public String getShipIdLocationQuick() {
        return shipIdLocationQuick;
    }

    public void setShipIdLocationQuick(String shipIdLocationQuick) {
        this.shipIdLocationQuick = shipIdLocationQuick;
    }
}
