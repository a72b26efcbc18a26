/*
 * Turns incoming push messages into a system notification that opens NotifyActivity when tapped.
 * There are two entry points: handleIntent reads the title, type and url from raw intent extras,
 * and onMessageReceived reads the notification title and the data map. Both pass a non-empty title
 * to sendLocalNotification. That method builds a one-shot PendingIntent carrying cmd
 * "remote_push", the message and the optional url and type, then posts the notification, creating
 * a channel first on Android O and later.
 */
package jp.co.selronix.compassapp.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.other.NotifyActivity;

import timber.log.Timber;

public class MyMessagingService extends FirebaseMessagingService {

    @Override
    public void handleIntent(Intent intent) {
        Timber.d(">>> handleIntent ");
        Bundle bundle = intent.getExtras();
        for (String key : bundle.keySet()) {
            Timber.d(">> " + key + " :" + bundle.get(key).toString());
        }

        String message = null;
        // Each extra is read in its own try, so a failure leaves that value null instead of
        // stopping the method; the title comes from the "gcm.notification.title" extra.
        try {
            message = intent.getStringExtra("gcm.notification.title");
        }catch(Exception e){}

        String type = null;
        try {
            type = intent.getStringExtra("type");
        }catch(Exception e){}

        String url = null;
        try {
            url = intent.getStringExtra("url");
        }catch(Exception e){}
        Timber.d(">>> " + message);
        Timber.d(">>> " + type);
        Timber.d(">>> " + url);

        // A missing or empty title posts nothing, even when url or type are present.
        if(message != null && message.length() > 0){
            sendLocalNotification(message, url, type);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.d(">>> onMessageReceived ");
        Timber.d("onMessageReceived " + remoteMessage.toString());
        String message = remoteMessage.getNotification().getTitle();
        Timber.d("message " + message);
        // The custom payload keys url and type come from the data map; an absent key yields null
        // and is then left out of the notification intent.
        Map<String,String> maps = remoteMessage.getData();

        String url = null;
        try {
            url = maps.get("url");
            Timber.d("url " + url);
        } catch (Exception e) {}

        String type = null;
        try {
            type = maps.get("type");
            Timber.d("type " + type);
        } catch (Exception e) {}

        if (message != null && message.length() > 0) {
            sendLocalNotification(message, url, type);
        }
    }

    private void sendLocalNotification(String message, String url, String type) {
        // The request code is the epoch second modulo 1,000,000, so 1,234,567,890 s gives 567,890;
        // pushes in different seconds get distinct PendingIntents, offset by
        // Conf.PENDING_INTENT_REMOTE_PUSH.
        int pendingIntentCode = (int)(System.currentTimeMillis()/1000) % 1000000;
        Timber.d("code " + (Conf.PENDING_INTENT_REMOTE_PUSH + pendingIntentCode));
        Intent intent = new Intent(this, NotifyActivity.class);
        // NotifyActivity receives cmd "remote_push" and the message; url and type are added only
        // when non-null.
        intent.putExtra("cmd", "remote_push");
        intent.putExtra("message", message);

        if(url != null){
            intent.putExtra("url", url);
        }
        if(type != null) {
            intent.putExtra("type", type);
        }
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                Conf.PENDING_INTENT_REMOTE_PUSH + pendingIntentCode,
                intent,
                PendingIntent.FLAG_ONE_SHOT);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // 通知マネージャ
        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification must name a channel; "compass_app" is created on every
        // push, and creating an existing channel id again adds no duplicate.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "compass_app";
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelId);
            notificationManager.createNotificationChannel(channel);

            // The app name is the title and the push text is the body; the default notification
            // ringtone is attached as the sound.
            Notification.Builder builder = new Notification.Builder(this, channelId)
                    .setContentIntent(pendingIntent)
                    .setTicker(message)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.ic_push)
                    .setLargeIcon(largeIcon)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // The fixed id 1 means a new push replaces one that is still shown, unlike the GCM
            // service, which uses a per-second id.
            notificationManager.notify(1, builder.build());
        }else {
            // Before O there is no channel; sound, vibration and lights come from setDefaults.
            Notification.Builder builder = new Notification.Builder(this)
                    .setContentIntent(pendingIntent)
                    .setTicker(message)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.ic_push)
                    .setLargeIcon(largeIcon)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            notificationManager.notify(1, builder.build());
        }
    }
}
