/*
 * Shows a title-less age prompt and reports the answer through ShowAgeCallBack. Each button
 * dismisses the dialog and reports its code with true, while cancelling reports "3" with false.
 * The constructor only prepares the window, so onCreateView must be called to inflate the layout,
 * wire the handlers and show the dialog.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.common.route.age.ShowAgeCallBack;

import fashion.dress.up.game.stylist.designer.R;

/**
 * 年龄弹窗：13 岁以上回答 "1"，13 岁以下 "2"，关闭 "3"
 */
public class AgeDialog extends Dialog {

    public AgeDialog(Activity activity) {
        super(activity);
        // Window features have to be requested before any content is set, which is why this runs
        // in the constructor rather than in onCreateView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 设置界面和回调并展示
     */
    public void onCreateView(final ShowAgeCallBack callBack) {
        setContentView(R.layout.age_dialog);
        findViewById(R.id.age_above_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not fire the cancel listener, so a button tap reports only its
                // own code and never also "3".
                dismiss();
                callBack.ageFinish("1", true);
            }
        });
        findViewById(R.id.age_below_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.ageFinish("2", true);
            }
        });
        // This handler runs on cancellation, for example a back press, but not when a button
        // dismisses the dialog.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callBack.ageFinish("3", false);
            }
        });
        show();
    }
}
