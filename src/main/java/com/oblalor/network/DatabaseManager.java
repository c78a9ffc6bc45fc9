/*
 * One SQLiteOpenHelper for the file manga.db at version 1. onCreate builds every table the first
 * time the file is opened. OrderDao reads and writes the orders table through this helper, and
 * HistoryManager reaches the other tables through getInstance().getWritableDatabase(). getInstance
 * rebuilds the helper whenever App.context differs from the one it was made with.
 */
package com.oblalor.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblalor.manga.base.App;
import com.oblalor.network.entity.OrderEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database: orders, read history, the download and upload queues and the
 * downloaded comics and chapters. One helper per application context.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    /**
     * Read and replaced only inside the synchronized getInstance.
     */
    private static DatabaseManager instance;
    private final Context context;

    private DatabaseManager(Context context) {
        // onCreate runs only when the file is new. An existing file keeps its tables unless this
        // version number rises and onUpgrade changes them.
        super(context, "manga.db", null, 1);
        this.context = context;
    }

    public static synchronized DatabaseManager getInstance() {
        // The contexts are compared by reference, so any different App.context object closes the
        // old helper and opens a new one on the same file.
        if (instance == null || instance.context != App.context) {
            if (instance != null) {
                instance.close();
            }
            instance = new DatabaseManager(App.context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE orders (id INTEGER PRIMARY KEY AUTOINCREMENT, product_id INTEGER,"
                + " order_id TEXT, verify TEXT, status INTEGER, create_time INTEGER)");
        // book_id as primary key allows one row per comic, and the REPLACE writes in
        // HistoryManager rely on this to overwrite it.
        db.execSQL("CREATE TABLE read_history (book_id INTEGER PRIMARY KEY, chapter_id INTEGER, title TEXT,"
                + " cover TEXT, provider INTEGER, chapter_name TEXT, read_time INTEGER)");
        // The composite key allows one row per chapter of a comic, and the REPLACE writes in
        // updateMissionStatus overwrite that row.
        db.execSQL("CREATE TABLE download_queue (comic_id INTEGER, chapter_id INTEGER, title TEXT,"
                + " chapter_name TEXT, status INTEGER, progress INTEGER, PRIMARY KEY (comic_id, chapter_id))");
        // Keyed by chapter alone, so a chapter can be in the upload queue only once.
        db.execSQL("CREATE TABLE upload_queue (chapter_id INTEGER PRIMARY KEY, comic_id INTEGER, title TEXT,"
                + " chapter_name TEXT, status INTEGER)");
        db.execSQL("CREATE TABLE local_comics (comic_id INTEGER PRIMARY KEY, title TEXT, cover TEXT)");
        db.execSQL("CREATE TABLE local_chapters (chapter_id INTEGER PRIMARY KEY, comic_id INTEGER,"
                + " chapter_name TEXT, dir TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each call returns a new OrderDao, which keeps no state of its own beyond this helper.
     */
    public OrderDao getOrderDao() {
        return new OrderDao();
    }

    /** The orders kept on the device. */
    public class OrderDao {

        public List<OrderEntity> loadAll() {
            List<OrderEntity> orders = new ArrayList<>();
            // Rows come newest first by id. The cursor index numbers below follow the order of
            // this select list.
            Cursor cursor = getReadableDatabase().rawQuery("SELECT id, product_id, order_id, verify, status,"
                    + " create_time FROM orders ORDER BY id DESC", null);
            try {
                while (cursor.moveToNext()) {
                    OrderEntity order = new OrderEntity();
                    order.setId(cursor.getLong(0));
                    order.setProduct_id(cursor.getLong(1));
                    order.setOrder_id(cursor.getString(2));
                    order.setVerify(cursor.getString(3));
                    order.setStatus(cursor.getInt(4));
                    order.setCreate_time(cursor.getLong(5));
                    orders.add(order);
                }
            } finally {
                // The finally block closes the cursor even when a getter throws.
                cursor.close();
            }
            return orders;
        }

        public long insert(OrderEntity order) {
            ContentValues values = new ContentValues();
            values.put("product_id", order.getProduct_id());
            values.put("order_id", order.getOrder_id());
            values.put("verify", order.getVerify());
            values.put("status", order.getStatus());
            // A create_time of 0 means unset and is replaced with the current time in seconds:
            // 1,700,000,000,000 ms becomes 1,700,000,000.
            values.put("create_time", order.getCreate_time() != 0 ? order.getCreate_time() : System.currentTimeMillis() / 1000L);
            // SQLite's insert returns -1 on failure, and that value is also written into the order
            // as its id.
            long id = getWritableDatabase().insert("orders", null, values);
            order.setId(id);
            return id;
        }

        /** Writes the stored order's status. */
        public void update(OrderEntity order) {
            ContentValues values = new ContentValues();
            values.put("status", order.getStatus());
            // Only status is written, matched by id, so an id that has no row changes nothing.
            getWritableDatabase().update("orders", values, "id = ?", new String[]{String.valueOf(order.getId())});
        }
    }
}
