/*
 * Stand-in for the Knox SDK on a Samsung device: a plain in-memory device, no real Knox behind it.
 */
package com.samsung.android.knox.kiosk;

import com.samsung.android.knox.DevicePolicy;

import java.util.HashSet;
import java.util.List;

/**
 * Records bar visibility and blocked hardware keys in fields; other toggles go through inherited
 * set, and allowEdgeScreen ignores edgeType.
 */
public class KioskMode extends DevicePolicy {

    public final HashSet<Integer> blockedKeys = new HashSet<>();
    public boolean statusBarHidden;
    public boolean navigationBarHidden;

    public boolean hideStatusBar(boolean hide) {
        enforceLicense();
        statusBarHidden = hide;
        return true;
    }

    public boolean hideNavigationBar(boolean hide) {
        enforceLicense();
        navigationBarHidden = hide;
        return true;
    }

    /** Returns the keys whose state was set. */
    public List<Integer> allowHardwareKeys(List<Integer> keys, boolean allow) {
        enforceLicense();
        if (allow) {
            blockedKeys.removeAll(keys);
        } else {
            blockedKeys.addAll(keys);
        }
        return keys;
    }

    public boolean allowAirCommandMode(boolean allow) {
        return set("allowAirCommandMode", allow);
    }

    public boolean allowAirViewMode(boolean allow) {
        return set("allowAirViewMode", allow);
    }

    public boolean allowEdgeScreen(int edgeType, boolean allow) {
        return set("allowEdgeScreen", allow);
    }

    public boolean allowTaskManager(boolean allow) {
        return set("allowTaskManager", allow);
    }

    public boolean allowMultiWindowMode(boolean allow) {
        return set("allowMultiWindowMode", allow);
    }
}
