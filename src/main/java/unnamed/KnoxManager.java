/*
 * Reports whether the device's Knox SDK is present, its version and its license state, and pushes
 * device restriction, battery whitelist, auto-start, APN and kiosk policies through that SDK. The
 * probe helpers getApiLevel, hasEnterprisePermission and checkKnoxLicense catch both Exceptions
 * and Errors, so on a device without the Knox classes they return a negative answer instead of
 * crashing. applyKnoxSettings is the main entry. It requires Knox plus a device owner, device
 * admin or profile owner role, then makes sure a license is present, starting activation and
 * returning if there is none. It then writes each policy group inside its own try block. The
 * static licensed flag is shared state: checkKnoxLicense sets it, and isKnoxCustomSystemEnabled
 * and applyKnoxSettings read it. The stored knoxSettingsApplied preference records whether
 * restrictions are currently in force, so a later call can lift them again.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import com.samsung.android.knox.AppIdentity;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.custom.CustomDeviceManager;
import com.samsung.android.knox.custom.SystemManager;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.net.apn.ApnSettings;
import com.samsung.android.knox.net.apn.ApnSettingsPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import de.ozerov.fully.FullyActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Class to handle Knox and Knox license
 */
public abstract class KnoxManager {

    private static final String TAG = "KnoxManager";
    /**
     * Permission names passed to hasEnterprisePermission; the application, custom system and APN
     * blocks in applyKnoxSettings run only when the matching one is granted.
     */
    private static final String KNOX_APPMGMT_PERMISSION = "com.samsung.android.knox.permission.KNOX_APP_MGMT";
    private static final String KNOX_CUSTOM_SYSTEM_PERMISSION = "com.samsung.android.knox.permission.KNOX_CUSTOM_SYSTEM";
    private static final String KNOX_APN_PERMISSION = "com.samsung.android.knox.permission.KNOX_APN";

    /**
     * Maps a Knox API level to its version label for getKnoxVersion; the static block fills levels
     * 6 through 39 in an unbroken run.
     */
    public static final HashMap<Integer, String> apiLevelToVersion = new HashMap<>();

    // Adjust as new version come out
    static {
        // Levels below 6 have no entry, so getKnoxVersion reports them as "unknown". Levels above
        // 39 are reported as "3.13+" without a lookup.
        apiLevelToVersion.put(6, "1.0");
        apiLevelToVersion.put(7, "1.0.1");
        apiLevelToVersion.put(8, "1.0.2");
        apiLevelToVersion.put(9, "1.1");
        apiLevelToVersion.put(10, "1.2");
        apiLevelToVersion.put(11, "2.0");
        apiLevelToVersion.put(12, "2.1");
        apiLevelToVersion.put(13, "2.2");
        apiLevelToVersion.put(14, "2.3");
        apiLevelToVersion.put(15, "2.4");
        apiLevelToVersion.put(16, "2.4.1");
        apiLevelToVersion.put(17, "2.5");
        apiLevelToVersion.put(18, "2.5.1");
        apiLevelToVersion.put(19, "2.6");
        apiLevelToVersion.put(20, "2.7");
        apiLevelToVersion.put(21, "2.7.1");
        apiLevelToVersion.put(22, "2.8");
        apiLevelToVersion.put(23, "2.9");
        apiLevelToVersion.put(24, "3.0");
        apiLevelToVersion.put(25, "3.1");
        apiLevelToVersion.put(26, "3.2");
        apiLevelToVersion.put(27, "3.2.1");
        apiLevelToVersion.put(28, "3.3");
        apiLevelToVersion.put(29, "3.4");
        apiLevelToVersion.put(30, "3.4.1");
        apiLevelToVersion.put(31, "3.5");
        apiLevelToVersion.put(32, "3.6");
        apiLevelToVersion.put(33, "3.7");
        apiLevelToVersion.put(34, "3.7.1");
        apiLevelToVersion.put(35, "3.8");
        apiLevelToVersion.put(36, "3.9");
        apiLevelToVersion.put(37, "3.10");
        apiLevelToVersion.put(38, "3.11");
        apiLevelToVersion.put(39, "3.12");
    }

