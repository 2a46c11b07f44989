/*
 * Robolectric tests of PaySqliteHelper, the singleton helper that keeps local pay orders in the
 * table PayInfo. restart() closes the helper and clears its static instance, so the next
 * getInstance reopens the database file as a new process would. setUp calls it so that each test
 * starts from a fresh helper. The tests take an order through its status and serverStatus codes
 * and check which queries list it at each step. They write through insertPayData and poll with
 * waitFor. They also build older table layouts by hand to exercise upgrading and a read that fails
 * part way.
 */
package com.common.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** The local order records (table PayInfo, version 11). */
@RunWith(RobolectricTestRunner.class)
public class PaySqliteHelperTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        restart();
    }

    /** Drops the open helper, as a new process would. */
    private static void restart() throws Exception {
        // The helper keeps itself in a private static field named instance, reached here by
        // reflection.
        Field f = PaySqliteHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Closing the old helper releases its connection before the field is cleared, so the next
        // helper opens the file on its own.
        PaySqliteHelper old = (PaySqliteHelper) f.get(null);
        if (old != null) {
            old.close();
        }
        f.set(null, null);
    }

    /**
     * Fails unless exactly one row matches the order number, then returns that row.
     */
    private PayData one(String orderNo) {
        List<PayData> list = PaySqliteHelper.getInstance(app).queryAll(orderNo);
        assertEquals(1, list.size());
        return list.get(0);
    }

    /**
     * Fills only the order number, product id and sign; every other PayData field keeps its
     * default.
     */
    private static PayData order(String orderNo) {
        PayData data = new PayData();
        data.orderNum = orderNo;
        data.productId = "gem_100";
        data.orderSign = "sign-1";
        return data;
    }

    @Test
    public void statusTransitionsAreKeptAcrossRestarts() throws Exception {
        PaySqliteHelper db = PaySqliteHelper.getInstance(app);
        db.insertOrderSign(order("A1"));
        // A new order starts with status 0 and serverStatus 0, and is listed for restoring to the
        // server.
        assertEquals(0, one("A1").status);
        assertEquals(0, one("A1").serverStatus);
        assertEquals(1, db.queryFailureAllOrderUseToRestoreServer().size());

        // VERIFY sets serverStatus to 3 and also stores the platform order number and the quantity
        // passed (2 here).
        db.modifyPayStatus("A1", PaySqliteHelper.PayStatus.VERIFY, "", "GPA.1", 2);
        assertEquals(3, one("A1").serverStatus);
        assertEquals("GPA.1", one("A1").pltOrderNum);
        assertEquals(2, one("A1").quantity);
        // Puts a serverStatus of 3 back to 0, as checked on the next line.
        db.resetVerifyStatus();
        assertEquals(0, one("A1").serverStatus);

        // PAYSUCCESS sets serverStatus to 1 but leaves status at 0, so queryFailureAllOrder still
        // lists the order.
        db.modifyPayStatus("A1", PaySqliteHelper.PayStatus.PAYSUCCESS);
        assertEquals(0, one("A1").status);
        assertEquals(1, one("A1").serverStatus);
        assertEquals("A1", db.queryFailureAllOrder().get(0).orderNum);
        // a late "verifying" does not take back the server's answer
        db.modifyPayStatus("A1", PaySqliteHelper.PayStatus.VERIFY);
        assertEquals(1, one("A1").serverStatus);

        // PAYOVER sets status to 1 and stores the receipt id. The restart shows that these values
        // are read back from the file and not from a cached helper.
        db.modifyPayStatus("A1", PaySqliteHelper.PayStatus.PAYOVER, "", "", 0, "receipt-1");
        restart();
        PayData over = one("A1");
        assertEquals(1, over.status);
        assertEquals(1, over.serverStatus);
        assertEquals("receipt-1", over.receiptId);
        // Once status is 1, the order no longer appears in queryFailureAllOrder.
        assertTrue(PaySqliteHelper.getInstance(app).queryFailureAllOrder().isEmpty());

        PaySqliteHelper.getInstance(app).insertOrderSign(order("A2"));
        // PAYFAIL sets both status and serverStatus to 2 and keeps the message in statusMsg.
        PaySqliteHelper.getInstance(app).modifyPayStatus("A2", PaySqliteHelper.PayStatus.PAYFAIL, "canceled");
        assertEquals(2, one("A2").status);
        assertEquals(2, one("A2").serverStatus);
        assertEquals("canceled", one("A2").statusMsg);
        // An order number with no row makes modifyPayStatus return false rather than throw.
        assertEquals(false, PaySqliteHelper.getInstance(app).modifyPayStatus("none", PaySqliteHelper.PayStatus.PAYFAIL));
    }

    @Test
    public void insertPayDataStoresNewOrdersAndUpdatesTheOrderSign() throws Exception {
        PaySqliteHelper db = PaySqliteHelper.getInstance(app);
        PayData fresh = order("B1");
        fresh.pltOrderNum = "GPA.2";
        db.insertPayData(fresh);
        // The row is polled for, with the main looper idled between checks, rather than read right
        // after the call returns.
        waitFor(() -> db.queryAll("B1").size() == 1);

        PayData again = order("B1");
        again.pltOrderNum = "GPA.2";
        again.orderSign = "sign-2";
        // A second insertPayData for the same order number still leaves one row (one() checks
        // this) and replaces its orderSign with sign-2.
        db.insertPayData(again);
        waitFor(() -> "sign-2".equals(one("B1").orderSign));
    }

    /** A PayInfo table without the receiptId column, at the given version, holding one order. */
    private void tableWithoutReceipt(int version, String orderNo, String platOrderNo) throws Exception {
        // The helper is asked only for its file name; restart then closes it so the file can be
        // written directly.
        File file = app.getDatabasePath(PaySqliteHelper.getInstance(app).getDatabaseName());
        restart();
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Every PayInfo column except receiptId, so that reading receiptId depends on an upgrade
        // adding the column.
        old.execSQL("create table PayInfo(orderNum VARCHAR(128) PRIMARY KEY not null, pltOrderNum VARCHAR(128) not null, "
                + "productId VARCHAR(128) not null, quantity INTEGER default 1, productPrice REAL, productDesc VARCHAR(256) not null, "
                + "status INTEGER default 0, orderSign VARCHAR(256) not null, serverStatus INTEGER default 0, "
                + "createTime TEXT not null, statusMsg VARCHAR(256))");
        // The row has serverStatus 1, and status keeps its default of 0.
        old.execSQL("insert into PayInfo(orderNum, pltOrderNum, productId, productDesc, orderSign, serverStatus, createTime) "
                + "values (?, ?, ?, ?, ?, ?, ?)", new Object[]{orderNo, platOrderNo, "gem_100", "", "s", 1, "2024-01-01 00:00:00"});
        // setVersion writes the file's user_version, which SQLiteOpenHelper compares with its own
        // version to decide whether onUpgrade runs when the helper opens the file.
        old.setVersion(version);
        old.close();
    }

    @Test
    public void upgradeFromVersion9AddsTheReceiptColumn() throws Exception {
        // Version 9 is below the helper's version 11, so opening the file runs the upgrade: the
        // column is added and the existing row C1 is kept.
        tableWithoutReceipt(9, "C1", "GPA.3");

        PayData kept = one("C1");
        assertEquals("GPA.3", kept.pltOrderNum);
        PaySqliteHelper.getInstance(app).modifyPayStatus("C1", PaySqliteHelper.PayStatus.PAYOVER, "", "", 0, "receipt-3");
        assertEquals("receipt-3", one("C1").receiptId);
        assertEquals(1, one("C1").status);
    }

    @Test
    public void aFailedReadClosesItsTransaction() throws Exception {
        // at version 11 no upgrade adds receiptId, so reading the row fails half way
        tableWithoutReceipt(11, "D1", "GPA.4");

        PaySqliteHelper db = PaySqliteHelper.getInstance(app);
        // The failed read yields an empty list rather than an exception, and the next line checks
        // that no transaction is left open.
        assertTrue(db.queryAll("D1").isEmpty());
        assertFalse(db.getReadableDatabase().inTransaction());
        // queryFailureAllOrder fails the same way and also leaves no open transaction behind.
        assertTrue(db.queryFailureAllOrder().isEmpty());
        assertFalse(db.getReadableDatabase().inTransaction());
    }

    /**
     * Checks the condition up to a 10-second wall-clock limit, idling the main looper and sleeping
     * 5 ms between checks. The final assert fails the test if the condition is still false.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }
}
