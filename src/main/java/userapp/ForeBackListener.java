/*
 * Callback pair for the app moving between foreground and background.
 */
package userapp;

/**
 * 应用前后台切换监听
 */
public interface ForeBackListener {
    void onAppEnterForeground();

    void onAppEnterBackground();
}
