/*
 * Stand-in for the Knox SDK on a Samsung device: a plain in-memory device, no real Knox behind it.
 */
package com.samsung.android.knox.net.apn;

import com.samsung.android.knox.DevicePolicy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps APNs under ids counted from 1, written onto the caller's object; deleting the preferred
 * APN resets preferredApnId to -1.
 */
public class ApnSettingsPolicy extends DevicePolicy {

    /** The device's APNs by id. */
    public final LinkedHashMap<Long, ApnSettings> apns = new LinkedHashMap<>();
    public long preferredApnId = -1;
    private long nextId = 1;

    public List<ApnSettings> getApnList() {
        enforceLicense();
        return new ArrayList<>(apns.values());
    }

    public long createApnSettings(ApnSettings settings) {
        enforceLicense();
        settings.id = nextId++;
        apns.put(settings.id, settings);
        return settings.id;
    }

    public boolean updateApnSettings(ApnSettings settings) {
        enforceLicense();
        return apns.replace(settings.id, settings) != null;
    }

    public boolean deleteApn(long id) {
        enforceLicense();
        if (id == preferredApnId) {
            preferredApnId = -1;
        }
        return apns.remove(id) != null;
    }

    public ApnSettings getPreferredApnSettings() {
        enforceLicense();
        return apns.get(preferredApnId);
    }

    public boolean setPreferredApn(long id) {
        enforceLicense();
        if (!apns.containsKey(id)) {
            return false;
        }
        preferredApnId = id;
        return true;
    }
}
