package com.common.route.givengift.callback;

import java.util.List;
import java.util.Map;

public interface GetGivenGiftCallback {
    /**
     * Each gift as {orderNo, prodId, quantity}; an empty list when there is none or the query failed.
     */
    void onGivenGiftCallback(List<Map<String, String>> giftList);
}
