/*
 * Robolectric tests of NewsFragment, hosted in a bare FragmentActivity while BackendServer runs.
 * The channel titles form one RecyclerView. Each channel's articles live in a child fragment, and
 * shown() takes the child that is not hidden. Article taps start OSETNewsWebViewActivity. show()
 * must run before the helpers, because they read the activity and news fields it sets, and
 * laidOut() sizes lists to 1080 by 1920 so their rows are bound.
 */
package com.kc.openset.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kc.openset.R;
import com.kc.openset.listener.OSETNewsClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.BackendServer;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    private FragmentActivity activity;
    private NewsFragment news;

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @After
    public void settle() {
        Wait.settle();
    }

    /** Hosts the news screen in a plain activity, as the README's example does. */
    private void show(String posId) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // setData returns the fragment, so the chain yields it for the transaction. An interval of
        // 7 lies within the clamped range.
        news = new NewsFragment().setClickListener(new OSETNewsClickListener() {
        }).setData(activity, posId, 7, "video-1", "insert-1", "banner-1");
        // commitNow adds the fragment synchronously, so its views exist when the test continues.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
    }

    private RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private TextView channel(int position) {
        // Channel rows are plain TextViews, so the item view is the label itself.
        return (TextView) laidOut(news.recyclerView).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The article list of the channel shown now, once it has loaded. */
    private RecyclerView shownList() {
        // Passes once the visible child's article list has any rows.
        Wait.until(() -> {
            Fragment shown = shown();
            return shown != null && ((RecyclerView) shown.getView().findViewById(R.id.rv_news)).getAdapter().getItemCount() > 0;
        });
        return laidOut(shown().getView().findViewById(R.id.rv_news));
    }

    /**
     * Returns the last child fragment that is not hidden, or null when every child is hidden or
     * none has been added.
     */
    private Fragment shown() {
        Fragment found = null;
        for (Fragment f : news.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                found = f;
            }
        }
        return found;
    }

    private String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_news_title)).getText().toString();
    }

    private boolean highlighted(int position) {
        // A channel counts as selected when its text colour equals the selected-colour resource.
        return channel(position).getCurrentTextColor() == ContextCompat.getColor(activity, R.color.oset_type_selected);
    }

    @Test
    public void tenChannelsWithTheRecommendedOneSelectedAndListed() {
        show("pos-list");
        assertEquals(10, news.recyclerView.getAdapter().getItemCount());
        assertEquals("推荐", channel(0).getText().toString());
        assertEquals("时尚", channel(9).getText().toString());
        assertTrue(highlighted(0));
        assertFalse(highlighted(1));
        assertEquals("本周全国大部地区气温回升", title(shownList(), 0));
    }

    @Test
    public void aTitleTapSwitchesChannelAndGoingBackAddsNothingTwice() {
        show("pos-switch");
        String top = title(shownList(), 0);
        channel(1).performClick();
        Wait.until(() -> shown() == news.fragments.get(1));
        assertNotEquals(top, title(shownList(), 0));
        assertTrue(highlighted(1));
        assertFalse(highlighted(0));

        channel(0).performClick();
        Wait.until(() -> shown() == news.fragments.get(0));
        assertEquals(top, title(shownList(), 0));
        assertTrue(highlighted(0));
        assertEquals(2, news.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void anArticleTapOpensItsPageOrItsHtml() {
        show("pos-open");
        RecyclerView list = shownList();

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent withHtml = shadowOf(activity).getNextStartedActivity();
        assertEquals(OSETNewsWebViewActivity.class.getName(), withHtml.getComponent().getClassName());
        assertTrue(withHtml.getStringExtra("html_data").contains("气温回升"));
        OSETNewsWebViewActivity html = Robolectric.buildActivity(OSETNewsWebViewActivity.class, withHtml).setup().get();
        assertTrue(shadowOf(webView(html)).getLastLoadDataWithBaseURL().data.contains("气温回升"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent withUrl = shadowOf(activity).getNextStartedActivity();
        assertEquals("", withUrl.getStringExtra("html_data"));
        assertEquals("http://127.0.0.1:18090/news/page/top-1", withUrl.getStringExtra("url"));
        OSETNewsWebViewActivity page = Robolectric.buildActivity(OSETNewsWebViewActivity.class, withUrl).setup().get();
        assertEquals(withUrl.getStringExtra("url"), shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void theOpenEventReachesTheTrackingEndpoint() {
        // A fixed ANDROID_ID lets the test match the deviceId that the open event reports.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        show("pos-track");
        // Polls the backend's recorded events until the open event for this ad spot appears. A
        // matching event with another deviceId returns false for this pass.
        Wait.until(() -> {
            for (JsonElement e : JsonParser.parseString(get("track/events")).getAsJsonObject().getAsJsonArray("result")) {
                JsonObject event = e.getAsJsonObject();
                JsonObject params = event.getAsJsonObject("params");
                if (event.get("path").getAsString().equals("track/content/tt/open") && params.get("adSpotId").getAsString().equals("pos-track")) {
                    return params.get("deviceId").getAsString().equals("a1b2c3d4e5f60718");
                }
            }
            return false;
        });
    }

    @Test
    public void setDataClampsTheAdIntervalToFiveThroughTen() {
        // 12 is clamped down to 10, 3 is raised to 5, and 7 is kept as is. setData accepts a null
        // activity here.
        assertEquals(10, new NewsFragment().setData(null, "p", 12, "v", "i", "b").adInterval);
        assertEquals(5, new NewsFragment().setData(null, "p", 3, "v", "i", "b").adInterval);
        assertEquals(7, new NewsFragment().setData(null, "p", 7, "v", "i", "b").adInterval);
    }

    private static WebView webView(OSETNewsWebViewActivity activity) {
        // The web view is taken as the first child of the content view.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String get(String path) {
        // BackendServer.start() is called here for the port it returns. The \A delimiter makes
        // next() read the whole body as one token.
        try (InputStream in = new URL("http://127.0.0.1:" + BackendServer.start() + "/" + path).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
