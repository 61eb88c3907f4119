/*
 * Checks, under Robolectric, the SDK rules that the account messages rely on, with every test
 * starting from the core proxy that initializeSdk has just set up. The tests cover component
 * look-up by platform alias and module, and the error codes the user proxy reports when no
 * component serves a platform. They also check that game user ids fan out to a registered user
 * observer once the main looper runs, that the activity tracker reports the right top activity,
 * and that device ids keep their defaults when the app has no meta-data. Callbacks are read
 * through Outcome, which folds the last one into a single string, so one assertEquals checks both
 * the callback kind and its code.
 */
package com.quaririo.ball8gameghg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.WAActivityLifecycleUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.stub.user.WAStubUser;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.user.observer.WAUserObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The SDK rules the account messages rest on: component look-up, the user proxy without a
 * component, and the game user id reaching the sign-in component; the activity tracker and the
 * device ids.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSdkRulesTest {

    /**
     * Runs before every test. If initialization does not report success 200, the test fails here
     * rather than in a later look-up.
     */
    @Before
    public void initializeSdk() {
        // The assertion right after the call reads init.last, so the callback must have arrived by
        // the time initialize returns.
        Outcome<Void> init = new Outcome<>();
        WACoreProxy.initialize(RuntimeEnvironment.getApplication(), init);
        assertEquals("success 200", init.last);
    }

    @Test
    public void signInComponentIsFoundUnderItsPlatformAliases() {
        WASdkProperties properties = WASdkProperties.getInstance();
        // All three aliases resolve to the same stub class under the module "USR".
        for (String alias : new String[]{"WINGA", "GUEST", "APPSELF"}) {
            assertEquals(alias, WAStubUser.class.getName(), properties.getComponent(alias, "USR").getClassName());
            assertTrue(alias, properties.isComponentSupported(alias, "USR"));
        }
        // Unknown platforms give null or "unsupported" rather than an exception, and so does a
        // known platform under another module ("TRA").
        assertNull(properties.getComponent("GHG_INTEGRATION", "USR"));
        assertFalse(properties.isComponentSupported("R2_INTEGRATION", "USR"));
        assertNull(properties.getComponent("WINGA", "TRA"));
        // Only "WINGA" is a key here, even though GUEST and APPSELF resolve too, so aliases are
        // not listed as entries of their own.
        assertEquals(Set.of("WINGA"), properties.getComponentsByModule("USR").keySet());

        Object user = WAComponentFactory.createComponent("WINGA", "USR");
        assertTrue(user instanceof WAStubUser);
        // The same instance comes back for another alias of the same component.
        assertSame(user, WAComponentFactory.createComponent("GUEST", "USR"));
        assertNull(WAComponentFactory.createComponent("FACEBOOK", "USR"));
    }

    @Test
    public void userProxyWithoutAComponentReportsErrors() {
        Outcome<WALoginResult> login = new Outcome<>();
        // With no component for the platform, the proxy answers through onError instead of
        // throwing: -102 for login and 400 for account info.
        WAUserProxy.login(null, "FACEBOOK", login, null);
        assertEquals("error -102", login.last);

        Outcome<WAUser> info = new Outcome<>();
        WAUserProxy.getAccountInfo(null, "FACEBOOK", info);
        assertEquals("error 400", info.last);

        Outcome<Boolean> review = new Outcome<>();
        // openReview's error carries the result true, which Outcome appends, giving "error 400
        // true".
        WAUserProxy.openReview(null, review);
        assertEquals("error 400 true", review.last);

        Outcome<WALoginResult> guest = new Outcome<>();
        // GUEST has a component, so this login succeeds and reports GUEST as its platform.
        WAUserProxy.login(null, "GUEST", guest, "{\"a\":1}");
        assertEquals("success 200 GUEST", guest.last);
    }

    @Test
    public void gameUserIdReachesTheSignInObservers() {
        List<String> seen = new ArrayList<>();
        // Records every id and a "first" marker in the order they arrive.
        WAUserObserver observer = new WAUserObserver() {
            @Override
            public void onUpdateGameUserId(String gameUserId) {
                seen.add(gameUserId);
            }

            @Override
            public void onFirstEnterGame() {
                seen.add("first");
            }
        };
        WAIUser user = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        // Registered on the WINGA component and removed in finally, so the observer cannot outlive
        // this test even if an assertion throws.
        user.registerUserObserver(observer);
        try {
            // The first-enter flag is set before any id. The expected list is "77", "first", "78",
            // so the marker fires once, right after the first valid id.
            WASdkProperties.getInstance().setFirstEnterGame(true);
            WACoreProxy.setGameUserId("77");
            // The expected list has no entry for this call, so an invalid id reaches no observer.
            WACoreProxy.setGameUserId(WASdkProperties.VALUE_INVALID);
            WACoreProxy.setGameUserId("78");
            // Runs whatever the id updates posted to the main looper, so the observer has been
            // called before the assertions read seen.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            user.unregisterUserObserver(observer);
        }
        assertEquals(List.of("77", "first", "78"), seen);
        assertEquals("78", WASdkProperties.getInstance().getGameUserId());
    }

    @Test
    public void activityTrackedBeforeInitIsListedOnce() {
        WAActivityLifecycleUtil tracker = WAActivityLifecycleUtil.getInstance();
        // Both activities are created before being handed to the tracker. The newest becomes the
        // top; destroying it brings the first back.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create();
        tracker.init(first.get());
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create();
        tracker.init(second.get());
        second.destroy();
        assertSame(first.get(), tracker.getTopActivity());
        first.destroy();
        // A single destroy leaves no top activity, which shows the first activity was listed only
        // once.
        assertNull(tracker.getTopActivity());
    }

    @Test
    public void deviceIdsWithoutMetaDataKeepTheirDefaults() {
        // Gives ANDROID_ID a known value so getAndroidId can be checked exactly.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2");
        ApplicationInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        Bundle metaData = app.metaData;
        // Removing the meta-data forces both ids onto their defaults. It is restored in finally so
        // the change does not outlive the assertions.
        app.metaData = null;
        try {
            // Without meta-data the device id is the empty string, while the Android id still
            // comes from the secure setting.
            assertEquals("", WAUtil.getDeviceId(RuntimeEnvironment.getApplication()));
            assertEquals("a1b2", WAUtil.getAndroidId(RuntimeEnvironment.getApplication()));
        } finally {
            app.metaData = metaData;
        }
    }

    /** Keeps the last outcome as "success code [platform]", "cancel" or "error code [result]". */
    private static final class Outcome<T> implements WACallback<T> {
        /**
         * Null until a callback arrives, and overwritten by each later one.
         */
        String last;

        @Override
        public void onSuccess(int code, String message, T result) {
            // Only a WALoginResult adds its platform; any other result gives just "success code".
            last = "success " + code + (result instanceof WALoginResult ? " " + ((WALoginResult) result).getPlatform() : "");
        }

        @Override
        public void onCancel() {
            last = "cancel";
        }

        @Override
        public void onError(int code, String message, T result, Throwable throwable) {
            // A null result adds nothing; any other result is appended in its string form, e.g.
            // Boolean true gives "error 400 true".
            last = "error " + code + (result == null ? "" : " " + result);
        }
    }
}
