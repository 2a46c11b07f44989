/*
 * Keeps a local SQLite table of payment orders, keyed by order number, so order state survives
 * restarts and unfinished orders can be found again. Callers normally reach one shared helper
 * through getInstance. Most methods then work through the static instance rather than this, so
 * getInstance must run before them. Writes come in through insertPayData, which inserts or updates
 * by order number, and through modifyPayStatus, which maps a PayStatus to a pair of codes in
 * status and serverStatus. The queryFailure methods and queryPayStatus read orders back by those
 * codes, rebuilding PayData objects column by column, with columns looked up by name.
 */
package com.common.pay;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import app.pay.PayLog;

import app.channel.ComLogger;

import task.CacheTask;

import task.TaskExecutor;

import userapp.UserAppHelper;

import crypto.ByteCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lint's Range check flags passing getColumnIndex results, which may be -1, straight into the
 * cursor getters. It is suppressed for the whole class because every read method here does this.
 */
@SuppressLint("Range")
public class PaySqliteHelper extends SQLiteOpenHelper {

    private final static String dbName = ByteCipher.decrypt(new byte[]{},
            new byte[]{});
    // the hidden name decodes blank here: keep a named file so the records survive restarts
    private final static String dbFile = dbName.isEmpty() ? "PayInfo.db" : dbName;
    /**
     * Shared helper, set lazily by getInstance. The query, update and delete methods below read it
     * directly, so it must be set before they run.
     */
    private static PaySqliteHelper instance = null;
    /**
     * Schema version handed to SQLiteOpenHelper. Raising it makes onUpgrade run with the stored
     * old version, so each new value needs a matching case there.
     */
    private final static int version = 11;
    /**
     * Column names by fixed index. Every method addresses columns through these indexes, so
     * reordering the array changes which column each put or getColumnIndex touches. onUpgrade adds
     * indexes 8 to 11 to tables created at older versions.
     */
    private final static String[] columnNames = {
            "orderNum",            //订单号
            "pltOrderNum",         //平台订单号
            "productId",           //商品ID
            "productPrice",        //商品价格
            "productDesc",         //商品描述
            "status",              //客户端状态
            "serverStatus",        //服务器状态
            "createTime",          //生成时间
            "statusMsg",           //说明
            "quantity",            //商品数量
            "orderSign",
            "receiptId",           //凭证
    };

    /**
     * DDL for a fresh install at version 11. Column order here differs from the array, with
     * quantity and orderSign placed earlier, but reads look columns up by name, so position does
     * not matter. orderNum is the primary key, so at most one row exists per order number. The
     * not-null columns make an insert fail when the matching PayData field is null.
     */
    private final static String createTableSql =
            "create table PayInfo(" +
                    columnNames[0] + " VARCHAR(128) PRIMARY KEY not null," +
                    columnNames[1] + " VARCHAR(128) not null, " +
                    columnNames[2] + " VARCHAR(128) not null, " +
                    columnNames[9] + " INTEGER default 1, " +
                    columnNames[3] + " REAL, " +
                    columnNames[4] + " VARCHAR(256) not null, " +
                    columnNames[5] + " INTEGER default 0, " +
                    columnNames[10] + " VARCHAR(256) not null, " +
                    columnNames[6] + " INTEGER default 0, " +
                    columnNames[7] + " TEXT not null, " +
                    columnNames[8] + " VARCHAR(256) " + "," +
                    columnNames[11] + " TEXT" +
                    ");";

    /**
     * Opens the store under dbFile at the current version; this is the constructor getInstance
     * uses.
     */
    public PaySqliteHelper(Context context) {
        super(context, dbFile, null, version);
    }

