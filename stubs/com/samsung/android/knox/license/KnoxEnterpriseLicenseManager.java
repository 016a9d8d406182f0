/*
 * Stand-in for the Knox SDK on a Samsung device: a plain in-memory device, no real Knox behind it.
 */
package com.samsung.android.knox.license;

import android.content.Context;

public class KnoxEnterpriseLicenseManager {

    /** Not active until a test's own call sets it: the license server refuses every key. */
    public static boolean licenseActive;

    public static KnoxEnterpriseLicenseManager getInstance(Context context) {
        return new KnoxEnterpriseLicenseManager();
    }

    /** The license server can't be reached from here, so the key is refused and nothing changes. */
    public void activateLicense(String licenseKey) {
    }
}
