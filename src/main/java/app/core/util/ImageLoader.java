/*
 * Thin Glide wrappers. Each request is tied to its ImageView, so Glide follows the view's
 * lifecycle and a new load on the same view replaces the earlier one.
 */
package app.core.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;

public class ImageLoader {
    public static final ImageLoader INSTANCE = new ImageLoader();

    public void load(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public void loadFile(ImageView imageView, File file) {
        Glide.with(imageView).load(file).into(imageView);
    }

    // Card pictures of the home tab (HomeItemAdp).

    public void loadBannerImage(ImageView imageView, String url, int placeholder) {
        // The placeholder shows while the picture loads, and center-crop fills the view.
        Glide.with(imageView).load(url).placeholder(placeholder).centerCrop().into(imageView);
    }

    public void loadCover(ImageView imageView, String url, int placeholder, boolean centerCrop) {
        RequestBuilder<Drawable> request = Glide.with(imageView).load(url).placeholder(placeholder);
        (centerCrop ? request.centerCrop() : request).into(imageView);
    }

    public void loadPoster(ImageView imageView, String url) {
        Glide.with(imageView).load(url).centerCrop().into(imageView);
    }

    /**
     * Same as a poster: center-cropped, with no placeholder.
     */
    public void loadSlideImage(ImageView imageView, String url) {
        loadPoster(imageView, url);
    }

    /**
     * Same as a poster: center-cropped, with no placeholder.
     */
    public void loadLargeImage(ImageView imageView, String url) {
        loadPoster(imageView, url);
    }

    /** A round avatar. */
    public void loadAvatar(ImageView imageView, String url) {
        Glide.with(imageView).load(url).circleCrop().into(imageView);
    }
}
