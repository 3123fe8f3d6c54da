package app.core.util;

public class VideoFormatter {
    public static final VideoFormatter INSTANCE = new VideoFormatter();
    public static final int SUCCESS_CODE = 200;

    public boolean isSuccess(int code) {
        return code == SUCCESS_CODE;
    }
}
