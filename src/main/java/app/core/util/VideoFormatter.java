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
}
