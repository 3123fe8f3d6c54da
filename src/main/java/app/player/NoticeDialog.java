/*
 * Modal notice that shows a supplied message and records the user's choice in shared preferences.
 * The text is set on the message view and then passed with that view to VideoFormatter. The later
 * button stores the current time under one key and the never button stores true under another.
 * Both then refresh AppConfig and close, and neither back presses nor outside touches can close
 * it.
 */
package app.player;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.utils.SpUtils;
import app.core.util.AppConfig;
import app.core.util.VideoFormatter;

import com.dalvoro.beans.SPKey;
import com.moqi.sdk.R;

public class NoticeDialog extends Dialog {
    public String text;

    public NoticeDialog(Context context, String text) {
        super(context);
        this.text = text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.6f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.dialog_notice_btn_later).setOnClickListener(view -> onLaterClick(view));
        findViewById(R.id.dialog_notice_btn_never).setOnClickListener(view -> onNeverShowClick(view));

        showNotice();
    }

    // 显示弹框消息
    public final void showNotice() {
        TextView messageView = findViewById(R.id.dialog_notice_tv_message);
        messageView.setText(text);
        // Runs after setText, so the formatter receives a view that already holds the raw message.
        VideoFormatter.INSTANCE.format(text, messageView);
    }

    // 稍后再说
    private void onLaterClick(View view) {
        // Stores wall-clock milliseconds, so a reader of this key can compare it against a later
        // System.currentTimeMillis value.
        SpUtils.getInstance().putLong(SPKey.INSTANCE.getGuanNoticeNo(), System.currentTimeMillis());
        AppConfig.INSTANCE.refresh();
        dismiss();
    }

    // 永不提示
    private void onNeverShowClick(View view) {
        SpUtils.getInstance().putBoolean(SPKey.INSTANCE.getGuanNotice(), true);
        // Refresh is called after the write, so it runs with the new preference already stored.
        AppConfig.INSTANCE.refresh();
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true; // 拦截返回按钮事件
        }
        return super.onKeyDown(keyCode, event);
    }
}
