/*
 * Copies plain text to the system clipboard through the application instance's clipboard service,
 * replacing the primary clip under the label text.
 */
package core.common.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dalvoro.base.BaseApp;

public class ClipboardHelper {

    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) BaseApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
