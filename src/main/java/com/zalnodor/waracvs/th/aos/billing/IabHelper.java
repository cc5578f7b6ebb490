/*
 * Wraps the Play Store in-app billing service: startSetup binds it and tells a listener whether
 * in-app items are supported, and the other calls then use the bound mService. A purchase takes
 * two steps. launchPurchaseFlow saves the request code and listener and opens the store's buy
 * screen, and the caller must then pass the activity result to handleActivityResult. That method
 * checks the response, verifies the signature and parses a Purchase. Inventory queries and
 * consumes run on a new thread with a copy of mService and post their results back through
 * mMainHandler. dispose unbinds the service and clears the shared state.
 */
package com.zalnodor.waracvs.th.aos.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing through the Play Store's billing service (API 3). Setup binds the service and
 * checks in-app support. A purchase is reported only when its signature verifies (SHA1withRSA)
 * against the app's public key. Listeners are called on the main thread.
 */
public class IabHelper {
	/**
	 * Store response codes are 0 and up and index STORE_RESPONSES directly; the helper's own codes
	 * count down from -1001 and index HELPER_RESPONSES through getResponseDesc.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	/**
	 * These codes must stay consecutive and in the same order as HELPER_RESPONSES, because
	 * getResponseDesc maps -1001 to index 0, -1002 to index 1 and so on.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	/**
	 * Entry n is the text for store code n, so code 7 reads "Item Already Owned".
	 */
	private static final String[] STORE_RESPONSES = {"OK", "User Canceled", "Service Unavailable", "Billing Unavailable",
			"Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned"};
	private static final String[] HELPER_RESPONSES = {"Remote exception", "Bad response received",
			"Purchase signature verification failed", "Send intent failed", "User cancelled", "Unknown purchase response"};

