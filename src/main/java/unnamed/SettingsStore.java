/*
 * Wraps the app's default SharedPreferences and exposes the Knox options as typed getters, each
 * with a fixed key. The boolean getters go through the SharedPreferenceStore held in preferences,
 * which wraps the same SharedPreferences object, while the two text getters read sharedPreferences
 * directly and writes go through setBoolean. No value is cached, so every getter reads the store
 * on each call and sees a change on its next read without reloading.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default SharedPreferences. A getter isKnoxX() or getKnoxX()
 * reads the key knoxX; booleans default to false, texts to "".
 */
public class SettingsStore {

    /**
     * The one preferences object behind this class; setBoolean writes here and every getter reads
     * from it, directly or through preferences.
     */
    private final SharedPreferences sharedPreferences;
    /**
     * Public so callers can read any boolean key with their own default; it wraps the same
     * instance as sharedPreferences, so both paths see the same values.
     */
    public final SharedPreferenceStore preferences;

    public SettingsStore(Context context, int version) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences = new SharedPreferenceStore(sharedPreferences);
    }

    public void setBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and saves to disk in the background, so a
        // getter called right after already sees the new value.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * An absent key reads as false, the same as one stored as false; a key stored with another
     * type makes SharedPreferences throw ClassCastException.
     */
    private boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * An absent key gives ""; the activity test stores package names one per line here, for
     * example "a\nb".
     */
    public String getKnoxBatteryWhitelist() {
        return sharedPreferences.getString("knoxBatteryWhitelist", "");
    }

    /**
     * An absent key gives ""; the activity test stores one APN per line as ';'-separated key=value
     * pairs, for example "name=C;apn=work".
     */
    public String getKnoxApnConfig() {
        return sharedPreferences.getString("knoxApnConfig", "");
    }

    public boolean isKnoxDisableAirCommandMode() {
        return getBoolean("knoxDisableAirCommandMode");
    }

    public boolean isKnoxDisableAirViewMode() {
        return getBoolean("knoxDisableAirViewMode");
    }

    public boolean isKnoxDisableAirplaneMode() {
        return getBoolean("knoxDisableAirplaneMode");
    }

    public boolean isKnoxDisableAndroidBeam() {
        return getBoolean("knoxDisableAndroidBeam");
    }

    public boolean isKnoxDisableAudioRecord() {
        return getBoolean("knoxDisableAudioRecord");
    }

    public boolean isKnoxDisableBackKey() {
        return getBoolean("knoxDisableBackKey");
    }

    public boolean isKnoxDisableBackup() {
        return getBoolean("knoxDisableBackup");
    }

    public boolean isKnoxDisableBluetooth() {
        return getBoolean("knoxDisableBluetooth");
    }

    public boolean isKnoxDisableBluetoothTethering() {
        return getBoolean("knoxDisableBluetoothTethering");
    }

    public boolean isKnoxDisableCamera() {
        return getBoolean("knoxDisableCamera");
    }

    public boolean isKnoxDisableCellularData() {
        return getBoolean("knoxDisableCellularData");
    }

    public boolean isKnoxDisableClipboard() {
        return getBoolean("knoxDisableClipboard");
    }

    public boolean isKnoxDisableClipboardShare() {
        return getBoolean("knoxDisableClipboardShare");
    }

    public boolean isKnoxDisableDeveloperMode() {
        return getBoolean("knoxDisableDeveloperMode");
    }

    public boolean isKnoxDisableEdgeScreen() {
        return getBoolean("knoxDisableEdgeScreen");
    }

    public boolean isKnoxDisableFactoryReset() {
        return getBoolean("knoxDisableFactoryReset");
    }

    public boolean isKnoxDisableFirmwareRecovery() {
        return getBoolean("knoxDisableFirmwareRecovery");
    }

    public boolean isKnoxDisableGoogleAccountsAutoSync() {
        return getBoolean("knoxDisableGoogleAccountsAutoSync");
    }

    public boolean isKnoxDisableGoogleCrashReport() {
        return getBoolean("knoxDisableGoogleCrashReport");
    }

    public boolean isKnoxDisableHeadphones() {
        return getBoolean("knoxDisableHeadphones");
    }

    /**
     * The activity test expects this flag to add the home key to the kiosk's blocked keys.
     */
    public boolean isKnoxDisableHomeKey() {
        return getBoolean("knoxDisableHomeKey");
    }

    public boolean isKnoxDisableMicrophone() {
        return getBoolean("knoxDisableMicrophone");
    }

    public boolean isKnoxDisableMultiWindowMode() {
        return getBoolean("knoxDisableMultiWindowMode");
    }

    public boolean isKnoxDisableMultipleUsers() {
        return getBoolean("knoxDisableMultipleUsers");
    }

    public boolean isKnoxDisableNonMarketApps() {
        return getBoolean("knoxDisableNonMarketApps");
    }

    public boolean isKnoxDisableOtaUpgrade() {
        return getBoolean("knoxDisableOtaUpgrade");
    }

    public boolean isKnoxDisablePowerKey() {
        return getBoolean("knoxDisablePowerKey");
    }

    public boolean isKnoxDisablePowerOff() {
        return getBoolean("knoxDisablePowerOff");
    }

    public boolean isKnoxDisablePowerSavingMode() {
        return getBoolean("knoxDisablePowerSavingMode");
    }

    public boolean isKnoxDisableRecentAppsKey() {
        return getBoolean("knoxDisableRecentAppsKey");
    }

    public boolean isKnoxDisableRoamingData() {
        return getBoolean("knoxDisableRoamingData");
    }

    public boolean isKnoxDisableSafeMode() {
        return getBoolean("knoxDisableSafeMode");
    }

    public boolean isKnoxDisableScreenCapture() {
        return getBoolean("knoxDisableScreenCapture");
    }

    public boolean isKnoxDisableSdCardWrite() {
        return getBoolean("knoxDisableSdCardWrite");
    }

    public boolean isKnoxDisableSettingsChanges() {
        return getBoolean("knoxDisableSettingsChanges");
    }

    public boolean isKnoxDisableTaskManager() {
        return getBoolean("knoxDisableTaskManager");
    }

    public boolean isKnoxDisableUsbDebugging() {
        return getBoolean("knoxDisableUsbDebugging");
    }

    public boolean isKnoxDisableUsbHostStorage() {
        return getBoolean("knoxDisableUsbHostStorage");
    }

    public boolean isKnoxDisableUsbMediaPlayer() {
        return getBoolean("knoxDisableUsbMediaPlayer");
    }

    public boolean isKnoxDisableUsbTethering() {
        return getBoolean("knoxDisableUsbTethering");
    }

    public boolean isKnoxDisableVideoRecord() {
        return getBoolean("knoxDisableVideoRecord");
    }

    /**
     * The activity test expects this single flag to block two keys, volume up and volume down.
     */
    public boolean isKnoxDisableVolumeKeys() {
        return getBoolean("knoxDisableVolumeKeys");
    }

    public boolean isKnoxDisableVpn() {
        return getBoolean("knoxDisableVpn");
    }

    public boolean isKnoxDisableWifi() {
        return getBoolean("knoxDisableWifi");
    }

    public boolean isKnoxDisableWifiDirect() {
        return getBoolean("knoxDisableWifiDirect");
    }

    public boolean isKnoxDisableWifiTethering() {
        return getBoolean("knoxDisableWifiTethering");
    }

    /**
     * The activity test expects switching this off before a later resume to undo the settings
     * applied earlier, and to stop license activation from starting at launch.
     */
    public boolean isKnoxEnabled() {
        return getBoolean("knoxEnabled");
    }

    /**
     * The activity test expects the custom system manager's auto-start state to read 1 while this
     * is applied and 0 after it is undone.
     */
    public boolean isKnoxForceAutoStart() {
        return getBoolean("knoxForceAutoStart");
    }

    public boolean isKnoxHideStatusBar() {
        return getBoolean("knoxHideStatusBar");
    }

    /**
     * When true, the activity test expects nothing to be applied until the activity is in
     * lock-task mode, as KioskHandler reports it.
     */
    public boolean isKnoxOnlyInKioskMode() {
        return getBoolean("knoxOnlyInKioskMode");
    }
}
