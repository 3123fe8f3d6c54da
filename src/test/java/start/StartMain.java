/*
 * Starts the launcher screen and waits until the home pager has pages, the first channel's list
 * has items and a P2P request has arrived. It then idles one more second. Next it prints the
 * visible texts and paints the window's views onto a white image, then paints each showing dialog
 * over a dimmed layer. Printing and painting walk the view tree recursively with positions from
 * getLocationOnScreen, skipping hidden or zero-sized views. The CJK font is loaded once, on first
 * use.
 */
package start;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevik.actui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import app.home.ChannelFragment;
import app.home.HomeFragment;
import p2p.P2pEngine;
import support.Wait;

/**
 * The README's Start command, run only when named (mvn -o -q test -Dtest=StartMain; the normal run
 * excludes it): starts the backend stand-in, runs the launcher activity under Robolectric (which
 * starts the P2P stand-in), prints the texts its screen shows and writes target/start-screen.png,
 * drawn from the laid-out views (Robolectric's pixel renderer has no build for every host).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartMain {
    /**
     * Loaded lazily by font() and reused for every text drawn.
     */
    private Font font;

    @Test
    public void start() throws Exception {
        support.Config.load();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.fragments.get(0);
        // The channel pages exist only after the home pager's adapter is filled from the backend's
        // answer, so the first channel is looked up only after this.
        Wait.until(() -> home.viewPager.getAdapter() != null && home.viewPager.getAdapter().getCount() > 0);
        ChannelFragment first = support.Config.channel(home, 0);
        Wait.until(() -> first.adapter != null && first.adapter.getItemCount() > 0 && !P2pEngine.requests.isEmpty());
        // One more second lets posted work, such as ads and delayed views, land before the
        // capture.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View screen = activity.getWindow().getDecorView();

        // Prints whether the screen is finishing, since it closes itself at start.
        System.out.println("== MainActivity (finishing: " + activity.isFinishing() + " - its integrity checks stay in force, so it closes itself at start)");
        System.out.println("== P2P stand-in on port " + P2pEngine.start() + ", requests: " + P2pEngine.requests);
        print(screen, "", screen);
        // Sized from the decor view after layout, so the image matches the qualifiers' screen in
        // pixels.
        BufferedImage image = new BufferedImage(screen.getWidth(), screen.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        draw(screen, g);
        // Shown dialogs also include dismissed ones, so only those still showing are drawn.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View content = dialog.getWindow().getDecorView();
                // Robolectric leaves dialog windows unsized at the top left; drawn here 80 % wide, centred.
                content.measure(View.MeasureSpec.makeMeasureSpec(image.getWidth() * 4 / 5, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(image.getHeight() / 2, View.MeasureSpec.AT_MOST));
                content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
                System.out.println("== dialog " + dialog.getClass().getSimpleName());
                print(content, "  ", content);
                // Alpha 90 of 255 darkens what is already painted, as a dialog's dim would.
                g.setColor(new Color(0, 0, 0, 90));
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                Graphics2D centred = (Graphics2D) g.create();
                // A copy is shifted by the centring offset, so the dialog lands mid-screen while g
                // keeps its origin for the next dialog.
                centred.translate((image.getWidth() - content.getWidth()) / 2, (image.getHeight() - content.getHeight()) / 2);
                draw(content, centred);
            }
        }
        File file = new File("target/start-screen.png");
        ImageIO.write(image, "png", file);
        System.out.println("== screenshot " + file.getAbsolutePath());
    }

    /**
     * A view that is not VISIBLE or has zero size is skipped together with all its children.
     */
    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /** The texts shown inside the window's bounds, with their position. */
    private static void print(View view, String indent, View window) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Views lying wholly outside the window are skipped, as are their children.
        if (!shown(view) || at[0] >= window.getWidth() || at[1] >= window.getHeight()
                || at[0] + view.getWidth() <= 0 || at[1] + view.getHeight() <= 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "[" + at[0] + "," + at[1] + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the same indent, so only a dialog's texts are indented, by the
                // indent print was first called with.
                print(((ViewGroup) view).getChildAt(i), indent, window);
            }
        }
    }

    private void draw(View view, Graphics2D parent) throws Exception {
        if (!shown(view)) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        Graphics2D g = (Graphics2D) parent.create();
        // Each view draws into its own copy clipped to its bounds, and children get that copy, so
        // they are clipped to their parent too.
        g.clipRect(at[0], at[1], view.getWidth(), view.getHeight());
        Drawable background = view.getBackground();
        // Only plain colour backgrounds are painted; other drawables leave the area as it is.
        if (background instanceof ColorDrawable) {
            g.setColor(new Color(((ColorDrawable) background).getColor(), true));
            g.fillRect(at[0], at[1], view.getWidth(), view.getHeight());
        }
        Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        if (drawable != null) {
            // The app's own pictures are read from its resources; loaded ones are a grey box.
            int res = Shadows.shadowOf(drawable).getCreatedFromResId();
            // A drawable with no resource id gives no picture, and the grey fill below then shows
            // alone.
            BufferedImage picture = res > 0 ? ImageIO.read(view.getResources().openRawResource(res)) : null;
            g.setColor(new Color(0xDDDDDD));
            g.fillRect(at[0], at[1], view.getWidth(), view.getHeight());
            g.drawImage(picture, at[0], at[1], view.getWidth(), view.getHeight(), null);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            String s = text.getText().toString();
            // Drawn at its size and clipped by the parent only: Robolectric measures text narrower than this.
            Graphics2D t = (Graphics2D) parent.create();
            // getTextSize is in pixels, so the font is derived at that pixel size.
            t.setFont(font().deriveFont(text.getTextSize()));
            t.setColor(new Color(text.getCurrentTextColor(), true));
            int width = t.getFontMetrics().stringWidth(s);
            int gravity = text.getGravity();
            // Centred text is placed by its measured width, e.g. 80 px of text in a 200 px view
            // starts 60 px in. Any other gravity starts at the left padding.
            int x = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL
                    ? at[0] + (view.getWidth() - width) / 2 : at[0] + view.getPaddingLeft();
            // Centred text puts the baseline at (height + ascent − descent) / 2, e.g. 61 for
            // height 100, ascent 30 and descent 8. Otherwise the baseline sits one ascent below
            // the top padding.
            int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL
                    ? at[1] + (view.getHeight() + t.getFontMetrics().getAscent() - t.getFontMetrics().getDescent()) / 2
                    : at[1] + view.getPaddingTop() + t.getFontMetrics().getAscent();
            t.drawString(s, x, y);
            t.dispose();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                draw(((ViewGroup) view).getChildAt(i), g);
            }
        }
        // Releases this view's graphics copy after its children have drawn into it.
        g.dispose();
    }

    /** A CJK font from Robolectric's runtime jar when it is there. */
    private Font font() throws Exception {
        // Falls back to a 12 pt sans-serif font when the resource is missing. From the font
        // collection, the first font is taken.
        if (font == null) {
            try (InputStream in = StartMain.class.getResourceAsStream("/fonts/NotoSansCJK-Regular.ttc")) {
                font = in == null ? new Font(Font.SANS_SERIF, Font.PLAIN, 12) : Font.createFonts(in)[0];
            }
        }
        return font;
    }
}
