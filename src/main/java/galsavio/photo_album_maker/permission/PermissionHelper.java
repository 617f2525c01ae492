/*
 * Static helpers split the storage permission flow into two calls. checkPermissions either calls
 * back at once or starts the system request. The activity must then pass its own
 * onRequestPermissionsResult to the static method of the same name to finish the flow. All state
 * is static, and the denial toast uses the name stored by init.
 */
package galsavio.photo_album_maker.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the storage permissions the app uses and sorts the system's answer into granted,
 * denied, or denied for good (the system will not ask again).
 */
public class PermissionHelper {

    /**
     * onRequestPermissionsResult below never looks at requestCode, so the caller must check for
     * this value before passing results on.
     */
    public static final int REQUEST_CODE = 1001;

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** Name of the app, as the user finds it in the system's app settings. */
    private static String appName;

    public enum DenialReason {
        DENIED,
        NEVER_ASK_AGAIN
    }

    public interface PermissionCallback {
        void onAllowed();
    }

    public interface ResultListener {
        void onGranted();

        void onDenied(DenialReason reason);
    }

    /**
     * activity is not used; only the name is kept, in a static field shared by all callers.
     */
    public static void init(Activity activity, String name) {
        appName = name;
    }

    /** True while any storage permission the app uses is not granted. */
    public static boolean needsPermissions(Context context) {
        // Stops at the first permission that is not granted; it returns false only when both are
        // granted.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls onAllowed() at once when all are granted; otherwise asks the system, whose answer
     * reaches the activity's onRequestPermissionsResult.
     */
    public static void checkPermissions(Activity activity, PermissionCallback callback) {
        if (needsPermissions(activity)) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        } else {
            callback.onAllowed();
        }
    }

    /**
     * Calls onGranted() when every permission asked for was granted, else onDenied(). When the
     * system will not ask again, the user is told to allow storage in the app's settings.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, ResultListener listener) {
        // An empty result, which the system delivers when a request is interrupted, starts and
        // stays false, so it reports DENIED.
        boolean allGranted = grantResults.length > 0;
        boolean neverAskAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // After a denial, having no rationale to show means the system will not ask again,
                // and one such permission is enough. For example, read denied with a rationale and
                // write denied without one gives NEVER_ASK_AGAIN.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        if (allGranted) {
            listener.onGranted();
        } else if (neverAskAgain) {
            Toast.makeText(activity, "Storage permission is off. Allow Storage for " + appName
                    + " in Settings > Apps > " + appName + " > Permissions.", Toast.LENGTH_LONG).show();
            listener.onDenied(DenialReason.NEVER_ASK_AGAIN);
        } else {
            listener.onDenied(DenialReason.DENIED);
        }
    }
}
