/*
 * Returns constant answers: collection is allowed, the error-logging variant follows
 * allowCollectUserInfo, and no limited occasion applies.
 */
package privacy;

/**
 * 隐私配置: 是否允许采集用户信息
 * 本应用没有隐私弹窗模块(不在工程内), 因此始终允许采集, 没有场景限制
 */
public class ConfigUtil {

    public static boolean allowCollectUserInfo() {
        return true;
    }

    public static boolean isAllowCollectUserInfoNorLogError() {
        return allowCollectUserInfo();
    }

    /**
     * 是否处于限制采集的场景
     */
    public static boolean getOccasionLimitation() {
        return false;
    }
}
