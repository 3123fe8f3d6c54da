/*
 * Confirms leaving the app. The dialog cannot be closed by an outside touch or by the back key,
 * and its watch button calls AppHelper.exitApp.
 */
package app.player;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import app.helper.AppHelper;

import com.moqi.sdk.R;

public class ExitConfirmDialog extends Dialog {

    public ExitConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_exit);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.watch).setOnClickListener(v -> {
            AppHelper.exitApp();
        });
    }

    /**
     * Since super is not called, the default cancel on back never runs, so back cannot take the
     * user past this dialog.
     */
    @Override
    public void onBackPressed() {
        // back press is ignored
    }
}
