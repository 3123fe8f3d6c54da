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
}
