package com.kc.openset.news;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * An article in a WebView: its html_data when it has one, else the page at its url.
 */
public class OSETNewsWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Reads the extras html_data and url; a missing or empty html_data falls back to url.
        String htmlData = getIntent().getStringExtra("html_data");
        if (TextUtils.isEmpty(htmlData)) {
            webView.loadUrl(getIntent().getStringExtra("url"));
        } else {
            // With a null base URL, relative links and images in the html have no origin to
            // resolve against.
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
        }
    }
}