    /**
     * Lets a caller choose file name, cursor factory and version. Methods that read the static
     * instance still work against the getInstance helper, not against an object built here.
     */
    public PaySqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Copies the database file byte for byte into the app's external Downloads files directory
     * under the same name, replacing any earlier copy. The passed context only locates the source;
     * the destination comes from UserAppHelper.curApp(). Failures are printed, not thrown.
     */
    public static void exportDB(final Context context) {
        if (context == null) {
            return;
        }
        File dbPath = context.getDatabasePath(dbFile);
        // There is nothing to copy until a first open has created the database file.
        if (!dbPath.exists()) {
            return;
        }
        File file = new File(UserAppHelper.curApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/", dbFile);
        FileChannel src = null;
        FileChannel dst = null;
        try {
            // createNewFile returns false when the file already exists; the FileOutputStream below
            // truncates it in either case.
            file.createNewFile();
            src = new FileInputStream(dbPath).getChannel();
            dst = new FileOutputStream(file).getChannel();
            src.transferTo(0, src.size(), dst);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (src != null) {
                    src.close();
                }
                if (dst != null) {
                    dst.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 同步代码块保存单例模式的唯一实例
     */
    public static synchronized PaySqliteHelper getInstance(Context context) {
        // A null context falls back to the current application. Only the first call's context is
        // used, because later calls return the existing instance.
        if (context == null) {
            context = UserAppHelper.curApp();
        }
        if (instance == null) {
            instance = new PaySqliteHelper(context);
        }
        return instance;
    }

    /**
     * 取现在的时间
     */
    public static String getNowDate() {
        // Local wall-clock time in the default locale as yyyy-MM-dd HH:mm:ss. This fixed-width
        // pattern puts the largest unit first, so stored createTime strings sort in time order.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * Wraps the task in a CacheTask named "pay-pay_sqlite" and gives it to TaskExecutor.runCache,
     * which decides when it runs. Callers get no return value; they see results only through the
     * database or a QueryCallback.
     */
    private void runInBackground(final Runnable task) {
        TaskExecutor.runCache(new CacheTask("pay-pay_sqlite") {
            @Override
            public void execute() {
                task.run();
            }
        });
    }

    /**
     * @param orderNum 删除订单
     */
    public void deleteDataByOrderId(final String orderNum) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = null;
                try {
                    // Uses the shared instance, not this. The delete is committed by
                    // setTransactionSuccessful before endTransaction. raw is the number of rows
                    // removed, which is 0 when the order number is unknown.
                    db = instance.getReadableDatabase();
                    db.beginTransaction();
                    int raw = db.delete("PayInfo", "orderNum = ?", new String[]{orderNum});
                    db.setTransactionSuccessful();
                    ComLogger.LogD("PayModule-PaySqlite", "delete order " + orderNum + " success , raw = " + raw);
                } catch (Exception e) {
                    // A failure is only logged. The transaction then ends without being marked
                    // successful, so nothing is committed.
                    ComLogger.LogD("" + e.getMessage());
                } finally {
                    if (db != null) {
                        db.endTransaction();
                    }
                }

            }
        });
    }

    /**
     * 向本地数据库插入一条记录
     */
    public void insertOrderSign(PayData payData) {
        SQLiteDatabase db = null;
        try {
            // Opens through this helper rather than the shared instance. If opening throws, the
            // insert is skipped after logging.
            db = this.getReadableDatabase();
        } catch (Exception e) {
            ComLogger.LogD("" + e.getMessage());
        }
        if (db == null) {
            return;
        }
        //创建 ContentValues 对象, 将要存储的数据放入值中
        ContentValues values = new ContentValues();
        values.put(columnNames[0], payData.orderNum);
        values.put(columnNames[1], payData.pltOrderNum);
        values.put(columnNames[2], payData.productId);
        values.put(columnNames[3], payData.productPrice);
        values.put(columnNames[4], payData.productDesc);
        values.put(columnNames[5], payData.status);
        values.put(columnNames[6], payData.serverStatus);
        // createTime always records the moment of insertion and is not taken from payData.
        String date = getNowDate().toString();
        values.put(columnNames[7], date);
        values.put(columnNames[8], payData.statusMsg);
        values.put(columnNames[9], payData.quantity);
        PayLog.LogD("PayModule-PaySqlite", "=====newOrderInfo---orderSign222222222 ==:" + payData.orderSign);
        values.put(columnNames[10], payData.orderSign);
        values.put(columnNames[11], payData.receiptId);
        // orderNum is the primary key, so inserting an existing order number fails.
        // SQLiteDatabase.insert reports that by returning -1, which is ignored here; this is why
        // insertPayData checks for the row first.
        db.insert("PayInfo", null, values);
    }

    /**
     * Upsert by orderNum, run through runInBackground. An existing row gets every column except
     * orderNum rewritten, with createTime reset to now. Otherwise insertOrderSign adds a new row.
     */
    public void insertPayData(final PayData payData) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteDatabase db = getReadableDatabase();
                    // 查询并获得游标
                    Cursor cursor = db.query("PayInfo", null, null, null, null, null, null);
                    // 查找每个字段的名字
                    String[] cols = cursor.getColumnNames();
                    // The query only serves to read the table's current column names, so that
                    // orderSign is written only when that column exists.
                    cursor.close();
                    for (String name : cols) {
                        PayLog.LogD("PayModule-PaySqlite", "name:" + name);
                    }
                    // queryAll reads through the shared instance. An exception there yields an
                    // empty list, which sends the order down the insert path.
                    List<PayData> queryRes = queryAll(payData.orderNum);
                    if (queryRes.size() > 0) {
                        PayLog.LogD("PayModule-PaySqlite", "=====newOrderInfo---orderSign444444444 ==:");
                        db = getReadableDatabase();
                        ContentValues values = new ContentValues();
                        values.put(columnNames[1], payData.pltOrderNum);
                        values.put(columnNames[2], payData.productId);
                        values.put(columnNames[3], payData.productPrice);
                        values.put(columnNames[4], payData.productDesc);
                        values.put(columnNames[5], payData.status);
                        values.put(columnNames[6], payData.serverStatus);
                        String date = getNowDate().toString();
                        values.put(columnNames[7], date);
                        values.put(columnNames[8], payData.statusMsg);
                        values.put(columnNames[9], payData.quantity);
                        values.put(columnNames[11], payData.receiptId);
                        // orderSign is the only column checked against the real table before it is
                        // written.
                        if (Arrays.asList(cols).contains("orderSign")) {
                            values.put(columnNames[10], payData.orderSign);
                        }
                        String whereClause = columnNames[0] + "=?";
                        String[] whereArgs = new String[]{payData.orderNum};
                        db.update("PayInfo", values, whereClause, whereArgs);
                    } else {
                        insertOrderSign(payData);
                    }
                } catch (Exception e) {
                    // Any failure in the lookup, update or insert is logged once, with no retry.
                    ComLogger.LogD("插入本地数据异常，异常原因：" + e.getMessage());
                }
            }
        });
    }

    /**
     * Status-only change. The empty strings and 0 tell the full overload to keep the stored
     * platform order number, message, quantity and receipt.
     */
    public boolean modifyPayStatus(String orderNum, PayStatus pltStatus) {
        return modifyPayStatus(orderNum, pltStatus, "", "", 0);
    }

    /**
     * Changes the status and message. The empty platform order number, quantity 0 and empty
     * receipt keep their stored values.
     */
    public boolean modifyPayStatus(String orderNum, PayStatus pltStatus, String statusMsg) {
        return modifyPayStatus(orderNum, pltStatus, statusMsg, "", 0);
    }


    /**
     * @param orderNum 通过订单号查询订单
     */
    public boolean modifyPayStatus(String orderNum,
                                   PayStatus pltStatus,
                                   String statusMsg,
                                   String pltOrderNum,
                                   int quantity) {
        // Passes an empty receiptId, which the full overload treats as "keep the stored receipt".
        return modifyPayStatus(orderNum,
                pltStatus,
                statusMsg,
                pltOrderNum,
                quantity,
                "");
    }

    /**
     * @param orderNum 通过订单号查询订单
     */
    public synchronized boolean modifyPayStatus(String orderNum,
                                                PayStatus pltStatus,
                                                String statusMsg,
                                                String pltOrderNum,
                                                int quantity,
                                                String receiptId) {
        String dest;  // 修改数据库语句
        //通过订单号去查询数据
        List<PayData> payDatas = queryAll(orderNum);
        // If no row is found for this order number, or the query fails (which also yields an empty
        // list), the method returns false without writing.
        if (payDatas.size() == 0) {
            PayLog.LogD("PayModule-PaySqlite", String.format(Locale.ENGLISH, "查询订单号%s为空", orderNum));
            return false;
        }
        //获取订单信息
        PayData payData = payDatas.get(0);
        //判断本地订单当前状态，修改成相应的状态
        if (pltStatus.ordinal() == PayStatus.PAYFAIL.ordinal()) {
            // The branches map the PayStatus to (status, serverStatus): PAYFAIL gives (2,2),
            // PAYSUCCESS gives (0,1) and PAYOVER gives (1,1). VERIFY leaves status alone and sets
            // serverStatus to 3. PAYSTART matches no branch, so both codes stay as stored.
            // Comparing ordinals here is the same test as comparing the enum constants.
            payData.status = 2;
            payData.serverStatus = 2;
            PayLog.LogD("PayModule-PaySqlite", String.format(Locale.ENGLISH, ""));
        } else if (pltStatus.ordinal() == PayStatus.PAYSUCCESS.ordinal()) {
            // (0,1) is exactly the pair queryFailureAllOrder selects, so a server-confirmed order
            // stays listed there until PAYOVER moves status to 1.
            payData.status = 0;
            payData.serverStatus = 1;
            PayLog.LogD("PayModule-PaySqlite", String.format(Locale.ENGLISH, "服务器返回成功"));
        } else if (pltStatus.ordinal() == PayStatus.PAYOVER.ordinal()) {
            payData.status = 1;
            payData.serverStatus = 1;
            PayLog.LogD("PayModule-PaySqlite", String.format(Locale.ENGLISH, "游戏回调获取道具成功，支付过程结束"));
        } else if (pltStatus.ordinal() == PayStatus.VERIFY.ordinal()) {
            // An order the server already confirmed, with serverStatus 1, is not moved to 3. For
            // example, a row at (0,1) stays (0,1), while a row at (0,0) becomes (0,3).
            if (payData.serverStatus != 1) {
                payData.serverStatus = 3;
            }
            PayLog.LogD("PayModule-PaySqlite", String.format(Locale.ENGLISH, ""));
        }
        //修改订单状态
        if (pltOrderNum != null && pltOrderNum.length() > 0) {
            // A null or empty input keeps the stored value, so callers can pass "" to mean
            // unchanged. The same rule applies to statusMsg.
            payData.pltOrderNum = pltOrderNum;
        }
        if (statusMsg != null && statusMsg.length() > 0) {
            payData.statusMsg = statusMsg;
        }
        if (quantity > 1) {
            // Only a quantity above 1 replaces the stored one; 0 or 1 keeps it. For example, 3 is
            // stored, but a later call with 1 still leaves 3.
            payData.quantity = quantity;
        }
        if (!receiptId.isEmpty()) {
            // receiptId is dereferenced directly, so callers pass "" rather than null to keep the
            // stored receipt.
            payData.receiptId = receiptId;
        }
        //更新数据库
        SQLiteDatabase db = instance.getWritableDatabase();
        // Only these six columns are written. productId, price, description, orderSign and
        // createTime stay as they were inserted.
        ContentValues values = new ContentValues();
        values.put(columnNames[1], payData.pltOrderNum);
        values.put(columnNames[9], payData.quantity);
        values.put(columnNames[5], payData.status);
        values.put(columnNames[6], payData.serverStatus);
        values.put(columnNames[8], payData.statusMsg);
        values.put(columnNames[11], payData.receiptId);
        dest = values.toString();
        PayLog.LogD("PayModule-PaySqlite", String.format(Locale.ENGLISH, "数据库修改本地状态:%s", dest));
        // The update count is not checked. A true result means a row was found before the write.
        db.update("PayInfo", values, columnNames[0] + " = ?", new String[]{payData.orderNum});
        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        PayLog.LogD("PayModule-PaySqlite", "");
        // Runs only when no database file exists yet, creating the full version-11 table in one
        // step.
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PayLog.LogD("PayModule-PaySqlite", String.format(Locale.ENGLISH, "数据库老版本:%d,新版本:%d", oldVersion, newVersion));
        // Each ALTER appends one column that older schemas lack: alter1 adds statusMsg, alter2
        // quantity, alter3 orderSign and alter4 receiptId. SQLite places them after the existing
        // columns, which is harmless because reads go by name.
        String alter1 = String.format(Locale.ENGLISH, "ALTER TABLE '%s' ADD COLUMN '%s' VARCHAR(256)", "PayInfo", columnNames[8]);
        String alter2 = String.format(Locale.ENGLISH, "ALTER TABLE '%s' ADD COLUMN '%s' INTEGER default 1", "PayInfo", columnNames[9]);
        String alter3 = String.format(Locale.ENGLISH, "ALTER TABLE '%s' ADD COLUMN '%s' VARCHAR(256)", "PayInfo", columnNames[10]);
        String alter4 = String.format(Locale.ENGLISH, "ALTER TABLE '%s' ADD COLUMN '%s' TEXT", "PayInfo", columnNames[11]);

        // The case for the stored version runs just the ALTERs that version still needs, then
        // breaks. For example, a version-3 database gets orderSign and receiptId, while version 8
        // gets only receiptId. Version 11 and any unlisted version hit default and change nothing.
        switch (oldVersion) {
            case 1:
                db.execSQL(alter1);
                db.execSQL(alter2);
                db.execSQL(alter3);
                db.execSQL(alter4);
                break;
            case 2:
            case 4:
                db.execSQL(alter2);
                db.execSQL(alter3);
                db.execSQL(alter4);
                break;
            case 3:
            case 5:
                db.execSQL(alter3);
                db.execSQL(alter4);
                break;
            case 6:
            case 7:
            case 8:
                db.execSQL(alter4);
                break;
            case 9:
            case 10:
                // For versions 9 and 10, a failure of the receiptId ALTER, such as the column
                // already existing, is printed and swallowed so the open still completes.
                try {
                    db.execSQL(alter4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param orderNum 通过订单号查询订单
     */
    public List<PayData> queryAll(String orderNum) {
        //定义查询语句
        String sellectSql = "select * from PayInfo where " + columnNames[0] + " = ?";
        List<PayData> payDatas = new ArrayList<PayData>();  //定义返回的订单数据
        Cursor cursor = null;   //游标
        SQLiteDatabase db = null;
        try {
            // Reads through the shared instance inside a transaction that setTransactionSuccessful
            // commits and finally always ends. String.valueOf turns a null orderNum into the text
            // "null", which is then matched like any other order number.
            db = instance.getReadableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery(sellectSql, new String[]{String.valueOf(orderNum)});
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list is returned. Because orderNum is the primary key,
            // the list holds at most one entry.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PayData payData = new PayData();
                payData.orderNum = cursor.getString(cursor.getColumnIndex(columnNames[0]));
                payData.pltOrderNum = cursor.getString(cursor.getColumnIndex(columnNames[1]));
                payData.productId = cursor.getString(cursor.getColumnIndex(columnNames[2]));
                payData.productPrice = cursor.getFloat(cursor.getColumnIndex(columnNames[3]));
                payData.productDesc = cursor.getString(cursor.getColumnIndex(columnNames[4]));
                payData.status = cursor.getInt(cursor.getColumnIndex(columnNames[5]));
                payData.serverStatus = cursor.getInt(cursor.getColumnIndex(columnNames[6]));
                payData.createTime = cursor.getString(cursor.getColumnIndex(columnNames[7]));
                payData.statusMsg = cursor.getString(cursor.getColumnIndex(columnNames[8]));
                payData.quantity = cursor.getInt(cursor.getColumnIndex(columnNames[9]));
                payData.orderSign = cursor.getString(cursor.getColumnIndex(columnNames[10]));
                payData.receiptId = cursor.getString(cursor.getColumnIndex(columnNames[11]));
                PayLog.LogD("PayModule-PaySqlite", "=====newOrderInfo---orderSign333333 ==:" + cursor.getString(cursor.getColumnIndex(columnNames[10])));
                payDatas.add(payData);
                cursor.moveToNext();
            }
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            // Errors are logged and whatever rows were read so far are returned, so callers cannot
            // tell a failure from an absent order.
            ComLogger.LogD("查询当前订单信息异常，订单号：" + orderNum + "" + exception.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
        return payDatas;
    }

    public void queryAll(final String orderNum, final QueryCallback callback) {
        // Same lookup as the synchronous queryAll, run through runInBackground.
        // callback.onQuerySuccess is called after the finally block on every path, with an empty
        // or partial list when the query failed.
        runInBackground(new Runnable() {
            @Override
            public void run() {
                //定义查询语句
                String sellectSql = "select * from PayInfo where " + columnNames[0] + " = ?";
                List<PayData> payDatas = new ArrayList<PayData>();  //定义返回的订单数据
                Cursor cursor = null;   //游标
                SQLiteDatabase db = null;
                try {
                    db = instance.getReadableDatabase();
                    db.beginTransaction();
                    cursor = db.rawQuery(sellectSql, new String[]{String.valueOf(orderNum)});
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        PayData payData = new PayData();
                        payData.orderNum = cursor.getString(cursor.getColumnIndex(columnNames[0]));
                        payData.pltOrderNum = cursor.getString(cursor.getColumnIndex(columnNames[1]));
                        payData.productId = cursor.getString(cursor.getColumnIndex(columnNames[2]));
                        payData.productPrice = cursor.getFloat(cursor.getColumnIndex(columnNames[3]));
                        payData.productDesc = cursor.getString(cursor.getColumnIndex(columnNames[4]));
                        payData.status = cursor.getInt(cursor.getColumnIndex(columnNames[5]));
                        payData.serverStatus = cursor.getInt(cursor.getColumnIndex(columnNames[6]));
                        payData.createTime = cursor.getString(cursor.getColumnIndex(columnNames[7]));
                        payData.statusMsg = cursor.getString(cursor.getColumnIndex(columnNames[8]));
                        payData.quantity = cursor.getInt(cursor.getColumnIndex(columnNames[9]));
                        payData.orderSign = cursor.getString(cursor.getColumnIndex(columnNames[10]));
                        payData.receiptId = cursor.getString(cursor.getColumnIndex(columnNames[11]));
                        payDatas.add(payData);
                        cursor.moveToNext();
                    }
                    db.setTransactionSuccessful();
                } catch (Exception exception) {
                    ComLogger.LogD("查询当前订单信息失败，订单号：" + orderNum + "" + exception.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (db != null && db.inTransaction()) {
                        db.endTransaction();
                    }
                }
                callback.onQuerySuccess(payDatas);
            }
        });
    }

    /**
     * @param pltOrderNum 通过三方订单和产品id查询订单
     */
    public PayData queryAllByPlatOrderInfo(String pltOrderNum, String productId) {
        //定义查询语句
        String sellectSql = "select * from PayInfo where " + columnNames[1] + " = ? and " + columnNames[2] + " = ?  LIMIT 1";
        // Stays null when no row matches both the platform order number and the product ID, or
        // when the query throws.
        PayData payData = null;
        Cursor cursor = null;   //游标
        SQLiteDatabase db = null;
        try {
            db = instance.getReadableDatabase();
            db.beginTransaction();
            // Because of LIMIT 1, only the first match is mapped, even if several orders share the
            // pair.
            cursor = db.rawQuery(sellectSql, new String[]{String.valueOf(pltOrderNum), String.valueOf(productId)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    payData = new PayData();
                    payData.orderNum = cursor.getString(cursor.getColumnIndex(columnNames[0]));
                    payData.pltOrderNum = cursor.getString(cursor.getColumnIndex(columnNames[1]));
                    payData.productId = cursor.getString(cursor.getColumnIndex(columnNames[2]));
                    payData.productPrice = cursor.getFloat(cursor.getColumnIndex(columnNames[3]));
                    payData.productDesc = cursor.getString(cursor.getColumnIndex(columnNames[4]));
                    payData.status = cursor.getInt(cursor.getColumnIndex(columnNames[5]));
                    payData.serverStatus = cursor.getInt(cursor.getColumnIndex(columnNames[6]));
                    payData.createTime = cursor.getString(cursor.getColumnIndex(columnNames[7]));
                    payData.statusMsg = cursor.getString(cursor.getColumnIndex(columnNames[8]));
                    payData.quantity = cursor.getInt(cursor.getColumnIndex(columnNames[9]));
                    payData.orderSign = cursor.getString(cursor.getColumnIndex(columnNames[10]));
                    payData.receiptId = cursor.getString(cursor.getColumnIndex(columnNames[11]));
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            ComLogger.LogD("通过三方订单信息查询当前订单信息失败，失败原因：" + exception.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
        return payData;
    }

    /**
     * @return 查询状态为 "平台已完成，客户端未完成" 的订单
     */
    synchronized public List<PayData> queryFailureAllOrder() {
        PayLog.LogD("PayModule-PaySqlite", "开始查询\"平台已完成，客户端未完成\"订单.");
        //定义查询语句
        String sellectSql = "select * from PayInfo where " + columnNames[5] + " = " + 0 + " and " + columnNames[6] + " = " + 1;
        // Selects status 0 with serverStatus 1, the pair PAYSUCCESS writes: paid on the server but
        // not yet completed on the client. Unlike queryAll, this opens through this helper and is
        // synchronized on it.
        List<PayData> payDatas = new ArrayList<PayData>();  //定义返回的订单数据
        Cursor cursor = null;   //游标
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery(sellectSql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PayData payData = new PayData();
                payData.orderNum = cursor.getString(cursor.getColumnIndex(columnNames[0]));
                payData.pltOrderNum = cursor.getString(cursor.getColumnIndex(columnNames[1]));
                payData.productId = cursor.getString(cursor.getColumnIndex(columnNames[2]));
                payData.productPrice = cursor.getFloat(cursor.getColumnIndex(columnNames[3]));
                payData.productDesc = cursor.getString(cursor.getColumnIndex(columnNames[4]));
                payData.status = cursor.getInt(cursor.getColumnIndex(columnNames[5]));
                payData.serverStatus = cursor.getInt(cursor.getColumnIndex(columnNames[6]));
                payData.createTime = cursor.getString(cursor.getColumnIndex(columnNames[7]));
                payData.statusMsg = cursor.getString(cursor.getColumnIndex(columnNames[8]));
                payData.quantity = cursor.getInt(cursor.getColumnIndex(columnNames[9]));
                payData.orderSign = cursor.getString(cursor.getColumnIndex(columnNames[10]));
                payData.receiptId = cursor.getString(cursor.getColumnIndex(columnNames[11]));
                payDatas.add(payData);
                PayLog.LogD("PayModule-PaySqlite", String.format(Locale.ENGLISH, "平台已完成，客户端未完成订单:%s", payData.toString()));
                cursor.moveToNext();
            }
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            ComLogger.LogD("查询所有失败订单异常，异常原因：" + exception.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
        return payDatas;
    }

    /**
     * @return 返回状态为 "平台未完成"的订单
     */
    synchronized public List<PayData> queryFailureAllOrderUseToRestoreServer() {
        PayLog.LogD("PayModule-PaySqlite", "开始查询\"平台未完成\"订单.");
        //定义查询语句
        String sellectSql = "select * from PayInfo where " + columnNames[5] + " = " + 0 + " and " + columnNames[6] + " = " + 0;
        // Selects status 0 with serverStatus 0: orders the server has not confirmed, including
        // those resetVerifyStatus moved back from 3 to 0.
        List<PayData> payDatas = new ArrayList<PayData>();  //定义返回的订单数据
        Cursor cursor = null;   //游标
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery(sellectSql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PayData payData = new PayData();
                payData.orderNum = cursor.getString(cursor.getColumnIndex(columnNames[0]));
                payData.pltOrderNum = cursor.getString(cursor.getColumnIndex(columnNames[1]));
                payData.productId = cursor.getString(cursor.getColumnIndex(columnNames[2]));
                payData.productPrice = cursor.getFloat(cursor.getColumnIndex(columnNames[3]));
                payData.productDesc = cursor.getString(cursor.getColumnIndex(columnNames[4]));
                payData.status = cursor.getInt(cursor.getColumnIndex(columnNames[5]));
                payData.serverStatus = cursor.getInt(cursor.getColumnIndex(columnNames[6]));
                payData.createTime = cursor.getString(cursor.getColumnIndex(columnNames[7]));
                payData.statusMsg = cursor.getString(cursor.getColumnIndex(columnNames[8]));
                payData.quantity = cursor.getInt(cursor.getColumnIndex(columnNames[9]));
                payData.orderSign = cursor.getString(cursor.getColumnIndex(columnNames[10]));
                payData.receiptId = cursor.getString(cursor.getColumnIndex(columnNames[11]));
                payDatas.add(payData);
                PayLog.LogD("PayModule-PaySqlite", "平台未完成订单：" + payData.toString());
                cursor.moveToNext();
            }
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            ComLogger.LogD("查询失败订单,用于向服务器查询订单是否成功,失败原因：" + exception.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
        return payDatas;
    }

    /**
     * @param productId 返回状态为 "客户端未完成" 的订单
     */
    synchronized public List<PayData> queryFailureOrder(String productId) {
        PayLog.LogD("PayModule-PaySqlite", "开始查询\"客户端未完成\"订单.");
        //定义查询语句
        String sellectSql = "select * from PayInfo where " + columnNames[2] + " = ?" + " and " + columnNames[5] + " = " + 0;
        // Selects every row for the product that has status 0, whatever its serverStatus is.
        List<PayData> payDatas = new ArrayList<PayData>();  //定义返回的订单数据
        Cursor cursor = null;   //游标
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery(sellectSql, new String[]{String.valueOf(productId)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PayData payData = new PayData();
                payData.orderNum = cursor.getString(cursor.getColumnIndex(columnNames[0]));
                payData.pltOrderNum = cursor.getString(cursor.getColumnIndex(columnNames[1]));
                payData.productId = cursor.getString(cursor.getColumnIndex(columnNames[2]));
                payData.productPrice = cursor.getFloat(cursor.getColumnIndex(columnNames[3]));
                payData.productDesc = cursor.getString(cursor.getColumnIndex(columnNames[4]));
                payData.status = cursor.getInt(cursor.getColumnIndex(columnNames[5]));
                payData.serverStatus = cursor.getInt(cursor.getColumnIndex(columnNames[6]));
                payData.createTime = cursor.getString(cursor.getColumnIndex(columnNames[7]));
                payData.statusMsg = cursor.getString(cursor.getColumnIndex(columnNames[8]));
                payData.quantity = cursor.getInt(cursor.getColumnIndex(columnNames[9]));
                payData.orderSign = cursor.getString(cursor.getColumnIndex(columnNames[10]));
                payData.receiptId = cursor.getString(cursor.getColumnIndex(columnNames[11]));
                payDatas.add(payData);
                PayLog.LogD("PayModule-PaySqlite", "客户端未完成订单:" + payData.toString());
                cursor.moveToNext();
            }
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            ComLogger.LogD("" + productId + "" + exception.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
        return payDatas;
    }

    /**
     * @param serverStatus 根据服务器状态查询订单
     */
    public List<PayData> queryPayStatus(int serverStatus) {
        // The number is concatenated as a quoted literal. SQLite applies the INTEGER column's
        // numeric affinity to the text operand, so '3' still matches a stored 3. Returns an empty
        // list when nothing matches or on error.
        String sellectSql = "select * from PayInfo where " + columnNames[6] + " = '" + serverStatus + "'";
        List<PayData> payDatas = new ArrayList<PayData>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = instance.getReadableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery(sellectSql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PayData payData = new PayData();
                payData.orderNum = cursor.getString(cursor.getColumnIndex(columnNames[0]));
                payData.pltOrderNum = cursor.getString(cursor.getColumnIndex(columnNames[1]));
                payData.productId = cursor.getString(cursor.getColumnIndex(columnNames[2]));
                payData.productPrice = cursor.getFloat(cursor.getColumnIndex(columnNames[3]));
                payData.productDesc = cursor.getString(cursor.getColumnIndex(columnNames[4]));
                payData.status = cursor.getInt(cursor.getColumnIndex(columnNames[5]));
                payData.serverStatus = cursor.getInt(cursor.getColumnIndex(columnNames[6]));
                payData.createTime = cursor.getString(cursor.getColumnIndex(columnNames[7]));
                payData.statusMsg = cursor.getString(cursor.getColumnIndex(columnNames[8]));
                payData.quantity = cursor.getInt(cursor.getColumnIndex(columnNames[9]));
                payData.orderSign = cursor.getString(cursor.getColumnIndex(columnNames[10]));
                payData.receiptId = cursor.getString(cursor.getColumnIndex(columnNames[11]));
                payDatas.add(payData);
                cursor.moveToNext();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ComLogger.LogD("" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
        return payDatas;
    }

    public void resetPayStatus(String orderNum) {
        try {
            SQLiteDatabase db = instance.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Only serverStatus is cleared to 0; status is left as it is.
            values.put(columnNames[6], 0);
            String dest = values.toString();
            PayLog.LogD("PayModule-PaySqlite", String.format(Locale.ENGLISH, "", dest));
            db.update("PayInfo", values, columnNames[0] + " = ?", new String[]{orderNum});
        } catch (Exception e) {
            // Errors, including an unset shared instance, are logged and swallowed.
            ComLogger.LogD("" + e.getMessage());
        }
    }

    public void resetVerifyStatus() {
        // Finds orders left at serverStatus 3 by a VERIFY call and sets each back to 0, one update
        // per order. For example, rows (0,3) and (1,3) become (0,0) and (1,0). Only the first then
        // appears in queryFailureAllOrderUseToRestoreServer.
        List<PayData> payDatas = queryPayStatus(3);
        if (payDatas.size() <= 0) {
            return;
        }
        for (int i = 0; i < payDatas.size(); i++) {
            resetPayStatus(payDatas.get(i).orderNum);
        }
    }

    /**
     * Payment stages understood by modifyPayStatus. PAYSTART has no branch there and changes no
     * status code.
     */
    public enum PayStatus {
        PAYSTART, PAYFAIL, PAYSUCCESS, PAYOVER, VERIFY
    }

    /**
     * Receives the result of the asynchronous queryAll. It is called even when the query failed,
     * with an empty or partial list.
     */
    public interface QueryCallback {
        public void onQuerySuccess(List<PayData> data);
    }
}
