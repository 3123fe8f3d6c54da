package app.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dalvoro.actui.videodetail.DetailActivity;
import com.dalvoro.beans.AdResp;
import com.dalvoro.beans.Constant;
import com.dalvoro.beans.VideosEntity;

public class VideoFormatter {
    public static final VideoFormatter INSTANCE = new VideoFormatter();
    public static final int SUCCESS_CODE = 200;
    /**
     * Index 0 is filler, so type_pid indexes the array directly.
     */
    private static final String[] TYPE_NAMES = {"", "电影", "电视剧", "综艺", "动漫"};

    public boolean isSuccess(int code) {
        // Only exactly 200 counts as success.
        return code == SUCCESS_CODE;
    }

    /** type_pid 1 film, 2 series, 3 variety, 4 anime. */
    public CharSequence getTypeName(int typePid) {
        // Zero, negative or unknown ids give "".
        return typePid > 0 && typePid < TYPE_NAMES.length ? TYPE_NAMES[typePid] : "";
    }

    // Members of the home tab and the launch notice.

    /** The config's tip for an empty page, set when the config arrives. */
    public String emptyTip = "";

    public boolean isOpen(String key) {
        return AppConfig.INSTANCE.isOpen(key);
    }

    public void showTip(String tip, TextView view) {
        view.setText(tip);
    }

    /** The text with its HTML markup, links clickable. */
    public void format(String text, TextView view) {
        // Null text becomes "" before the HTML is parsed.
        setRichText(text == null ? "" : text, view);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** The slot's ad in the config. */
    public AdResp.AdBean findAdConfig(String slot) {
        return AppConfig.INSTANCE.getAd(slot);
    }

    /** The slot's ad when it is open for this build's set; scene and flag pick nothing more (one ad a slot). */
    public AdResp.AdBean getAdBean(String slot, String scene, boolean flag) {
        return AppConfig.INSTANCE.isAdOpen(slot, Constant.INSTANCE.OpenSet) ? AppConfig.INSTANCE.getAd(slot) : null;
    }

    /** A banner's target: the video jump_id, else the jump_url in the browser. */
    public void jump(Activity activity, int jumpId, int blockId, String jumpUrl) {
        // A positive jumpId wins over jumpUrl. With neither, nothing happens.
        if (jumpId > 0) {
            DetailActivity.invoke(activity, jumpId);
        } else if (!TextUtils.isEmpty(jumpUrl)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl)));
        }
    }

    /** A card's tag line: a film's score (none for "0.0", as the rank row has it), the episodes of a series or anime, a variety show's newest issue. */
    public CharSequence getVideoTag(VideosEntity video) {
        int type = video.getType_pid();
        if (type == 1) {
            // Empty or "0.0" scores show nothing; e.g. "8.5" → "8.5分".
            return TextUtils.isEmpty(video.getScore()) || "0.0".equals(video.getScore()) ? "" : video.getScore() + "分";
        } else if (type == 2 || type == 4) {
            // vod_isend 1 shows the total, e.g. "24集全"; anything else shows the current serial,
            // e.g. serial 12 → "更新至12集".
            return video.getVod_isend() == 1 ? video.getTotal() + "集全" : "更新至" + video.getSerial() + "集";
        }
        // Every other type, variety included, uses the newest collection title, "" when that is
        // null.
        return video.getCollection_new_title() == null ? "" : video.getCollection_new_title();
    }

    /** Tag line of a video: its year, area and type name, the non-empty ones joined by " / ". */
    public CharSequence getTagText(com.dalvoro.beans.VideosEntity video) {
        StringBuilder text = new StringBuilder();
        // Empty parts are skipped without a separator. E.g. year "2021", empty area, type_pid 2 →
        // "2021 / 电视剧".
        for (CharSequence tag : new CharSequence[]{video.getYear(), video.getArea(), getTypeName(video.getType_pid())}) {
            if (tag != null && tag.length() > 0) {
                text.append(text.length() > 0 ? " / " : "").append(tag);
            }
        }
        return text;
    }

    /** The notice above the feedback list (the name is how the feedback screen reads it). */
    public final String emojiPattern = "有问题或建议请点下方按钮告诉我们，客服会在这里回复。长按消息可复制。";

    /** Shows the text with its HTML markup applied. */
    public void setRichText(String text, android.widget.TextView textView) {
        // Compact mode separates block elements by single line breaks.
        textView.setText(androidx.core.text.HtmlCompat.fromHtml(text, androidx.core.text.HtmlCompat.FROM_HTML_MODE_COMPACT));
    }

    /** A server time "yyyy-MM-dd HH:mm:ss" as TimeUtils.format gives it; other text unchanged. */
    public CharSequence formatTime(String time) {
        try {
            // Parsing and formatting both use the default time zone, so the clock time is kept.
            // Only parse failures are caught; time must not be null.
            return TimeUtils.format(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(time).getTime());
        } catch (java.text.ParseException e) {
            return time;
        }
    }
}
