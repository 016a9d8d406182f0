/*
 * Drives FullyActivity through Robolectric against the in-memory Knox device and checks what its
 * launches and resumes do to device policies, toasts and saved preferences. setUp resets the Knox
 * device to no Knox and no license, then sets API level 39 and turns on knoxEnabled and
 * knoxDisableCamera, so every test starts from the same state. tearDown clears KnoxManager's
 * static license fields, which outlive a test. launch grants device-owner rights first,
 * launchWithoutRights leaves rights as they are, and resume repeats onResume and then runs the
 * work posted to the main looper.
 */
package de.ozerov.fully;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.samsung.android.knox.AppIdentity;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.custom.CustomDeviceManager;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;
import com.samsung.android.knox.net.apn.ApnSettings;
import com.samsung.android.knox.net.apn.ApnSettingsPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.KnoxManager;

/** Launches the app as its launcher does, on the stand-in Samsung device. */
@RunWith(RobolectricTestRunner.class)
public class FullyActivityTest {

    private Application app;
    private SharedPreferences prefs;
    /**
     * getInstance returns the object that reset created, so the test reads the same policies that
     * the activity changes.
     */
    private EnterpriseDeviceManager device;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // reset has to come first: it sets apiLevel back to -1 and replaces the device object, so
        // the other order would leave Knox unavailable or keep a stale instance.
        EnterpriseDeviceManager.reset();
        // The version test maps 39 to "3.12"; any value other than -1 lets getAPILevel return
        // instead of throwing NoClassDefFoundError.
        EnterpriseDeviceManager.apiLevel = 39;
        device = EnterpriseDeviceManager.getInstance(app);
        // commit() writes synchronously, so the activity's first onResume already reads these
        // values.
        prefs.edit().putBoolean("knoxEnabled", true).putBoolean("knoxDisableCamera", true).commit();
    }

    @After
    public void tearDown() {
        // These fields are static on KnoxManager and would otherwise carry one test's license
        // state into the next.
        KnoxManager.licensed = false;
        KnoxManager.licenseKey = null;
        KnoxManager.licenseMessage = null;
    }

    private DevicePolicyManager dpm() {
        return (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    private ActivityController<FullyActivity> launch() {
        // DeviceChecks compares only package names, so any class name inside the app's package
        // makes the app the device owner.
        shadowOf(dpm()).setDeviceOwner(new ComponentName(app.getPackageName(), "any.Name"));
        return launchWithoutRights();
    }

    private static ActivityController<FullyActivity> launchWithoutRights() {
        // setup() runs create, start and resume, so applyKnoxSettings has already run once when
        // this returns.
        return Robolectric.buildActivity(FullyActivity.class).setup();
    }

    private static void resume(ActivityController<FullyActivity> activity) {
        // Pausing first lets resume call onResume again; idle then runs what was posted to the
        // main looper, such as the Toast from AppUtils.showMessage.
        activity.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startAppliesKnoxSettings() {
        // With the license active before launch, the first resume is expected to disable the
        // camera, show one toast and store knoxSettingsApplied as true.
        KnoxEnterpriseLicenseManager.licenseActive = true;
        launch();
        assertFalse(device.getRestrictionPolicy().isCameraEnabled(false));
        assertEquals("Knox settings applied", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("knoxSettingsApplied", false));
    }

    @Test
    public void nothingAppliedWithoutRightsOrKnox() {
        KnoxEnterpriseLicenseManager.licenseActive = true;
        launchWithoutRights();
        // Active admin rights alone, with Knox then made unavailable: this launch must still set
        // no policy and show no toast.
        shadowOf(dpm()).setActiveAdmin(new ComponentName(app.getPackageName(), "any.Admin"));
        EnterpriseDeviceManager.apiLevel = -1;
        launchWithoutRights();
        // An empty states map means no set() call reached the restriction policy in either launch.
        assertTrue(device.getRestrictionPolicy().states.isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());

        // The admin is still active and Knox is back, so this launch applies; active admin rights
        // are enough.
        EnterpriseDeviceManager.apiLevel = 39;
        launchWithoutRights();
        assertFalse(device.getRestrictionPolicy().isCameraEnabled(false));
    }

    @Test
    public void appliesOnceAndRevertsWhenKnoxTurnedOff() {
        KnoxEnterpriseLicenseManager.licenseActive = true;
        // knoxHideNavigationBar and knoxDisableStatusBar are written too; the test expects the
        // navigation bar hidden and status-bar expansion blocked.
        prefs.edit().putBoolean("knoxDisableBluetooth", true).putBoolean("knoxDisableRoamingData", true)
                .putBoolean("knoxDisableMultipleUsers", true).putBoolean("knoxDisableHomeKey", true)
                .putBoolean("knoxDisableVolumeKeys", true).putBoolean("knoxHideStatusBar", true)
                .putBoolean("knoxHideNavigationBar", true).putBoolean("knoxDisableStatusBar", true)
                .putBoolean("knoxForceAutoStart", true).commit();
        ActivityController<FullyActivity> activity = launch();
        RestrictionPolicy restrictions = device.getRestrictionPolicy();
        KioskMode kiosk = device.getKioskMode();
        // get() reads true for calls never made, so false here means each call was made with
        // false; allowWiFi is expected to be set explicitly to true because Wi-Fi was not turned
        // off.
        assertFalse(restrictions.get("setCameraState") || restrictions.get("allowBluetooth") || restrictions.get("allowStatusBarExpansion"));
        assertEquals(true, restrictions.states.get("allowWiFi"));
        assertFalse(device.getRoamingPolicy().get("setRoamingData"));
        assertFalse(device.getMultiUserManager().get("allowMultipleUsers"));
        // Home plus both volume keys makes three blocked key codes.
        assertEquals(3, kiosk.blockedKeys.size());
        assertTrue(kiosk.blockedKeys.containsAll(Arrays.asList(KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(kiosk.statusBarHidden && kiosk.navigationBarHidden);
        assertEquals(1, CustomDeviceManager.getInstance().getSystemManager().forceAutoStartUpState);
        // One toast for the whole apply, not one per setting.
        assertEquals(1, ShadowToast.shownToastCount());

        resume(activity);
        // A second resume with unchanged settings must not apply again or toast again.
        assertEquals(1, ShadowToast.shownToastCount());

        // With knoxEnabled off, the next resume is expected to undo every change, unblock the
        // keys, show the un-applied toast and store knoxSettingsApplied as false.
        prefs.edit().putBoolean("knoxEnabled", false).commit();
        resume(activity);
        assertTrue(restrictions.get("setCameraState") && restrictions.get("allowBluetooth") && restrictions.get("allowStatusBarExpansion"));
        assertTrue(device.getRoamingPolicy().get("setRoamingData") && device.getMultiUserManager().get("allowMultipleUsers"));
        assertTrue(kiosk.blockedKeys.isEmpty());
        assertFalse(kiosk.statusBarHidden || kiosk.navigationBarHidden);
        assertEquals(0, CustomDeviceManager.getInstance().getSystemManager().forceAutoStartUpState);
        assertEquals("Knox settings un-applied", ShadowToast.getTextOfLatestToast());
        // The default given is true, so reading false proves that false was written.
        assertFalse(prefs.getBoolean("knoxSettingsApplied", true));
    }

    @Test
    public void onlyInKioskModeWaitsForLockTask() {
        KnoxEnterpriseLicenseManager.licenseActive = true;
        // With knoxOnlyInKioskMode set, the first resume happens outside lock-task mode and must
        // leave the camera enabled.
        prefs.edit().putBoolean("knoxOnlyInKioskMode", true).commit();
        ActivityController<FullyActivity> activity = launch();
        assertTrue(device.getRestrictionPolicy().isCameraEnabled(false));

        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // KioskHandler.isKioskModeActive reads this state, so the next resume counts as kiosk mode
        // and applies.
        shadowOf(activityManager).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_LOCKED);
        resume(activity);
        assertFalse(device.getRestrictionPolicy().isCameraEnabled(false));
    }

    @Test
    public void batteryWhitelistFollowsSetting() {
        KnoxEnterpriseLicenseManager.licenseActive = true;
        // The whitelist starts as b, c and the app itself, and the setting then lists a and b.
        for (String pkg : new String[] {"b", "c", app.getPackageName()}) {
            device.getApplicationPolicy().addPackageToBatteryOptimizationWhiteList(new AppIdentity(pkg, null));
        }
        prefs.edit().putString("knoxBatteryWhitelist", "a\nb").commit();
        launch();
        // c, which is unlisted, is dropped; b and the app keep their places, and a is appended, so
        // listed packages and the app itself survive.
        assertEquals(Arrays.asList("b", app.getPackageName(), "a"), device.getApplicationPolicy().batteryOptimizationWhiteList);
    }

    @Test
    public void apnsSyncedFromSetting() {
        KnoxEnterpriseLicenseManager.licenseActive = true;
        ApnSettingsPolicy apns = device.getApnSettingsPolicy();
        // Two existing APNs, A and B; A's id is kept to check that A is updated in place.
        long a = apns.createApnSettings(apn("A"));
        apns.createApnSettings(apn("B"));
        // An empty config is expected to leave both existing APNs untouched.
        prefs.edit().putString("knoxApnConfig", "").commit();
        launch();
        assertEquals(2, apns.apns.size());
        assertEquals(1, ShadowToast.shownToastCount());

        prefs.edit().putString("knoxApnConfig", "name=A;apn=internet;type=ia;preferred=true\nname=C;apn=work\napn=lost").commit();
        launch();
        assertEquals(Arrays.asList("A", "C"), Arrays.asList(apns.apns.values().stream().map(x -> x.name).toArray()));
        assertEquals("internet", apns.apns.get(a).apn);
        assertEquals("ia", apns.apns.get(a).type);
        assertEquals(a, apns.preferredApnId);
        ApnSettings c = apns.getApnList().get(1);
        assertEquals("work", c.apn);
        // C was given no type, so it is expected to get "default".
        assertEquals("default", c.type);
        assertEquals("Ignore APN config line without name apn=lost", ShadowToast.getTextOfLatestToast());
    }

    private static ApnSettings apn(String name) {
        ApnSettings apn = new ApnSettings();
        apn.name = name;
        return apn;
    }

    /**
     * Without a license, launch starts activation on a background thread; the loop waits up to 300
     * × 100 ms = 30 s for its toast, running the main looper each round because the toast is
     * posted there.
     */
    @Test
    public void activationTriedWithoutLicense() throws InterruptedException {
        launch();
        for (int i = 0; i < 300 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(KnoxManager.licenseKey);
        assertEquals("No Knox license key could be obtained", KnoxManager.licenseMessage);
        assertEquals(KnoxManager.licenseMessage, ShadowToast.getTextOfLatestToast());
        // No key could be fetched, so the license stays inactive and no policy was set.
        assertFalse(KnoxEnterpriseLicenseManager.licenseActive);
        assertTrue(device.getRestrictionPolicy().states.isEmpty());
    }

    @Test
    public void noActivationWithKnoxDisabled() throws InterruptedException {
        prefs.edit().putBoolean("knoxEnabled", false).commit();
        launch();
        // A fixed wait, because nothing should arrive: with Knox off, no activation should start,
        // so there is no message and no toast.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(KnoxManager.licenseMessage);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
