/*
 * Two-method contract: initGaid prepares the advertising ID that getGAID then returns as a string.
 */
package com.common.route.gaid;

/**
 * GAID路由接口
 */
public interface GaidProvider {
    String getGAID();

    void initGaid();
}
