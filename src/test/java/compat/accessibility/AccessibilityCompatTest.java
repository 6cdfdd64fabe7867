/*
 * Checks that a content change delay set on a node by the setter is read back unchanged by the
 * getter: 250 ms in, 250 ms out.
 */
package compat.accessibility;

import static org.junit.Assert.assertEquals;

import android.view.accessibility.AccessibilityNodeInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityCompatTest {
    @Test
    public void delayReachesTheNode() {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        AccessibilityNodeDelaySetter.setContentChangeDelay(node, Duration.ofMillis(250));
        assertEquals(Duration.ofMillis(250), AccessibilityNodeDelayGetter.getContentChangeDelay(node));
    }
}
