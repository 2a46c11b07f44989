/*
 * Lazily created singleton whose getVersion builds a new VersionInfo of 1.0.6 on each call.
 */
package app.version;

/**
 * 维护包版本号提供者
 */
public class VersionProvider {
    private static VersionProvider instance;
    private static final Object lock = new Object();

    /**
     * getInstance
     *
     * @return VersionProvider
     */
    public static VersionProvider getInstance() {
        // The lock guards creation so that concurrent first calls build only one instance; later
        // calls still take the lock.
        synchronized (lock) {
            if (instance == null) {
                instance = new VersionProvider();
            }
        }

        return instance;
    }

    /**
     * getVersion
     *
     * @return VersionInfo
     */
    public VersionInfo getVersion() {
        return new VersionInfo(1, 0, 6);
    }
}
