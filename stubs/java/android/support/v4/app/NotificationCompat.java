/* Stand-in for the Android support library's NotificationCompat (build-time names), over android.app.Notification.Builder. */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {

    /** NotificationCompat.Builder: each method sets the same thing on a framework Notification.Builder. */
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        /** setDefaults */
        public Builder c(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        /** setSmallIcon */
        public Builder a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** setContentTitle */
        public Builder a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText */
        public Builder b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setPriority */
        public Builder d(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** setLargeIcon */
        public Builder a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** setTicker */
        public Builder c(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        /** setNumber */
        public Builder b(int number) {
            builder.setNumber(number);
            return this;
        }

        /** setContentIntent */
        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** setStyle */
        public Builder a(BigTextStyle style) {
            // A null style throws NullPointerException here, while the library's setStyle accepts
            // null and clears the style.
            builder.setStyle(style.style);
            return this;
        }

        /** addAction */
        public Builder a(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(icon, title, intent);
            return this;
        }

        /** setAutoCancel */
        public Builder a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** build */
        public Notification a() {
            return builder.build();
        }
    }

    /** BigTextStyle, over the framework's Notification.BigTextStyle. */
    public static class BigTextStyle {
        private final Notification.BigTextStyle style = new Notification.BigTextStyle();

        /** bigText */
        public BigTextStyle c(CharSequence text) {
            style.bigText(text);
            return this;
        }

        /** setBigContentTitle */
        public BigTextStyle a(CharSequence title) {
            style.setBigContentTitle(title);
            return this;
        }

        /** setSummaryText */
        public BigTextStyle b(CharSequence text) {
            style.setSummaryText(text);
            return this;
        }
    }
}
