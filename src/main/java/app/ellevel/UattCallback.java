package app.ellevel;

public interface UattCallback {
    /**
     * @param result 配置内容
     */
    public void result(String result);
}
