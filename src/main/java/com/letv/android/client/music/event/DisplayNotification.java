package com.letv.android.client.music.event;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.letv.android.client.music.R;

/**
 * 软件下载通知：InstallApkTask 下载 apk 时显示一条进行中的通知，其 contentView 为
 * shownotification 布局（标题、进度条、百分比），下载完成或失败后由对应的通知替换。
 */
public class DisplayNotification {

    private static final String CHANNEL_ID = "softdown";

    private NotificationManager nManage = null;

    private Notification notification = null;

    /**
     * Posts the ongoing notification under id. InstallApkTask then writes the title, progress
     * and percent into its contentView and posts it again under the same id.
     */
    public void autoStartNotification(Context context, String title, int id) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.shownotification);
        contentView.setTextViewText(R.id.txtShowTitle, title);
        contentView.setProgressBar(R.id.prgbarShow, 100, 0, false);
        contentView.setTextViewText(R.id.txtProgress, "0%");

        notification = getBuilder(context)
                .setSmallIcon(R.drawable.download)
                .setTicker(context.getString(R.string.DisplayNotification_Softdown_Start))
                .setCustomContentView(contentView)
                .setOngoing(true)
                .build();
        // Set again after build, so the caller always finds this layout in the public field.
        notification.contentView = contentView;
        getNManage().notify(id, notification);
    }

    public Notification getNotification() {
        return notification;
    }

    public NotificationManager getNManage() {
        return nManage;
    }

    /**
     * Replaces the ongoing notification with a finished one that can be cleared.
     */
    public void finishNotification(Context context, String title, int id) {
        replaceNotification(context, title, id, R.drawable.downfinish,
                R.string.DisplayNotification_Softdown_End, R.string.DisplayNotification_Softdown_Finish);
    }

    /**
     * Replaces the ongoing notification with a failed one that can be cleared.
     */
    public void failNotification(Context context, String title, int id) {
        replaceNotification(context, title, id, R.drawable.downerror,
                R.string.DisplayNotification_Softdown_Error, R.string.DisplayNotification_Softdown_Fail);
    }

    private void replaceNotification(Context context, String title, int id, int icon, int ticker, int text) {
        notification = getBuilder(context)
                .setSmallIcon(icon)
                .setTicker(context.getString(ticker))
                .setContentTitle(title)
                .setContentText(context.getString(text))
                .setOngoing(false)
                .setAutoCancel(true)
                .build();
        getNManage().notify(id, notification);
    }

    /**
     * From SDK 26 on every notification needs a channel; the channel is created once and
     * creating it again changes nothing.
     */
    private Notification.Builder getBuilder(Context context) {
        if (nManage == null) {
            nManage = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nManage.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.DisplayNotification_SoftDown), NotificationManager.IMPORTANCE_LOW));
            return new Notification.Builder(context, CHANNEL_ID);
        }
        return new Notification.Builder(context);
    }
}
