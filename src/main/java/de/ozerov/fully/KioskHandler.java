package de.ozerov.fully;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Tells whether the app runs in kiosk mode.
 */
public class KioskHandler {

    private final Context context;

    public KioskHandler(Context context) {
        this.context = context;
    }

    /** Kiosk mode is active while the activity is in lock-task mode. */
    public boolean isKioskModeActive() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
    }
}
