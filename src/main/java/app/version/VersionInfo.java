package app.version;

/**
 * 版本号信息bean，包括主、次、微版本号信息
 */
public class VersionInfo {
    private final int major;
    private final int minor;
    private final int micro;

    /**
     * VersionInfo
     *
     * @param major 主版本号
     * @param minor 次版本号
     * @param micro 微版本号
     */
    public VersionInfo(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    /**
     * getMajor
     *
     * @return major
     */
    public int getMajor() {
        return major;
    }

    /**
     * getMicro
     *
     * @return micro
     */
    public int getMicro() {
        return micro;
    }

    /**
     * getMinor
     *
     * @return minor
     */
    public int getMinor() {
        return minor;
    }

    @Override
    public String toString() {
        return "VersionInfo{" +
                "major=" + major +
                ", minor=" + minor +
                ", micro=" + micro +
                '}';
    }
}
