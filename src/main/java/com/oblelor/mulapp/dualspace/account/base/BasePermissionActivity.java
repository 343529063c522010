/*
 * Runs a runtime permission flow on Android M and later and reports each permission's state to a
 * one-shot callback. requestPermissionsWithCallback records the current states, then either shows
 * an in-app explanation popup or goes straight to the system prompt. onRequestPermissionsResult
 * records the grant results. It then delivers them, or shows a rationale dialog that can request
 * again or open settings. Below M, or when everything is already granted, the callback runs at
 * once. Subclasses implement onPermissionsReady and call checkPermissions to start.
 */
package com.oblelor.mulapp.dualspace.account.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.oblelor.mulapp.dualspace.account.R;

import java.util.HashMap;
import java.util.Map;

import ad.network.LogUtil;
import ad.network.PermissionChecker;
import ad.network.PermissionDialog;
import ad.network.PermissionInfo;
import ad.network.PermissionUtil;

/**
 * States use 0 for granted, -1 for denied with a rationale still showable and -2 for denied with
 * no rationale left. permissionStates and permissionCallback live only until deliverPermissionResult
 * delivers the result.
 */
public abstract class BasePermissionActivity extends BaseActivity {

    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * ignored.
     */
    protected static final int REQUEST_CODE = 1000;

    private PermissionDialog permissionPopup;
    private AlertDialog permissionDialog;

    /**
     * Set when the popup or the system prompt is shown; this class never resets it.
     */
    protected boolean permissionUiShown;
    protected PermissionCallback permissionCallback;
    protected Map<String, Integer> permissionStates;
    /**
     * Blocks a second system request while one is outstanding; onRequestPermissionsResult clears
     * it when the result arrives.
     */
    private boolean requestPending;

