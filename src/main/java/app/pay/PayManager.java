/*
 * Static entry point for pay requests: every order, status and report call is forwarded to one
 * IPayExperience that PayApiFactory creates when the class loads, except verifyOrder, which may
 * switch to a fresh PayOrderModule. It also supplies shared values that PayRemoteService reads
 * back while building requests: the game id, the logged-in user id decrypted from preferences, the
 * pay type and the server host. getPayType and getPayHostBasedOnConfig both follow
 * PayOrderModule.enableRemoveNewOrder. The host re-reads that flag on every call, while the pay
 * type is cached on first read unless setPayType resets it.
 */
package app.pay;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.login.UserInfo;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.pay.NetResultBean;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.gson.Gson;

import payapi.IPayExperience;
import app.channel.AdzConfig;
import app.channel.AesCipher;
import app.pay2.PayOrderModule;
import payment.factory.PayApiFactory;
import userapp.UserAppHelper;
import crypto.ByteCipher;

public class PayManager {

    /**
     * Key for decrypting the stored login record, produced once by ByteCipher when the class
     * loads.
     */
    private static final String decryptKey=ByteCipher.decrypt(new byte[]{},new byte[]{});

    /**
     * -1 marks the pay type as not yet derived; getPayType fills it lazily, and setPayType can
     * overwrite it or put -1 back to force a new derivation.
     */
    private static int payType = -1;

    /**
     * Shared service behind all forwarding methods; it is created once, so every caller reaches
     * the same implementation.
     */
    private static IPayExperience payService = PayApiFactory.create();

