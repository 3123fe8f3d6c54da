/*
 * Fills a full-screen popup with a video's title, director, cast, year with type name, intro and
 * tag text, and closes it from its close button or an outside touch. The constructor binds every
 * field from the entity in one pass. On API 24 and up, showAsDropDown resizes the popup to the
 * space under the anchor.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.core.util.VideoFormatter;
import app.common.util.StringUtils;

import com.dalvoro.beans.VideosEntity;
import com.moqi.sdk.R;

public class VideoInfoPopup extends PopupWindow {
    Activity activity;
    Context context;
    private TextView titleView;
    private TextView directorView;
    private TextView actorView;
    private TextView yearView;
    private TextView introView;
    private TextView tagsView;

    public VideoInfoPopup(Activity activity, Context context, VideosEntity videosEntity) {
        super(context);
        this.context = context;
        this.activity = activity;
        View contentView = LayoutInflater.from(context).inflate(R.layout.player_info_popup, null);
        titleView = contentView.findViewById(R.id.video_title);
        directorView = contentView.findViewById(R.id.video_director);
        actorView = contentView.findViewById(R.id.video_actor);
        yearView = contentView.findViewById(R.id.video_update);
        introView = contentView.findViewById(R.id.video_intro);
        tagsView = contentView.findViewById(R.id.video_tags);
        // Nothing is filled unless the entity exists and has a title; otherwise every view keeps
        // the text from the layout.
        if (videosEntity != null && !StringUtils.isEmpty(videosEntity.getTitle())) {
            titleView.setText(videosEntity.getTitle());
            // Director, actor and year each fall back to an unknown label when empty, so once a
            // title exists those three views are never blank.
            if (!StringUtils.isEmpty(videosEntity.getDirector())) {
                directorView.setText("导演：" + videosEntity.getDirector());
            } else {
                directorView.setText("导演：未知");
            }
            if (!StringUtils.isEmpty(videosEntity.getActor())) {
                actorView.setText("主演：" + videosEntity.getActor());
            } else {
                actorView.setText("主演：未知");
            }
            tagsView.setText(VideoFormatter.INSTANCE.getTagText(videosEntity));
            if (!StringUtils.isEmpty(videosEntity.getYear())) {
                // The type name derived from type_pid follows the year after two spaces, and
                // appears only when a year is present.
                yearView.setText("上映时间：" + videosEntity.getYear() + "  " + VideoFormatter.INSTANCE.getTypeName(videosEntity.getType_pid()));
            } else {
                yearView.setText("上映时间：未知");
            }

            introView.setText(videosEntity.getIntro());
        }
        contentView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.popupAnimation);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.bg_half_transparent_l));
    }

    @Override
    public void showAsDropDown(View anchor) {
        // API 24 及以上按锚点下方的剩余空间设置高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Unlike the list popups, no extra 100 pixels are added: a 1920-pixel screen with the
            // anchor ending at 200 gives 1720.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);

        }
        super.showAsDropDown(anchor);
    }
}
