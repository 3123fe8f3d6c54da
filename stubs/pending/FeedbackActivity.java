/*
 * TEMPORARY stand-in for the app's own FeedbackActivity (src/main/java/com/dalvoro/actui/feedback/
 * FeedbackActivity.java, joined by issue 4 and still in the compiler exclude list on this branch).
 * The search screen's feedback row calls FeedbackActivity.invoke(Context); this copy of that one
 * member lets the search code compile. It sits outside its package folder because the pom's
 * exclude of com/dalvoro/actui/feedback/FeedbackActivity.java applies to every source root.
 * Delete this file when FeedbackActivity.java leaves the exclude list.
 */
package com.dalvoro.actui.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public class FeedbackActivity extends Activity {

    public static void invoke(@NonNull Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }
}
