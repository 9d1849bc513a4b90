/*
 * Keeps a single greenDAO session for the process in an eagerly built singleton. getDaoSession
 * returns null until init runs, and each later init opens a new helper and replaces the session.
 */
package com.jalravex.daolib;

import android.content.Context;

import com.jalravex.daolib.dao.DaoMaster;
import com.jalravex.daolib.dao.DaoSession;

/**
 * Holds the one greenDAO session of the app; init(Context) must run before getDaoSession().
 */
public class DaoManager {

    private static final DaoManager INSTANCE = new DaoManager();

    private DaoSession daoSession;

    public static DaoManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Naming the database after the app_name string means renaming the app opens a separate
        // database file.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, context.getString(R.string.app_name));
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
