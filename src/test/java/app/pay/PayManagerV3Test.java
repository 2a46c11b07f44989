/*
 * Runs the same PayManager calls with the factory switched to v3, so replies come as V3 beans with
 * numeric statuses. Pay status goes from 0 to 20. Ship status takes the send or resend code, and
 * finishing a refund sets it to 12. The light-mode test sets PayOrderModule.enableRemoveNewOrder,
 * which makes the order locally (pay type 2) and lets verification create the paid order on the
 * server. The error test adds an empty order number, refused with PARAM_ERR.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.common.pay.PayNewOrderOut;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.bean.PayNewOrderOutV3;
import com.common.pay.bean.PayOrderInfoListOutV3;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.pay.PayTestSupport.Answer;
import app.pay2.DigestUtil;
import app.pay2.PayOrderModule;
import server.PayServer;

/** app.pay.PayManager over v3 (PayOrderModule, enable_pay_api_v3 = 1) against the pay server stub. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerV3Test {
    private Context context;
    private PayServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // true selects the v3 service. The stub is still the one shared with the v2 tests.
        server = PayTestSupport.server(true);
    }

    private String newOrder(String prodId) {
        Answer<Object> order = new Answer<>();
        PayManager.newOrder(context, prodId, "Gems", "100 gems", 1.99f, "google", "", order);
        // Under v3 the new-order reply is a PayNewOrderOutV3.
        return ((PayNewOrderOutV3) order.get()).getOrderNo();
    }

    private PayOrderInfoListOutV3.OrderInfo info(String orderNo) {
        Answer<Object> qry = new Answer<>();
        PayManager.qryPayStatus(orderNo, qry);
        return ((PayOrderInfoListOutV3) qry.get()).getData().get(0);
    }

    private void upload(String orderNo, String payCode, String orderType, int prodNum) {
        Answer<NetResultBean> up = new Answer<>();
        PayManager.upPayStatus(orderNo, "google", payCode, "GPA.33", -1, "", "receipt", 1.99f, "USD", orderType, prodNum, up);
        up.get();
    }

    @Test
    public void newOrderGetsNumberAndUploadedResultReadsBack() {
        String orderNo = newOrder("coins_100");
        assertFalse(orderNo.isEmpty());
        // A normal server-made order sets pay type 1. Light mode below gives 2.
        assertEquals(1, PayManager.getPayType());
        assertEquals(0, info(orderNo).getPayStatus());

        // Pay code "1", order type "2" and count 3 read back as pay status 20, prodNum 3 and
        // prodType 10.
        upload(orderNo, "1", "2", 3);
        PayOrderInfoListOutV3.OrderInfo paid = info(orderNo);
        assertEquals(20, paid.getPayStatus());
        assertEquals(3, paid.getProdNum());
        assertEquals(10, paid.getProdType());
    }

    @Test
    public void sendAndResendResultsKeepTheirStatus() {
        String orderNo = newOrder("coins_200");
        // Order type "1" is used for a single consumable purchase before the pending and fix
        // checks.
        upload(orderNo, "1", "1", 1);
        Answer<PayQryPendingOrderOutV3> pending = new Answer<>();
        PayManager.queryPendingOrder(context, pending);
        assertEquals(orderNo, PayManagerV2Test.last(pending.get().getData()).getOrderNo());
        Answer<PayQryFixOrderOut> fix = new Answer<>();
        PayManager.queryFixOrder(context, fix);
        assertEquals(orderNo, PayManagerV2Test.last(fix.get().getOrderList()).getOrderNo());

        Answer<NetResultBean> send = new Answer<>();
        PayManager.upSendStatus(orderNo, "11", "GPA.33", "", "", send);
        send.get();
        // The send code "11" reads back as ship status 11. The resend code "12" then replaces it.
        assertEquals(11, info(orderNo).getShipStatus());
        Answer<NetResultBean> resend = new Answer<>();
        PayManager.upResendResult(orderNo, "12", "", resend);
        resend.get();
        assertEquals(12, info(orderNo).getShipStatus());
    }

    @Test
    public void refundListHoldsRefundUntilShipStatusRefunded() {
        String orderNo = newOrder("coins_300");
        upload(orderNo, "1", "1", 1);
        server.refund(orderNo);
        Answer<PayQryRefundProductOut> list = new Answer<>();
        PayManager.queryRefundProduct(context, list);
        assertEquals(orderNo, PayManagerV2Test.last(list.get().getRefundList()).getOrderNo());

        Answer<NetResultBean> finish = new Answer<>();
        PayManager.upyRefundProductResult(orderNo, finish);
        finish.get();
        // Finishing the refund sets ship status 12 and removes the order from the refund list.
        assertEquals(12, info(orderNo).getShipStatus());
        Answer<PayQryRefundProductOut> after = new Answer<>();
        PayManager.queryRefundProduct(context, after);
        assertTrue(after.get().getRefundList().isEmpty());
    }

    @Test
    public void verifyOrderMarksPaidOnlyAPaidToken() {
        String orderNo = newOrder("coins_400");
        Answer<PayVerifyOrderNoResponse> empty = new Answer<>();
        // An empty purchase token is refused with 2004 before any payment is recorded.
        PayManager.verifyOrder("google", orderNo, "GPA.34", "coins_400", 1, "", 2, "", "0", empty);
        assertEquals("2004", empty.error());
        Answer<PayVerifyOrderNoResponse> verify = new Answer<>();
        PayManager.verifyOrder("google", orderNo, "GPA.34", "coins_400", 1, PayTestSupport.paidToken("coins_400"), 2, "", "0", verify);
        assertEquals(orderNo, verify.get().getOrderNo());
        PayOrderInfoListOutV3.OrderInfo paid = info(orderNo);
        assertEquals(20, paid.getPayStatus());
        // Verification stores the store order number given with the token.
        assertEquals("GPA.34", paid.getThirdOrderNo());
    }

    @Test
    public void lightModeUsesLocalOrderAndPurchaseOrder() {
        newOrder("coins_500");
        // This is a static switch, so the finally block resets it and later tests get normal
        // server orders.
        PayOrderModule.enableRemoveNewOrder = true;
        try {
            Answer<Object> order = new Answer<>();
            PayManager.newOrder(context, "coins_500", "Gems", "", 1.99f, "google", "", order);
            PayNewOrderOut local = (PayNewOrderOut) order.get();
            assertEquals(2, PayManager.getPayType());
            // The locally made order is signed the same way, with the MD5 hex digest of its
            // number.
            assertEquals(DigestUtil.md5DigestAsHex(local.getOrderNo().getBytes()), local.getOrderSign());

            Answer<PayVerifyOrderNoResponse> verify = new Answer<>();
            PayManager.verifyOrder("google", local.getOrderNo(), "GPA.35", "coins_500", 1, PayTestSupport.paidToken("coins_500"), 1, "", "0", verify);
            // The order number returned by verification is known to the server as paid, for the
            // product bought.
            PayOrderInfoListOutV3.OrderInfo paid = info(verify.get().getOrderNo());
            assertEquals(20, paid.getPayStatus());
            assertEquals("coins_500", paid.getProdId());
        } finally {
            PayOrderModule.enableRemoveNewOrder = false;
        }
    }

    @Test
    public void errorsReachTheCallback() throws Exception {
        Answer<Object> empty = new Answer<>();
        PayManager.qryPayStatus("", empty);
        // An empty order number is refused as PARAM_ERR, which differs from the 2002 answer for an
        // unknown number.
        assertEquals(ErrorCode.PARAM_ERR.code, empty.error());

        Answer<Object> unknown = new Answer<>();
        PayManager.qryPayStatus("PS-none", unknown);
        assertEquals("2002", unknown.error());

        // Under v3 the new order goes to the preOrder path, so that reply is the one replaced with
        // text the client cannot decrypt.
        server.answerRawOnce("/PayServer/api/v3/order/preOrder", "not encrypted");
        Answer<Object> malformed = new Answer<>();
        PayManager.newOrder(context, "coins_100", "Gems", "", 1.99f, "google", "", malformed);
        assertEquals(ErrorCode.SERVER_ERR.code, malformed.error());

        PayTestSupport.mapHosts(PayTestSupport.closedPortUrl());
        try {
            Answer<PayQryPendingOrderOutV3> offline = new Answer<>();
            // The pending-order query fails with NET_ERR while the hosts point at a closed port.
            // The finally block restores the mapping.
            PayManager.queryPendingOrder(context, offline);
            assertEquals(ErrorCode.NET_ERR.code, offline.error());
        } finally {
            PayTestSupport.mapHosts(server.getUrl());
        }
    }
}
