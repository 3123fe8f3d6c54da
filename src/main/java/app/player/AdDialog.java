/*
 * Shows a titleless dialog with a transparent background and three buttons. Two of the buttons
 * only dismiss it; the watch button calls loadAd and then dismisses. loadAd asks the
 * VideoFormatter singleton for an ad under key "4". It compares the ad's sdk id with four
 * constants to pick a loader singleton, and passes that loader the host activity, the ad and the
 * same key. When no ad comes back, it shows a toast instead.
 */
package app.player;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.ad.CsjAdLoader;
import app.ad.GdtAdLoader;
import app.ad.GroMoreAdLoader;
import app.ad.TaoDouAdLoader;
import app.ad.VideoFormatter;

import com.blankj.utilcode.util.ToastUtils;
import com.dalvoro.actui.videodetail.DetailActivity;
import com.dalvoro.beans.AdResp;
import com.dalvoro.beans.Constant;
import com.moqi.sdk.R;

public class AdDialog extends Dialog {
    public DetailActivity detailActivity;
    public int position;
    public int adType;

    public AdDialog(Activity activity, int position, int adType) {
        super(activity);
        // The host must be a DetailActivity, because loadAd hands it to the loaders; any other
        // Activity makes this cast throw ClassCastException at construction.
        detailActivity = (DetailActivity) activity;
        this.position = position;
        this.adType = adType;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before content is added, which is why it comes
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_ad);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.close).setOnClickListener(this::onCloseClick);
        findViewById(R.id.dialog_close).setOnClickListener(this::onDismissClick);
        findViewById(R.id.watch).setOnClickListener(this::onWatchClick);

    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onDismissClick(View view) {
        dismiss();
    }

    private void onWatchClick(View view) {
        // loadAd runs first, while the dialog is still showing; the loaders get detailActivity
        // rather than this dialog, so dismissing right after does not take away their host.
        loadAd();
        dismiss();

    }

    public final void loadAd() {
        AdResp.AdBean ad = VideoFormatter.instance.getAd("4");
        if (null != ad) {
            // Appending an empty string turns the sdk id into text so it can be compared with the
            // string constants. If it matches none of the four, no ad is shown and no toast
            // appears either.
            String id = ad.getSdk_id() + "";
            if (id.equals(Constant.INSTANCE.CSJ)) {
                CsjAdLoader.instance.show(detailActivity, ad, "4");
            } else if (id.equals(Constant.INSTANCE.GDT)) {
                GdtAdLoader.instance.show(detailActivity, ad, "4");
            } else if (id.equals(Constant.INSTANCE.TaoDou)) {
                TaoDouAdLoader.instance.show(detailActivity, ad, "4");
            } else if (id.equals(Constant.INSTANCE.GroMore)) {
                GroMoreAdLoader.instance.show(detailActivity, ad, "4");
            }
        } else {
            ToastUtils.showShort("已发送催更消息，作者会尽快更新");
        }
    }
}
