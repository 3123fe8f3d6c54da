package app.core.util;

public class VideoFormatter {
    public static final VideoFormatter INSTANCE = new VideoFormatter();
    public static final int SUCCESS_CODE = 200;
    private static final String[] TYPE_NAMES = {"", "电影", "电视剧", "综艺", "动漫"};

    public boolean isSuccess(int code) {
        return code == SUCCESS_CODE;
    }

    /** type_pid 1 film, 2 series, 3 variety, 4 anime. */
    public CharSequence getTypeName(int typePid) {
        return typePid > 0 && typePid < TYPE_NAMES.length ? TYPE_NAMES[typePid] : "";
    }

    /** Tag line of a video: its year, area and type name, the non-empty ones joined by " / ". */
    public CharSequence getTagText(com.dalvoro.beans.VideosEntity video) {
        StringBuilder text = new StringBuilder();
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
        textView.setText(androidx.core.text.HtmlCompat.fromHtml(text, androidx.core.text.HtmlCompat.FROM_HTML_MODE_COMPACT));
    }

    /** A server time "yyyy-MM-dd HH:mm:ss" as TimeUtils.format gives it; other text unchanged. */
    public CharSequence formatTime(String time) {
        try {
            return TimeUtils.format(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(time).getTime());
        } catch (java.text.ParseException e) {
            return time;
        }
    }
}
