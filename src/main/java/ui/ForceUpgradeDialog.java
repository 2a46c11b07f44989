/*
 * Builds a non-cancelable, title-less upgrade dialog whose single button only dismisses it; any
 * follow-up action must be attached by the caller as a dismiss listener.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import fashion.dress.up.game.stylist.designer.R;

/**
 * 强制升级弹窗：只能点“升级”关闭，关闭后由 OnDismissListener 打开商店
 */
public class ForceUpgradeDialog extends Dialog {

    public ForceUpgradeDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.force_upgrade_dialog);
        // Back presses and outside taps are ignored, so the button is the only way to close the
        // dialog.
        setCancelable(false);
        findViewById(R.id.force_upgrade_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
