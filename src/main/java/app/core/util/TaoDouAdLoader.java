/*
 * Adds only its network name and single instance to the base loader.
 */
package app.core.util;

/** TaoDou feed ads. */
public class TaoDouAdLoader extends AdLoader {
    public static final TaoDouAdLoader INSTANCE = new TaoDouAdLoader();

    private TaoDouAdLoader() {
        super("TaoDou");
    }
}
