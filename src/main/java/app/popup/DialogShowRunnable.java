/*
 * Builds and shows the force-upgrade dialog once ForceUpgradeProvider posts it with runOnUiThread.
 * It stores the dialog in provider.dialog, which isShowing reads, attaches the dismiss listener,
 * and reports the shown event before calling show.
 */
package app.popup;

import android.app.Activity;

import ui.ForceUpgradeDialog;

public class DialogShowRunnable implements Runnable {
    public final ForceUpgradeProvider provider;
    public final Activity activity;

    public DialogShowRunnable(ForceUpgradeProvider upgradeProvider, Activity activity) {

        this.provider = upgradeProvider;
        this.activity = activity;
    }

    @Override
    public void run() {
        provider.dialog = new ForceUpgradeDialog(activity);
        provider.dialog.setOnDismissListener(new DialogDismissListener(this));

        provider.reportDialogShown();
        provider.dialog.show();
    }
}
