/*
 * Runs as a started Android service that shows an ongoing, low-importance notification while a
 * reply streams. onCreate registers the notification channel whenever the service is created,
 * before any start command is handled. onStartCommand then either puts the service in the
 * foreground for the start action, or removes the notification and stops the service for the stop
 * action. Intents with any other action, no action, or no intent at all change nothing.
 */
package cc.garlerel.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Streaming Foreground Service
 *
 * 流式输出期间运行的前台服务。
 */
public final class StreamingService extends Service {

    public static final String TAG = "StreamingService";

    public static final String CHANNEL_ID = "streaming_service_channel";

    /**
     * Fixed ID passed to startForeground, so repeated start actions update the same notification
     * rather than posting another.
     */
    public static final int NOTIFICATION_ID = 1001;

    public static final String ACTION_START_STREAMING = "cc.garlerel.app.START_STREAMING";

    public static final String ACTION_STOP_STREAMING = "cc.garlerel.app.STOP_STREAMING";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "StreamingService onCreate");
        createNotificationChannel();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null; // 不需要绑定
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags,
                              final int startId) {
        Log.d(TAG, "StreamingService onStartCommand, action: " +
                (intent != null ? intent.getAction() : null));

        // A null intent or a null action is only logged and then ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case ACTION_START_STREAMING:
                        startForegroundService();
                        break;
                    case ACTION_STOP_STREAMING:
                        // Removes the notification before stopSelf ends the service.
                        stopForeground(STOP_FOREGROUND_REMOVE);
                        stopSelf();
                        Log.d(TAG, "StreamingService stopped");
                        break;
                }
            }
        }

        // With START_NOT_STICKY the system does not recreate the service on its own after its
        // process is killed; a new start intent is needed.
        return START_NOT_STICKY;
    }

    /**
     * 启动前台服务
     */
    private void startForegroundService() {
        // The channel must already exist, which onCreate ensures; the Builder constructor that
        // takes a channel ID needs API level 26.
        final Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setContentTitle("墨页")
                .setContentText("AI正在回复中...")
                .setSmallIcon(ResourceIds.ResourceIdGroupThree.icNotification)
                .setOngoing(true)
                .build();

        startForeground(NOTIFICATION_ID, notification);
        Log.d(TAG, "StreamingService started foreground");
    }

    /**
     * 创建通知渠道
     */
    public final void createNotificationChannel() {
        // Registering an existing channel ID again does not create a duplicate, so running this on
        // every onCreate is fine; IMPORTANCE_LOW shows the notification without sound.
        final NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "流式输出",
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("AI正在回复中，请稍候");
        channel.setShowBadge(false);

        final NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(channel);

        Log.d(TAG, "Notification channel created");
    }
}