	/**
	 * Keys and values of the billing service's bundles. Every call here passes API_VERSION and
	 * ITEM_TYPE_INAPP, so only in-app items, not subscriptions, are handled.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	private static final String TAG = "IabHelper";

	/**
	 * Set when a purchase flow starts. flagEndAsync clears it, either on a failure in
	 * launchPurchaseFlow or when handleActivityResult takes a matching result.
	 */
	public boolean mAsyncInProgress = false;
	boolean mDebugLog = false;
	/**
	 * True only after isBillingSupported answered OK; dispose resets it.
	 */
	boolean mSetupDone = false;
	/**
	 * Once dispose sets this, a late onServiceConnected returns without setting mService or
	 * calling the setup listener.
	 */
	boolean mDisposed = false;
	Context mContext;
	String mPackageName;
	String mSignatureBase64;
	/**
	 * Null until the service connects, and null again after a disconnect or dispose.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Saved by launchPurchaseFlow. handleActivityResult matches incoming results against
	 * mRequestCode and reports them to mPurchaseListener.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;
	/**
	 * Background threads post their listener calls here, so those calls run on the main thread.
	 */
	final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeps the application context, so bindService and unbindService act on it rather than on
		// the caller's activity. The package name is sent with every service call.
		mContext = ctx.getApplicationContext();
		mPackageName = ctx.getPackageName();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}

	/** Binds the billing service; unavailable or without in-app support is a failure result. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The setup result is reported from this callback, not from startSetup itself, unless
		// binding fails at once.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (mDisposed) return;
				mService = IInAppBillingService.Stub.asInterface(service);
				// Defaults to code 3, so a null interface from asInterface is reported as billing
				// unavailable.
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (mService != null) response = mService.isBillingSupported(API_VERSION, mPackageName, ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				// Only code 0 counts as ready. For example, a remote exception leaves mSetupDone
				// false and the listener gets -1001.
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				logDebug("Setup: " + getResponseDesc(response));
				listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Error checking for billing v3 support."));
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When bindService returns false, the connection is dropped so dispose won't unbind it,
		// and the listener is called synchronously with code 3.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public void dispose() {
		mSetupDone = false;
		mDisposed = true;
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	public void flagEndAsync() {
		mAsyncInProgress = false;
	}

	/** Starts the store's buy screen for sku; its result comes back through handleActivityResult. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		// Marked busy before any check. Every failure path below clears the flag through
		// flagEndAsync before calling the listener; the success path leaves it set.
		mAsyncInProgress = true;
		IabResult failure;
		try {
			if (mService == null) {
				failure = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service is not connected.");
			} else {
				Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mPackageName, sku, ITEM_TYPE_INAPP, extraData);
				// A bundle without RESPONSE_CODE reads as 0, which counts as OK.
				int response = buyIntentBundle.getInt(RESPONSE_CODE);
				if (response == BILLING_RESPONSE_RESULT_OK) {
					PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
					// Stored only once the buy intent is in hand, so handleActivityResult reports
					// to this listener and compares against this request code.
					mRequestCode = requestCode;
					mPurchaseListener = listener;
					act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					return;
				}
				// For example, code 7 gives "Unable to buy item gem_10 (response: 7:Item Already
				// Owned)", built by IabResult.
				failure = new IabResult(response, "Unable to buy item " + sku);
			}
		} catch (SendIntentException e) {
			failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
		}
		flagEndAsync();
		listener.onIabPurchaseFinished(failure, null);
	}

	/** Returns false for another request code; else ends the purchase flow and reports its result. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes are left to the caller. A matching result ends the async
		// flag before anything else.
		if (requestCode != mRequestCode) return false;
		flagEndAsync();
		IabResult result;
		Purchase purchase = null;
		// The checks run in this order: cancel, any other result code or missing data, store code,
		// missing fields, signature, and JSON parse. Only when all pass is a Purchase built.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || data == null) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		} else {
			// A missing RESPONSE_CODE extra defaults to 0, so only an explicit non-zero code is a
			// store failure. For example, 42 gives a result whose description is null, because
			// getResponseDesc has no entry for it.
			int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Problem purchasing item.");
			} else if (purchaseData == null || signature == null) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature.");
			} else if (!verifyPurchase(purchaseData, signature)) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
			} else {
				try {
					purchase = new Purchase(purchaseData, signature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		mPurchaseListener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** Reads the owned purchases off the main thread and keeps those whose signature verifies. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Reads mService once on the calling thread; the worker uses this copy.
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					// A null continuation token asks for the first page, and only that page is
					// read.
					Bundle owned = service.getPurchases(API_VERSION, mPackageName, ITEM_TYPE_INAPP, null);
					int response = owned.getInt(RESPONSE_CODE);
					if (response == BILLING_RESPONSE_RESULT_OK) {
						ArrayList<String> data = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
						ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
						// Data and signature lists are paired by index. A purchase whose signature
						// fails is skipped, and the result code stays OK.
						for (int i = 0; i < data.size(); i++) {
							if (verifyPurchase(data.get(i), signatures.get(i))) {
								inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
							}
						}
					}
					// The store's code is reported even when it is not OK; inv is then empty.
					result = new IabResult(response, "Inventory refresh.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				final IabResult finalResult = result;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	/** Consumes the purchase by its token off the main thread. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					// Consumes by purchase token; the sku is used only in the message.
					int response = service.consumePurchase(API_VERSION, mPackageName, purchase.getToken());
					result = new IabResult(response, "Consume of sku " + purchase.getSku());
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase);
				}
				logDebug(result.toString());
				final IabResult finalResult = result;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	/**
	 * Returns false instead of throwing on empty input, a bad key encoding or a bad signature, so
	 * callers treat every one of these as unverified.
	 */
	boolean verifyPurchase(String signedData, String signature) {
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature)) {
			Log.e(TAG, "Purchase verification: missing data, key or signature.");
			return false;
		}
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			// The key is base64 X.509 RSA public key data, decoded and parsed again on every call.
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			// The signature covers the exact JSON text the store returned, so the text is verified
			// as received, before any parsing.
			verifier.update(signedData.getBytes());
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.e(TAG, "Purchase verification failed: " + e);
			return false;
		}
	}

	/** "code:description" for a store or helper response code; null for a code it does not know. */
	public static String getResponseDesc(int code) {
		// For example, 7 gives "7:Item Already Owned".
		if (code >= 0 && code < STORE_RESPONSES.length) return code + ":" + STORE_RESPONSES[code];
		// Maps -1001 to 0 and -1002 to 1. For example, -1005 gives index 4, "-1005:User
		// cancelled". Codes above 0 give a negative index, so they return null.
		int helper = IABHELPER_REMOTE_EXCEPTION - code;
		if (helper >= 0 && helper < HELPER_RESPONSES.length) return code + ":" + HELPER_RESPONSES[helper];
		return null;
	}
}
