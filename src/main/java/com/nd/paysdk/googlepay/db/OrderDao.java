package com.nd.paysdk.googlepay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local Google Play orders, one row per order serial, in the app's SQLite database. Pay.initSdk
 * opens it; every value travels as a parameter.
 */
public class OrderDao {
    private static final String TABLE = "local_order";
    private static final String[] COLUMNS = {"order_serial", "gp_order_id", "order_data", "signature", "token", "check_url", "is_posted", "extra_info"};

    private static SQLiteOpenHelper helper;

    /**
     * Opens the store of this context's app, closing one opened before.
     */
    public static synchronized void init(Context context) {
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "nd_pay_order.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (order_serial TEXT PRIMARY KEY, gp_order_id TEXT, order_data TEXT,"
                        + " signature TEXT, token TEXT, check_url TEXT, is_posted INTEGER, extra_info TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Saves the order, replacing a row of the same serial.
     */
    public static void saveOrder(LocalOrder order) {
        ContentValues values = new ContentValues();
        values.put("order_serial", order.getOrderSerial());
        values.put("gp_order_id", order.getGpOrderId());
        values.put("order_data", order.getOrderData());
        values.put("signature", order.getSignature());
        values.put("token", order.getToken());
        values.put("check_url", order.getCheckUrl());
        values.put("is_posted", order.getPosted());
        values.put("extra_info", order.getExtraInfo());
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Writes the purchase into the row of that serial; a serial with no row changes nothing.
     */
    public static void updateOrder(String gpOrderId, String orderSerial, String orderData, String signature, String token, int isPosted) {
        ContentValues values = new ContentValues();
        values.put("gp_order_id", gpOrderId);
        values.put("order_data", orderData);
        values.put("signature", signature);
        values.put("token", token);
        values.put("is_posted", isPosted);
        helper.getWritableDatabase().update(TABLE, values, "order_serial = ?", new String[]{orderSerial});
    }

    /**
     * Returns null when no row has that serial.
     */
    public static LocalOrder getOrder(String orderSerial) {
        List<LocalOrder> orders = query("order_serial = ?", new String[]{orderSerial});
        return orders.isEmpty() ? null : orders.get(0);
    }

    public static void deleteOrder(String orderSerial) {
        helper.getWritableDatabase().delete(TABLE, "order_serial = ?", new String[]{orderSerial});
    }

    /**
     * Every stored order; an empty list when there is none.
     */
    public static List<LocalOrder> getAllOrders() {
        return query(null, null);
    }

    private static List<LocalOrder> query(String selection, String[] selectionArgs) {
        List<LocalOrder> orders = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, COLUMNS, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                LocalOrder order = new LocalOrder();
                order.setOrderSerial(cursor.getString(0));
                order.setGpOrderId(cursor.getString(1));
                order.setOrderData(cursor.getString(2));
                order.setSignature(cursor.getString(3));
                order.setToken(cursor.getString(4));
                order.setCheckUrl(cursor.getString(5));
                order.setPosted(cursor.getInt(6));
                order.setExtraInfo(cursor.getString(7));
                orders.add(order);
            }
        }
        return orders;
    }
}
