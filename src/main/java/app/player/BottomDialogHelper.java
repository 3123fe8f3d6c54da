/*
 * Builds a dialog that sits at the bottom of the screen. The caller's view goes into a container
 * inside the shared dialog_base layout, inset by the same margin on the left, right and bottom.
 * The window is dimmed behind at 0.5 and given bottom gravity. canCancel decides whether the back
 * key can cancel it, and the caller shows the returned dialog.
 */
package app.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.moqi.sdk.R;

public class BottomDialogHelper {

    public static Dialog createBottomDialog(Context context, View dialogContent, boolean canCancel) {
        // Full width minus the margins, height set by the content, and bottom gravity inside the
        // base layout.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

        ViewGroup layoutView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_base, null, false);
        layoutView.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup dialogContainer = layoutView.findViewById(R.id.dialog_container);
        // getDimension returns pixels as a float; the int casts below truncate, so 16.75 becomes
        // 16.
        float margin = context.getResources().getDimension(R.dimen.dialog_bottom_sheet_margin_bottom);
        layoutParams.leftMargin = (int) margin;
        layoutParams.rightMargin = (int) margin;
        layoutParams.bottomMargin = (int) margin;
        dialogContainer.setLayoutParams(layoutParams);

        Dialog dialog = new Dialog(context, R.style.DialogActivityTheme);
        // Only the back key is governed here; whether an outside touch closes it is left to the
        // dialog theme.
        dialog.setCancelable(canCancel);
        dialog.setContentView(layoutView);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.5f);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // A wrap-content window is placed by its own gravity (centred by default), so it is
            // given bottom gravity; the container's margins keep the content off the edges.
            windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            windowParams.gravity = Gravity.BOTTOM;
            window.setAttributes(windowParams);
        }
        // The content is added last, after the container's margins and the window attributes are
        // in place.
        dialogContainer.addView(dialogContent);
        return dialog;
    }
}
