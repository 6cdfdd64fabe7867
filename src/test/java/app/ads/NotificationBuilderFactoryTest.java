/*
 * Checks that the builder from createNotificationBuilder is bound to the channel ID it was given,
 * by building a notification and reading its channel back.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationBuilderFactoryTest {
    @Test
    public void buildsOnTheGivenChannel() {
        Notification notification = NotificationBuilderFactory
                .createNotificationBuilder(RuntimeEnvironment.getApplication(), "streaming_service_channel")
                .setContentTitle("t")
                .build();
        assertEquals("streaming_service_channel", notification.getChannelId());
    }
}
