/*
 * Stores beacon keys and beacon triggers in the local database file mm-db.db through one lazily
 * created DaoSession held in static fields. Every method gets the session from setupDatabase,
 * which opens the database on the first call and returns the same session afterwards.
 * insertOrUpdateKeys replaces the whole key table with the given list, while clear empties both
 * tables.
 */
package com.peldetec.goldpalace.utils;

import android.content.Context;

import cn.mm.utils.ObjectUtils;

import com.peldetec.goldpalace.db.DaoMaster;
import com.peldetec.goldpalace.db.DaoSession;

import java.util.List;

import tools.BeaconKey;

public class KeysDaoUtils {

    private static DaoMaster mDaoMaster;

    private static DaoSession mDaoSession;


    public static DaoSession setupDatabase(Context context) {
        if (mDaoSession == null) {
            if (mDaoMaster == null) {
                DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "mm-db.db", null);
                mDaoMaster = new DaoMaster(helper.getWritableDatabase());
            }
            mDaoSession = mDaoMaster.newSession();
        }
        return mDaoSession;
    }


    /**
     * @description 插入或更新一个Key
     */
    public static void insertOrUpdateKey(Context context, BeaconKey key){
        try {
            DaoSession daoSession = setupDatabase(context);
            // insertOrReplace overwrites a row with the same key, so calling this twice for one
            // key leaves one row; failures are only printed.
            daoSession.insertOrReplace(key);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * @description 批量插入或更新Key
     */
    public static void insertOrUpdateKeys(Context context, final List<BeaconKey> keys) {
        // A null or empty list calls clear, which deletes the stored triggers as well as the keys.
        if (ObjectUtils.isEmpty(keys)) {
            clear(context);
            return;
        }
        mDaoSession = KeysDaoUtils.setupDatabase(context);
        // runInTx wraps the delete and the inserts in one transaction; unlike the single-item
        // methods, exceptions here are not caught and reach the caller.
        mDaoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                // The kept keys become the server's list: a key it no longer sends (cancelled) goes.
                mDaoSession.deleteAll(BeaconKey.class);
                for (int i = 0; i < keys.size(); i++) {
                    BeaconKey key = keys.get(i);
                    mDaoSession.insertOrReplace(key);
                }
            }
        });
    }


    public static List<BeaconKey> getAllKeys(Context context) {
        DaoSession daoSession = setupDatabase(context);
        return daoSession.loadAll(BeaconKey.class);
    }

    /**
     * @description 插入或更新一个BeaconTrigger
     */
    public static void insertOrUpdateBeacon(Context context, BeaconTrigger beacon) {
        try {
            DaoSession daoSession = setupDatabase(context);
            daoSession.insertOrReplace(beacon);
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    public static List<BeaconTrigger> getBeaconTriggers(Context context) {
        DaoSession daoSession = setupDatabase(context);
        return daoSession.loadAll(BeaconTrigger.class);
    }

    /**
     * @description 清空所有数据
     */
    public static void clear(Context context) {
        DaoSession daoSession = setupDatabase(context);
        daoSession.deleteAll(BeaconTrigger.class);
        daoSession.deleteAll(BeaconKey.class);

    }
}
