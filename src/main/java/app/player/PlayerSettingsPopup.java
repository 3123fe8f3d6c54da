/*
 * Side popup for a video player that lets the viewer pick one of four resize modes and set media
 * volume and window brightness with two sliders. The constructor reads the current and maximum
 * volume and the window brightness, inflates the layout, highlights the button for the active
 * resize mode and seeds both sliders. It then attaches listeners that write slider changes
 * straight to AudioManager and, through setBrightness, to the host window's attributes. onClick
 * keeps the button highlights in step with the player's resize mode, and showAsDropDown resizes
 * the popup from the anchor's position before showing it.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvoro.actui.mine.VodPlayAt;
import com.exocnc.cnclib.widget.VideoPlayerView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.moqi.sdk.R;

public class PlayerSettingsPopup extends PopupWindow implements View.OnClickListener {
    public VodPlayAt activity;
    public Context context;
    public VideoPlayerView playerView;
    public TextView zoomButton;
    public TextView fillButton;
    public TextView fitButton;
    public TextView fixedWidthButton;


    public SeekBar volumeSeekBar;
    public SeekBar brightnessSeekBar;

    /**
     * The -1 starting values are replaced in the constructor before anything reads them.
     */
    public int currentVolume = -1;
    /**
     * Maximum step count of the music stream; volume percentages are converted to and from steps
     * with it.
     */
    public int maxVolume;
    public float brightness = -1.0f;
    public AudioManager audioManager;

    public PlayerSettingsPopup(VodPlayAt activity, Context context, VideoPlayerView playerView) {
        super(context);
        this.activity = activity;
        this.context = context;
        this.playerView = playerView;

        // 初始化音量和亮度
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);   //获取系统最大音量
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); //获取当前值
        // Reads the host window's own override; a window that follows the system setting reports
        // -1, which the check below turns into 0.5.
        brightness = activity.getWindow().getAttributes().screenBrightness;
        // Values at or below zero, including the -1 no-override value, become 0.5 so the slider
        // starts at the middle; a positive value below 0.01 is raised to 0.01.
        if (brightness <= 0) {
            brightness = 0.5f;
        } else if (brightness < 0.01f) {
            brightness = 0.01f;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.popup_player_settings, null);
        // 初始化视图
        zoomButton = view.findViewById(R.id.video_zoom_btn);
        fillButton = view.findViewById(R.id.video_fill_btn);
        fitButton = view.findViewById(R.id.video_fit_btn);
        fixedWidthButton = view.findViewById(R.id.video_fixed_btn);

        volumeSeekBar = view.findViewById(R.id.volume_seekbar);
        brightnessSeekBar = view.findViewById(R.id.brightness_seekbar);


        zoomButton.setOnClickListener(this);
        fillButton.setOnClickListener(this);
        fitButton.setOnClickListener(this);
        fixedWidthButton.setOnClickListener(this);

        // 根据当前状态设置按钮颜色
        if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
            zoomButton.setTextColor(context.getResources().getColor(R.color.blue));
        } else if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FILL) {
            fillButton.setTextColor(context.getResources().getColor(R.color.blue));
        } else if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
            fitButton.setTextColor(context.getResources().getColor(R.color.blue));
        } else if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH) {
            fixedWidthButton.setTextColor(context.getResources().getColor(R.color.blue));
        }

        // 初始化 SeekBar 进度
        volumeSeekBar.setProgress(currentVolume * 100 / maxVolume);
        // Scales the 0 to 1 brightness to 0 to 255 and truncates, e.g. the 0.5 default gives 127.
        brightnessSeekBar.setProgress((int) (brightness * 255));


        // 监听音量变化
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Turns the slider figure back into steps with integer division, e.g. 40 * 15 /
                // 100 = 6, while a low value such as 5 gives 75 / 100 = 0.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress * maxVolume / 100, AudioManager.FLAG_PLAY_SOUND);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // 监听亮度变化
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Passes the constructor's context, which setBrightness casts to Activity to reach
                // the window it changes.
                setBrightness(context, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Wraps its content width but spans the full height; outside touches dismiss it, and being
        // non-focusable leaves key focus with the activity window.
        this.setContentView(view);// 设置自定义界面
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的宽
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的高
        this.setTouchable(true);// 设置弹出窗口可点击
        this.setOutsideTouchable(true);// 设置点击弹窗外部可隐藏自己
        this.setFocusable(false);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.color.transpant));

        // 设置全屏模式隐藏导航栏
        getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);

        // 测量View
        view.measure(0, 0);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.update();
    }

    // 设置亮度的方法
    public void setBrightness(Context context, int progress) {
        // Precondition: context must be an Activity, otherwise this cast throws
        // ClassCastException.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 hands brightness back to the system setting instead of overriding it.
        if (progress == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE; // 使用系统默认亮度
        } else {
            // Zero and negative progress are treated as 1 so the window never goes fully dark: 0
            // and 1 both give 1/255, about 0.004, and 255 gives 1.0.
            lp.screenBrightness = (progress <= 0 ? 1 : progress) / 255f; // 设置亮度，范围0~1
        }

        window.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Each button toggles its mode: tapping the active one switches to fixed height, which has
        // no button, and clears every highlight, otherwise it selects that mode and highlights
        // only itself.
        switch (viewId) {
            case R.id.video_zoom_btn:
                // 切换到缩放模式
                if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);

                    zoomButton.setTextColor(context.getResources().getColor(R.color.white));
                    fillButton.setTextColor(context.getResources().getColor(R.color.white));
                    fitButton.setTextColor(context.getResources().getColor(R.color.white));
                    fixedWidthButton.setTextColor(context.getResources().getColor(R.color.white));

                } else {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    // 更新按钮颜色
                    zoomButton.setTextColor(context.getResources().getColor(R.color.blue));
                    fillButton.setTextColor(context.getResources().getColor(R.color.white));
                    fitButton.setTextColor(context.getResources().getColor(R.color.white));
                    fixedWidthButton.setTextColor(context.getResources().getColor(R.color.white));
                }

                break;
            case R.id.video_fill_btn:
                if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FILL) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                    zoomButton.setTextColor(context.getResources().getColor(R.color.white));
                    fillButton.setTextColor(context.getResources().getColor(R.color.white));
                    fitButton.setTextColor(context.getResources().getColor(R.color.white));
                    fixedWidthButton.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    zoomButton.setTextColor(context.getResources().getColor(R.color.white));
                    fillButton.setTextColor(context.getResources().getColor(R.color.blue));
                    fitButton.setTextColor(context.getResources().getColor(R.color.white));
                    fixedWidthButton.setTextColor(context.getResources().getColor(R.color.white));
                }

                break;
            case R.id.video_fit_btn:
                if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                    // 更新按钮颜色
                    zoomButton.setTextColor(context.getResources().getColor(R.color.white));
                    fillButton.setTextColor(context.getResources().getColor(R.color.white));
                    fitButton.setTextColor(context.getResources().getColor(R.color.white));
                    fixedWidthButton.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    zoomButton.setTextColor(context.getResources().getColor(R.color.white));
                    fillButton.setTextColor(context.getResources().getColor(R.color.white));
                    fitButton.setTextColor(context.getResources().getColor(R.color.blue));
                    fixedWidthButton.setTextColor(context.getResources().getColor(R.color.white));
                }
                break;
            case R.id.video_fixed_btn:
                if (playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                    zoomButton.setTextColor(context.getResources().getColor(R.color.white));
                    fillButton.setTextColor(context.getResources().getColor(R.color.white));
                    fitButton.setTextColor(context.getResources().getColor(R.color.white));
                    fixedWidthButton.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                    zoomButton.setTextColor(context.getResources().getColor(R.color.white));
                    fillButton.setTextColor(context.getResources().getColor(R.color.white));
                    fitButton.setTextColor(context.getResources().getColor(R.color.white));
                    fixedWidthButton.setTextColor(context.getResources().getColor(R.color.blue));
                }
                break;
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The height is recomputed only on API 24 and later; older versions keep the MATCH_PARENT
        // height set in the constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // Height runs from the anchor's visible bottom to the bottom of the display plus 100
            // pixels, e.g. a 2340 px display with the anchor ending at 600 gives 2340 - 600 + 100
            // = 1840.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom + 100;
            setHeight(height);
        }
        // setHeight comes before the superclass call so the popup opens at the new height.
        super.showAsDropDown(anchor);
    }
}
