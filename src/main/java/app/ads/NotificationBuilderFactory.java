/*
 * Wraps the Notification.Builder constructor that takes a channel id, which exists only from API
 * level 26.
 */
package app.ads;

import android.app.Notification;
import android.content.Context;

public final class NotificationBuilderFactory {
	public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
		return new Notification.Builder(context, channelId);
	}
}
