/*
 * Stand-in for the Knox SDK on a Samsung device: a plain in-memory device, no real Knox behind it.
 */
package com.samsung.android.knox.multiuser;

import com.samsung.android.knox.DevicePolicy;

public class MultiUserManager extends DevicePolicy {

    public boolean allowMultipleUsers(boolean allow) {
        return set("allowMultipleUsers", allow);
    }
}
