/*
 * Posts and removes a single update notification, keyed by the tag "BuildUpdate" with id 0, or
 * before ECLAIR by the tag's hash code used as the id. showUpdateNotification builds the
 * notification, choosing BuildsList or BuildListNoAdActivity by activation state, and
 * postNotification shows it. cancelUpdateNotification removes it with the same key.
 */
package com.drarito.setup;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class UpdateNotifier {

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancelUpdateNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tag and id must match postNotification exactly, or cancel will not find the posted
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
            nm.cancel("BuildUpdate", 0);
        else
            nm.cancel(("BuildUpdate").hashCode());
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void postNotification(Context context, Notification notification) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
            nm.notify("BuildUpdate", 0, notification);
        else
            nm.notify(("BuildUpdate").hashCode(), notification);
    }

    public static void showUpdateNotification(Context context, String title, String text, int versionCode) {

        Resources res = context.getResources();

        Bitmap largeIcon = BitmapFactory.decodeResource(res, R.drawable.logo);
        Intent intent;

        // Activated users are sent to BuildListNoAdActivity and others to BuildsList, each with
        // the "update" extra set.
        if (!MyApplication.isActivated()) {
            intent = new Intent(context, BuildsList.class);
        } else {
            intent = new Intent(context, BuildListNoAdActivity.class);
        }

        intent.putExtra("update", true);
        PendingIntent.getBroadcast(context, 0, intent, 0);

        // Two PendingIntents are made: request code 0 opens Splash, and request code 3 opens the
        // chosen list activity under the action_update label. The distinct codes keep them apart,
        // and FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent.
        Notification notification = new NotificationCompat.Builder(context)
                .c(Notification.DEFAULT_ALL)
                .a(R.drawable.ic_stat_build_update) //Icon in notification bar
                .a(title)
                .b(text)
                .d(Notification.PRIORITY_DEFAULT)
                .a(largeIcon)
                .c(text)
                .b(versionCode)
                .a(PendingIntent.getActivity(context, 0, new Intent(context, Splash.class), PendingIntent.FLAG_UPDATE_CURRENT))
                .a(new NotificationCompat.BigTextStyle()
                        .c(text)
                        .a(title)
                        .b("Configurator Update")
                )
                .a(R.drawable.ic_action_stat_share, res.getString(R.string.action_update), PendingIntent.getActivity(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .a(R.drawable.ic_action_stat_reply, res.getString(R.string.cancel), null)
                .a(true)
                .a();
        // Posting again with the same key replaces the earlier notification instead of adding a
        // second one.
        postNotification(context, notification);
    }
}
