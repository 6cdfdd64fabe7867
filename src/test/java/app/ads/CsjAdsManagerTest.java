/*
 * Checks that updateConfig copies appId and feedAdId from the remote map into the shared
 * CSJPAdConfig instance, so later reads see the new IDs.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import cc.garlerel.app.CSJPAdConfig;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CsjAdsManagerTest {
    @Test
    public void updateConfigAppliesTheRemoteIds() {
        CsjAdsManager.INSTANCE.updateConfig(Map.of("appId", "5100200", "feedAdId", "980011"));
        assertEquals("5100200", CSJPAdConfig.instance.getAppId());
        assertEquals("980011", CSJPAdConfig.instance.getFeedAdId());
    }
}
