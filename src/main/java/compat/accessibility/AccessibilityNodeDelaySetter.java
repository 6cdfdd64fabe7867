/*
 * Sets the minimum time a node asks for between reported content changes, given as a Duration.
 */
package compat.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import java.time.Duration;

public final class AccessibilityNodeDelaySetter {

    public static void setContentChangeDelay(AccessibilityNodeInfo nodeInfo, Duration delay) {
        nodeInfo.setMinDurationBetweenContentChanges(delay);
    }
}
