package com.ok.unitycore.core.Permission;

/**
 * Implemented by the activity that asks for its permissions through PermissionHelper.
 */
public interface PermissionInterface {
    void requestPermissionsSuccess();

    void requestPermissionsFail();

    String[] getPermissions();

    int getPermissionsRequestCode();
}
