/*
 * Stores, lists and deletes scan records in the local SQLite table named by Constants.TAB_SCAN,
 * using database handles obtained from mDbHelper. Each public method opens its own handle into the
 * shared mDb field and closes it before returning normally, so calls on one instance need no
 * particular order. Records are written column by column from a ScanRecord, read back filtered by
 * type into new ScanRecord objects, and removed either by type plus barcode or by type alone.
 */
package com.solrinix.wanlinewretail.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrinix.wanlinewretail.Constants;
import com.solrinix.wanlinewretail.instorescan.ScanRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * ScanRecord表的数据库操作类
 * 封装插入和增删改查方法（查询、删除）
 */
public class ScanRecordDao {
    private final MyDbHelper mDbHelper;
    /**
     * Holds only the handle of the current call; every method reassigns it at the start and closes
     * it before returning normally.
     */
    private SQLiteDatabase mDb;

    public ScanRecordDao(Context context) {
        mDbHelper = new MyDbHelper(context);
    }

    /**
     * 插入一条ScanRecord数据
     */
    public boolean insertScanRecord(ScanRecord record) {
        mDb = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", record.getType());
        values.put("username", record.getUsername());
        values.put("barCodeSign", record.getBarCodeSign());
        values.put("goodsInfo", record.getGoodsInfo());
        values.put("barCode", record.getBarCode());
        values.put("barCodeImg", record.getBarCodeImg());
        values.put("isScan", record.getIsScan());
        values.put("registrationMark", record.getRegistrationMark());
        values.put("registrationMarkUrl", record.getRegistrationMarkUrl());
        values.put("beforeInstallImgUrl", record.getBeforeInstallImgUrl());
        values.put("afterInstallImgUrl", record.getAfterInstallImgUrl());
        long result = mDb.insert(Constants.TAB_SCAN, null, values);
        mDb.close();
        return result != -1;
    }

    /**
     * 查询指定type的ScanRecord列表
     */
    public List<ScanRecord> queryScanRecordsByType(int type) {
        // Rows come back highest ID first. With no matching row the cursor is empty, and an empty
        // list, not null, is returned.
        List<ScanRecord> recordList = new ArrayList<>();
        mDb = mDbHelper.getReadableDatabase();
        Cursor cursor = mDb.query(Constants.TAB_SCAN, null, "type = ?", new String[]{String.valueOf(type)}, null, null, "ID DESC");
        if (cursor.moveToFirst()) {
            do {
                // Column indices are looked up again for each row. A column absent from the table
                // gives -1, and the field then falls back to -1 for ID, 0 for type or an empty
                // string, so a missing column still yields a record.
                int idIndex = cursor.getColumnIndex("ID");
                int typeIndex = cursor.getColumnIndex("type");
                int usernameIndex = cursor.getColumnIndex("username");
                int barCodeSignIndex = cursor.getColumnIndex("barCodeSign");
                int goodsInfoIndex = cursor.getColumnIndex("goodsInfo");
                int barCodeIndex = cursor.getColumnIndex("barCode");
                int barCodeImgIndex = cursor.getColumnIndex("barCodeImg");
                int isScanIndex = cursor.getColumnIndex("isScan");
                int registrationMarkIndex = cursor.getColumnIndex("registrationMark");
                int registrationMarkUrlIndex = cursor.getColumnIndex("registrationMarkUrl");
                int beforeInstallImgUrlIndex = cursor.getColumnIndex("beforeInstallImgUrl");
                int afterInstallImgUrlIndex = cursor.getColumnIndex("afterInstallImgUrl");

                int id = idIndex >= 0 ? cursor.getInt(idIndex) : -1;
                int recordType = typeIndex >= 0 ? cursor.getInt(typeIndex) : 0;
                String username = usernameIndex >= 0 ? cursor.getString(usernameIndex) : "";
                String barCodeSign = barCodeSignIndex >= 0 ? cursor.getString(barCodeSignIndex) : "";
                String goodsInfo = goodsInfoIndex >= 0 ? cursor.getString(goodsInfoIndex) : "";
                String barCode = barCodeIndex >= 0 ? cursor.getString(barCodeIndex) : "";
                String barCodeImg = barCodeImgIndex >= 0 ? cursor.getString(barCodeImgIndex) : "";
                String isScan = isScanIndex >= 0 ? cursor.getString(isScanIndex) : "";
                String registrationMark = registrationMarkIndex >= 0 ? cursor.getString(registrationMarkIndex) : "";
                String registrationMarkUrl = registrationMarkUrlIndex >= 0 ? cursor.getString(registrationMarkUrlIndex) : "";
                String beforeInstallImgUrl = beforeInstallImgUrlIndex >= 0 ? cursor.getString(beforeInstallImgUrlIndex) : "";
                String afterInstallImgUrl = afterInstallImgUrlIndex >= 0 ? cursor.getString(afterInstallImgUrlIndex) : "";

                ScanRecord record = new ScanRecord(
                        id, recordType, username, barCodeSign, goodsInfo, barCode, barCodeImg, isScan, registrationMark, registrationMarkUrl, beforeInstallImgUrl, afterInstallImgUrl
                );
                recordList.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        mDb.close();
        return recordList;
    }

    /**
     * 删除指定type和barCode的ScanRecord
     * @return true 删除成功，false 删除失败或无此记录
     */
    public boolean deleteScanRecordByTypeAndBarCode(int type, String barCode) {
        // A null, empty or whitespace-only barcode returns false without opening the database. The
        // stored value must equal the trimmed argument: " 6901 " matches a row holding "6901" but
        // not one holding " 6901 ". Every row with that type and barcode is removed, and true
        // means at least one was.
        if (barCode == null || barCode.trim().isEmpty()) return false;
        mDb = mDbHelper.getWritableDatabase();
        int rows = mDb.delete(
                Constants.TAB_SCAN,
                "type = ? AND barCode = ?",
                new String[]{String.valueOf(type), barCode.trim()}
        );
        mDb.close();
        return rows > 0;
    }

    /**
     * 删除所有指定type的本地扫码记录
     * @param type 扫码模块类型
     * @return true 删除成功，false 删除失败
     */
    public boolean deleteScanRecordsByType(int type) {
        mDb = mDbHelper.getWritableDatabase();
        // Returns true when at least one row was removed; a type with no stored rows gives false
        // even though no error occurred.
        int rows = mDb.delete(
                Constants.TAB_SCAN,
                "type = ?",
                new String[]{String.valueOf(type)}
        );
        mDb.close();
        return rows > 0;
    }
}
