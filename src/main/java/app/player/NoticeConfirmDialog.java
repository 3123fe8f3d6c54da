/*
 * Modal notice with two buttons: the later button only closes it, and the other logs the user out
 * through UserUtils before closing. Back presses are consumed and outside touches do not cancel
 * it, so a button tap is the only way to close it from the UI.
 */
package app.player;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.utils.UserUtils;

import com.moqi.sdk.R;

public class NoticeConfirmDialog extends Dialog {

    public NoticeConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice_confirm);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Darkens the content behind the dialog to 60%; FLAG_DIM_BEHIND is added so that this dim
        // amount takes effect.
        lp.dimAmount = 0.6f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.dialog_notice_btn_later).setOnClickListener(view -> onCancelClick(view));
        findViewById(R.id.dialog_notice_btn_never).setOnClickListener(view -> onConfirmClick(view));
    }

    private void onConfirmClick(View view) {
        UserUtils.logout();
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true marks the event as handled, so Dialog's default cancel-on-back never
            // runs; other keys fall through to normal handling.
            return true; // 拦截返回按钮事件
        }
        return super.onKeyDown(keyCode, event);
    }
}