    /**
     * When the required permissions are not all granted it requests them. Per the callback, a
     * fully granted result ends the activity and the process, and any other result still calls
     * onPermissionsReady. This method is also called again when a system request comes back empty.
     */
    protected void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] permissions = PermissionUtil.REQUIRED_PERMISSIONS.toArray(
                    new String[PermissionUtil.REQUIRED_PERMISSIONS.size()]);
            if (PermissionUtil.areAllGranted(permissions)) {
                onPermissionsReady();
            } else {
                requestPermissionsWithCallback(permissions, new PermissionCallback() {
                    @Override
                    public void onResult(Map<String, Integer> states) {
                        if (PermissionUtil.allGranted(states)) {
                            // End the process once the permissions are in place
                            finish();
                            Process.killProcess(Process.myPid());
                        } else {
                            onPermissionsReady();
                        }
                    }
                });
            }
        } else {
            onPermissionsReady();
        }
    }

    public void requestPermissionsWithCallback(String[] permissions, PermissionCallback callback) {
        // While either permission UI is showing, it returns without storing or calling the new
        // callback, so that request is dropped rather than queued.
        if ((permissionPopup != null && permissionPopup.isShowing())
                || (permissionDialog != null && permissionDialog.isShowing())) {
            return;
        }
        permissionCallback = callback;
        // Each accepted call replaces the callback and the state map left by any earlier request.
        permissionStates = new HashMap<>(permissions.length);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean allGranted = collectGrantStates(permissions);
            if (!allGranted) {
                // Permissions that were asked for before go straight to the system prompt;
                // otherwise the in-app popup explains them first and its OK button marks them
                // requested.
                if (PermissionUtil.wasRequested(permissions)) {
                    requestSystemPermissions(permissions);
                } else  {
                    showPermissionPopup(permissions);
                }
            } else {
                deliverPermissionResult();
            }
        } else {
            deliverPermissionResult();
        }
    }

    /**
     * Calls the callback at most once per request, because both fields are cleared afterwards. A
     * later button click or result with no pending request then does nothing. The callback gets
     * the same map that is cleared right after it returns, so it must copy any states it needs to
     * keep.
     */
    private void deliverPermissionResult() {
        if (permissionCallback != null) {
            permissionCallback.onResult(permissionStates);
            permissionCallback = null;
            if (permissionStates != null) {
                permissionStates.clear();
                permissionStates = null;
            }
        }
    }

    private void showRationaleDialog(final String[] permissions) {
        // The rationale text is built from the states recorded by recordGrantResults, that is,
        // which entries are -1 or -2.
        PermissionInfo info = PermissionUtil.buildRationale(this, permissionStates);

        // Built once and then reused for later rationale prompts.
        if (permissionDialog == null) {
            permissionDialog = new AlertDialog.Builder(this, R.style.RequestPermissionDialogTheme)
                    .setMessage(info.message)
                    .setNegativeButton(info.cancelLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deliverPermissionResult();
                        }
                    })
                    .setPositiveButton(info.confirmLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If every denied permission is in state -2, settings are opened and
                            // the result is delivered; otherwise the system prompt is requested
                            // again.
                            if (PermissionUtil.allPermanentlyDenied(permissionStates)) {
                                PermissionChecker.openSettings(BasePermissionActivity.this);
                                deliverPermissionResult();
                            } else {
                                requestSystemPermissions(permissions);
                            }
                        }
                    })
                    .setCancelable(false)
                    .create();
        }
        // Shows only while the activity is alive and the dialog is not already visible.
        if (!isFinishing() && !isActivityDestroyed() && permissionDialog != null && !permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    private void showPermissionPopup(final String[] permissions) {
        if (permissionPopup == null) {
            permissionPopup = new PermissionDialog(this);

            permissionPopup.setOkListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    PermissionUtil.markRequested();
                    if (permissionPopup.isShowing()) {
                        permissionPopup.dismiss();
                    }
                    requestSystemPermissions(permissions);
                }
            });
        }
        if (!isFinishing() && !isActivityDestroyed() && permissionPopup != null && !permissionPopup.isShowing()) {
            permissionPopup.show();
            permissionUiShown = true;
        }
    }

    public void requestSystemPermissions(String[] permissions) {
        // Sends at most one system request at a time; calls made while one is pending are ignored
        // until onRequestPermissionsResult resets the flag.
        if (!requestPending) {
            requestPending = true;
            permissionUiShown = true;
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                     @NonNull int[] grantResults) {
        LogUtil.info("MainActivity", "onRequestPermissionsResult " + requestPending);
        switch (requestCode) {
            case REQUEST_CODE:
                // Cleared first so the re-prompt or rationale path below can issue a new request.
                requestPending = false;
                if (permissions.length == 0 || grantResults.length == 0) {
                    // Request was cancelled, re-prompt the permission dialog
                    checkPermissions();
                } else {
                    // Example: with permission A granted and B denied while a rationale is still
                    // showable, the map becomes {A=0, B=-1}, allGranted is false and the rationale
                    // dialog opens.
                    boolean allGranted = recordGrantResults(this, permissions, grantResults);
                    if (allGranted) {
                        deliverPermissionResult();
                    } else {
                        showRationaleDialog(permissions);
                    }
                }
                break;
        }
    }

    protected abstract void onPermissionsReady();

    /**
     * Fills permissionStates from the current grant status: 0 if granted, otherwise -1, because no
     * prompt result exists yet to tell -1 from -2. Returns true for an empty array. It needs
     * permissionStates to be non-null, as requestPermissionsWithCallback sets it.
     */
    public boolean collectGrantStates(String[] permissions) {
        boolean allGranted = true;
        for (String permission : permissions) {
            int state;
            boolean granted = PermissionChecker.isGranted(permission);
            if (granted) {
                state = 0;
            } else {
                allGranted = false;
                state = -1;
            }
            permissionStates.put(permission, state);
        }
        return allGranted;
    }

    /**
     * Walks permissions and grantResults by the same index, so grantResults must be at least as
     * long as permissions. Each entry overwrites the state collectGrantStates stored. A denied
     * permission gets -1 if the platform would still show a rationale, otherwise -2.
     */
    public boolean recordGrantResults(Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int state;
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                state = 0;
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    state = -1;
                } else {
                    // -2: denied with no rationale left to show
                    state = -2;
                }
                allGranted = false;
            }
            permissionStates.put(permission, state);
        }
        return allGranted;
    }

    /**
     * Receives the permission-to-state map once per accepted request.
     */
    public interface PermissionCallback {
        void onResult(Map<String, Integer> states);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each dialog is dismissed and dropped only if it is showing; a hidden one stays
        // referenced.
        if (permissionPopup != null && permissionPopup.isShowing()) {
            permissionPopup.dismiss();
            permissionPopup = null;
        }

        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }
}
