/*
 * Checks that DisplayConfigHelper.setColorMode writes the combined color mode flags into a
 * Configuration, so wide gamut reads true and HDR reads false. It also checks that
 * BackCallbackCaster.asBackInvokedCallback returns an OnBackInvokedCallback unchanged and throws
 * ClassCastException for any other object.
 */
package app.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.window.OnBackInvokedCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Test
    public void colorModeReachesTheConfigurationAndOnlyBackCallbacksCast() {
        Configuration config = new Configuration();
        DisplayConfigHelper.setColorMode(config,
                Configuration.COLOR_MODE_WIDE_COLOR_GAMUT_YES | Configuration.COLOR_MODE_HDR_NO);
        assertTrue(config.isScreenWideColorGamut());
        assertFalse(config.isScreenHdr());

        OnBackInvokedCallback callback = () -> { };
        assertSame(callback, BackCallbackCaster.asBackInvokedCallback(callback));
        try {
            BackCallbackCaster.asBackInvokedCallback("text");
            // Reached only when the call did not throw.
            throw new AssertionError("expected ClassCastException");
        } catch (ClassCastException expected) {
        }
    }
}
