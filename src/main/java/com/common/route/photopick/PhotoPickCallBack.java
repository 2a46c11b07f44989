/*
 * Result sink passed to the album and camera pick calls of PhotoPickProvider.
 */
package com.common.route.photopick;

/** 选图结果: 选中图片的路径, 或失败原因 */
public interface PhotoPickCallBack {
    void onPickSuccess(String path);

    void onPickFail(String msg);
}
