/*
 * Downsizes an image file in two decoding passes: the first reads only its dimensions, from which
 * a power-of-two sample size is chosen, and the second decodes the pixels at that size before they
 * are written as a JPEG at quality 80 under the cache's compressed folder. All of it runs inside
 * an Observable, so nothing happens until subscription, and any failure ends the stream with an
 * error.
 */
package common.util.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import io.reactivex.Observable;

/** Shrinks an image to at most 1280 px on its longer side and stores it as a JPEG in the cache. */
public class ImageCompressor {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;
    private final Context context;

    public ImageCompressor(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The compressed copy; the work runs on the scheduler the caller subscribes on. */
    public Observable<File> compress(File file) {
        return Observable.fromCallable(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("Not an image: " + file);
            }
            options.inSampleSize = 1;
            // Example: a 4000 x 3000 image gives 4000, 2000 and then 1000 px on its longer side,
            // so the sample size stops at 4 and the decode comes out about 1000 x 750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            File dir = new File(context.getCacheDir(), "compressed");
            dir.mkdirs();
            File out = new File(dir, file.getName() + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            } finally {
                // Recycling in finally frees the pixels even when writing throws.
                bitmap.recycle();
            }
            return out;
        });
    }
}
