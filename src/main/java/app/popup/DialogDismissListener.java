/*
 * Runs when the force-upgrade dialog is dismissed: it reports the skip event through the provider,
 * then opens a store page using the activity held by the runnable that showed the dialog.
 */
package app.popup;

import android.content.DialogInterface;
import android.text.TextUtils;

import app.channel.AdzConfig;
import app.channel.ComLogger;
import app.channel.StoreUtils;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final DialogShowRunnable showRunnable;

    public DialogDismissListener(DialogShowRunnable showRunnable) {
        this.showRunnable = showRunnable;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        showRunnable.provider.reportDialogSkipped();
        // A null or empty upgradeAppId falls back to the app's own store page via showComment.
        if (!TextUtils.isEmpty(showRunnable.provider.upgradeAppId)) {
            ComLogger.LogD(ForceUpgradeProvider.TAG, "onDismiss: 跳转指定的页面 " + showRunnable.provider.upgradeAppId);
            StoreUtils.gotoMaket(showRunnable.activity, showRunnable.provider.upgradeAppId, AdzConfig.getChannelApp(), false);
        } else {
            ComLogger.LogD(ForceUpgradeProvider.TAG, "onDismiss:  跳转自己的商店页面 ");
            StoreUtils.showComment(showRunnable.activity);
        }
    }
}
