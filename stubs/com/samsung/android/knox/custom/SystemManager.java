/*
 * Stand-in for the Knox SDK on a Samsung device: a plain in-memory device, no real Knox behind it.
 */
package com.samsung.android.knox.custom;

import com.samsung.android.knox.DevicePolicy;

public class SystemManager {

    public int forceAutoStartUpState;

    public int setForceAutoStartUpState(int state) {
        DevicePolicy.enforceLicense();
        forceAutoStartUpState = state;
        return 0;
    }
}
