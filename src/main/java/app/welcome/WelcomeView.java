package app.welcome;

import android.content.Context;

/**
 * 实现欢迎页需要实现的方法
 */
public interface WelcomeView {
    /**
     * 返回上下文
     */
    Context getContext();

    /**
     * 更新初始化的 readystate
     * 1 ready true
     * -1 ready false
     */
    void updateInitReadyState(int readyState);

    /**
     * 获取欢迎页的初始化状态
     */
    int getWelcomeActInitReadyState();

    /**
     * 通知欢迎页进行业务初始化
     */
    void notifyInitTask();

}
