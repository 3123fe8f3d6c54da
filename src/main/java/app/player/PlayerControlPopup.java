/*
 * Builds a side panel over the video detail screen. From it the user can collect the video, open
 * an episode picker, change the player's resize mode, and set music volume and window brightness
 * with two seek bars. The constructor reads the current stream volume and window brightness,
 * mirrors them onto the seek bars and highlights the active resize mode in yellow. Only then does
 * it attach the listeners that write slider moves back to AudioManager and to the activity window.
 * Every click goes through onClick, and an episode picked in the dialog comes back through
 * onEpisodeSelected, which asks the view model to switch video.
 */
package app.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.common.util.ToastUtils2;

import com.dalvoro.actui.login.LoginActivity;
import com.dalvoro.actui.videodetail.DetailActivity;
import com.dalvoro.actui.videodetail.DetailViewModel;
import com.dalvoro.base.BaseApp;
import com.dalvoro.beans.VideosEntity;
import com.exocnc.cnclib.widget.VideoPlayerView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.moqi.sdk.R;

/**
 * This object is the click listener for each clickable child, so one id switch in onClick decides
 * what every tap does.
 */
public class PlayerControlPopup extends PopupWindow implements View.OnClickListener {

    public Context context;
    public DetailActivity activity;
    public LinearLayout collectLayout;
    public LinearLayout episodeLayout;
    public TextView zoomText;
    public TextView fillText;
    public TextView fitText;
    public TextView fixedWidthText;
    public SeekBar volumeSeekBar;
    public SeekBar brightnessSeekBar;
    public ImageView collectIcon;

    /**
     * maxVolume and currentVolume count the music stream's own volume steps as AudioManager
     * reports them. The volume seek bar works in percent, and the two are converted both ways with
     * integer division.
     */
    public int maxVolume, currentVolume = -1;// 当前声音
    /**
     * Window brightness on the 0 to 1 scale of WindowManager.LayoutParams.screenBrightness. The
     * brightness seek bar holds this value multiplied by 255.
     */
    public float brightness = -1; // 当前亮度

    /**
     * Reassigned on every tap of the episode row, so onEpisodeSelected dismisses whichever dialog
     * was opened last.
     */
    public FeedbackDialog episodePopup;
    public DetailViewModel viewModel;
    public VideoPlayerView playerView;
    public VideosEntity video;
    public String sourceTag;

    /**
     * The activity supplies the window whose brightness changes and also launches the login
     * screen. The context is used for inflation, resources and the audio service.
     */
    public PlayerControlPopup(DetailActivity activity, Context context, VideosEntity video, DetailViewModel viewModel, VideoPlayerView playerView, int format_id, String sourceTag) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
        brightness = activity.getWindow().getAttributes().screenBrightness;
        // A window with no brightness override reports a negative value, and zero is treated the
        // same way: both start the slider at 0.5. A positive value below 0.01 is raised to 0.01.
        if (brightness <= 0) {
            brightness = 0.5f;
        } else if (brightness < 0.01f) {
            brightness = 0.01f;
        }

        this.viewModel = viewModel;
        this.video = video;
        this.activity = activity;
        this.context = context;
        this.sourceTag = sourceTag;
        this.playerView = playerView;

        View contentView = LayoutInflater.from(context).inflate(R.layout.player_control_view, null);
        collectLayout = contentView.findViewById(R.id.collectLayout);
        episodeLayout = contentView.findViewById(R.id.episodeLayout);
        collectIcon = contentView.findViewById(R.id.collectIcon);
        zoomText = contentView.findViewById(R.id.zoomText);
        fillText = contentView.findViewById(R.id.fillText);
        fitText = contentView.findViewById(R.id.fitText);
        fixedWidthText = contentView.findViewById(R.id.fixedWidthText);
        volumeSeekBar = contentView.findViewById(R.id.volumeSeekBar);
        brightnessSeekBar = contentView.findViewById(R.id.brightnessSeekBar);