    /**
     * Set to true only by checkKnoxLicense after a successful probe. It is read as a cached
     * license answer, so the device is not probed again on later calls once it is true.
     */
    public static boolean licensed;
    public static String licenseKey;
    public static String licenseMessage;


    /**
     * Check whether a permission is granted to the app via Knox
     */
    public static boolean hasEnterprisePermission(String permission) {
        // Starts false so that any failure below reads as "not granted".
        boolean granted = false;
        try {
            // Both Exception and Error are swallowed. On a device without the Knox classes, the
            // first reference to CustomDeviceManager raises a linkage error, and the method then
            // simply returns false.
            CustomDeviceManager manager = CustomDeviceManager.getInstance();
            granted = manager.checkEnterprisePermission(permission);
        } catch (Exception ignored) {
            // Errors such as NoClassDefFoundError are caught as well
        } catch (Error ignored) {

        }
        return granted;
    }

    /**
     * Get Knox API level, -1 if Knox is not available
     */
    public static int getApiLevel() {
        // -1 is the "no Knox" sentinel that isKnoxAvailable and getKnoxVersion test for. Every
        // catch leaves it in place, including NoClassDefFoundError when the SDK classes are absent
        // and NoSuchMethodError on firmware that lacks this call.
        int result = -1;
        try {
            result = EnterpriseDeviceManager.getAPILevel();
        } catch (Exception ignored) {
        } catch (NoClassDefFoundError nfe) {
        } catch (NoSuchMethodError ignored) {
        }
        return result;
    }

    public static String getKnoxVersion() {
        // Examples of the mapping: level -1 gives "Not supported", a mapped level such as 33 gives
        // "3.7", 40 or higher gives "3.13+", and an unmapped low level such as 5 gives "unknown".
        int apiLevel = getApiLevel();
        if (apiLevel == -1) {
            return "Not supported";
        } else if (apiLevelToVersion.containsKey(apiLevel)) {
            return apiLevelToVersion.get(apiLevel);
        } else if (apiLevel > 39) {
            return "3.13+";
        } else {
            return "unknown";
        }
    }

    public static boolean isKnoxAvailable() {
        // Availability only means the API level could be read; it says nothing about the license
        // or granted permissions.
        return getApiLevel() != -1;
    }

    public static boolean isKnoxCustomSystemEnabled() {
        // The cached license flag is tested first, so the SDK permission check is skipped entirely
        // when no license has been confirmed.
        return licensed && hasEnterprisePermission(KNOX_CUSTOM_SYSTEM_PERMISSION);
    }

    /**
     * Posts the app's identifying fields as form data and expects a JSON object keyed by device
     * ID; the value stored under deviceID is returned as the license key. Callers must handle a
     * null result.
     */
    public static String fetchLicenseKey(Context context, String deviceID) {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("type", "release");
        postData.put("appid", "YOUR_APP_ID");
        postData.put("pkg", context.getPackageName());
        postData.put("versionCode", String.valueOf(101496));
        String json = HttpClient.post("https://api.vendor.example/api/get_knox_license_key.php", postData, 8000, 8000, 3);
        String licenseKey = null;
        // No response from the post means there is nothing to parse, so null is returned straight
        // away.
        if (json == null) {
            return licenseKey;
        }
        // Response received, parse as JSON
        try {
            // A malformed body lands in the catch below, is logged, and leaves licenseKey null.
            JSONObject jsonObj = new JSONObject(json);
            licenseKey = AppUtils.getJsonString(jsonObj, deviceID, null);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Failed to parse license key JSON due to "), TAG);
        }
        return licenseKey;
    }

