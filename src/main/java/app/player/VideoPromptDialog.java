/*
 * Reminder dialog showing a video's title and a cover image loaded through ImageLoader, with a
 * close button and a detail link. The detail link opens DetailActivity for the stored video id and
 * then closes the dialog; outside touches do not dismiss it.
 */
package app.player;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.util.ImageLoader;

import com.dalvoro.actui.videodetail.DetailActivity;
import com.moqi.sdk.R;

// 视频提醒
public class VideoPromptDialog extends Dialog {

    public int videoId;
    public String imageUrl;
    public String title;

    public VideoPromptDialog(Activity activity, int videoId, String imageUrl, String title) {
        super(activity);
        this.videoId = videoId;
        this.imageUrl = imageUrl;
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_prompt);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.iv_cancel).setOnClickListener(view -> onCancelClick(view));
        findViewById(R.id.dialog_video_prompt_tv_detail).setOnClickListener(view -> onDetailClick(view));

        // 显示界面
        TextView textView = findViewById(R.id.tv_title);
        textView.setText(title);
        ImageView imageView = findViewById(R.id.iv_img);
        ImageLoader.INSTANCE.load(imageView,imageUrl);
    }

    private void onDetailClick(View view) {
        // Starts the detail screen from the dialog's own context, which comes from the Activity
        // passed to the constructor, before closing the dialog.
        DetailActivity.invoke(getContext(), videoId);
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }
}
