// Stand-in for the third-party account login SDK behind PayManagerHelper.thirdUserLogin (a sign-in service, not rebuilt).
package thirdlogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers each login on the main thread: with the account a test signed in, or with the failure a test set.
 * With neither set, no account is signed in on the device and the login fails.
 */
public class ThirdLoginSdk {

    public static class Account {
        public final String id;
        public final String name;
        public final String nickName;

        public Account(String id, String name, String nickName) {
            this.id = id;
            this.name = name;
            this.nickName = nickName;
        }
    }

    public interface LoginListener {
        void onSuccess(Account account);

        void onFailed(int code, String msg);
    }

    public static final int CODE_NO_ACCOUNT = -1;

    private static Account account;
    private static int failCode;
    private static String failMsg;
    private static int loginCount;

    /** The next logins succeed with this account. */
    public static synchronized void signIn(Account signedIn) {
        account = signedIn;
        failMsg = null;
    }

    /** The next logins fail with this code and message. */
    public static synchronized void failWith(int code, String msg) {
        account = null;
        failCode = code;
        failMsg = msg;
    }

    public static synchronized void reset() {
        account = null;
        failMsg = null;
        loginCount = 0;
    }

    /** How many logins were asked for. */
    public static synchronized int getLoginCount() {
        return loginCount;
    }

    public static void login(Context context, final LoginListener listener) {
        final Account result;
        final int code;
        final String msg;
        synchronized (ThirdLoginSdk.class) {
            loginCount++;
            result = account;
            code = failMsg != null ? failCode : CODE_NO_ACCOUNT;
            msg = failMsg != null ? failMsg : "no account signed in";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailed(code, msg);
                }
            }
        });
    }
}
