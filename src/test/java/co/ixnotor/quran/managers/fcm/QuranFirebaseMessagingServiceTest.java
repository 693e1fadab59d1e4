/*
 * Feeds two notification messages to the app's messaging service and checks the notification it
 * posts: its title, its text, and a content intent that opens MainActivity with the second
 * message's data. Both messages are built from one Bundle, so only the surah value differs between
 * them.
 */
package co.ixnotor.quran.managers.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.ixnotor.quran.activities.MainActivity;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuranFirebaseMessagingServiceTest {
    @Test
    public void messageWithNotificationOpensMainActivityWithData() {
        QuranFirebaseMessagingService service = Robolectric.setupService(QuranFirebaseMessagingService.class);
        Bundle message = new Bundle();
        // With "gcm.n.e" set to "1", RemoteMessage treats the bundle as a notification message,
        // and gcm.n.title and gcm.n.body give its title and body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "New surah");
        message.putString("gcm.n.body", "Listen now");
        message.putString("surah", "36");
        service.onMessageReceived(new RemoteMessage(message));
        // a second message before the first is tapped: the notification shown carries its data
        message.putString("surah", "18");

        service.onMessageReceived(new RemoteMessage(message));

        // Reads the notification posted with id 0, so the assertions only pass if the second
        // message's notification sits under that id.
        Notification notification = shadowOf((NotificationManager) service.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("New surah", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Listen now", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // 18 and not 36: the saved intent has to carry the latest message's extras, even though
        // both messages target the same activity.
        assertEquals("18", intent.getStringExtra("surah"));
    }
}
