package app.ignite;

/**
 * ignite 版本及是否支持 GET_PROPERTY(SDK 元数据)
 */
public class IgniteVersion {

    public final boolean supportSDKMeta;
    public final String version;

    public IgniteVersion(boolean supportSDKMeta, String version) {
        this.supportSDKMeta = supportSDKMeta;
        this.version = version;
    }
}
