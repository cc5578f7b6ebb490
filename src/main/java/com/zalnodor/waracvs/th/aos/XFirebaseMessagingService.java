/*
 * Receives cloud messages and push tokens. Each data message becomes a notification that reopens
 * GameActivity, and each new token is stored in a static field on GameActivity for other code to
 * read.
 */
package com.zalnodor.waracvs.th.aos;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class XFirebaseMessagingService extends FirebaseMessagingService {
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.d("WaraStore_MOBILE", "fcm onMessageReceived");
		// Only the data payload is read. A missing "title" or "message" key leaves null text in
		// the notification.
		String title = remoteMessage.getData().get("title");
		String message = remoteMessage.getData().get("message");
		
		showNotification(title, message);
	}
	
	@Override  
    public void onNewToken(String token) {
		Log.e("NEW_TOKEN", token);
        GameActivity.pushToken = token;
    }

	private void showNotification(String title, String body) {
		Intent intent = new Intent(this, GameActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ONE_SHOT lets the pending intent be used only once. CLEAR_TOP closes any activities
		// above an existing GameActivity instead of starting another one on top.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		String channelId = getString(R.string.default_notification_channel_id);
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
		                .setSmallIcon(R.drawable.icon_push)
		                .setContentTitle(title)
		                .setContentText(body)
		                .setAutoCancel(true)
		                .setSound(defaultSoundUri)
		                .setContentIntent(pendingIntent);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel again with an existing id keeps its earlier settings, so the name
			// and importance here take effect only the first time.
			NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
		    notificationManager.createNotificationChannel(channel); 
		} 
		// Id 0 is also used by the alarm receiver, so a push notification and a local alarm
		// notification replace each other.
		notificationManager.notify(0, notificationBuilder.build());
	}
}
