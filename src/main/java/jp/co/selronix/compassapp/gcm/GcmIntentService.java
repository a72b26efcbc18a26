/*
 * Turns a push delivered through GcmBroadcastReceiver into a notification. onHandleIntent runs on
 * the IntentService worker thread and reads the message and url extras. When the message is
 * non-empty, it posts a notification that opens NotifyActivity. It then hands the intent to
 * GcmBroadcastReceiver.completeWakefulIntent.
 */
package jp.co.selronix.compassapp.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.other.NotifyActivity;

import timber.log.Timber;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String message = null;
        // Each read is wrapped, so a failure leaves that value null instead of aborting.
        try {
            message = intent.getStringExtra("message");
            Timber.d(message);
        }catch(Exception e){}

        String url = null;
        try {
            url = intent.getStringExtra("url");
            Timber.d(url);
        }catch(Exception e){}

        if(message != null && message.length() > 0){
            sendLocalNotification(message, url);
        }

        // This is reached after the notification is posted, and also for an empty message, so the
        // wakeful handoff covers both paths.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendLocalNotification(String message, String url) {
        // The code is the epoch second minus a fixed offset, so 1,000,000,000 s gives 53,347,600.
        // It is the notification id and, plus Conf.PENDING_INTENT_REMOTE_PUSH, the request code,
        // so pushes in different seconds stay as separate notifications.
        int pendingIntentCode = (int)(System.currentTimeMillis()/1000) - 946652400;
        Intent intent = new Intent(this, NotifyActivity.class);
        intent.putExtra("cmd", "remote_push");
        intent.putExtra("message", message);

        if(url != null){
            intent.putExtra("url", url);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                Conf.PENDING_INTENT_REMOTE_PUSH + pendingIntentCode,
                intent,
                PendingIntent.FLAG_ONE_SHOT);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setContentIntent(pendingIntent);
        builder.setTicker(message);
        builder.setSmallIcon(R.mipmap.ic_push);
        // Unlike the FCM service, the push text becomes the title and no channel is set.
        builder.setContentTitle(message);
        builder.setLargeIcon(largeIcon);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        builder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(pendingIntentCode, builder.build());
    }
}
