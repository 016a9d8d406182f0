/*
 * Checks KnoxManager's static queries against the in-memory Knox device: the version text for each
 * API level, and how the license gates license checks, enterprise permissions and the custom
 * system manager. setUp resets the device to no Knox and no license. tearDown clears
 * KnoxManager.licensed, a static field that survives between tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KnoxManagerTest {

    @Before
    public void setUp() {
        EnterpriseDeviceManager.reset();
    }

    @After
    public void tearDown() {
        KnoxManager.licensed = false;
    }

    @Test
    public void knoxVersionByApiLevel() {
        // apiLevel is -1 after reset, so getAPILevel throws NoClassDefFoundError; the expected
        // answer is "Not supported", with Knox unavailable.
        assertEquals("Not supported", KnoxManager.getKnoxVersion());
        assertFalse(KnoxManager.isKnoxAvailable());
        EnterpriseDeviceManager.apiLevel = 39;
        assertEquals("3.12", KnoxManager.getKnoxVersion());
        assertTrue(KnoxManager.isKnoxAvailable());
        EnterpriseDeviceManager.apiLevel = 40;
        assertEquals("3.13+", KnoxManager.getKnoxVersion());
        // A level outside the named ones reads "unknown", while getApiLevel still returns the raw
        // 5.
        EnterpriseDeviceManager.apiLevel = 5;
        assertEquals("unknown", KnoxManager.getKnoxVersion());
        assertEquals(5, KnoxManager.getApiLevel());
    }

    @Test
    public void licenseCheckAndPermissions() {
        Context context = RuntimeEnvironment.getApplication();
        EnterpriseDeviceManager.apiLevel = 39;
        // With the license inactive, the check fails and licensed stays false, and the permission
        // and custom-system queries also answer false.
        assertFalse(KnoxManager.checkKnoxLicense(context));
        assertFalse(KnoxManager.licensed);
        assertFalse(KnoxManager.hasEnterprisePermission("com.samsung.android.knox.permission.KNOX_APN"));
        assertFalse(KnoxManager.isKnoxCustomSystemEnabled());

        KnoxEnterpriseLicenseManager.licenseActive = true;
        // An active license alone is not enough: isKnoxCustomSystemEnabled turns true only after
        // checkKnoxLicense has run and set licensed.
        assertFalse(KnoxManager.isKnoxCustomSystemEnabled());
        assertTrue(KnoxManager.checkKnoxLicense(context));
        assertTrue(KnoxManager.licensed);
        assertTrue(KnoxManager.hasEnterprisePermission("com.samsung.android.knox.permission.KNOX_APN"));
        assertTrue(KnoxManager.isKnoxCustomSystemEnabled());
    }
}
