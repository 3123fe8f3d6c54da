/*
 * Adds only its network name and single instance to the base loader.
 */
package app.core.util;

/** GDT feed ads. */
public class GdtAdLoader extends AdLoader {
    public static final GdtAdLoader INSTANCE = new GdtAdLoader();

    private GdtAdLoader() {
        super("GDT");
    }
}
