/*
 * Drives the nativeSetLocation bridge message and checks its reply, nativeSetLocationRet, a
 * four-string JSON array of country, admin area, locality and country code. KnownPlaceGeocoder
 * replaces Geocoder.getFromLocation so that any point resolves to one fixed address, and
 * knowLocation seeds the network provider's last known location. answer plays the user's reply to
 * the app's location request. On a grant it marks the permissions granted in the shadow
 * application before calling onRequestPermissionsResult, so later permission checks agree with the
 * result. A denial answers NO_PLACE; on a later denial a dialog offers the app's settings page,
 * where the positive button opens settings without a reply and the negative button sends NO_PLACE.
 */
package com.quaririo.ball8gameghg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.quaririo.ball8game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * nativeSetLocation: the location permissions through PermissionsCheck, then the place from
 * GetLocalInfo. The host's geocoder knows one place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EgretLocationTest.KnownPlaceGeocoder.class)
public class EgretLocationTest {
    /**
     * answer compares the request with assertArrayEquals, so the app must ask for these two
     * permissions in this order.
     */
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Four empty strings: the reply when no place can be given.
     */
    private static final String NO_PLACE = "[\"\",\"\",\"\",\"\"]";

    /** The host's geocoder: every point lies in Curitiba. */
    @Implements(Geocoder.class)
    public static class KnownPlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates and maxResults are ignored, and the single address fills the four
            // reply slots in order.
            Address address = new Address(Locale.US);
            address.setCountryName("Brazil");
            address.setAdminArea("Parana");
            address.setLocality("Curitiba");
            address.setCountryCode("BR");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void nativeSetLocationAsksThenAnswersThePlace() {
        MainActivity main = AppRun.game();
        // The location is set before asking, so that once the request is granted there is a point
        // to geocode.
        knowLocation(main);

        assertTrue(AppRun.js(main, "nativeSetLocation", ""));
        answer(main, true);

        assertEquals("[\"Brazil\",\"Parana\",\"Curitiba\",\"BR\"]", AppRun.reply(main, "nativeSetLocationRet", 1000));
    }

    @Test
    public void grantedWithoutAKnownLocationAnswersNoPlaceAtOnce() {
        MainActivity main = AppRun.game();
        // The permissions are held from the start but no location is known, so the app must
        // neither ask nor wait.
        shadowOf(main.getApplication()).grantPermissions(LOCATION);

        AppRun.js(main, "nativeSetLocation", "");

        // A null last request means the app made no permission request.
        assertNull("asked again", shadowOf(main).getLastRequestedPermission());
        assertEquals(NO_PLACE, AppRun.reply(main, "nativeSetLocationRet", 1000));
    }

    @Test
    public void deniedAnswersNoPlaceThenOffersTheSettingsPage() {
        MainActivity main = AppRun.game();
        knowLocation(main);

        AppRun.js(main, "nativeSetLocation", "");
        answer(main, false);
        assertEquals(NO_PLACE, AppRun.reply(main, "nativeSetLocationRet", 1000));
        // The reply count after the first denial, against which the settings path is checked to
        // add none.
        int replies = replies(main);

        AppRun.js(main, "nativeSetLocation", "");
        answer(main, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that never holds just lets 100 ms pass, so that anything the click posts can
        // run.
        AppRun.until(() -> false, 100);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(replies, replies(main));

        AppRun.js(main, "nativeSetLocation", "");
        answer(main, false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.until(() -> false, 100);
        // The negative button adds exactly one reply, and it is NO_PLACE; a timeout of 0 is enough
        // because the reply is already recorded.
        assertEquals(replies + 1, replies(main));
        assertEquals(NO_PLACE, AppRun.reply(main, "nativeSetLocationRet", 0));
    }

    private static void knowLocation(MainActivity main) {
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        // Any point will do here, since the shadow geocoder ignores it; the provider must also be
        // enabled.
        location.setLatitude(-25.43);
        location.setLongitude(-49.27);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** The user answers the permission request the app made, as the system hands it back. */
    private static void answer(MainActivity main, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull("no permission request", request);
        assertArrayEquals(LOCATION, request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // The same result for every requested permission, e.g. two PERMISSION_DENIED for a
            // denial.
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granting in the shadow first keeps later checkSelfPermission calls consistent with
            // the result that is delivered.
            shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        }
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Gives the app 100 ms to handle the result and post its reply.
        AppRun.until(() -> false, 100);
    }

    private static int replies(MainActivity main) {
        int n = 0;
        for (String[] call : main.getNativeAndroid().getJsCalls()) {
            if (call[0].equals("nativeSetLocationRet")) {
                n++;
            }
        }
        return n;
    }
}
