/*
 * Reads the minimum time a node asks for between reported content changes, returned as a Duration.
 */
package compat.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import java.time.Duration;

public final class AccessibilityNodeDelayGetter {

    public static Duration getContentChangeDelay(AccessibilityNodeInfo nodeInfo) {
        return nodeInfo.getMinDurationBetweenContentChanges();
    }

}
