/*
 * Checks that getTestAdUnitId maps splash, banner and interstitial to their own test IDs and sends
 * any other key to the default slot.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdSlotIdsTest {
    @Test
    public void givesTheTestSlotPerType() {
        assertEquals(AdSlotIds.TestUnitIds.SPLASH_ID, AdSlotIds.INSTANCE.getTestAdUnitId("splash"));
        assertEquals(AdSlotIds.TestUnitIds.BANNER_ID, AdSlotIds.INSTANCE.getTestAdUnitId("banner"));
        assertEquals(AdSlotIds.TestUnitIds.INTERSTITIAL_ID, AdSlotIds.INSTANCE.getTestAdUnitId("interstitial"));
    }

    @Test
    public void otherKeysShareTheDefaultSlot() {
        // Matching is case-sensitive, so "Splash" falls to the default.
        assertEquals(AdSlotIds.TestUnitIds.DEFAULT_SLOT_ID, AdSlotIds.INSTANCE.getTestAdUnitId("Splash"));
    }
}
