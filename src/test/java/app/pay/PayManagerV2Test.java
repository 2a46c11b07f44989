/*
 * Runs PayManager's v2 calls against the PayServer stub. Each test passes an Answer callback and
 * blocks in get() or error(), which drain the main looper until the reply comes. Orders go through
 * creation, status upload, fix and pending queries, send and resend results, refund listing and
 * finishing, and token verification. The stub's own state (getOrder, refund) is used to set up and
 * check each step. The stub is started once and reused across tests, so lists are read with last()
 * instead of by size.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.modules.statistic.StatisticModule;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.common.pay.PayNewOrderIn;
import com.common.pay.PayNewOrderOut;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayQryStatusOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;

import net.velnelin.PayCallback;
import net.velnelin.PayRequestHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import app.pay.PayTestSupport.Answer;
import app.pay2.DigestUtil;
import app.pay2.PayFlowTracker;
import server.PayServer;

/** app.pay.PayManager over v2 (PayRemoteService) against the pay server stub. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerV2Test {
    private Context context;
    private PayServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // false selects the v2 service through PayApiFactory before the host mapping is set.
        server = PayTestSupport.server(false);
    }

    private String newOrder(String prodId) {
        Answer<Object> order = new Answer<>();
        // The success value is declared as Object because its type depends on the service version
        // chosen in setUp.
        PayManager.newOrder(context, prodId, "Gems", "100 gems", 0.99f, "google", "", order);
        return ((PayNewOrderOut) order.get()).getOrderNo();
    }

    /**
     * Reads the first order in the status reply, which here is the single order queried.
     */
    private PayQryStatusOut.OrderStatus status(String orderNo) {
        Answer<Object> qry = new Answer<>();
        PayManager.qryPayStatus(orderNo, qry);
        return ((PayQryStatusOut) qry.get()).getOrderList().get(0);
    }

    private void pay(String orderNo) {
        Answer<NetResultBean> up = new Answer<>();
        // Uploads pay code "1" for the order. Its status then reads back as "1" (paid), where it
        // was "0" before.
        PayManager.upPayStatus(orderNo, "google", "1", "GPA.11", -1, "", "receipt", 0.99f, "USD", "1", 1, up);
        up.get();
    }

    @Test
    public void newOrderGetsNumberAndStatusFollowsUploadedResult() {
        Answer<Object> order = new Answer<>();
        PayManager.newOrder(context, "gems_100", "Gems", "100 gems", 0.99f, "google", "", order);
        PayNewOrderOut out = (PayNewOrderOut) order.get();
        assertFalse(out.getOrderNo().isEmpty());
        // The order sign is the MD5 hex digest of the order number's bytes.
        assertEquals(DigestUtil.md5DigestAsHex(out.getOrderNo().getBytes()), out.getOrderSign());
        assertEquals("gems_100", server.getOrder(out.getOrderNo()).prodId);
        assertEquals("0", status(out.getOrderNo()).getPayStatus());

        pay(out.getOrderNo());
        assertEquals("1", status(out.getOrderNo()).getPayStatus());
    }

    @Test
    public void paidOrderIsFixAndPendingUntilSendResultThenResendSetsStatus() {
        String orderNo = newOrder("gems_200");
        pay(orderNo);
        Answer<PayQryFixOrderOut> fix = new Answer<>();
        PayManager.queryFixOrder(context, fix);
        // A paid order whose goods have not been sent appears in both the fix list and the pending
        // list.
        assertEquals(orderNo, last(fix.get().getOrderList()).getOrderNo());
        Answer<PayQryPendingOrderOutV3> pending = new Answer<>();
        PayManager.queryPendingOrder(context, pending);
        assertEquals(orderNo, last(pending.get().getData()).getOrderNo());

        Answer<NetResultBean> send = new Answer<>();
        // Sending result "10" sets the send status and removes the order from the fix list, as the
        // loop below checks.
        PayManager.upSendStatus(orderNo, "10", "GPA.11", "ok", "receipt", send);
        send.get();
        assertEquals("10", status(orderNo).getSendStatus());
        Answer<PayQryFixOrderOut> fixAfter = new Answer<>();
        PayManager.queryFixOrder(context, fixAfter);
        for (PayQryFixOrderOut.FixOrder o : fixAfter.get().getOrderList()) {
            assertFalse(orderNo.equals(o.getOrderNo()));
        }

        Answer<NetResultBean> resend = new Answer<>();
        // A resend result overwrites the send status, here from "10" to "11".
        PayManager.upResendResult(orderNo, "11", "resend failed", resend);
        resend.get();
        assertEquals("11", status(orderNo).getSendStatus());
    }

    @Test
    public void refundListHoldsRefundUntilFinished() {
        String orderNo = newOrder("gems_300");
        pay(orderNo);
        // The stub marks the paid order refunded, so it appears in the refund list.
        server.refund(orderNo);
        Answer<PayQryRefundProductOut> list = new Answer<>();
        PayManager.queryRefundProduct(context, list);
        assertEquals(orderNo, last(list.get().getRefundList()).getOrderNo());

        Answer<NetResultBean> finish = new Answer<>();
        PayManager.upyRefundProductResult(orderNo, finish);
        finish.get();
        Answer<PayQryRefundProductOut> after = new Answer<>();
        PayManager.queryRefundProduct(context, after);
        assertTrue(after.get().getRefundList().isEmpty());
        Answer<NetResultBean> again = new Answer<>();
        // Finishing the same refund again answers 2002, the same code as an unknown order in
        // errorsReachTheCallback.
        PayManager.upyRefundProductResult(orderNo, again);
        assertEquals("2002", again.error());
    }

    @Test
    public void verifyOrderMarksPaidAndRejectsOtherProductAndUnpaidTokens() {
        String orderNo = newOrder("gems_400");
        String token = PayTestSupport.paidToken("gems_400");
        Answer<PayVerifyOrderNoResponse> wrong = new Answer<>();
        // A token bought for gems_400 but presented for gems_999 is rejected with 2003.
        PayManager.verifyOrder("google", orderNo, "GPA.44", "gems_999", 1, token, 1, "", "0", wrong);
        assertEquals("2003", wrong.error());
        // an empty or unknown token is no purchase the store made paid
        for (String notPaid : new String[]{"", "unknown-token"}) {
            Answer<PayVerifyOrderNoResponse> refused = new Answer<>();
            PayManager.verifyOrder("google", orderNo, "GPA.44", "gems_400", 1, notPaid, 1, "", "0", refused);
            assertEquals("2004", refused.error());
        }

        Answer<PayVerifyOrderNoResponse> verify = new Answer<>();
        PayManager.verifyOrder("google", orderNo, "GPA.44", "gems_400", 1, token, 1, "", "0", verify);
        assertEquals(orderNo, verify.get().getOrderNo());
        // Only the successful verification sets the pay status to "1".
        assertEquals("1", status(orderNo).getPayStatus());
    }

    @Test
    public void errorsReachTheCallback() throws Exception {
        Answer<Object> unknown = new Answer<>();
        PayManager.qryPayStatus("PS-none", unknown);
        assertEquals("2002", unknown.error());

        // The next reply on the newOrder path is plain text the client cannot decrypt, which gives
        // SERVER_ERR.
        server.answerRawOnce("/PayServer/pay/v2/newOrder.do", "not encrypted");
        Answer<Object> malformed = new Answer<>();
        PayManager.newOrder(context, "gems_100", "Gems", "", 0.99f, "google", "", malformed);
        assertEquals(ErrorCode.SERVER_ERR.code, malformed.error());

        // Points both pay hosts at a port nothing listens on, which gives NET_ERR. The finally
        // block restores the stub mapping for later tests.
        PayTestSupport.mapHosts(PayTestSupport.closedPortUrl());
        try {
            Answer<Object> offline = new Answer<>();
            PayManager.newOrder(context, "gems_100", "Gems", "", 0.99f, "google", "", offline);
            assertEquals(ErrorCode.NET_ERR.code, offline.error());
        } finally {
            PayTestSupport.mapHosts(server.getUrl());
        }
    }

    @Test
    public void payRequestHelperPostsEncryptedAndDecryptsReply() {
        PayNewOrderIn in = new PayNewOrderIn();
        in.setProdId("gems_500");
        final Answer<PayNewOrderOut> answer = new Answer<>();
        // Calls the lower-level helper directly, with a PayCallback that forwards both outcomes
        // into Answer.
        PayRequestHelper.post(in, PayTestSupport.HOST, "/PayServer/pay/v2/newOrder.do", PayNewOrderOut.class, new PayCallback<PayNewOrderOut>() {
            @Override
            public void onFailed(String code, String msg) {
                answer.onFailed(code, msg);
            }

            @Override
            public void onSuccess(PayNewOrderOut data) {
                answer.onSuccess(data);
            }
        });
        // The stub decrypted the request and stored the order under the product sent.
        assertEquals("gems_500", server.getOrder(answer.get().getOrderNo()).prodId);
    }

    @Test
    public void payFlowTrackerReportsStageDuration() throws Exception {
        StatisticModule stats = PayTestSupport.statistics();
        PayFlowTracker.startCreateOrder();
        // Sleeping between start and end keeps the measured duration above 0 ms.
        Thread.sleep(3);
        PayFlowTracker.endCreateOrder(true, "PS-flow");
        StatisticModule.Event event = null;
        // Iterates a copy of the recorded events and keeps the last pay_performance event, the one
        // this test produced.
        for (StatisticModule.Event e : new java.util.ArrayList<>(stats.events)) {
            if ("pay_performance".equals(e.name)) {
                event = e;
            }
        }
        assertEquals("create_order", event.params.get("action"));
        assertEquals("PS-flow", event.params.get(""));
        assertTrue(((Number) event.params.get("_duration_ms")).longValue() > 0);
    }

    /**
     * Fails with a clear message on an empty list instead of an index error, then returns the
     * newest entry.
     */
    static <T> T last(java.util.List<T> list) {
        assertFalse("empty list", list.isEmpty());
        return list.get(list.size() - 1);
    }
}
