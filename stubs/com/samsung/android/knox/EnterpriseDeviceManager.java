/*
 * Stand-in for the Knox SDK on a Samsung device: a plain in-memory device, no real Knox behind it.
 */
package com.samsung.android.knox;

import android.content.Context;

import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.custom.CustomDeviceManager;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;
import com.samsung.android.knox.multiuser.MultiUserManager;
import com.samsung.android.knox.net.apn.ApnSettingsPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import com.samsung.android.knox.restriction.RoamingPolicy;

public class EnterpriseDeviceManager {

    /** The device's Knox API level, set by a test; -1 is a device without the Knox classes. */
    public static int apiLevel = -1;

    private static EnterpriseDeviceManager device = new EnterpriseDeviceManager();

    private final RestrictionPolicy restrictionPolicy = new RestrictionPolicy();
    private final RoamingPolicy roamingPolicy = new RoamingPolicy();
    private final MultiUserManager multiUserManager = new MultiUserManager();
    private final ApplicationPolicy applicationPolicy = new ApplicationPolicy();
    private final ApnSettingsPolicy apnSettingsPolicy = new ApnSettingsPolicy();
    private final KioskMode kioskMode = new KioskMode();

    /** A new device: no Knox, license not active, every policy at its default. */
    public static void reset() {
        apiLevel = -1;
        device = new EnterpriseDeviceManager();
        CustomDeviceManager.reset();
        KnoxEnterpriseLicenseManager.licenseActive = false;
    }

    public static int getAPILevel() {
        if (apiLevel == -1) {
            throw new NoClassDefFoundError("com/samsung/android/knox/EnterpriseDeviceManager");
        }
        return apiLevel;
    }

    public static EnterpriseDeviceManager getInstance(Context context) {
        return device;
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return restrictionPolicy;
    }

    public RoamingPolicy getRoamingPolicy() {
        return roamingPolicy;
    }

    public MultiUserManager getMultiUserManager() {
        return multiUserManager;
    }

    public ApplicationPolicy getApplicationPolicy() {
        return applicationPolicy;
    }

    public ApnSettingsPolicy getApnSettingsPolicy() {
        return apnSettingsPolicy;
    }

    public KioskMode getKioskMode() {
        return kioskMode;
    }
}
