/*
 * Writes the colorMode field in place, so the caller's Configuration object itself is changed.
 */
package app.device;

import android.content.res.Configuration;

public final class DisplayConfigHelper {
	public static void setColorMode(Configuration config, int mode) {
		config.colorMode = mode;
	}
}
