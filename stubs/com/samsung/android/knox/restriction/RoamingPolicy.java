/*
 * Stand-in for the Knox SDK on a Samsung device: a plain in-memory device, no real Knox behind it.
 */
package com.samsung.android.knox.restriction;

import com.samsung.android.knox.DevicePolicy;

public class RoamingPolicy extends DevicePolicy {

    public boolean setRoamingData(boolean enable) {
        return set("setRoamingData", enable);
    }
}
