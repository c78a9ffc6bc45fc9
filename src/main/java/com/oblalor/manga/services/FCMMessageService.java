/*
 * Turns each incoming Firebase Cloud Messaging message into a tappable system notification.
 * onMessageReceived logs the message, bumps the shared static notificationId and hands off to
 * showNotification. showNotification picks a target activity from the "type" data entry, wraps it
 * in a PendingIntent and posts the notification. The same counter value serves as both the
 * PendingIntent request code and the notification id, so successive messages show as separate
 * notifications instead of replacing one another.
 */
package com.oblalor.manga.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.oblalor.manga.R;
import com.oblalor.manga.ui.SubscribeActivity;
import com.oblalor.manga.ui.WebviewActivity;
import com.oblalor.manga.utils.ToastUtils;

public class FCMMessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        ToastUtils.log("Message From: " + remoteMessage.getFrom());
        ToastUtils.log("onMessageReceived:" + remoteMessage.getData().toString());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            ToastUtils.log("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Incremented before showNotification decides anything, so messages that end up not shown
        // still use up an id; the first message gets 1, and after three messages the next gets 4.
        notificationId++;
        showNotification(remoteMessage);
    }

    /**
     * Static, so the count is shared by every instance of the service in the process and starts
     * again at 0 when the process does.
     */
    static int notificationId = 0;

    private void showNotification(RemoteMessage remoteMessage) {
        ToastUtils.log("handle intent");
        if(remoteMessage.getData() == null){
            return;
        }
        String type = remoteMessage.getData().get("type");

        ToastUtils.log("handle intent "+type);
        if(TextUtils.isEmpty(type)){
            return;
        }

        Intent targetIntent = null;
        // Only "wikibook" and "url" map to a screen; any other type leaves targetIntent null and
        // the message is dropped just below. For "url" the address handed to the web view is read
        // from the "scheme" data entry.
        if(type.equals("wikibook")){
            targetIntent = new Intent(this, SubscribeActivity.class);

        }else if(type.equals("url")){
            targetIntent = new Intent(this, WebviewActivity.class);
            targetIntent.putExtra("url", remoteMessage.getData().get("scheme"));
        }

        if( targetIntent ==null){
            return;
        }

        // title and body come from the notification payload, which data-only messages lack
        if (remoteMessage.getNotification() == null) {
            return;
        }

        // One request code per notification, so each keeps its own intent and extras.
        int requestCode = notificationId;
        // FLAG_ONE_SHOT lets this pending intent fire only once; the manifest's target needs a
        // mutability flag.
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode, targetIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only in a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the fixed channel id "1", the same id the builder below posts to; creating a
            // channel whose id already exists does not add a second channel.
            nm.createNotificationChannel(new NotificationChannel("1", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = new NotificationCompat.Builder(this, "1")
                .setContentIntent(contentIntent)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .build();
        // FLAG_AUTO_CANCEL removes the notification from the shade once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        nm.notify(notificationId, notification);
    }

}
