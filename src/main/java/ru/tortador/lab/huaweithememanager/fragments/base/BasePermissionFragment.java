/*
 * Lets subclasses request storage permission and react through two overridable hooks, both empty
 * by default. requestPermission calls onPermissionGranted at once when the permission is already
 * held. Otherwise it asks the framework, whose answer comes back through
 * onRequestPermissionsResult and reaches onPermissionGranted or onPermissionDenied.
 */
package ru.tortador.lab.huaweithememanager.fragments.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;

import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

public abstract class BasePermissionFragment extends Fragment {

    private String tag = "BaseFragment";

    /**
     * Results carrying any other code are ignored by onRequestPermissionsResult; subclasses can
     * change it to avoid clashing with their own requests.
     */
    protected int requestCode = 243;

    protected void requestStoragePermission() {
        ThemesLogger.INSTANCE.logTagged(tag, "Requesting storage permission");
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void requestPermission(String permission) {
        ThemesLogger.INSTANCE.logTagged(tag, "Requesting: " + permission + " permission");
        Context context = getContext();

        // A call made before the fragment is attached, or after it is detached, has no context to
        // check against, so it fails at once.
        if (context == null) {
            ThemesLogger.INSTANCE.logTagged(tag, "About to throw, no host: ");
            throw new IllegalStateException(
                    "This fragment is not attached to any activity, thus no context available here");
        }

        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            ThemesLogger.INSTANCE.logTagged(tag, permission + " requesting from the framework");
            requestPermissions(new String[]{permission}, requestCode);
        } else {
            ThemesLogger.INSTANCE.logTagged(tag, permission + " passes self check, already has been accepted");
            onPermissionGranted();
        }
    }

    protected void onPermissionDenied() {
    }

    protected void onPermissionGranted() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        ThemesLogger.INSTANCE.logTagged(tag, "onRequestPermissionsResult()");
        if (requestCode == this.requestCode) {
            //check if there is a record of user either allowing or denying the permission.
            ThemesLogger.INSTANCE.logTagged(tag, "Result of requested permissions for: " + Arrays.toString(permissions));
            // Only the first result is checked because a single permission is requested; an empty
            // array, as when the request is interrupted, counts as denied.
            if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                ThemesLogger.INSTANCE.logTagged(tag, "Accepted");
                onPermissionGranted();
            } else {
                ThemesLogger.INSTANCE.logTagged(tag, "Declined");
                onPermissionDenied();
            }
        }
    }
}
