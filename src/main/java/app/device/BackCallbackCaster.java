/*
 * Casts any object to OnBackInvokedCallback, throwing ClassCastException when it is not one.
 */
package app.device;

import android.window.OnBackInvokedCallback;

public final class BackCallbackCaster {
	public static OnBackInvokedCallback asBackInvokedCallback(Object o) {
		return (OnBackInvokedCallback) o;
	}
}
