/*
 * Single callback that is notified with the integer ID of a dialog.
 */
package com.common.route.upgrade;

public interface IUpgradeCallBack {
    void showDialogCallback(int dialogId);
}
