package com.wa.sdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Static entry point for what the SDK needs from the host activity: activity results, runtime
 * permissions and its debug log.
 */
public final class WACommonProxy {
    private static final String TAG = "WACommonProxy";
    public static final String PERMISSION_FRAGMENT_TAG = "wa_sdk_permission";

    private WACommonProxy() {
    }

    /**
     * Offers the result to each user component; true when one of them took it.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WAComponent component : WASdkProperties.getInstance().getComponentsByModule("USR").values()) {
            WAIUser user = (WAIUser) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (user != null && user.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports at once when the permission is held; otherwise asks for it through a headless
     * fragment that receives the answer. After a denial denyMsg (may ask again) or settingMsg
     * (denied for good, offers the app's settings page) is shown; without that text the denial is
     * reported. A necessary permission's prompt cannot be cancelled; otherwise cancelling it
     * reaches onCancel.
     */
    public static void checkSelfPermission(Activity activity, String permission, boolean necessary,
                                           String denyMsg, String settingMsg, WAPermissionCallback callback) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onRequestPermissionResult(new String[]{permission}, new boolean[]{true});
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermission = permission;
        fragment.mNecessary = necessary;
        fragment.mDenyMsg = denyMsg;
        fragment.mSettingMsg = settingMsg;
        fragment.mCallback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, PERMISSION_FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Appends a debug-mode SDK log line to wa_sdk_log.txt in the app's cache folder.
     */
    public static void log(int priority, String tag, String msg) {
        Context context = WASdkProperties.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(context.getCacheDir(), "wa_sdk_log.txt"), true)) {
            writer.write(System.currentTimeMillis() + " " + priority + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "Write SDK log failed: " + e);
        }
    }

    /**
     * Asks for one permission and hands the outcome to its WAPermissionCallback, then removes
     * itself.
     */
    public static class PermissionFragment extends Fragment {
        public static final int REQUEST_CODE = 0x57A1;
        String mPermission;
        boolean mNecessary;
        String mDenyMsg;
        String mSettingMsg;
        WAPermissionCallback mCallback;
        // Set while the app's settings page is open; the answer is read when we resume.
        private boolean mInSettings;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (mCallback == null) {
                // Recreated by the system without its request.
                finish();
                return;
            }
            requestPermissions(new String[]{mPermission}, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                report(true);
                return;
            }
            final boolean askAgain = shouldShowRequestPermissionRationale(mPermission);
            String message = askAgain ? mDenyMsg : mSettingMsg;
            if (TextUtils.isEmpty(message)) {
                report(false);
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setCancelable(!mNecessary)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        if (askAgain) {
                            requestPermissions(new String[]{mPermission}, REQUEST_CODE);
                        } else {
                            mInSettings = true;
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getActivity().getPackageName(), null)));
                        }
                    });
            if (!mNecessary) {
                builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                        .setOnCancelListener(dialog -> {
                            finish();
                            mCallback.onCancel();
                        });
            }
            builder.show();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mInSettings) {
                mInSettings = false;
                report(getActivity().checkSelfPermission(mPermission) == PackageManager.PERMISSION_GRANTED);
            }
        }

        private void report(boolean granted) {
            finish();
            mCallback.onRequestPermissionResult(new String[]{mPermission}, new boolean[]{granted});
        }

        private void finish() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