    public static boolean checkKnoxLicense(Context context) {
        try {
            // Reads the camera state and writes the same value straight back. If the round trip
            // succeeds the device is unchanged but the license is shown to work; any Exception or
            // Error, including missing Knox classes, is treated as no license.
            RestrictionPolicy rp = EnterpriseDeviceManager.getInstance(context.getApplicationContext()).getRestrictionPolicy();
            boolean state = rp.isCameraEnabled(false);
            rp.setCameraState(state);
            Log.d(TAG, "KNOX License seems to be active");
            // This method only ever sets the flag to true. A failed probe returns false and leaves
            // licensed as it was.
            licensed = true;
            return true;
        } catch (Exception  | Error  e) {
            Log.d(TAG, "KNOX License seems to be not active");
            Log.w(TAG, e.getClass() + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Apply Knox settings
     */
    public static void applyKnoxSettings(FullyActivity mainActivity) {
        // A fresh SettingsStore is built on each call. Its preferences hold the
        // knoxSettingsApplied flag, which marks whether restrictions were pushed the last time
        // this method ran.
        SettingsStore settingsStore = new SettingsStore(mainActivity, 24);
        SharedPreferenceStore preferenceStore = settingsStore.preferences;

        // Without Knox, or without any of the three admin or owner roles, the method returns
        // before touching anything, including settings that were applied earlier.
        if (!isKnoxAvailable() || !(DeviceChecks.isDeviceOwner(mainActivity) || DeviceChecks.isDeviceAdmin(mainActivity) || DeviceChecks.isProfileOwner(mainActivity))) {
            Log.d(TAG, "Knox Settings not applied as Knox not available or no device admin permission granted");
            return;
        }

        // Restrictions are wanted when Knox is enabled in settings and either the kiosk-only
        // option is off or kiosk mode is active right now. For example, Knox enabled with
        // kiosk-only on and kiosk inactive gives false.
        boolean knoxToEnable = settingsStore.isKnoxEnabled() && (!settingsStore.isKnoxOnlyInKioskMode() || mainActivity.kioskHandler.isKioskModeActive());
        // knoxToChange also covers undoing. With knoxToEnable false, the policies are still
        // rewritten if the stored flag says they were applied before, and every allow call then
        // receives true. If nothing was applied, the whole block is skipped.
        boolean knoxToChange = knoxToEnable || preferenceStore.getBoolean("knoxSettingsApplied", false);

        Log.d(TAG, "applyKnoxSettings: isLicensed=" + licensed + " knoxToEnable=" + knoxToEnable + " knoxToChange=" + knoxToChange);

        // Activation is attempted only when Knox is enabled, no license is cached and the live
        // probe fails. The method then returns without applying anything. A later call can apply
        // the settings once the cached flag or the probe shows a license.
        if (settingsStore.isKnoxEnabled()
                && !licensed
                && !checkKnoxLicense(mainActivity)) {
            Log.d(TAG, "activateSklLicense");
            new KnoxLicenseActivator(settingsStore, mainActivity).start(null);
            return;
        }

        // Every policy write below needs a confirmed license; without one this call changes
        // nothing.
        if (licensed && knoxToChange) {
            Log.d(TAG, "Changing Knox settings...");

            // The outer catch turns any Exception that escapes the inner blocks into a single user
            // message. It also skips the knoxSettingsApplied update at the end.
            try {

                // Restriction policies
                EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(mainActivity.getApplicationContext());
                try {
                    // Each call receives "!disable || !knoxToEnable". With the camera disable
                    // option on and knoxToEnable true it passes false; with knoxToEnable false it
                    // passes true whatever the option says, which lifts every restriction when
                    // un-applying. All these calls share one try, so the first caught failure
                    // skips the rest of this block.
                    RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();
                    restrictionPolicy.setCameraState(!settingsStore.isKnoxDisableCamera() || !knoxToEnable);
                    restrictionPolicy.setScreenCapture(!settingsStore.isKnoxDisableScreenCapture() || !knoxToEnable);
                    // The status bar option is read straight from preferences with a default of
                    // false, not through a SettingsStore getter.
                    restrictionPolicy.allowStatusBarExpansion(!preferenceStore.getBoolean("knoxDisableStatusBar", false) || !knoxToEnable);
                    restrictionPolicy.allowSafeMode(!settingsStore.isKnoxDisableSafeMode() || !knoxToEnable);
                    restrictionPolicy.allowUsbHostStorage(!settingsStore.isKnoxDisableUsbHostStorage() || !knoxToEnable);
                    restrictionPolicy.setUsbMediaPlayerAvailability(!settingsStore.isKnoxDisableUsbMediaPlayer() || !knoxToEnable);
                    restrictionPolicy.allowOTAUpgrade(!settingsStore.isKnoxDisableOtaUpgrade() || !knoxToEnable);
                    restrictionPolicy.allowAirplaneMode(!settingsStore.isKnoxDisableAirplaneMode() || !knoxToEnable);
                    restrictionPolicy.allowAndroidBeam(!settingsStore.isKnoxDisableAndroidBeam() || !knoxToEnable);
                    restrictionPolicy.allowAudioRecord(!settingsStore.isKnoxDisableAudioRecord() || !knoxToEnable);
                    restrictionPolicy.allowBluetooth(!settingsStore.isKnoxDisableBluetooth() || !knoxToEnable);
                    restrictionPolicy.allowClipboardShare(!settingsStore.isKnoxDisableClipboardShare() || !knoxToEnable);
                    restrictionPolicy.allowDeveloperMode(!settingsStore.isKnoxDisableDeveloperMode() || !knoxToEnable);
                    restrictionPolicy.allowFactoryReset(!settingsStore.isKnoxDisableFactoryReset() || !knoxToEnable);
                    restrictionPolicy.allowFirmwareRecovery(!settingsStore.isKnoxDisableFirmwareRecovery() || !knoxToEnable);
                    restrictionPolicy.allowGoogleAccountsAutoSync(!settingsStore.isKnoxDisableGoogleAccountsAutoSync() || !knoxToEnable);
                    restrictionPolicy.allowGoogleCrashReport(!settingsStore.isKnoxDisableGoogleCrashReport() || !knoxToEnable);
                    restrictionPolicy.allowPowerOff(!settingsStore.isKnoxDisablePowerOff() || !knoxToEnable);
                    restrictionPolicy.allowPowerSavingMode(!settingsStore.isKnoxDisablePowerSavingMode() || !knoxToEnable);
                    restrictionPolicy.allowSDCardWrite(!settingsStore.isKnoxDisableSdCardWrite() || !knoxToEnable);
                    restrictionPolicy.allowSettingsChanges(!settingsStore.isKnoxDisableSettingsChanges() || !knoxToEnable);
                    restrictionPolicy.allowVideoRecord(!settingsStore.isKnoxDisableVideoRecord() || !knoxToEnable);
                    restrictionPolicy.allowVpn(!settingsStore.isKnoxDisableVpn() || !knoxToEnable);
                    restrictionPolicy.allowWiFi(!settingsStore.isKnoxDisableWifi() || !knoxToEnable);
                    restrictionPolicy.allowWifiDirect(!settingsStore.isKnoxDisableWifiDirect() || !knoxToEnable);
                    restrictionPolicy.setAllowNonMarketApps(!settingsStore.isKnoxDisableNonMarketApps() || !knoxToEnable);
                    restrictionPolicy.setBackup(!settingsStore.isKnoxDisableBackup() || !knoxToEnable);
                    restrictionPolicy.setCellularData(!settingsStore.isKnoxDisableCellularData() || !knoxToEnable);
                    restrictionPolicy.setClipboardEnabled(!settingsStore.isKnoxDisableClipboard() || !knoxToEnable);
                    restrictionPolicy.setHeadphoneState(!settingsStore.isKnoxDisableHeadphones() || !knoxToEnable);
                    restrictionPolicy.setMicrophoneState(!settingsStore.isKnoxDisableMicrophone() || !knoxToEnable);
                    restrictionPolicy.setUsbDebuggingEnabled(!settingsStore.isKnoxDisableUsbDebugging() || !knoxToEnable);
                    restrictionPolicy.setBluetoothTethering(!settingsStore.isKnoxDisableBluetoothTethering() || !knoxToEnable);
                    restrictionPolicy.setUsbTethering(!settingsStore.isKnoxDisableUsbTethering() || !knoxToEnable);
                    restrictionPolicy.setWifiTethering(!settingsStore.isKnoxDisableWifiTethering() || !knoxToEnable);
                } catch (SecurityException | UnsupportedOperationException | NoSuchMethodError e) {
                    // Not supported on this device
                }

                try {
                    // Roaming and multi-user each get their own try, so a device missing one of
                    // these policies still gets the other settings.
                    edm.getRoamingPolicy().setRoamingData(!settingsStore.isKnoxDisableRoamingData() || !knoxToEnable);
                } catch (SecurityException | UnsupportedOperationException | NoSuchMethodError e) {
                    // Not supported on this device
                }

                try {
                    edm.getMultiUserManager().allowMultipleUsers(!settingsStore.isKnoxDisableMultipleUsers() || !knoxToEnable);
                } catch (SecurityException | UnsupportedOperationException | NoSuchMethodError e) {
                    // Not supported on this device
                }

                // Application policies
                ArrayList<String> batteryWhitelist = new ArrayList<>(Arrays.asList(AppUtils.splitLines(settingsStore.getKnoxBatteryWhitelist())));
                // The wanted list is built from the settings text, one package per line, and does
                // not depend on knoxToEnable. The same whitelist is therefore synced whether
                // restrictions are being applied or lifted.
                if (hasEnterprisePermission(KNOX_APPMGMT_PERMISSION)) {
                    try {
                        ApplicationPolicy applicationPolicy = edm.getApplicationPolicy();
                        // The device list is synced to the wanted list by difference. Packages
                        // already on the device and also wanted are dropped from batteryWhitelist
                        // so they are not added again. Packages on the device but not wanted are
                        // removed, except this app's own package. Example: wanted [a, b], on
                        // device [b, c, own] removes c, keeps b and own, then adds only a.
                        List<String> existingWhitelist = applicationPolicy.getPackagesFromBatteryOptimizationWhiteList();
                        for (String existingPackage : existingWhitelist) {
                            if (batteryWhitelist.contains(existingPackage)) {
                                batteryWhitelist.remove(existingPackage);
                            } else if (!existingPackage.equals(mainActivity.getPackageName())) {
                                Log.i(TAG, "KNOX Battery remove from whitelist: " + existingPackage);
                                applicationPolicy.removePackageFromBatteryOptimizationWhiteList(new AppIdentity(existingPackage, null));
                            }
                        }
                        // Whatever is left in batteryWhitelist after the loop is missing from the
                        // device and is added now.
                        for (String addPackage : batteryWhitelist) {
                            Log.i(TAG, "KNOX Battery add to whitelist: " + addPackage);
                            applicationPolicy.addPackageToBatteryOptimizationWhiteList(new AppIdentity(addPackage, null));
                        }
                    } catch (SecurityException | UnsupportedOperationException | NoSuchMethodError e) {
                        // Not supported on this device
                    }
                }

                // System policies
                if (hasEnterprisePermission(KNOX_CUSTOM_SYSTEM_PERMISSION)) {
                    try {
                        CustomDeviceManager customManager = CustomDeviceManager.getInstance();
                        SystemManager systemManager = customManager.getSystemManager();
                        // Passes 1 only when force auto-start is configured and restrictions are
                        // wanted, so un-applying switches it off with 0.
                        int result = systemManager.setForceAutoStartUpState(settingsStore.isKnoxForceAutoStart() && knoxToEnable ? 1 : 0);
                        // A result of 0 is success and stays silent; -6 is shown as unsupported,
                        // and any other code is shown with its value.
                        if (result == 0) {
                            // Success
                        } else if (result == -6) {
                            AppUtils.showMessage(mainActivity, "KNOX Force auto-start feature not supported");
                        } else {
                            AppUtils.showMessage(mainActivity, "KNOX Force Auto-start feature failed " + result);
                        }
                    } catch (SecurityException e) {
                        Log.w(TAG, "SecurityException:" + e);
                    } catch (UnsupportedOperationException | NoSuchMethodError e) {
                        Log.w(TAG, "setForceAutoStartUpState: " + e.getMessage());
                    }
                }

                // APN policies
                if (hasEnterprisePermission(KNOX_APN_PERMISSION)) {
                    try {
                        // Each line of the APN setting describes one APN as key=value pairs joined
                        // by semicolons, for example
                        // "name=corp;apn=internet;mcc=001;mnc=01;preferred=true". Security and
                        // unsupported-API failures are only logged; any other exception is shown
                        // as a parse failure.
                        ArrayList<String> knoxApns = new ArrayList<>(Arrays.asList(AppUtils.splitLines(settingsStore.getKnoxApnConfig().trim())));
                        ApnSettingsPolicy apnPolicy = edm.getApnSettingsPolicy();
                        // existingApns is used up as the loop runs: each matched APN is removed
                        // from it. What remains afterwards is the set of device APNs that no
                        // config line named.
                        List<ApnSettings> existingApns = apnPolicy.getApnList();

                        // Process new apns
                        boolean modifiedApns = false;
                        // Holds the ID of the last stored line that was marked preferred; later
                        // preferred lines overwrite earlier ones. It stays null when no line is
                        // marked or none of the marked lines was stored.
                        Long preferredApn = null;
                        for (String knoxApn : knoxApns) {
                            Log.i(TAG, "apnConfigString: " + knoxApn);

                            HashMap<String, String> config = AppUtils.parseKeyValues(knoxApn, ";", "=");
                            // A line without a non-empty name is shown to the user and skipped,
                            // because the name is the only key used to match device APNs.
                            if (!config.containsKey("name") || config.get("name").isEmpty()) {
                                String error = "Ignore APN config line without name " + knoxApn;
                                Log.w(TAG, error);
                                AppUtils.showMessage(mainActivity, error);
                                continue;
                            }

                            // Load config to settings object
                            ApnSettings apnSettings = new ApnSettings();
                            apnSettings.name = config.get("name");
                            if (config.containsKey("type")) {
                                apnSettings.type = config.get("type");
                            } else {
                                // type falls back to "default". The other fields keep whatever a
                                // fresh ApnSettings holds when their key is absent.
                                apnSettings.type = "default";
                            }
                            if (config.containsKey("protocol")) {
                                apnSettings.protocol = config.get("protocol");
                            }
                            if (config.containsKey("roamingProtocol")) {
                                apnSettings.roamingProtocol = config.get("roamingProtocol");
                            }
                            if (config.containsKey("apn")) {
                                apnSettings.apn = config.get("apn");
                            }
                            if (config.containsKey("mcc")) {
                                apnSettings.mcc = config.get("mcc");
                            }
                            if (config.containsKey("mnc")) {
                                apnSettings.mnc = config.get("mnc");
                            }
                            // Only the exact lowercase value "true" counts; "True" or "1" leave
                            // the line non-preferred.
                            boolean preferred = config.containsKey("preferred") && config.get("preferred").equals("true");

                            // Check if apn exists
                            boolean stored = false;
                            if (existingApns != null) {
                                for (ApnSettings existingApn : existingApns) {
                                    // Matching is by exact name. The existing ID is copied in so
                                    // that the update rewrites that record instead of creating a
                                    // new one.
                                    if (existingApn.name.equals(apnSettings.name)) {
                                        Log.d(TAG, "Updating existing APN " + apnSettings.name);
                                        apnSettings.id = existingApn.id;

                                        apnPolicy.updateApnSettings(apnSettings);

                                        boolean updateSuccessfull = apnPolicy.updateApnSettings(apnSettings);
                                        if (!updateSuccessfull) {
                                            String message = "Failed to update existing APN " + apnSettings.name;
                                            AppUtils.showMessage(mainActivity, message);
                                            Log.w(TAG, message);
                                        } else {
                                            if (preferred) {
                                                preferredApn = existingApn.id;
                                            }
                                            Log.d(TAG, "Successfully updated APN " + existingApn.name);
                                        }
                                        // Removing the match marks that device APN as kept for the
                                        // cleanup step. The break right after exits the for-each
                                        // before its iterator is used again on the changed list.
                                        existingApns.remove(existingApn);
                                        stored = true;
                                        // The line counts as modified even when the update
                                        // returned false, so the cleanup and preferred-APN steps
                                        // still run.
                                        modifiedApns = true;
                                        break;
                                    }
                                }
                            }

                            // Store new apn
                            if (!stored) {
                                Log.d(TAG, "Adding new APN " + apnSettings.name);
                                // createApnSettings returns the new record ID, or -1 on failure. A
                                // failed insert sets neither modifiedApns nor a preferred ID.
                                long newApn = apnPolicy.createApnSettings(apnSettings);
                                if (newApn == -1) {
                                    String message = "Failed to add new APN " + apnSettings.name;
                                    AppUtils.showMessage(mainActivity, message);
                                    Log.w(TAG, message);
                                } else {
                                    if (preferred) {
                                        preferredApn = newApn;
                                    }
                                    Log.i(TAG, "Successfully created APN for " + apnSettings.name + " ID: " + newApn);
                                    modifiedApns = true;
                                }
                            }
                        }

                        // Remove all old apns
                        if (modifiedApns && existingApns != null) {
                            for (ApnSettings existingApn : existingApns) {
                                Log.d(TAG, "Remove APN " + existingApn.name);
                                boolean removeSuccessfull = apnPolicy.deleteApn(existingApn.id);
                                if (!removeSuccessfull) {
                                    String message = "Failed to remove existing APN " + existingApn.name;
                                    AppUtils.showMessage(mainActivity, message);
                                    Log.w(TAG, message);
                                } else {
                                    Log.d(TAG, "Successfully removed APN " + existingApn.name);
                                }
                            }
                        }

                        // Set preferred APN
                        if (modifiedApns && preferredApn != null) {
                            // The current preferred APN is only logged before it is replaced; a
                            // failed switch is shown to the user.
                            ApnSettings previouslyPreferredApn = apnPolicy.getPreferredApnSettings();
                            if (previouslyPreferredApn != null) {
                                Log.w(TAG, "Currently preferred APN: " + previouslyPreferredApn.name + " ID: " + previouslyPreferredApn.id);
                            } else {
                                Log.w(TAG, "No preferred APN currently set");
                            }
                            boolean apnSetSuccessfull = apnPolicy.setPreferredApn(preferredApn);
                            if (!apnSetSuccessfull) {
                                String message = "Failed to set preferred APN " + preferredApn;
                                AppUtils.showMessage(mainActivity, message);
                                Log.w(TAG, message);
                            } else {
                                Log.d(TAG, "Successfully set preferred APN " + preferredApn);
                            }
                        }
                    } catch (SecurityException e) {
                        Log.w(TAG, "SecurityException:" + e);
                    } catch (UnsupportedOperationException | NoSuchMethodError e) {
                        Log.w(TAG, "Knox APN operation failed: " + e.getMessage());
                    } catch (Exception e) {
                        String error = "Failed to parse APN config due to " + e.getMessage();
                        AppUtils.showMessage(mainActivity, error);
                        Log.e(TAG, error);
                    }
                }

                // KioskMode policies
                try {
                    // Each kiosk feature sits in its own try, so firmware that lacks one call
                    // still gets the others. The outer catches cover getKioskMode itself and any
                    // other Exception or Error, and log them.
                    KioskMode kioskMode = edm.getKioskMode();

                    try {
                        // These use the opposite polarity to the allow calls. The bars are hidden
                        // only while restrictions are wanted, so un-applying passes false and
                        // shows them again.
                        kioskMode.hideStatusBar(settingsStore.isKnoxHideStatusBar() && knoxToEnable);
                        kioskMode.hideNavigationBar(preferenceStore.getBoolean("knoxHideNavigationBar", false) && knoxToEnable);
                    } catch (NoSuchMethodError | UnsupportedOperationException ignore) {
                        // Not supported on some devices/firmwares
                    }

                    try {
                        // Each hardware key is switched by its own call, with the same "!disable
                        // || !knoxToEnable" rule; volume up and volume down share one option.
                        kioskMode.allowHardwareKeys(Collections.singletonList(KeyEvent.KEYCODE_HOME), !settingsStore.isKnoxDisableHomeKey() || !knoxToEnable);
                        kioskMode.allowHardwareKeys(Collections.singletonList(KeyEvent.KEYCODE_APP_SWITCH), !settingsStore.isKnoxDisableRecentAppsKey() || !knoxToEnable);
                        kioskMode.allowHardwareKeys(Collections.singletonList(KeyEvent.KEYCODE_BACK), !settingsStore.isKnoxDisableBackKey() || !knoxToEnable);
                        kioskMode.allowHardwareKeys(Collections.singletonList(KeyEvent.KEYCODE_POWER), !settingsStore.isKnoxDisablePowerKey() || !knoxToEnable);
                        kioskMode.allowHardwareKeys(Arrays.asList(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN), !settingsStore.isKnoxDisableVolumeKeys() || !knoxToEnable);
                    } catch (NoSuchMethodError | UnsupportedOperationException ignore) {
                        // Not supported on some devices/firmwares
                    }

                    try {
                        kioskMode.allowAirCommandMode(!settingsStore.isKnoxDisableAirCommandMode() || !knoxToEnable);
                    } catch (NoSuchMethodError | UnsupportedOperationException ignore) {
                        // Not supported on some devices/firmwares
                    }

                    try {
                        kioskMode.allowAirViewMode(!settingsStore.isKnoxDisableAirViewMode() || !knoxToEnable);
                    } catch (NoSuchMethodError | UnsupportedOperationException ignore) {
                        // Not supported on some devices/firmwares
                    }

                    try {
                        kioskMode.allowEdgeScreen(31, !settingsStore.isKnoxDisableEdgeScreen() || !knoxToEnable);
                    } catch (NoSuchMethodError | UnsupportedOperationException ignore) {
                        // Not supported on some devices/firmwares
                    }

                    try {
                        kioskMode.allowTaskManager(!settingsStore.isKnoxDisableTaskManager() || !knoxToEnable);
                    } catch (NoSuchMethodError | UnsupportedOperationException ignore) {
                        // Not supported on some devices/firmwares
                    }

                    try {
                        kioskMode.allowMultiWindowMode(!settingsStore.isKnoxDisableMultiWindowMode() || !knoxToEnable);
                    } catch (NoSuchMethodError | UnsupportedOperationException ignore) {
                        // Not supported on some devices/firmwares
                    }
                } catch (SecurityException e) {
                    Log.e(TAG, "SecurityException: " + e.getMessage());
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.getMessage());
                } catch (Error e) {
                    Log.e(TAG, "Error: " + e.getMessage());
                }


                // The stored flag flips only on a state change, so the user sees one message when
                // restrictions first take effect and one when they are lifted; repeated calls in
                // the same state stay silent. The flag is written after all the blocks above, even
                // if some of them failed inside their own try. This flag is what later lets
                // knoxToChange trigger the un-apply pass.
                if (knoxToEnable && !preferenceStore.getBoolean("knoxSettingsApplied", false)) {
                    AppUtils.showMessage(mainActivity, "Knox settings applied");
                    settingsStore.setBoolean("knoxSettingsApplied", true);
                } else if (!knoxToEnable && preferenceStore.getBoolean("knoxSettingsApplied", false)) {
                    AppUtils.showMessage(mainActivity, "Knox settings un-applied");
                    settingsStore.setBoolean("knoxSettingsApplied", false);
                }
            } catch (Exception e) {
                AppUtils.showMessage(mainActivity, "Failed to change Knox settings");
                e.printStackTrace();
            }
        }
    }
}
