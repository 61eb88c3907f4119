package com.wa.sdk.common.model;

/**
 * Outcome of a runtime permission request: the permissions asked and, at the same index,
 * whether each was granted.
 */
public interface WAPermissionCallback {

    void onCancel();

    void onRequestPermissionResult(String[] permissions, boolean[] grantResults);
}
