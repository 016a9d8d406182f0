/*
 * Stand-in for the Knox SDK on a Samsung device: a plain in-memory device, no real Knox behind it.
 */
package com.samsung.android.knox;

public class AppIdentity {

    private final String packageName;

    public AppIdentity(String packageName, String signature) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
