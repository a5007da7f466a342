/*
 * Opens the local database file and, when it is first created, builds the single scan table named
 * by Constants.TAB_SCAN.
 */
package com.solrinix.wanlinewretail.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrinix.wanlinewretail.Constants;

/**
 * Local database of unsaved scan records (see ScanRecordDao).
 */
public class MyDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "wanlinewretail.db";
    /**
     * Raising this calls onUpgrade, which does nothing, so a new column also needs upgrade code
     * for installs that already have the table.
     */
    private static final int DB_VERSION = 1;

    public MyDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is assigned by SQLite; besides it, type is the only INTEGER column, and every other
        // value is stored as text.
        db.execSQL("CREATE TABLE " + Constants.TAB_SCAN + " ("
                + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "type INTEGER, "
                + "username TEXT, "
                + "barCodeSign TEXT, "
                + "goodsInfo TEXT, "
                + "barCode TEXT, "
                + "barCodeImg TEXT, "
                + "isScan TEXT, "
                + "registrationMark TEXT, "
                + "registrationMarkUrl TEXT, "
                + "beforeInstallImgUrl TEXT, "
                + "afterInstallImgUrl TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
