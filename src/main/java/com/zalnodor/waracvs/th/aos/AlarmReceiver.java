/*
 * Turns a received broadcast into a status-bar notification. It makes sure the notification
 * channel exists, then builds a notification whose text comes from the intent's "MSG" extra. It
 * posts the notification so that tapping it opens GameActivity.
 */
package com.zalnodor.waracvs.th.aos;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/** 로컬푸쉬 수신 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String strName = context.getResources().getString(R.string.app_name);
		NotificationManager notifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// 채널 없으면 만든다. (API 26 이상)
		final String CHANNEL_ID = "waracvs";
		// Channels exist only from API 26 on. Creating one with an id that already exists does not
		// duplicate it, so running this on every broadcast does no harm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, strName, NotificationManager.IMPORTANCE_HIGH);
			notifyMgr.createNotificationChannel(channel);
        }
		
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, GameActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder mBuilder;
		mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);

		mBuilder.setContentTitle(context.getResources().getString(R.string.app_name))
		.setContentText(intent.getStringExtra("MSG"))
		.setDefaults(Notification.DEFAULT_ALL)
		.setAutoCancel(true)
		.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
		.setSmallIcon(R.drawable.icon_push)
		.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_push))
		.setContentIntent(contentIntent);
		
		// Because the id is always 0, each new alarm replaces the previous notification instead of
		// stacking. The push message service also posts with id 0.
		notifyMgr.notify(0, mBuilder.build());
	}

}
