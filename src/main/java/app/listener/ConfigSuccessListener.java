package app.listener;

/**
 * 在线参数拉取成功(结果 1 或 2)的监听
 */
public interface ConfigSuccessListener {
    void onConfigSuccess();
}
