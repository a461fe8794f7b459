/*
 * Creates a Notification with a title, text, small icon and tap intent. It picks between
 * Notification.Builder and the older constructor, depending on the running platform.
 * buildNotification is the entry point, and hasNotificationBuilder decides which of the two
 * private creators runs.
 */
package com.GarlaZo.medcard;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class NotificationHelper {

    public static Notification buildNotification(
            Context context, PendingIntent intent, String title, String text, int icon) {
        return hasNotificationBuilder()
                ? createBuilderNotification(context, intent, title, text, icon)
                : createLegacyNotification(context, intent, title, text, icon);
    }

    /**
     * Builder is used only from API 11 (HONEYCOMB) onward, and only if the class can be loaded. A
     * ClassNotFoundException means the older path is taken.
     */
    public static boolean hasNotificationBuilder() {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Class.forName("android.app.Notification$Builder") != null;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static Notification createLegacyNotification(Context context, PendingIntent intent, String title, String text, int icon) {
        Notification notification = new Notification(icon, title, System.currentTimeMillis());

        try {
            // setLatestEventInfo is looked up and invoked by reflection, so it is bound at run
            // time. Any exception is swallowed, and the notification is then returned with only
            // its icon, title ticker and time set.
            Method method = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
            method.invoke(notification, context, title, text, intent);
        } catch (Exception e) {
        }

        return notification;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static Notification createBuilderNotification(Context context, PendingIntent intent, String title, String text, int icon) {
        Notification.Builder builder = new Notification.Builder(context).setContentTitle(title).setContentText(text).setContentIntent(intent).setSmallIcon(icon);

        // build() is used on API 16 (JELLY_BEAN) and above. On API 11 to 15, getNotification() is
        // used.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? builder.build() : builder.getNotification();
    }
}
