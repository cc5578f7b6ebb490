/*
 * Runs purchases end to end through GameActivity, IabHelper and the bound billing service. It
 * checks the native success or failure call for an item owned at startup, a new purchase, a
 * cancel, a mismatched signature, a store error, an unknown code and a device where binding fails.
 */
package com.zalnodor.waracvs.th.aos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

public class BillingTest extends AppTest {

	static String success(Intent paid, String sku) {
		// Builds the expected call from the exact purchase data and signature the store produced.
		return "purchaseSuccess(" + paid.getStringExtra("INAPP_PURCHASE_DATA") + ", " + paid.getStringExtra("INAPP_DATA_SIGNATURE") + ", " + sku + ")";
	}

	@Test
	public void purchases() throws Exception {
		// An item paid before launch is found by the startup inventory query and reported as a
		// success.
		Intent stillOwned = store.pay("gem_10");
		GameActivity.SetPublicKey(store.getPublicKey());
		launch();
		waitFor(success(stillOwned, "gem_10"));

		GameActivity.RequestBilling("uid7", "gem_50");
		IntentForResult buy = started();
		assertEquals(GameActivity.RC_REQUEST, buy.requestCode);
		// A second request while the first buy screen is open starts no new screen.
		GameActivity.RequestBilling("uid7", "gem_50");
		assertNull(started());
		Intent paid = store.pay("gem_50");
		// The user id given to RequestBilling travels inside the purchase data as
		// developerPayload.
		assertTrue(paid.getStringExtra("INAPP_PURCHASE_DATA").contains("\"developerPayload\":\"uid7\""));
		answer(buy, Activity.RESULT_OK, paid);
		waitFor(success(paid, "gem_50"));

		GameActivity.RequestBilling("uid7", "gem_100");
		answer(started(), Activity.RESULT_CANCELED, null);
		waitFor("purchaseFailed(Failed msg : -1005:User cancelled)");

		GameActivity.RequestBilling("uid7", "gem_100");
		// Genuine data for gem_100 paired with the gem_50 signature must fail verification with
		// -1003.
		Intent forged = store.pay("gem_100").putExtra("INAPP_DATA_SIGNATURE", paid.getStringExtra("INAPP_DATA_SIGNATURE"));
		answer(started(), Activity.RESULT_OK, forged);
		waitFor("purchaseFailed(Failed msg : -1003:Purchase signature verification failed)");
	}

	@Test
	public void purchaseErrors() throws Exception {
		GameActivity.SetPublicKey(store.getPublicKey());
		launch();
		// Waits until the startup query has found nothing owned, so gem_10 paid afterwards is only
		// seen by the purchase request.
		for (int i = 0; i < 500 && !ShadowLog.getLogsForTag("WaraStore_MOBILE").toString().contains("Not have purchased item."); i++) {
			idle();
			Thread.sleep(10);
		}
		store.pay("gem_10");
		GameActivity.RequestBilling("uid7", "gem_10");
		// The store's code 7 is reported synchronously, with no buy screen.
		assertEquals(Arrays.asList("purchaseFailed(Failed msg : 7:Item Already Owned)"), calls());
		GameActivity.RequestBilling("uid7", "gem_50");
		// Code 42 has no description, so the native failure takes a different text.
		answer(started(), Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 42));
		waitFor("purchaseFailed(Failed msg not exist..)");
		controller.pause().stop().destroy();

		// With binding refused, setup fails at once and a purchase gets code 3.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		clear();
		launch();
		GameActivity.RequestBilling("uid7", "gem_50");
		assertEquals(Arrays.asList("purchaseFailed(Failed msg : 3:Billing Unavailable)"), calls());
	}
}
