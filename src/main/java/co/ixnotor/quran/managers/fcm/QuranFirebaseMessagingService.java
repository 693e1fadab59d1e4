/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification that opens
 * MainActivity. onMessageReceived first chooses the tap action. If the message has a data payload,
 * each entry is copied into a Bundle of string extras on the launch intent; otherwise a plain
 * launch intent is used. It then shows a notification only when the message carries a notification
 * payload, using that payload's title and body.
 */
package co.ixnotor.quran.managers.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import co.ixnotor.quran.R;
import co.ixnotor.quran.activities.MainActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class QuranFirebaseMessagingService extends FirebaseMessagingService {

    private void showNotification(String title, String body, PendingIntent pendingIntent) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "co.ixnotor.quran.firebase_foreground")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id of 0 makes each new notification replace the one already shown instead of
        // stacking beside it.
        notificationManager.notify(0, notificationBuilder.build());
    }

    private PendingIntent createDefaultPendingIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity in the
        // task rather than piling another screen on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 100 keeps this PendingIntent distinct from the one with extras, which uses
        // 101; FLAG_ONE_SHOT lets it be sent only once.
        return PendingIntent.getActivity(this, 100, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    private PendingIntent createPendingIntentWithExtras(Bundle bundle) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtras(bundle);

        // FLAG_UPDATE_CURRENT gives the shown notification this message's data, not an earlier one's.
        return PendingIntent.getActivity(this, 101, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        PendingIntent pendingIntent;
        // A data-only message still builds a PendingIntent here, but nothing is shown below unless
        // getNotification is non-null.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();

            Bundle bundle = new Bundle();
            for (String key : data.keySet()) {
                bundle.putString(key, data.get(key));
            }
            pendingIntent = createPendingIntentWithExtras(bundle);
        }else {
            pendingIntent = createDefaultPendingIntent();
        }

        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), pendingIntent);
        }
    }
}
