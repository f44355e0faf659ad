/*
 * Opens jy.db once per process, on the thread of the first getInstance call, and shares one
 * DaoSession among all callers.
 */
package com.telvono.jy.dao;

import com.telvono.jy.MainApp;
import com.telvono.jy.dao.gen.DaoMaster;
import com.telvono.jy.dao.gen.DaoSession;

/**
 * Opens the app's greenDAO database once and hands out its session.
 */
public class DaoDbHelper {

    private static final String DB_NAME = "jy.db";

    private static DaoDbHelper instance;

    private final DaoSession session;

    private DaoDbHelper() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MainApp.instance(), DB_NAME);
        session = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Synchronized so two threads racing on the first call still build one helper and open the
     * database once.
     */
    public static synchronized DaoDbHelper getInstance() {
        if (instance == null) {
            instance = new DaoDbHelper();
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }
}
