package unnamed;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * The rights that the device gives the app, as DevicePolicyManager tells.
 */
public class DeviceChecks {

    private static DevicePolicyManager policyManager(Context context) {
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public static boolean isDeviceOwner(Context context) {
        return policyManager(context).isDeviceOwnerApp(context.getPackageName());
    }

    public static boolean isProfileOwner(Context context) {
        return policyManager(context).isProfileOwnerApp(context.getPackageName());
    }

    /** True when one of the app's components is an active device admin. */
    public static boolean isDeviceAdmin(Context context) {
        List<ComponentName> admins = policyManager(context).getActiveAdmins();
        if (admins != null) {
            for (ComponentName admin : admins) {
                if (admin.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