        collectLayout.setOnClickListener(this);
        episodeLayout.setOnClickListener(this);
        zoomText.setOnClickListener(this);
        fillText.setOnClickListener(this);
        fitText.setOnClickListener(this);
        fixedWidthText.setOnClickListener(this);

        // The collect icon shows the view model's flag as it is when the panel is built.
        // Afterwards only the collect branch in onClick changes it.
        if (viewModel.isCollected.get()) {
            collectIcon.setImageResource(R.drawable.racoon);
        } else {
            collectIcon.setImageResource(R.drawable.custard_apple);
        }

        // Only the label of the player's current resize mode turns yellow. A mode outside these
        // four leaves every label in its layout colour.
        if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
            zoomText.setTextColor(context.getResources().getColor(R.color.yellow));
        } else if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FILL) {
            fillText.setTextColor(context.getResources().getColor(R.color.yellow));
        } else if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
            fitText.setTextColor(context.getResources().getColor(R.color.yellow));
        } else if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH) {
            fixedWidthText.setTextColor(context.getResources().getColor(R.color.yellow));
        }

        // Progress is set before the listeners below are attached, so opening the panel does not
        // write volume or brightness straight back. For example, 7 of 15 steps shows as 7*100/15 =
        // 46.
        volumeSeekBar.setProgress(currentVolume * 100 / maxVolume);
        // A brightness of 0.5 becomes 127, because 127.5 is truncated.
        brightnessSeekBar.setProgress((int) (brightness * 255));

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Percent maps back to steps with truncation: 46 on a 15-step stream gives
                // 46*15/100 = 6, so a round trip from 7 lands one step lower. fromUser is not
                // checked, so any later setProgress call also changes the system volume.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress * maxVolume / 100, AudioManager.FLAG_PLAY_SOUND);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The value goes through setBrightness, which changes the activity window's
                // brightness and not the system setting.
                setBrightness(context, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        // Not focusable, so the popup does not take input focus away from the activity window
        // underneath.
        setFocusable(false);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.layoutBackBg));
        // The immersive flags are set on the popup's own content, so its window also asks for
        // hidden status and navigation bars over the full-screen player.
        getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Measures the content with no limits, so it has measured sizes before the popup is first
        // shown at WRAP_CONTENT width.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        update();
    }

    /**
     * Called from the dialog's submit listener. The dialog is closed first, then the view model
     * switches to the chosen position, with the third callback value as its second argument and an
     * empty string as its third.
     */
    private void onEpisodeSelected(int position, String video_id, String video_pid) {
        episodePopup.dismiss();
        viewModel.switchVideo(position, video_pid, "");
    }

    // 屏幕亮度
    public void setBrightness(Context context, int progress) {
        Window window = activity.getWindow();    //获取window，便于后面对窗口设置修改
        WindowManager.LayoutParams lp = window.getAttributes();
        // A progress of -1 hands brightness back to the system through BRIGHTNESS_OVERRIDE_NONE.
        // Zero or any other negative is raised to 1, which is 1/255, about 0.004, so the window
        // never goes fully dark. A progress of 128 gives about 0.502.
        if (progress == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else if (progress <= 0) {
            progress = 1;
            lp.screenBrightness = progress / 255f;
        } else {
            lp.screenBrightness = progress / 255f;
        }
        // The edited LayoutParams take effect only once they are set back on the window.
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        switch (viewId) {

            case R.id.collectLayout:
                // A login type of 1 opens LoginActivity and skips collecting altogether.
                if(viewModel.userInfo.get().getLogin_type() == 1){
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else {
                    // Collecting only goes one way here. The first tap sets the flag, updates the
                    // view model's drawable and this panel's icon, then calls addCollection. A tap
                    // while already collected only shows a toast and changes nothing.
                    if (!viewModel.isCollected.get()) {
                        viewModel.isCollected.set(true);
                        viewModel.collectDrawable.set(ContextCompat.getDrawable(BaseApp.getInstance(), R.drawable.collect));
                        collectIcon.setImageResource(R.drawable.racoon);
                        viewModel.addCollection(video.getId(), video.getType_pid());
                    } else {
                        ToastUtils2.show("可在我的页面中取消收藏");
                    }
                }
                break;
            case R.id.episodeLayout:
                // Each tap builds a fresh dialog. Its listener forwards the chosen position and
                // ids to onEpisodeSelected.
                episodePopup = new FeedbackDialog(activity, sourceTag);
                episodePopup.setSubmitListener((position, vod_id, vod_class) -> {
                    onEpisodeSelected(position, vod_id, vod_class);
                });
                episodePopup.show();
                break;
            case R.id.zoomText:
                // A tap on zoom always leaves the player in zoom mode. If zoom was already active,
                // the highlight is cleared rather than kept.
                if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
                    zoomText.setTextColor(context.getResources().getColor(R.color.white));
                    fillText.setTextColor(context.getResources().getColor(R.color.white));
                    fitText.setTextColor(context.getResources().getColor(R.color.white));
                    fixedWidthText.setTextColor(context.getResources().getColor(R.color.white));
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                } else {
                    zoomText.setTextColor(context.getResources().getColor(R.color.yellow));
                    fillText.setTextColor(context.getResources().getColor(R.color.white));
                    fitText.setTextColor(context.getResources().getColor(R.color.white));
                    fixedWidthText.setTextColor(context.getResources().getColor(R.color.white));
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                }
                break;
            case R.id.fillText:
                // Tapping the mode that is already active clears every highlight and falls back to
                // zoom; fit and fixed width below work the same way. Tapping an inactive mode
                // highlights only its own label and applies that mode.
                if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FILL) {
                    zoomText.setTextColor(context.getResources().getColor(R.color.white));
                    fillText.setTextColor(context.getResources().getColor(R.color.white));
                    fitText.setTextColor(context.getResources().getColor(R.color.white));
                    fixedWidthText.setTextColor(context.getResources().getColor(R.color.white));
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                } else {
                    zoomText.setTextColor(context.getResources().getColor(R.color.white));
                    fillText.setTextColor(context.getResources().getColor(R.color.yellow));
                    fitText.setTextColor(context.getResources().getColor(R.color.white));
                    fixedWidthText.setTextColor(context.getResources().getColor(R.color.white));
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                }
                break;
            case R.id.fitText:
                if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
                    zoomText.setTextColor(context.getResources().getColor(R.color.white));
                    fillText.setTextColor(context.getResources().getColor(R.color.white));
                    fitText.setTextColor(context.getResources().getColor(R.color.white));
                    fixedWidthText.setTextColor(context.getResources().getColor(R.color.white));
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                } else {
                    zoomText.setTextColor(context.getResources().getColor(R.color.white));
                    fillText.setTextColor(context.getResources().getColor(R.color.white));
                    fitText.setTextColor(context.getResources().getColor(R.color.yellow));
                    fixedWidthText.setTextColor(context.getResources().getColor(R.color.white));
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                }
                break;
            case R.id.fixedWidthText:
                if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH) {
                    zoomText.setTextColor(context.getResources().getColor(R.color.white));
                    fillText.setTextColor(context.getResources().getColor(R.color.white));
                    fitText.setTextColor(context.getResources().getColor(R.color.white));
                    fixedWidthText.setTextColor(context.getResources().getColor(R.color.white));
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                } else {
                    zoomText.setTextColor(context.getResources().getColor(R.color.white));
                    fillText.setTextColor(context.getResources().getColor(R.color.white));
                    fitText.setTextColor(context.getResources().getColor(R.color.white));
                    fixedWidthText.setTextColor(context.getResources().getColor(R.color.yellow));
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                }
                break;
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // 适配 android 7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // The height is the distance from the anchor's visible bottom to the bottom of the
            // display, plus 100 px. For example, a 1920 px display with the anchor ending at 600
            // gives 1320 + 100 = 1420.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h + 100);
        }
        super.showAsDropDown(anchor);
    }

}