    /**
     * Reads the encrypted login record from shared preferences, AES-decrypts it with decryptKey
     * and parses the JSON as UserInfo; returns null when nothing is stored or when decryption or
     * parsing throws, because the catch drops the exception.
     */
    private static UserInfo readLoginUser(Context context) {
        String value = SharedPreferencesUtil.getInstance().getString(context, "login_user_info", "");
        if (!TextUtils.isEmpty(value)) {
            try {
                value = AesCipher.decrypt(value, decryptKey, "0000000000000000");
                return new Gson().fromJson(value, UserInfo.class);
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static String getGameId() {
        String gameId = AdzConfig.getGameId(UserAppHelper.curApp());
        // TextUtils.isEmpty also treats null as empty, so a missing or blank game id becomes "0"
        // and requests never carry null here.
        if(TextUtils.isEmpty(gameId)){
            gameId="0";
        }
        return gameId;
    }

    /**
     * 返回充值类型
     */
    public static int getPayType() {
        // 首次调用时初始化
        if (payType == -1) {
            // Derived from the flag only once: enabled gives 2, otherwise 1. For example, if the
            // flag is true on the first call, 2 is cached and later flag changes are ignored.
            payType = PayOrderModule.enableRemoveNewOrder ? 2 : 1;
        }
        return payType;
    }

    public static String getUserId(Context context) {
        UserInfo info = readLoginUser(context);
        // Returns the stored user id, or an empty string when nobody is logged in, the record
        // can't be read or its id is empty, so callers never get null.
        if (info != null && !TextUtils.isEmpty(info.userId)) {
            return info.userId;
        }
        return "";
    }

    /**
     * Chooses the service for verifyOrder: purchase type "1" while the shared service is a
     * PayRemoteService gets a new PayOrderModule on each call; any other or null type, or another
     * implementation, keeps the shared service.
     */
    private static IPayExperience selectPayService(String purchaseType) {
        // purchaseType 为 "1" 且当前为 PayRemoteService 时改用 PayOrderModule
        if (TextUtils.equals("1", purchaseType) && payService instanceof PayRemoteService) {
            return new PayOrderModule();
        }
        return payService;
    }
    
    

    /**
     * 新建订单
     */
    public static void newOrder(Context context, final String prodId, final String prodName, final String prodBody, final float amount, final String chnl, final String ext2, final ResultCallback l) {
        // Same as the full overload, with an empty bizInfo.
        newOrder(context, prodId, prodName, prodBody, amount, chnl, ext2, "", l);
    }

    /**
     * 查询订单支付状态
     *
     */
    public static void qryPayStatus(String orderNos, final ResultCallback l) {
        // Passes opt 0, which PayRemoteService treats as an immediate, non-delayed query.
        qryPayStatus(orderNos, 0, l);
    }

    /**
     * 验证订单
     * @param chnl 玩家购买的商店
     * @param orderNo 订单号
     * @param platOrderNo 玩家平台订单号
     * @param prodId 商品Id(映射到订单中的商品ID)
     * @param orderType 订单类型
     * @param credentials 支付成功后的Json字符串
     * @param quantity 购买商品数量
     * @param userId 用户Id
     * @param purchaseType 购买类型
     * @param l 回调
     */
    public static void verifyOrder(
            String chnl,
            String orderNo,
            final String platOrderNo,
            final String prodId,
            int orderType,
            final String credentials,
            int quantity,
            String userId,
            String purchaseType,
            final OrderCallback<PayVerifyOrderNoResponse> l) {
        PayLog.LogD("PayModule-PayManagerCom", "COMPayUtil---verifyOrder purchaseType: "+purchaseType);

        // userId goes into the implementation's last string parameter; only the service chosen by
        // purchaseType handles the call.
        selectPayService(purchaseType).verifyOrder(chnl, orderNo, platOrderNo, prodId, orderType, credentials, quantity, userId, l);
    }

    /**
     * 新建订单
     */
    public static void newOrder(Context context, final String prodId, final String prodName, final String prodBody, final float amount, final String chnl, final String ext2, final String bizInfo, final ResultCallback l) {
        payService.newOrder(context, prodId, prodName, prodBody, amount, chnl, ext2, bizInfo, l);
    }

    /**
     * 查询订单支付状态
     *
     */
    public static void qryPayStatus(String orderNos, int opt, final ResultCallback l) {
        payService.qryPayStatus(orderNos, opt, l);
    }

    /**
     * 获取请求的动态地址
     */
    public static String getPayHostBasedOnConfig() {
        // Both hosts are fixed; this reads the same flag as getPayType but checks it on every
        // call.
        if (PayOrderModule.enableRemoveNewOrder) {
            return "https://pay-alt.example:8640";
        }
        return "https://pay.example:8609";
    }

    /**
     * 查询固定订单
     *
     */
    public static void queryFixOrder(Context context, final ResultCallback<PayQryFixOrderOut> l) {
        payService.queryFixOrder(context, l);
    }

    /**
     * 查询待处理订单
     *
     */
    public static void queryPendingOrder(Context context, final ResultCallback<PayQryPendingOrderOutV3> l) {
        payService.queryPendingOrder(context, l);
    }

    /**
     * 查询待退款商品
     */
    public static void queryRefundProduct(Context context, final ResultCallback<PayQryRefundProductOut> l) {
        payService.queryRefundProduct(context, l);
    }

    /**
     * 设置充值方式
     */
    public static void setPayType(int type) {
        // Overrides the lazily derived value; -1 makes the next getPayType derive it again.
        payType = type;
    }

    /**
     * 本地充值完成后，更新支付状态
     *
     */
    public static void upPayStatus(final String orderNo, final String chnl, final String status, final String platOrderNo, final int resCode, final String resMsg, final String receipt, final float amount, final String currency, final String orderType, final int prodNum, final ResultCallback<NetResultBean> l) {
        payService.upPayStatus(orderNo, chnl, status, platOrderNo, resCode, resMsg, receipt, amount, currency, orderType, prodNum, l);
    }

    /**
     * 重发奖励后，更新支付结果
     *
     */
    public static void upResendResult(String orderNo, String payStatus, String result, ResultCallback<NetResultBean> l) {
        payService.upResendResult(orderNo, payStatus, result, l);
    }

    /**
     * 订单奖励发放结果上传
     *
     */
    public static void upSendStatus(final String orderNo, String status, final String platOrderNo, final String resMsg, final String receipt, final ResultCallback<NetResultBean> l) {
        payService.upSendStatus(orderNo, status, platOrderNo, resMsg, receipt, l);
    }

    /**
     * 退款后上报后台
     */
    public static void upyRefundProductResult(String orderNo, ResultCallback<NetResultBean> l) {
        payService.upyRefundProductResult(orderNo, l);
    }
    
}
