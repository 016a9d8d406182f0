/*
 * Stand-in for the Knox SDK on a Samsung device: a plain in-memory device, no real Knox behind it.
 */
package com.samsung.android.knox;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

import java.util.HashMap;

/** A policy of the device: what each call sets, by the call's name; unset means allowed. */
public abstract class DevicePolicy {

    public final HashMap<String, Boolean> states = new HashMap<>();

    public static void enforceLicense() {
        if (!KnoxEnterpriseLicenseManager.licenseActive) {
            throw new SecurityException("Knox license is not active");
        }
    }

    protected boolean set(String call, boolean value) {
        enforceLicense();
        states.put(call, value);
        return true;
    }

    public boolean get(String call) {
        return states.getOrDefault(call, true);
    }
}
