/*
 * Posts a notification with two action buttons under a fixed id and channel. The constructor keeps
 * an application-level context. On Android O and later it also creates the channel that
 * notify_button's builder targets. Posting again with the same notifyId replaces the notification
 * already shown.
 */
package commune.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 发送通知栏消息：带左右两个按钮的通知。
 */
public class NotifyUtil {

    private static final String CHANNEL_ID = "guild_notify";

    private final Context context;
    private final int notifyId;
    private final NotificationManager manager;

    public NotifyUtil(Context context, int notifyId) {
        // Falls back to the given context only when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.notifyId = notifyId;
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every instance makes this call; re-creating an existing channel id does not add a
            // second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "公社通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * 带两个按钮的通知。
     *
     * @param isClick 点击通知后是否自动消失
     * @param isRing  是否响铃
     * @param isOkBtn 是否常驻，直到点了按钮或被代码取消
     */
    public void notify_button(int smallIcon, int leftIcon, String leftText, PendingIntent leftIntent,
                              int rightIcon, String rightText, PendingIntent rightIntent,
                              String ticker, String title, String content,
                              boolean isClick, boolean isRing, boolean isOkBtn) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(isClick)
                .setOngoing(isOkBtn)
                .addAction(leftIcon, leftText, leftIntent)
                .addAction(rightIcon, rightText, rightIntent);
        if (isRing) {
            // Only sound is switched on here; vibration and lights stay off.
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }
        // The same notifyId on every call means each notification replaces the last one rather
        // than stacking.
        manager.notify(notifyId, builder.build());
    }
}
