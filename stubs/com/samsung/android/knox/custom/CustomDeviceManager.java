/*
 * Stand-in for the Knox SDK on a Samsung device: a plain in-memory device, no real Knox behind it.
 */
package com.samsung.android.knox.custom;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

public class CustomDeviceManager {

    private static CustomDeviceManager device = new CustomDeviceManager();

    private final SystemManager systemManager = new SystemManager();

    /** A new device's custom-system manager; called by EnterpriseDeviceManager.reset. */
    public static void reset() {
        device = new CustomDeviceManager();
    }

    public static CustomDeviceManager getInstance() {
        return device;
    }

    /** Knox grants its permissions only with an active license. */
    public boolean checkEnterprisePermission(String permission) {
        return KnoxEnterpriseLicenseManager.licenseActive;
    }

    public SystemManager getSystemManager() {
        return systemManager;
    }
}
