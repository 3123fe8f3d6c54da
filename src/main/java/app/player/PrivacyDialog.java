/*
 * Shows a privacy consent dialog that ignores the back key and outside touches. Its cancel button
 * only shows a toast, so agreeing is the one path inside this class that dismisses it.
 * setupAgreementText builds the body text with two tappable, app-coloured links, and each opens
 * WebsiteActivity with a protocol URL from Constant. Agreeing stores AGREE_PRIVATE as true in
 * SpStore, posts a PrivateEvent on the shared event bus and then dismisses.
 */
package app.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.bus.EventBusSingleton;
import app.tools.SpStore;

import com.blankj.utilcode.util.ToastUtils;
import com.dalvoro.actui.website.WebsiteActivity;
import com.dalvoro.beans.Constant;
import com.dalvoro.beans.PrivateEvent;
import com.dalvoro.beans.SPKey;
import com.moqi.sdk.R;

/**
 * 隐私确认框
 */
public class PrivacyDialog extends Dialog {


    public PrivacyDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The feature request has to come before setContentView; once content is added, the window
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_privacy);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // dimAmount only takes effect once FLAG_DIM_BEHIND is added just below; 0.6 darkens what
        // is behind by 60 percent.
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);

        // Cancel does not dismiss; it only tells the user that agreement is required.
        findViewById(R.id.cancel).setOnClickListener(v -> ToastUtils.showShort("您需要点击同意，才能使用我们的产品和服务"));
        findViewById(R.id.agree).setOnClickListener(this::onAgreeClick);

        // Called after setContentView, because it looks up the content TextView in that layout.
        setupAgreementText();
    }

    /**
     * 设置点击内容
     */
    public final void setupAgreementText() {
        String content = "1、您可以查看完整版《用户协议》和《隐私保护政策》以便了解我们收集、使用、共享、存储信息的情况，以及对信息的保护措施。\n\n" +
                "2、在浏览使用时，我们会收集、使用设备标识信息用户推荐。\n\n" +
                "3、我们可能会申请位置权限，用于丰富信息推荐维度。我们可能会基于IP地址对应的城市想您展示、推荐您所在地区的本地相关信息或内容，城市位置无需使用位置权限，仅通过IP地址确定城市及相关信息，不会收集精准位置信息。\n\n" +
                "4、我们可能会申请相册（存储）权限，以实现设置、更换头像、完成应用升级、实现相关图片和小说的下载功能。\n\n" +
                "5、我们可能会申请电话权限，以保障软件服务的安全运营及效率、完成广告和信息的推送和统计、并实现在APP内直接拨打电话的功能。请您放心，我们不会通过该权限获取您的电话号码、通话内容，也不会在您不知情的情况下拨打电话。\n\n" +
                "6、为实现信息分析、参加相关活动、综合统计分析等目的所必需，我们可能会调用剪切板并使用与功能相关的最小必要信息（口令、链接、统计参数等）。\n\n" +
                "如果您同意请点击下面的按钮以接受我们的服务。";
        SpannableString spanStr = new SpannableString(content);
        LinkSpan userAgreeSpan = new LinkSpan(Constant.INSTANCE.getProtocol_user(), "用户协议");

        LinkSpan privateSpan = new LinkSpan(Constant.INSTANCE.getProtocol_private(), "隐私保护政策");

        // Two separate colour spans are needed because one span object can cover only one range in
        // a Spannable; setting it again would move it.
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(
                ContextCompat.getColor(getContext(), R.color.app));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(
                ContextCompat.getColor(getContext(), R.color.app));
        // The ranges include the book-title brackets. "《用户协议》" is 6 chars, so end1 = start1 + 6,
        // and "《隐私保护政策》" gives end2 = start2 + 8. Both markers are in content, so indexOf does not
        // return -1 here; if a marker were removed from the text, setSpan would throw.
        int start1 = content.indexOf("《用户协议》");
        int end1 = start1 + "《用户协议》".length();
        int start2 = content.indexOf("《隐私保护政策》");
        int end2 = start2 + "《隐私保护政策》".length();
        spanStr.setSpan(colorSpan1, start1, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(colorSpan2, start2, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(userAgreeSpan, start1, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(privateSpan, start2, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView contentTx = findViewById(R.id.content);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so the
        // links would not open.
        contentTx.setMovementMethod(LinkMovementMethod.getInstance());
        // A semi-transparent grey shown behind a link while it is pressed.
        contentTx.setHighlightColor(Color.parseColor("#36969696"));
        contentTx.setText(spanStr);

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Consuming the back key stops the default handling that would cancel the dialog; other
        // keys still go to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onAgreeClick(View view) {
        // The flag is stored before the event is posted, so a subscriber that checks SpStore on
        // receipt already sees the agreement.
        SpStore.getInstance().put(SPKey.AGREE_PRIVATE,true);
        EventBusSingleton.getInstance().post(new PrivateEvent());
        dismiss();
    }

    /**
     * Inner, not static, so onClick can reach the dialog's context. updateDrawState skips super,
     * so the default link colour and underline are not applied; the colour comes from the
     * ForegroundColorSpan on the same range.
     */
    public class LinkSpan extends ClickableSpan {
        public String url;
        public String title;

        public LinkSpan(String url, String title) {
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(@NonNull View widget) {
            WebsiteActivity.invoke(PrivacyDialog.this.getContext(), this.url, this.title);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

}
