/*
 * Keeps a local SQLite store for a food-ordering client: menu items, orders and their lines, deals
 * and their contents, and received notifications. A private SQLiteOpenHelper creates all six
 * tables the first time the database file is opened, and the outer class exposes insert, query,
 * update and delete calls that all go through the shared db field. Callers must construct the
 * object and call open() before any data method, because db stays null until then, and call
 * close() when finished. An order is built in steps: startOrder() inserts a row with status "0"
 * and returns its id, insertOrderItem() adds lines under that id, and completeOrder() fills in the
 * totals and sets status "1". Query methods return live Cursors that the caller owns and must
 * close.
 */
package com.velnera.tornadofoods.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabase {

    /*---------------------------------------------
    * Database table name
    * -------------------------------------------*/
    public static final String DATABASE_NAME = "appDatabaseeee";
    /**
     * These names become the SQL table names. onCreate runs only when the database file is first
     * created, and the helper version stays at 1, so changing a name here only affects new
     * installs; devices that already have the file keep the old tables.
     */
    public static final String TABLE_ITEMS = "itemsTablee";
    public static final String TABLE_ORDERS = "ordersTablee";
    public static final String TABLE_ORDER_DETAIL = "ordersDetailTablee";
    public static final String TABLE_DEALS = "dealsTablee";
    public static final String TABLE_DEALS_DETAIL = "dealsDetailTablee";
    public static final String TABLE_NOTIFICATIONS = "notificationTable";
    public static final String TABLE_PROMOTIONS = "dealsDetailTablee";


    /*----------------------------------------
    *  COLUMNS FOR TABLES
    * --------------------------------------------*/

    public static final String COL_ID = "_id"; // id for all tables
    //COLUMNS FOR ITEMS
    public static final String COL_item_id = "item_id";
    public static final String COL_item_name = "item_name";
    public static final String COL_item_price = "item_price";
    public static final String COL_item_category = "item_type";
    public static final String COL_item_pic_link = "item_pic_link";
    public static final String COL_item_description = "item_desc";
    public static final String COL_item_extras = "item_extra";

    //COLUMNS FOR ORDER
    public static final String COL_ORDER_STATUS = "order_status";
    public static final String COL_ORDER_TOTAL = "order_total";
    public static final String COL_ORDER_DESC = "order_desc";
    public static final String COL_ORDER_EXTRA_DETAIL = "order_extra_detail";
    public static final String COL_ORDER_TYPE = "order_type";
    public static final String COL_ORDER_MADE_BY_USER_ID = "order_made_by_user_id";
    public static final String COL_ORDER_LOCATION = "order_location";
    /**
     * No insert in this class sets this column, so SQLite fills it at insert time from
     * CURRENT_TIMESTAMP, as UTC text such as "2024-01-31 18:05:09" in the form YYYY-MM-DD
     * HH:MM:SS.
     */
    public static final String COL_ORDER_DATETIME = "dateTime";


    //COLUMNS FOR ORDER DETAIL
    public static final String COL_FK_ORDER_ID = "fk_order_id";
    public static final String COL_FK_ITEM_ID = "fk_item_id";
    public static final String COL_PRODUCT_TYPE = "product_type";
    public static final String COL_PRODUCT_QUANTITY = "product_quantity";
    public static final String COL_PRODUCT_SUBTOTAL = "product_subtotal";
    public static final String COL_PRODUCT_SIZE = "product_size";


    //COLUMNS FOR DEALS
    public static final String COL_DEAL_ID = "deal_id";
    public static final String COL_DEAL_NAME = "deal_name";
    public static final String COL_DEAL_PRICE = "deal_price";
    public static final String COL_DEAL_TOTAL_ITEMS = "deal_total_items";
    public static final String COL_DEAL_PIC = "deal_pic";
    public static final String COL_DEAL_DESC = "deal_desc";


    //COLUMNS FOR DEALS DETAIL
    public static final String COL_FK_DEAL_ID = "fk_deal_id";
    public static final String COL_EXTRAS = "extras";


    /*-----------------------------------------
    * fields for storing notifications
    * ---------------------------------------*/

    public static final String COL_OFFER_MESSAGE = "offer_message";
    public static final String COL_OFFER_IMAGE = "offer_image";
    public static final String COL_TIMEANDDATE = "timeAndDate";


    /*
    * CREATE TABLE STATEMENTS
    * */


    public static final String CREATE_TABLE_ITEMS = "create table " + TABLE_ITEMS +
            "(" + COL_ID + " integer primary key autoincrement" +
            ", " + COL_item_id + " varchar(11) not null " +
            "," + COL_item_name + " varchar(100) not null " +
            "," + COL_item_price + " integer" +
            "," + COL_item_category + " varchar(50) not null " +
            "," + COL_item_description + " varchar(255)" +
            "," + COL_item_extras + " varchar(255)" +
            "," + COL_item_pic_link + " varchar(150) " +
            ");";


    /*------------------------------------------------------
    * TABLES FOR ORDERS AND ORDER DETAIL
    * -----------------------------------------------------*/

    public static final String CREATE_TABLE_ORDERS = "create table " + TABLE_ORDERS +
            "(" + COL_ID + " integer primary key autoincrement" +
            ", " + COL_ORDER_STATUS + " varchar(25) not null " +
            "," + COL_ORDER_TOTAL + " integer " +
            "," + COL_ORDER_DESC + " varchar(250) " +
            "," + COL_ORDER_EXTRA_DETAIL + " varchar(250) " +
            "," + COL_ORDER_TYPE + " varchar(100) " +
            "," + COL_ORDER_MADE_BY_USER_ID + " varchar(11) " +
            "," + COL_ORDER_LOCATION + " varchar(255) " +
            "," + COL_ORDER_DATETIME + " DEFAULT CURRENT_TIMESTAMP" +
            ");";

    /**
     * Each order line carries its own copy of item_name and item_pic_link, so the line can still
     * be shown after deleteItems() or clearAllDatabase() empties the items table.
     */
    public static final String CREATE_TABLE_ORDERS_DETAIL = "create table " + TABLE_ORDER_DETAIL +
            "(" + COL_ID + " integer primary key autoincrement" +
            ", " + COL_FK_ORDER_ID + " varchar(11) not null " +
            "," + COL_FK_ITEM_ID + " varchar(10) not null " +
            "," + COL_PRODUCT_TYPE + " varchar(10) not null " +
            "," + COL_PRODUCT_QUANTITY + " varchar(10) " +
            "," + COL_PRODUCT_SUBTOTAL + "  integer " +
            "," + COL_item_name + " varchar(100) not null " +
            "," + COL_item_pic_link + " varchar(150) " +
            "," + COL_PRODUCT_SIZE + "  varchar(10) " +
            "," + COL_EXTRAS + " varchar(255)," +
            " FOREIGN KEY (" + COL_FK_ORDER_ID + ") REFERENCES " + TABLE_ORDERS + "(" + COL_ID + ") " +
            ");";


    /**
     * The deals table stores its own deal_id text next to the local autoincrement _id; the deal
     * detail rows are linked through fk_deal_id.
     */
    public static final String CREATE_TABLE_DEALS = "create table " + TABLE_DEALS +
            "(" + COL_ID + " integer primary key autoincrement" +
            ", " + COL_DEAL_ID + " varchar(11) not null " +
            "," + COL_DEAL_NAME + " varchar(100) not null " +
            "," + COL_DEAL_PRICE + " integer " +
            "," + COL_DEAL_TOTAL_ITEMS + " varchar(10) " +
            "," + COL_DEAL_PIC + " varchar(200) " +
            "," + COL_DEAL_DESC + " varchar(255) " +
            ");";


    /**
     * getDealDetail matches fk_deal_id against the caller's string exactly, so callers must pass
     * the same value that was stored through insertDealDetail().
     */
    public static final String CREATE_TABLE_DEALS_DETAIL = "create table " + TABLE_DEALS_DETAIL +
            "(" + COL_ID + " integer primary key autoincrement" +
            ", " + COL_FK_ITEM_ID + " varchar(11) not null " +
            "," + COL_FK_DEAL_ID + " varchar(100) not null " +
            "," + COL_EXTRAS + " varchar(255) " +
            ");";


    /*
    * below is the create table statement for the
    * notifications table
    * contains the message, image and time and date created
    * */
    public static final String CREATE_TABLE_NOTIFICATIONS = "create table " + TABLE_NOTIFICATIONS +
            "(" + COL_ID + " integer primary key autoincrement" +
            ", " + COL_OFFER_MESSAGE + " text " +
            "," + COL_OFFER_IMAGE + " varchar(150) " +
            "," + COL_TIMEANDDATE + " DEFAULT CURRENT_TIMESTAMP " +
            ");";


/*
* ARRAY CONTAINING COLUMN NAMES
* */

    public static final String[] COLUMNS_ITEMS = new String[]{
            COL_ID
            , COL_item_id
            , COL_item_name
            , COL_item_price
            , COL_item_category
            , COL_item_pic_link
            , COL_item_description
            , COL_item_extras
            , COL_item_extras};


    /**
     * These projection arrays fix the column order of the returned cursors, so a caller that reads
     * by index depends on this order; for example, in a getOderStatus cursor order_status is at
     * index 1.
     */
    public static final String[] COLUMNS_ORDERS = new String[]{
            COL_ID
            , COL_ORDER_STATUS
            , COL_ORDER_TOTAL
            , COL_ORDER_DESC
            , COL_ORDER_EXTRA_DETAIL
            , COL_ORDER_TYPE
            , COL_ORDER_MADE_BY_USER_ID
            , COL_ORDER_LOCATION
            , COL_ORDER_DATETIME
    };


    public static final String[] COLUMNS_DEALS = new String[]{
            COL_ID
            , COL_DEAL_ID
            , COL_DEAL_NAME
            , COL_DEAL_PRICE
            , COL_DEAL_TOTAL_ITEMS
            , COL_DEAL_PIC
            , COL_DEAL_DESC
    };


    public static final String[] COLUMNS_DEALS_DETAIL = new String[]{
            COL_ID
            , COL_FK_ITEM_ID
            , COL_FK_DEAL_ID
            , COL_EXTRAS
    };


    public static final String[] COLUMNS_ORDER_DETAIL = new String[]{
            COL_ID
            , COL_FK_ORDER_ID
            , COL_FK_ITEM_ID
            , COL_PRODUCT_TYPE
            , COL_PRODUCT_QUANTITY
            , COL_PRODUCT_SUBTOTAL
            , COL_item_name
            , COL_item_pic_link
            , COL_PRODUCT_SIZE
            , COL_EXTRAS
    };


    /*
    * array storing notification column names
    * */
    public static final String[] COLUMNS_NOTIFICATION = new String[]{
            COL_ID
            , COL_OFFER_MESSAGE
            , COL_OFFER_IMAGE
            , COL_TIMEANDDATE
    };


    /*
    * DATABASE INSTANCE VARIABLES
    * */

    SQLiteDatabase db;
    /**
     * The helper owns the connection; db is only a handle to it and stays null until open() is
     * called.
     */
    SQLiteHelper helper;
    Context mContext;


    /*
    * CONSTRUCTOR FOR DATABASE ACTIONS
    *
    * */

    public AppDatabase(Context context) {
        mContext = context;
        // Creating the helper does not touch the disk; the file and tables are created later, when
        // open() first asks for a writable database.
        helper = new SQLiteHelper(mContext);

    }


    /*
    * OPEN AND CLOSE DATABASE METHODS
    * */

    public void open() {
        // The first call creates the file and runs onCreate; later calls return the helper's
        // cached connection. It can throw SQLiteException if the database cannot be opened for
        // writing.
        db = helper.getWritableDatabase();
    }

    public void close() {
        // This closes the connection that db refers to. The field still points at the closed
        // object, so any data call made after close() without another open() throws
        // IllegalStateException.
        helper.close();
    }

    /*------------
     * insert items into database
     *---------- */

    public long insertItem(String item_id, String item_name
            , int item_price, String item_category
            , String item_pic_link
            , String item_extras
            , String item_desc) {

        ContentValues values = new ContentValues();
        values.put(COL_item_id, item_id);
        values.put(COL_item_name, item_name);
        values.put(COL_item_price, item_price);
        values.put(COL_item_category, item_category);
        values.put(COL_item_description, item_desc);
        values.put(COL_item_extras, item_extras);
        values.put(COL_item_pic_link, item_pic_link);

        // Returns the new row's _id, or -1 if the insert fails, for example when item_id,
        // item_name or the category is null and breaks a NOT NULL constraint.
        return db.insert(TABLE_ITEMS, null, values);
    }

    public Cursor getCategoryItems(String category) {
        // The match is exact and case-sensitive; for example, "Burgers" does not match "burgers".
        // No ordering is given, so rows come back in whatever order SQLite chooses.
        Cursor mCursor = db.query(TABLE_ITEMS
                , COLUMNS_ITEMS
                , COL_item_category + "=?"
                , new String[]{category}
                , null
                , null
                , null
        );
        return mCursor;
    }

    public void deleteItems() {
        // A null where clause removes every row. With AUTOINCREMENT, SQLite does not reuse old
        // ids, so rows inserted afterwards keep counting up from the highest _id used before.
        db.delete(TABLE_ITEMS, null, null);
    }

    /*
    ---------------------------------------
    * methods for handling deals
    * -------------------------------------*/

    /*
    * --------------------------
    * insert deals into data base
    * -------------------------
    * */

    public long insertDeal(String deal_id
            , String deal_name
            , String deal_price
            , String deal_total_items
            , String deal_pic
            , String deal_desc) {

        ContentValues values = new ContentValues();
        values.put(COL_DEAL_ID, deal_id);
        values.put(COL_DEAL_NAME, deal_name);
        // deal_price arrives as a String, but the column has integer affinity, so SQLite stores
        // "450" as the integer 450; text that is not numeric is kept as text.
        values.put(COL_DEAL_PRICE, deal_price);
        values.put(COL_DEAL_TOTAL_ITEMS, deal_total_items);
        values.put(COL_DEAL_PIC, deal_pic);
        values.put(COL_DEAL_DESC, deal_desc);


        return db.insert(TABLE_DEALS, null, values);
    }

    /*
    * get all deals (category is not used)
     * */
    public Cursor getDeals(String category) {
        Cursor mCursor = db.query(TABLE_DEALS
                , COLUMNS_DEALS
                , null
                , null
                , null
                , null
                , null
        );
        return mCursor;
    }

    /*
    * --------------------------
    * delete data from data base
    * -------------------------
    * */
    public void deleteDeals() {
        // Only the deals table is emptied; rows in the deal detail table stay until
        // deleteDealsDetail() is also called.
        db.delete(TABLE_DEALS, null, null);
    }

    /*
    * ----------------------------------------------------------------
    * insert into deals detail
    *   -------------------------------  */

    public long insertDealDetail(String fk_item_id
            , String fk_deal_id
            , String extras) {

        ContentValues values = new ContentValues();
        values.put(COL_FK_ITEM_ID, fk_item_id);
        values.put(COL_FK_DEAL_ID, fk_deal_id);
        values.put(COL_EXTRAS, extras);


        // Returns the new _id, or -1 if fk_item_id or fk_deal_id is null and the insert fails on
        // NOT NULL.
        return db.insert(TABLE_DEALS_DETAIL, null, values);
    }

    /*
    * get deal details
    * */
    public Cursor getDealDetail(String deal_id) {
        Cursor mCursor = db.query(TABLE_DEALS_DETAIL
                , COLUMNS_DEALS_DETAIL
                , COL_FK_DEAL_ID + "=?"
                , new String[]{deal_id}
                , null
                , null
                , null
        );
        return mCursor;
    }


    /*
    * --------------------------
    * delete data from data base
    * -------------------------
    * */
    public void deleteDealsDetail() {
        // Empties the deal detail table for every deal at once, with no filter by deal.
        db.delete(TABLE_DEALS_DETAIL, null, null);
    }


    /*
    * -----------------------------------------------
    * order handling
    * ----------------------------------------------
    * */

    public long startOrder() {
        // Only the status is set. The remaining order columns stay null until completeOrder(), and
        // dateTime takes its default at this moment.
        ContentValues values = new ContentValues();
        values.put(COL_ORDER_STATUS, "0");

        // The returned _id, for example 7, is what callers later pass as "7" to completeOrder,
        // getOderStatus and getOderDetail, and as fk_order_id for each line.
        return db.insert(TABLE_ORDERS, null, values);
    }

    public void completeOrder(int sum
            , String id
            , String order_desc
            , String order_extra_detail
            , String order_type
            , String order_made_by_user_id
            , String order_location) {

        ContentValues values = new ContentValues();
        values.put(COL_ORDER_STATUS, "1");
        values.put(COL_ORDER_TOTAL, sum);
        values.put(COL_ORDER_DESC, order_desc);
        values.put(COL_ORDER_EXTRA_DETAIL, order_extra_detail);
        values.put(COL_ORDER_TYPE, order_type);
        values.put(COL_ORDER_MADE_BY_USER_ID, order_made_by_user_id);
        values.put(COL_ORDER_LOCATION, order_location);

        // The update is matched on _id. If no row has that id, zero rows change and nothing
        // reports it, because the count returned by update is discarded.
        db.update(TABLE_ORDERS, values, COL_ID + "=?", new String[]{id});
    }

    public void markOrderSent(String id) {
        ContentValues values = new ContentValues();
        values.put(COL_ORDER_STATUS, "1");

        // Sets only the status column to "1"; the totals and other order fields written by
        // completeOrder are left as they are.
        db.update(TABLE_ORDERS, values, COL_ID + "=?", new String[]{id});

    }


    public void insertOrderItem(String fk_order_id
            , String fk_product_id
            , String product_type
            , String product_quantity
            , String product_subtotal
            , String extras
            , String size
            , String product_name
            , String pic_url) {
        ContentValues values = new ContentValues();
        values.put(COL_FK_ORDER_ID, fk_order_id);
        values.put(COL_FK_ITEM_ID, fk_product_id);
        values.put(COL_PRODUCT_TYPE, product_type);
        values.put(COL_PRODUCT_QUANTITY, product_quantity);
        // The subtotal is passed as a String into an integer column, so numeric text such as "250"
        // is stored as the integer 250.
        values.put(COL_PRODUCT_SUBTOTAL, product_subtotal);
        values.put(COL_PRODUCT_SIZE, size);
        values.put(COL_item_name, product_name);
        values.put(COL_item_pic_link, pic_url);
        values.put(COL_EXTRAS, extras);

        // The insert result is discarded, so callers cannot tell when a line was rejected, for
        // example a null item name breaking NOT NULL.
        db.insert(TABLE_ORDER_DETAIL, null, values);
    }


    /*
    * delete item from order
    * */

    public void deleteOrderItem(int order_id, int item_id) {
        // Removes every line with this order and item pair; if the same item was added twice in
        // different sizes, both lines are deleted. The ints are turned into strings, so 7 becomes
        // "7" for the bound arguments.
        db.delete(TABLE_ORDER_DETAIL, COL_FK_ORDER_ID + "=? AND " + COL_FK_ITEM_ID
                + "=?", new String[]{order_id + "", item_id + ""});
    }

    public Cursor getOderDetail(String order_id) {
        // Returns all lines for one order in unspecified order; an unknown order id gives an empty
        // cursor, not null.
        Cursor mCursor = db.query(TABLE_ORDER_DETAIL
                , COLUMNS_ORDER_DETAIL
                , COL_FK_ORDER_ID + "=?"
                , new String[]{order_id}
                , null
                , null
                , null
        );
        return mCursor;
    }

    public Cursor getOderStatus(String order_id) {
        // _id is the primary key, so the cursor holds at most one row; callers should check
        // moveToFirst() before reading from it.
        Cursor mCursor = db.query(TABLE_ORDERS
                , COLUMNS_ORDERS
                , COL_ID + "=?"
                , new String[]{order_id}
                , null
                , null
                , null
        );
        return mCursor;
    }


    /*
    * clears the items table
    * */
    public void clearAllDatabase() {
        db.delete(TABLE_ITEMS, null, null);
    }


    /*
    * below are methods related to notifications
    * containing a message and an image for that message:
    * one to insert a message when a new notification arrives
    * and one to get all of them
    * */

    public long insertNotification(String msg, String link) {
        ContentValues values = new ContentValues();
        values.put(COL_OFFER_MESSAGE, msg);
        values.put(COL_OFFER_IMAGE, link);


        // Only the message and image link are written; timeAndDate is filled by its
        // CURRENT_TIMESTAMP default.
        return db.insert(TABLE_NOTIFICATIONS, null, values);
    }


    /*
    *
    * get all notifications, newest first
    * */

    public Cursor getNotifications() {
        // The newest-first order comes from sorting by _id, not by timeAndDate. Because
        // AUTOINCREMENT ids only grow, the highest _id is always the most recent insert, even when
        // two timestamps share the same second.
        Cursor mCursor = db.query(TABLE_NOTIFICATIONS
                , COLUMNS_NOTIFICATION
                , null
                , null
                , null
                , null
                , COL_ID + " DESC"
        );
        return mCursor;
    }

    /**
     * Manages creating and opening the database file. Being static and private, it is reached only
     * through the outer class's helper field.
     */
    private static class SQLiteHelper extends SQLiteOpenHelper {

        /**
         * Opens the app database at version 1.
         */
        public SQLiteHelper(Context context) {
            // Passing null as the factory gives the default cursors. The version number 1 is
            // compared with the version stored in the file to decide whether onCreate, onUpgrade
            // or onDowngrade runs.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements
            // fails, none of the tables are kept and the next open tries to create them all again.
            db.execSQL(CREATE_TABLE_ITEMS);
            db.execSQL(CREATE_TABLE_ORDERS);
            db.execSQL(CREATE_TABLE_ORDERS_DETAIL);
            db.execSQL(CREATE_TABLE_DEALS);
            db.execSQL(CREATE_TABLE_DEALS_DETAIL);
            db.execSQL(CREATE_TABLE_NOTIFICATIONS);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The base implementation throws SQLiteException, so opening a file whose stored
            // version is higher than 1 fails rather than continuing.
            super.onDowngrade(db, oldVersion, newVersion);
        }
    }
}
