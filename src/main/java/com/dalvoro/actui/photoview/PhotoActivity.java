/*
 * Full-screen image viewer started through invoke with a URL. The ImageView is built in code, with
 * no layout file, and ImageLoader fills it from the extra.
 */
package com.dalvoro.actui.photoview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import app.core.util.ImageLoader;

/** Shows one image, whole, on black. */
public class PhotoActivity extends Activity {
    /**
     * The extra key that invoke writes and onCreate reads.
     */
    private static final String URL = "url";

    public static void invoke(Context context, String url) {
        context.startActivity(new Intent(context, PhotoActivity.class).putExtra(URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        // FIT_CENTER keeps the aspect ratio and shows the whole image, leaving the black
        // background around it.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(image);
        ImageLoader.INSTANCE.load(image, getIntent().getStringExtra(URL));
    }
}
