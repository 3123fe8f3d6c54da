/*
 * Sends the user to the gallery picker for a result and, once the host activity forwards that
 * result, copies the chosen content into a new cache file and reports its path. The host must call
 * pickImage and then pass its onActivityResult calls to handleResult, which ignores other request
 * codes and otherwise answers through onCanceled, onFailed or onSuccess.
 */
package core.feature.helper;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Picks an image from the gallery and hands back the path of a copy in the app's cache. */
public class ImagePicker {
    private static final int REQUEST_PICK_IMAGE = 0x1a1;
    private static final ImagePicker INSTANCE = new ImagePicker();

    public interface Callback {
        void onFailed(String message);

        void onSuccess(String path);

        void onCanceled(String message);
    }

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void pickImage(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_IMAGE);
    }

    /** Handles the picker's result; results of other requests are left alone. */
    public void handleResult(Activity activity, int requestCode, int resultCode, Intent data, Callback callback) {
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            callback.onCanceled("no image picked");
            return;
        }
        // The millisecond timestamp gives each pick its own file, leaving earlier copies in place.
        File copy = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // String.valueOf turns a null message into text, so onFailed never receives null.
            callback.onFailed(String.valueOf(e.getMessage()));
            return;
        }
        // Reached only after try-with-resources has closed both streams, so the copy is complete
        // when its path is handed out.
        callback.onSuccess(copy.getPath());
    }
}
