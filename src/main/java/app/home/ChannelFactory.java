/*
 * Builds an Android NotificationChannel from an id, display name and importance level, returning
 * it unchanged.
 */
package app.home;

import android.app.NotificationChannel;

public abstract class ChannelFactory {

    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        return channel;
    }
}
