// Stands in for the Google Play pay wrapper's googlepay.PayCallback (store answers to the pay channel).
package googlepay;

import java.util.Map;

public interface PayCallback {
    void doEvent(Map<String, String> map);

    void doServerResult(boolean success, Map<String, String> map, Runnable ack);

    void onFail(String orderNo, int errorCode, String toastMsg, String errorMsg);
}
