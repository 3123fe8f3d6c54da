/*
 * Stand-in for blankj AndroidUtilCode's PermissionUtils (library not served here), written from the
 * app's callers. Groups (only "PHONE" is used) expand to the permissions of the
 * group that the manifest declares; undeclared ones count as denied. The rationale runs when the
 * system says one is due; the request asks through a headless fragment added to the foremost
 * FragmentActivity (no manifest entry needed).
 */
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class PermissionUtils {
    public interface FullCallback {
        void onGranted(@NonNull List<String> granted);

        void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied);
    }

    public interface OnRationaleListener {
        void rationale(Activity activity, ShouldRequest shouldRequest);
    }

    /** true asks once more, false ends the request as it stands */
    public interface ShouldRequest {
        void again(boolean again);
    }

    private static final String TAG = "PermissionUtils";
    private static PermissionUtils pending;

    private final String[] params;
    private OnRationaleListener rationale;
    private FullCallback callback;
    private final List<String> alreadyGranted = new ArrayList<>();
    private final List<String> request = new ArrayList<>();
    private final List<String> undeclared = new ArrayList<>();
    private final List<String> granted = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();
    private final List<String> deniedForever = new ArrayList<>();

    private PermissionUtils(String... params) {
        this.params = params;
    }

    public static boolean isGranted(String... permissions) {
        List<String> declared = new ArrayList<>();
        List<String> undeclared = new ArrayList<>();
        split(permissions, declared, undeclared);
        if (!undeclared.isEmpty()) {
            return false;
        }
        for (String permission : declared) {
            if (!isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        rationale = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        List<String> declared = new ArrayList<>();
        split(params, declared, undeclared);
        for (String permission : declared) {
            (isGranted(permission) ? alreadyGranted : request).add(permission);
        }
        granted.addAll(alreadyGranted);
        denied.addAll(undeclared);
        if (request.isEmpty()) {
            finish();
            return;
        }
        // Posted, so that a request made while an activity is being created goes to that activity.
        new Handler(Looper.getMainLooper()).post(this::ask);
    }

    private void ask() {
        FragmentActivity activity = foremostActivity();
        // With no live FragmentActivity, this stub ends the request with everything denied. The
        // library starts its own activity from the application context, so it can still ask.
        if (activity == null) {
            Log.w(TAG, "No activity to ask for " + request);
            denied.addAll(request);
            finish();
            return;
        }
        OnRationaleListener listener = rationale;
        rationale = null;
        if (listener != null) {
            for (String permission : request) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    status(activity);
                    listener.rationale(activity, again -> {
                        if (again) {
                            launch(activity);
                        } else {
                            finish();
                        }
                    });
                    return;
                }
            }
        }
        launch(activity);
    }

    private void launch(FragmentActivity activity) {
        pending = this;
        activity.getSupportFragmentManager().beginTransaction().add(new Asker(), TAG).commitAllowingStateLoss();
    }

    /** getPermissionsStatus: sorts the requested permissions after an answer */
    private void status(Activity activity) {
        granted.clear();
        granted.addAll(alreadyGranted);
        denied.clear();
        denied.addAll(undeclared);
        deniedForever.clear();
        for (String permission : request) {
            if (isGranted(permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    deniedForever.add(permission);
                }
            }
        }
    }

    private void finish() {
        FullCallback c = callback;
        callback = null;
        if (c == null) {
            return;
        }
        if (request.isEmpty() || !granted.isEmpty()) {
            c.onGranted(granted);
        }
        if (!denied.isEmpty()) {
            c.onDenied(deniedForever, denied);
        }
    }

    private static boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(Utils.getApp(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Expands groups and keeps what the manifest declares; the rest goes to undeclared. */
    private static void split(String[] params, List<String> declared, List<String> undeclared) {
        List<String> manifest = manifestPermissions();
        for (String param : params) {
            boolean found = false;
            for (String permission : expand(param)) {
                if (manifest.contains(permission) && !declared.contains(permission)) {
                    declared.add(permission);
                }
                found |= manifest.contains(permission);
            }
            if (!found) {
                Log.e(TAG, "U should add the permission of " + param + " in manifest.");
                undeclared.add(param);
            }
        }
    }

    private static String[] expand(String param) {
        if ("PHONE".equals(param)) {
            List<String> phone = new ArrayList<>(Arrays.asList("android.permission.READ_PHONE_STATE",
                    "android.permission.READ_PHONE_NUMBERS", "android.permission.CALL_PHONE",
                    "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
                    "com.android.voicemail.permission.ADD_VOICEMAIL", "android.permission.USE_SIP",
                    "android.permission.PROCESS_OUTGOING_CALLS"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                phone.add("android.permission.ANSWER_PHONE_CALLS");
            }
            return phone.toArray(new String[0]);
        }
        return new String[]{param};
    }

    private static List<String> manifestPermissions() {
        try {
            String[] requested = Utils.getApp().getPackageManager()
                    .getPackageInfo(Utils.getApp().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested == null ? new ArrayList<>() : Arrays.asList(requested);
        } catch (PackageManager.NameNotFoundException e) {
            return new ArrayList<>();
        }
    }

    /** The live FragmentActivity furthest in its lifecycle, from ActivityThread's records. */
    private static FragmentActivity foremostActivity() {
        FragmentActivity best = null;
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activities = threadClass.getDeclaredField("mActivities");
            activities.setAccessible(true);
            for (Object record : ((Map<?, ?>) activities.get(thread)).values()) {
                Field field = record.getClass().getDeclaredField("activity");
                field.setAccessible(true);
                Object candidate = field.get(record);
                if (!(candidate instanceof FragmentActivity)) {
                    continue;
                }
                FragmentActivity activity = (FragmentActivity) candidate;
                Lifecycle.State state = activity.getLifecycle().getCurrentState();
                if (!activity.isFinishing() && state.isAtLeast(Lifecycle.State.CREATED)
                        && (best == null || state.compareTo(best.getLifecycle().getCurrentState()) > 0)) {
                    best = activity;
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "Cannot find the current activity", e);
        }
        return best;
    }

    /** Headless fragment that asks the system for the pending request and reports the answer. */
    public static final class Asker extends Fragment {
        private PermissionUtils request;
        private final ActivityResultLauncher<String[]> launcher =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> done());

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            request = pending;
            pending = null;
            if (request == null) {
                // Recreated after the asking activity went away: nothing left to report to.
                remove();
                return;
            }
            launcher.launch(request.request.toArray(new String[0]));
        }

        private void done() {
            if (request == null) {
                return;
            }
            request.status(requireActivity());
            remove();
            request.finish();
        }

        private void remove() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
