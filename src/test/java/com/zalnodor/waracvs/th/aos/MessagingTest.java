/*
 * Checks GameActivity's analytics events, scheduled local notifications and Firebase push handling
 * under Robolectric. Analytics events are read from the list kept by the activity's
 * mFirebaseAnalytics field and rendered as each event's name plus its parameters sorted by key.
 * Notifications are read through posted(), which idles the main looper before asking the shadow
 * NotificationManager for id 0.
 */
package com.zalnodor.waracvs.th.aos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystem;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MessagingTest extends AppTest {

	Notification posted() {
		idle();
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	@Test
	public void analytics() {
		launch();
		// Cleared after launch, so only the six Trace calls below are compared.
		List<Pair<String, Bundle>> events = activity.mFirebaseAnalytics.events;
		events.clear();
		GameActivity.TraceFriendCount(12);
		GameActivity.TracePurchase("gem_50", 4.5f, 1.5f, "USD", 7);
		GameActivity.TraceMoneyAcquisition("gold", "coin", 100, 3);
		GameActivity.TraceMoneyConsumption("gold", "coin", 40, 3);
		GameActivity.TraceLevelUp(8);
		GameActivity.TraceEvent("quest", "q1", "a", "b", 2.5, 9);
		String logged = "";
		for (Pair<String, Bundle> event : events) {
			// A TreeMap sorts the keys, so the text does not depend on Bundle order.
			Map<String, Object> params = new TreeMap<String, Object>();
			for (String key : event.second.keySet()) params.put(key, event.second.get(key));
			logged += event.first + params + "\n";
		}
		// The expected text also fixes the value types: TracePurchase's int 7 arrives as
		// value=7.0, and the amounts 100 and 40 and level 3 become doubles, while
		// TraceFriendCount, TraceLevelUp and TraceEvent's level stay ints.
		assertEquals("Friends{count=12}\nadd_payment_info{cost=1.5, currency=USD, item_id=gem_50, price=4.5, value=7.0}\n"
				+ "acquisition{Amount=100.0, content_type=type, item_id=gold, level=3.0}\n"
				+ "consumption{Amount=40.0, content_type=type, item_id=gold, level=3.0}\nlevel_up{level=8}\n"
				+ "Event{code=q1, level=9, param1=a, param2=b, type=quest, value=2.5}\n", logged);
	}

	@Test
	public void localNotification() {
		launch();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// Taken before scheduling: 60 seconds is 60000 ms, and the trigger time may differ from it
		// by under 2000 ms.
		long due = ShadowSystem.currentTimeMillis() + 60000;
		GameActivity.Notification(3, "Energy is full", 60);
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertTrue(alarm.allowWhileIdle);
		assertTrue(Math.abs(alarm.triggerAtTime - due) < 2000);
		alarms.fireAlarm(alarm);
		assertEquals("Energy is full", posted().extras.getString(Notification.EXTRA_TEXT));
		// Canceling id 4 right after scheduling it must leave no alarm scheduled.
		GameActivity.Notification(4, "Later", 60);
		GameActivity.CancelNotification(4);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void push() {
		launch();
		Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "Event").putExtra("message", "Double gold");
		// startCommand hands the MESSAGING_EVENT intent to the service, whose title and message
		// extras become the notification's title and text.
		XFirebaseMessagingService service = Robolectric.buildService(XFirebaseMessagingService.class, push).create().startCommand(0, 1).get();
		assertEquals("Event", posted().extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Double gold", posted().extras.getString(Notification.EXTRA_TEXT));
		service.onNewToken("token-9");
		GameActivity.getPushToken();
		assertEquals(Arrays.asList("SetPushToken(token-9)"), calls());
	}
}
