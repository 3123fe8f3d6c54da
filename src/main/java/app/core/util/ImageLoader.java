package app.core.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class ImageLoader {
    public static final ImageLoader INSTANCE = new ImageLoader();

    public void load(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public void loadFile(ImageView imageView, File file) {
        Glide.with(imageView).load(file).into(imageView);
    }

    /** A round avatar. */
    public void loadAvatar(ImageView imageView, String url) {
        Glide.with(imageView).load(url).circleCrop().into(imageView);
    }
}
