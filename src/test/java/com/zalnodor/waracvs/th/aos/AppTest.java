/*
 * Base for the Robolectric tests. Before each test the native-call log is cleared and
 * PlayStoreBillingService is registered for the exact intent IabHelper.startSetup binds; launch()
 * then runs GameActivity through setup. The helpers drain the main looper before reading calls, so
 * posted callbacks are counted. waitFor also polls for calls made on background threads, and
 * started and answer feed activity results back the way the system delivers them.
 */
package com.zalnodor.waracvs.th.aos;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBillingService;
import com.zalnodor.waracvs.th.nativehalf.ShadowGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

/** Harness: the Play Store stand-in bound, GameActivity launched as Android does, native calls read back. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	PlayStoreBillingService store;
	ActivityController<GameActivity> controller;
	GameActivity activity;

	@Before
	public void bindStore() throws Exception {
		// The call log is static and shared, so leftovers from earlier tests are cleared here.
		ShadowGameActivity.calls.clear();
		store = new PlayStoreBillingService(RuntimeEnvironment.getApplication());
		// Action and package must match the intent IabHelper binds, or the binding isn't routed to
		// store.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), store);
	}

	GameActivity launch() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	@After
	public void close() {
		// Skips an activity a test already destroyed itself, so it isn't destroyed twice.
		if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> calls() {
		idle();
		return ShadowGameActivity.calls;
	}

	static void clear() {
		ShadowGameActivity.calls.clear();
	}

	/** Waits (background threads included) until the native half has received this call. */
	static void waitFor(String call) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about five seconds, draining the looper on each pass.
		for (int i = 0; i < 500; i++) {
			if (calls().contains(call)) return;
			Thread.sleep(10);
		}
		fail("no " + call + " in " + calls());
	}

	IntentForResult started() {
		idle();
		// Returns null when nothing was started, which tests use to show a request opened no
		// screen.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	void answer(IntentForResult screen, int resultCode, Intent data) {
		shadowOf(activity).receiveResult(screen.intent, resultCode, data);
		idle();
	}
}
