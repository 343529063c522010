/*
 * Drives BasePermissionActivity's storage permission flow on a Host whose onPermissionsReady only
 * counts calls. With both permissions granted, checkPermissions goes straight to ready and shows
 * no dialog. Otherwise a PermissionDialog appears, and its OK button sends the system request.
 * When both are denied, an AlertDialog rationale follows, and what it does depends on whether the
 * system may still show its own rationale. If it may not, the rationale says to use settings, its
 * positive button opens the app details screen and ready is called. If it may, the positive button
 * asks again and ready stays at zero.
 */
package com.oblelor.mulapp.dualspace.account.base;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.oblelor.mulapp.dualspace.account.R;
import com.oblelor.mulapp.framework.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ad.network.PermissionDialog;

@RunWith(RobolectricTestRunner.class)
public class BasePermissionActivityTest {

    public static class Host extends BasePermissionActivity {
        /**
         * Counts onPermissionsReady calls; the tests expect exactly 0 or 1, so a duplicate call
         * would show up.
         */
        int ready;

        @Override
        protected void onPermissionsReady() {
            ready++;
        }
    }

    /**
     * Order matters: assertArrayEquals compares the requested permissions in this order, and the
     * denial results below are given in the same order.
     */
    private static final String[] ASKED = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private Host host;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @Test
    public void goesStraightOnWhenAllIsGranted() {
        // Granting on the shadow application before the check makes it see both as held, so no
        // popup is created and getLatestDialog stays null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        host.checkPermissions();
        assertEquals(1, host.ready);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** checkPermissions, the popup's OK, then the system prompt denies both. */
    private AlertDialog deny() {
        // Shared steps for the denial tests: popup, OK, system request, both denied, then return
        // the rationale dialog that replaces the popup as the latest one.
        host.checkPermissions();
        PermissionDialog popup = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.btn_ok).performClick();

        // The shadow records the last requestPermissions call; its requestCode is passed back so
        // the activity treats the result as the answer to its own request.
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertArrayEquals(ASKED, request.requestedPermissions);
        host.onRequestPermissionsResult(request.requestCode, ASKED,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        return rationale;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void popupThenPromptThenRationaleLeadsToSettingsWhenDeniedForGood() {
        AlertDialog rationale = deny();
        // Show-rationale was never set in this test, so the system is taken to have stopped
        // asking, and the settings wording is expected.
        assertEquals(host.getString(R.string.permission_rationale_settings), message(rationale));
        assertEquals(0, host.ready);
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the click before the started activity and the ready count are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(host).getNextStartedActivity().getAction());
        // Ready is still called once after sending the user to settings.
        assertEquals(1, host.ready);
    }

    @Test
    public void rationaleAsksAgainWhileTheSystemMayStillAsk() {
        // Telling the package manager the system may still show its rationale for both makes the
        // denial count as not final.
        for (String permission : ASKED) {
            shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        AlertDialog rationale = deny();
        assertEquals(host.getString(R.string.permission_rationale), message(rationale));
        // Kept so assertNotSame can prove, by identity, that a fresh request was made after the
        // positive click.
        ShadowActivity.PermissionsRequest first = shadowOf(host).getLastRequestedPermission();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, shadowOf(host).getLastRequestedPermission());
        assertEquals(0, host.ready);
    }
}
