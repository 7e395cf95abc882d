/*
 * Handles incoming push messages on a background worker thread and posts a notification that opens
 * DSHomePage. onHandleIntent reads the payload extras and checks the message type reported by
 * GoogleCloudMessaging. It calls sendNotification only for regular messages with a non-empty title
 * and description, then hands the intent back through GcmBroadcastReceiver.completeWakefulIntent.
 * Both methods catch every exception and only print its stack trace.
 */
package com.bribedor;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
    /**
     * Fixed id, so each new notification replaces the one already shown instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
try{
        Bundle extras = intent.getExtras();
        String msg = intent.getStringExtra("title");
        String description=intent.getStringExtra("description");
        String filepath=intent.getStringExtra("filepath");
        String subject=intent.getStringExtra("subject");
        String orgfilename=intent.getStringExtra("orgfilename");
        String id=intent.getStringExtra("id");
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
// The getMessageType() intent parameter must be the intent you
// received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        // Empty extras skip the type checks and the log line, but completeWakefulIntent below
        // still runs.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.e("GCMIntentService:", "typeSendError");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.e("GCMIntentService:", "typeDeleteError");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType) && msg!=null && description!=null && !msg.equals("") && !description.equals("")) {
                // The title is passed twice, as the visible text and as the title extra for
                // DSHomePage.
                sendNotification(msg, msg,description);
            }
            Log.d("GCM Intent Service", "Received title:" + msg+" descp:"+description+" filePAth"+filepath+" Subject Name"+subject+" Org.fileName:"+orgfilename+" Id:"+id);
        }
        // Reached for every message type whenever nothing above throws.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
}catch (Exception e){
    e.printStackTrace();
}
    }

    private void sendNotification(String stringMessage, String title,String description) {
try{
    System.out.println("stringMessage.............................."+stringMessage);
    System.out.println("Title.............................."+title);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.app_logo);
        // Shows the app name as the heading and the message as the text; setAutoCancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.notification_icon).setLargeIcon(icon)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setAutoCancel(true)
                .setContentText(stringMessage);
        Intent resultIntent = new Intent(this, DSHomePage.class);
        resultIntent.putExtra("title", title);
        resultIntent.putExtra("mode", "notification");
        resultIntent.putExtra("description", description);
        // If DSHomePage is already in the task, the activities above it are cleared and it
        // receives this intent.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT with request code 0 reuses one pending intent and replaces its
        // extras with the latest title and description.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.getNotification());
    }
   catch (Resources.NotFoundException e){
       e.printStackTrace();
   }catch (Exception e){
       e.printStackTrace();
   }
    }
}
