package unnamed;

import android.provider.Settings;
import android.util.Log;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

import de.ozerov.fully.FullyActivity;

/**
 * Gets a Knox license key, activates it on the device and reports the result.
 */
public class KnoxLicenseActivator {

    private static final String TAG = "KnoxLicenseActivator";
    private final FullyActivity activity;

    public KnoxLicenseActivator(SettingsStore settings, FullyActivity activity) {
        this.activity = activity;
    }

    /**
     * On a background thread: takes licenseKey or, for null, fetches one for this device, asks
     * Knox to activate it and shows the outcome.
     */
    public void start(String licenseKey) {
        new Thread(() -> {
            String key = licenseKey;
            if (key == null) {
                String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                key = KnoxManager.fetchLicenseKey(activity, deviceId);
            }
            KnoxManager.licenseKey = key;
            if (key == null) {
                KnoxManager.licenseMessage = "No Knox license key could be obtained";
            } else {
                KnoxEnterpriseLicenseManager.getInstance(activity.getApplicationContext()).activateLicense(key);
                if (KnoxManager.checkKnoxLicense(activity)) {
                    KnoxManager.licenseMessage = "Knox license activated";
                    activity.runOnUiThread(() -> KnoxManager.applyKnoxSettings(activity));
                } else {
                    KnoxManager.licenseMessage = "Knox license activation failed";
                }
            }
            Log.i(TAG, KnoxManager.licenseMessage);
            AppUtils.showMessage(activity, KnoxManager.licenseMessage);
        }, TAG).start();
    }
}
