/*
 * Stand-in for the Knox SDK on a Samsung device: a plain in-memory device, no real Knox behind it.
 */
package com.samsung.android.knox.application;

import com.samsung.android.knox.AppIdentity;
import com.samsung.android.knox.DevicePolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a battery-optimization whitelist of package names; each method first calls enforceLicense,
 * and adding skips duplicates.
 */
public class ApplicationPolicy extends DevicePolicy {

    public final List<String> batteryOptimizationWhiteList = new ArrayList<>();

    public List<String> getPackagesFromBatteryOptimizationWhiteList() {
        enforceLicense();
        return new ArrayList<>(batteryOptimizationWhiteList);
    }

    public int addPackageToBatteryOptimizationWhiteList(AppIdentity app) {
        enforceLicense();
        if (!batteryOptimizationWhiteList.contains(app.getPackageName())) {
            batteryOptimizationWhiteList.add(app.getPackageName());
        }
        return 0;
    }

    public int removePackageFromBatteryOptimizationWhiteList(AppIdentity app) {
        enforceLicense();
        batteryOptimizationWhiteList.remove(app.getPackageName());
        return 0;
    }
}
