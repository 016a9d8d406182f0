/*
 * Stand-in for the Knox SDK on a Samsung device: a plain in-memory device, no real Knox behind it.
 */
package com.samsung.android.knox.restriction;

import com.samsung.android.knox.DevicePolicy;

/**
 * Each setter here passes its own method name as the key to the inherited set, and isCameraEnabled
 * calls enforceLicense and then reads that same setCameraState key through get, ignoring
 * showMessage.
 */
public class RestrictionPolicy extends DevicePolicy {

    public boolean isCameraEnabled(boolean showMessage) {
        enforceLicense();
        // This reads the key that setCameraState writes, so the result follows the last
        // setCameraState call; before any such call it is whatever get yields for an unset key.
        return get("setCameraState");
    }

    public boolean setCameraState(boolean allow) {
        return set("setCameraState", allow);
    }

    public boolean setScreenCapture(boolean allow) {
        return set("setScreenCapture", allow);
    }

    public boolean allowStatusBarExpansion(boolean allow) {
        return set("allowStatusBarExpansion", allow);
    }

    public boolean allowSafeMode(boolean allow) {
        return set("allowSafeMode", allow);
    }

    public boolean allowUsbHostStorage(boolean allow) {
        return set("allowUsbHostStorage", allow);
    }

    public boolean setUsbMediaPlayerAvailability(boolean allow) {
        return set("setUsbMediaPlayerAvailability", allow);
    }

    public boolean allowOTAUpgrade(boolean allow) {
        return set("allowOTAUpgrade", allow);
    }

    public boolean allowAirplaneMode(boolean allow) {
        return set("allowAirplaneMode", allow);
    }

    public boolean allowAndroidBeam(boolean allow) {
        return set("allowAndroidBeam", allow);
    }

    public boolean allowAudioRecord(boolean allow) {
        return set("allowAudioRecord", allow);
    }

    public boolean allowBluetooth(boolean allow) {
        return set("allowBluetooth", allow);
    }

    public boolean allowClipboardShare(boolean allow) {
        return set("allowClipboardShare", allow);
    }

    public boolean allowDeveloperMode(boolean allow) {
        return set("allowDeveloperMode", allow);
    }

    public boolean allowFactoryReset(boolean allow) {
        return set("allowFactoryReset", allow);
    }

    public boolean allowFirmwareRecovery(boolean allow) {
        return set("allowFirmwareRecovery", allow);
    }

    public boolean allowGoogleAccountsAutoSync(boolean allow) {
        return set("allowGoogleAccountsAutoSync", allow);
    }

    public boolean allowGoogleCrashReport(boolean allow) {
        return set("allowGoogleCrashReport", allow);
    }

    public boolean allowPowerOff(boolean allow) {
        return set("allowPowerOff", allow);
    }

    public boolean allowPowerSavingMode(boolean allow) {
        return set("allowPowerSavingMode", allow);
    }

    public boolean allowSDCardWrite(boolean allow) {
        return set("allowSDCardWrite", allow);
    }

    public boolean allowSettingsChanges(boolean allow) {
        return set("allowSettingsChanges", allow);
    }

    public boolean allowVideoRecord(boolean allow) {
        return set("allowVideoRecord", allow);
    }

    public boolean allowVpn(boolean allow) {
        return set("allowVpn", allow);
    }

    public boolean allowWiFi(boolean allow) {
        return set("allowWiFi", allow);
    }

    public boolean allowWifiDirect(boolean allow) {
        return set("allowWifiDirect", allow);
    }

    public boolean setAllowNonMarketApps(boolean allow) {
        return set("setAllowNonMarketApps", allow);
    }

    public boolean setBackup(boolean allow) {
        return set("setBackup", allow);
    }

    public boolean setCellularData(boolean allow) {
        return set("setCellularData", allow);
    }

    public boolean setClipboardEnabled(boolean allow) {
        return set("setClipboardEnabled", allow);
    }

    public boolean setHeadphoneState(boolean allow) {
        return set("setHeadphoneState", allow);
    }

    public boolean setMicrophoneState(boolean allow) {
        return set("setMicrophoneState", allow);
    }

    public boolean setUsbDebuggingEnabled(boolean allow) {
        return set("setUsbDebuggingEnabled", allow);
    }

    public boolean setBluetoothTethering(boolean allow) {
        return set("setBluetoothTethering", allow);
    }

    public boolean setUsbTethering(boolean allow) {
        return set("setUsbTethering", allow);
    }

    public boolean setWifiTethering(boolean allow) {
        return set("setWifiTethering", allow);
    }
}
