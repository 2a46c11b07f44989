package app.onlineconfig;

/**
 * 在线参数请求结果
 */
public class ConfigResult {
    // 请求成功(服务器应答可用)
    public boolean success;
    // 参数有更新(否则沿用缓存)
    public boolean updated;
}
