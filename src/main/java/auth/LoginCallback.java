/*
 * Callback pair for a login attempt: a failure code with a message, or the resulting UserInfo.
 */
package auth;

import com.common.common.login.UserInfo;

public interface LoginCallback {
    void onLoginFailed(int code, String msg);

    void onLoginSuccess(UserInfo userInfo);
}
