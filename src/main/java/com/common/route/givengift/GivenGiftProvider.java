/*
 * Queries given gifts through a callback and reports the send result for one order number.
 */
package com.common.route.givengift;

import com.common.route.givengift.callback.GetGivenGiftCallback;

public interface GivenGiftProvider {
    void getQryGivenGift(GetGivenGiftCallback giftCallback);

    void upSendGivenGiftResult(String orderNo);
}
