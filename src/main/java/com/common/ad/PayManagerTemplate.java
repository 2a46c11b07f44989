package com.common.ad;

import android.app.Activity;

import com.common.pay.PayManagerCom;

import app.pay.PayLog;

/**
 * 游戏侧调用的支付入口
 */
public class PayManagerTemplate {

    private static volatile PayManagerTemplate instance;

    public static PayManagerTemplate getInstance() {
        if (instance == null) {
            synchronized (PayManagerTemplate.class) {
                if (instance == null) {
                    instance = new PayManagerTemplate();
                }
            }
        }
        return instance;
    }

    /**
     * 游戏第一帧加载完成：初始化支付通道，补发未送达游戏的订单
     */
    public void initInGameFirstSceneLoadEnd(Activity act) {
        PayLog.LogD("PayModule-PayManagerTemplate", "initInGameFirstSceneLoadEnd");
        PayManagerCom.getInstance().init(act);
        PayManagerCom.getInstance().deliverUnfinishedOrders();
    }

    /**
     * 游戏购买商品
     */
    public void pay(String productId) {
        PayManagerCom.getInstance().pay(productId);
    }
}
