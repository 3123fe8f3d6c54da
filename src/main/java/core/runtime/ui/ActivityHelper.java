package core.runtime.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import java.util.ArrayList;
import java.util.List;

/** The stack of open screens: a screen attaches itself and leaves when it is destroyed. */
public class ActivityHelper {
    private static final List<FragmentActivity> ACTIVITIES = new ArrayList<>();

    public static void attach(FragmentActivity activity) {
        // Call on the main thread: the list is unsynchronized, and Lifecycle requires addObserver
        // there. Attaching twice adds two entries, and each is removed on destroy.
        ACTIVITIES.add(activity);
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                ACTIVITIES.remove(activity);
            }
        });
    }
}
