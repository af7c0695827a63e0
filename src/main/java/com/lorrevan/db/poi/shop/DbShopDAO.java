/*
 * Stores and loads the shop order history in two SQLite tables. orders_history holds one row per
 * order, and order_products_history holds one row per product line, linked by order_history_id.
 * updateOrdersHistory replaces the stored history with a given list, getOrdersHistory rebuilds it
 * with each order's product lines, and hasOrdersHistory tells whether any order row exists. Each
 * public method gets the database from the shared DatabaseHelper and closes it before returning,
 * so no connection is kept between calls.
 */
package com.lorrevan.db.poi.shop;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrevan.db.DatabaseHelper;
import com.lorrevan.model.poi.shop.OrderHistory;

import java.util.ArrayList;
import java.util.List;

public class DbShopDAO {

    /**
     * Selects every order row and checks the count, so it returns true for one or more stored
     * orders. The finally block closes the cursor and the database even if getCount throws.
     */
    public static boolean hasOrdersHistory() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        String countQuery = String.format("SELECT * FROM %s;", "orders_history");

        Cursor cursor = db.rawQuery(countQuery, null);

        try {
            return cursor.getCount() > 0;
        }
        finally {
            cursor.close();
            db.close();
        }
    }

    public static List<OrderHistory> getOrdersHistory() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        List<OrderHistory> orders = new ArrayList<OrderHistory>();

        // Orders come back sorted by the stored order_date text, descending, so the order depends
        // on how dates were formatted when they were written.
        String selectQuery = String.format("SELECT * FROM %s ORDER BY %s DESC", "orders_history", "order_date");
        Cursor ordersHistoryCursor = db.rawQuery(selectQuery, null);
        if (ordersHistoryCursor.moveToFirst()) {
            do {
                int orderHistoryId = ordersHistoryCursor.getInt(ordersHistoryCursor
                .getColumnIndex("id"));
                OrderHistory orderHistory = buildOrderHistoryFromCursor(ordersHistoryCursor);

                // One extra query per order, on the same open database, reads that order's product
                // lines by its id column.
                String selectOrderProductsQuery = String.format("SELECT  * FROM %s WHERE order_history_id = %d",
                        "order_products_history", orderHistoryId);

                Cursor orderProductsCursor = db.rawQuery(selectOrderProductsQuery, null);

                // The product list is set only when the order has at least one product row. An
                // order without products keeps whatever productOrders value OrderHistory starts
                // with.
                if (orderProductsCursor.moveToFirst()) {
                    List<OrderHistory.ProductOrder> productOrders = new ArrayList<OrderHistory.ProductOrder>();
                    do {
                        productOrders.add(buildOrderProductHistoryFromCursor(orderProductsCursor));
                    }while (orderProductsCursor.moveToNext());

                    orderHistory.setProductOrders(productOrders);
                }
                // Each product cursor is closed inside the loop, so cursors do not pile up across
                // many orders.
                orderProductsCursor.close();

                orders.add(orderHistory);
            } while (ordersHistoryCursor.moveToNext());
        }
        ordersHistoryCursor.close();
        db.close();

        return orders;
    }

    /**
     * Replaces the whole stored history: both tables are emptied first, and then each order is
     * written with its product lines.
     */
    public static void updateOrdersHistory(List<OrderHistory> orders) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        // Delete all rows first
        db.delete("orders_history", null, null);
        db.delete("order_products_history", null, null);

        // Each order gets its own transaction, so an order row and its product rows commit
        // together. The deletes above run outside these transactions.
        for (OrderHistory order : orders) {
            db.beginTransaction();

            // insert returns -1 on failure, and then the products are skipped because there is no
            // row id to link them to. Otherwise the new row id becomes each product's
            // order_history_id.
            long orderHistoryRowId = db.insert("orders_history", null, getContentValues(order));
            if(orderHistoryRowId > -1){
                for(OrderHistory.ProductOrder product : order.getProductOrders()){
                    db.insert("order_products_history", null, getContentValues(orderHistoryRowId, product));
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Reads the order columns of the cursor's current row without moving the cursor; the caller
     * adds the product lines.
     */
    private static OrderHistory buildOrderHistoryFromCursor(Cursor cursor) {
        OrderHistory order = new OrderHistory();
        order.setId(cursor.getInt(cursor.getColumnIndex("id")));
        order.setStatus(cursor.getString(cursor.getColumnIndex("order_status")));
        order.setNo(cursor.getString(cursor.getColumnIndex("order_no")));
        order.setShopName(cursor.getString(cursor.getColumnIndex("shop_name")));
        order.setOrderTotal(cursor.getFloat(cursor.getColumnIndex("order_total")));
        order.setDate(cursor.getString(cursor.getColumnIndex("order_date")));

        return order;
    }

    private static OrderHistory.ProductOrder buildOrderProductHistoryFromCursor(Cursor cursor) {
        OrderHistory.ProductOrder productOrder = new OrderHistory.ProductOrder();
        productOrder.setName(cursor.getString(cursor.getColumnIndex("name")));
        productOrder.setIconUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
        productOrder.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
        productOrder.setQuantity(cursor.getFloat(cursor.getColumnIndex("quantity")));

        return productOrder;
    }

    /**
     * Keeps the order's own id in the id column. order_date comes from getOrderDate(), which is
     * the value getOrdersHistory later sorts on.
     */
    private static ContentValues getContentValues(OrderHistory order) {
        ContentValues cv = new ContentValues();
        cv.put("id", order.getId());
        cv.put("order_no", order.getNo());
        cv.put("order_total", order.getOrderTotal());
        cv.put("order_date", order.getOrderDate());
        cv.put("order_status", order.getStatus());
        cv.put("shop_name", order.getShopName());
        return cv;
    }

    /**
     * orderHistoryRowId is the row id that insert returned for the parent order.
     */
    private static ContentValues getContentValues(long orderHistoryRowId,
                                                  OrderHistory.ProductOrder productOrder) {
        ContentValues cv = new ContentValues();
        cv.put("order_history_id", orderHistoryRowId);
        cv.put("name", productOrder.getName());
        cv.put("price", productOrder.getPrice());
        cv.put("quantity", productOrder.getQuantity());
        cv.put("icon_url", productOrder.getIconUrl());
        return cv;
    }
}
