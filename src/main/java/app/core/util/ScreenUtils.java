package app.core.util;

/**
 * screenWidth reads 0 until the app's start sets it.
 */
public class ScreenUtils {
    /** Screen width in pixels, set when the app starts. */
    public static int screenWidth;
}
