package app.prefs;

import android.content.Context;

/**
 * global environment
 */
public interface AppEnvironment {

    /**
     * get application context
     */
    Context getAppContext();

    boolean isDebug();

    void log(String tag, String msg);
}
