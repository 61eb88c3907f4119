/*
 * Holds an APK's package name, version code, version name and signing signatures, each set through
 * its own setter.
 */
package com.wa.sdk.common.bean;

import android.content.pm.Signature;

/**
 * Identity of an APK file as read by WAUtil.getAPKInfo.
 */
public class WAApkInfo {
    private Signature[] signatures;
    private String packageName;
    private int versionCode;
    private String versionName;

    /**
     * The array is stored by reference, so later changes to it show here.
     */
    public void setSignatures(Signature[] signatures) {
        this.signatures = signatures;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
