/*
 * Keeps one local SQLite table of payment orders keyed by order number, reached through a
 * process-wide singleton. Writes and the shared query helper are synchronized on the instance so
 * they do not interleave, and every query turns rows back into PayData through that one helper.
 * Statuses are stored as the enum's name() text, so the status column and queryByStatus compare
 * plain strings such as "PAID".
 */
package com.common.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地订单库：一张订单表，所有值都以参数传入 SQL。
 */
public class PaySqliteHelper extends SQLiteOpenHelper {

    /**
     * 订单状态：CREATED 已下单，PAID 平台已支付待校验，VERIFIED 校验通过待发货，FINISHED 已发货，FAILED 失败。
     */
    public enum PayStatus {
        /**
         * Renaming a constant changes the stored text, and rows written under the old name would
         * no longer match.
         */
        CREATED, PAID, VERIFIED, FINISHED, FAILED
    }

    /**
     * Called on the caller's thread with the result list, which is empty when nothing matches.
     */
    public interface QueryCallback {
        void onQuerySuccess(List<PayData> data);
    }

    private static final String DB_NAME = "pay_orders.db";

    private static final String TABLE = "pay_order";

    private static volatile PaySqliteHelper instance;

    private PaySqliteHelper(Context context) {
        // Schema version 1; SQLiteOpenHelper calls onUpgrade only when this number is raised.
        super(context, DB_NAME, null, 1);
    }

    /**
     * Uses the application context so the singleton does not keep an activity alive. After the
     * first call, the context argument is ignored.
     */
    public static PaySqliteHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PaySqliteHelper.class) {
                if (instance == null) {
                    instance = new PaySqliteHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // orderNum is the primary key, so each order has at most one row; the other columns accept
        // NULL.
        db.execSQL("CREATE TABLE " + TABLE + " (orderNum TEXT PRIMARY KEY, productId TEXT, productPrice REAL,"
                + " productDesc TEXT, userId TEXT, status TEXT, finishDate TEXT, extraInfo TEXT,"
                + " functionType INTEGER, functionId TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insert(PayData payData) {
        ContentValues values = new ContentValues();
        values.put("orderNum", payData.orderNum);
        values.put("productId", payData.productId);
        values.put("productPrice", payData.productPrice);
        values.put("productDesc", payData.productDesc);
        values.put("userId", payData.userId);
        values.put("status", payData.status);
        values.put("finishDate", payData.finishDate);
        values.put("extraInfo", payData.extraInfo);
        values.put("functionType", payData.functionType);
        values.put("functionId", payData.functionId);
        // CONFLICT_REPLACE makes a second insert for the same order overwrite the whole row,
        // including any status already set.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Changes only status and extraInfo. An order number with no row updates nothing, and no row
     * is added.
     */
    public synchronized void updateStatus(String orderNo, PayStatus status, String extraInfo) {
        ContentValues values = new ContentValues();
        values.put("status", status.name());
        values.put("extraInfo", extraInfo);
        getWritableDatabase().update(TABLE, values, "orderNum = ?", new String[]{orderNo});
    }

    /**
     * 更新已有订单的状态、完成时间与附加信息；订单不存在时新增一条。
     */
    public synchronized void saveOrder(String orderNo, PayStatus status, String finishDate, String extraInfo,
                                       int functionType, String functionId) {
        ContentValues values = new ContentValues();
        values.put("status", status.name());
        values.put("finishDate", finishDate);
        values.put("extraInfo", extraInfo);
        values.put("functionType", functionType);
        values.put("functionId", functionId);
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of changed rows. A result of 0 means there is no row yet, so
        // the order number is added and the same values are inserted; for example, saving "A1"
        // into an empty table leaves productId, price, desc and userId NULL.
        if (db.update(TABLE, values, "orderNum = ?", new String[]{orderNo}) == 0) {
            values.put("orderNum", orderNo);
            db.insert(TABLE, null, values);
        }
    }

    /**
     * Runs the query on the calling thread and hands the list to the callback before returning; a
     * null callback discards the result.
     */
    public void queryOrder(String orderNo, QueryCallback callback) {
        List<PayData> list = query("orderNum = ?", new String[]{orderNo});
        if (callback != null) {
            callback.onQuerySuccess(list);
        }
    }

    public List<PayData> queryAll() {
        return query(null, null);
    }

    public List<PayData> queryByStatus(String status) {
        return query("status = ?", new String[]{status});
    }

    public List<PayData> queryByUser(String userId) {
        return query("userId = ?", new String[]{userId});
    }

    /**
     * 未完成的订单：已下单或已支付但未校验。
     */
    public List<PayData> queryPendingOrders() {
        // VERIFIED, FINISHED and FAILED rows are left out.
        return query("status = ? OR status = ?", new String[]{PayStatus.CREATED.name(), PayStatus.PAID.name()});
    }

    public synchronized void deleteOrder(String orderNo) {
        getWritableDatabase().delete(TABLE, "orderNum = ?", new String[]{orderNo});
    }

    /**
     * Deletes every row but keeps the table.
     */
    public synchronized void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * Null selection and arguments return every row. Each column is looked up by name, so a
     * missing column throws rather than reading the wrong index.
     */
    private synchronized List<PayData> query(String selection, String[] args) {
        List<PayData> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                PayData data = new PayData();
                data.orderNum = cursor.getString(cursor.getColumnIndexOrThrow("orderNum"));
                data.productId = cursor.getString(cursor.getColumnIndexOrThrow("productId"));
                int priceIndex = cursor.getColumnIndexOrThrow("productPrice");
                // A NULL price becomes null instead of a number, so a missing price stays distinct
                // from 0.
                data.productPrice = cursor.isNull(priceIndex) ? null : cursor.getFloat(priceIndex);
                data.productDesc = cursor.getString(cursor.getColumnIndexOrThrow("productDesc"));
                data.userId = cursor.getString(cursor.getColumnIndexOrThrow("userId"));
                data.status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
                data.finishDate = cursor.getString(cursor.getColumnIndexOrThrow("finishDate"));
                data.extraInfo = cursor.getString(cursor.getColumnIndexOrThrow("extraInfo"));
                // Unlike the price, functionType is read without a null check.
                data.functionType = cursor.getInt(cursor.getColumnIndexOrThrow("functionType"));
                data.functionId = cursor.getString(cursor.getColumnIndexOrThrow("functionId"));
                list.add(data);
            }
        } finally {
            // The cursor is closed in finally even if a column lookup throws partway through.
            cursor.close();
        }
        return list;
    }
}
