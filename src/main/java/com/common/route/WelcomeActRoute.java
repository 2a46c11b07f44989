/*
 * Holds only the completion listener type; BaseInitActivity routes its two outcomes to initSuccess
 * and initFail.
 */
package com.common.route;

/**
 * 欢迎页路由: 欢迎页结束时的回调
 */
public class WelcomeActRoute {

    public interface WelcomeActCompleteInterface {
        void onSuccess();

        void onFail();
    }
}
