package com.ok.unitycore.core.Permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for the permissions the activity names that are not granted yet, and reports the
 * outcome to it.
 */
public class PermissionHelper {
    private final Activity mActivity;
    private final PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    public void requestPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissionInterface.getPermissions()) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            mActivity.requestPermissions(missing.toArray(new String[0]), mPermissionInterface.getPermissionsRequestCode());
        }
    }

    /**
     * Answers false for another request code; otherwise reports success when every permission
     * was granted and failure when not, and answers true.
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mPermissionInterface.getPermissionsRequestCode()) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                mPermissionInterface.requestPermissionsFail();
                return true;
            }
        }
        mPermissionInterface.requestPermissionsSuccess();
        return true;
    }
}
