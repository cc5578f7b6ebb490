/*
 * Connects the native game, loaded from the "game" library, to Android and to the ads, analytics,
 * sign-in and billing SDKs: static Java methods are the game's entry points, and native static
 * methods carry results back. Many entry points post their work to the UI thread, and SDK
 * callbacks post results to the GL thread through runOnGLThread before calling native code.
 * Billing runs setup, then an inventory query that consumes leftover purchases, then purchase and
 * consume, and reports success only after a consume succeeds. Activity results are routed by
 * request code to billing, Facebook login or request dialogs, and Google sign-in. State lives in
 * static fields, and s_instance, set in onCreate, must exist before nearly any static entry point
 * is called.
 */
package com.zalnodor.waracvs.th.aos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zalnodor.waracvs.th.aos.billing.IabHelper;
import com.zalnodor.waracvs.th.aos.billing.IabResult;
import com.zalnodor.waracvs.th.aos.billing.Inventory;
import com.zalnodor.waracvs.th.aos.billing.Purchase;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RewardedVideoAdListener so that admobInit can register the activity itself as the
 * AdMob rewarded-video listener; the onRewarded* overrides near the end of the class are those
 * callbacks.
 */
public class GameActivity extends Cocos2dxActivity  implements RewardedVideoAdListener
{
	/**
	 * Native declarations have no Java body; the JVM resolves them from the library loaded in the
	 * static block, so calling one before that library is loaded fails.
	 */
	private native static void 	SetUserInfo( String uid, String userName, String photokey);
	private native static void AddFriend(String uid ,String userName, String photokey);
    static native void SetFriendCount(int count);
	
	public static final int ANDROID_BUILD_GINGERBREAD = 9;
	private static final String TAG = "WaraStore_MOBILE";

	public static String FiveRocksAppID = "";
	public static String FiveRocksAppKey = "";

	static {
		// Runs once when the class is initialized, before any native method can be reached; if the
		// library cannot be found, UnsatisfiedLinkError propagates and class initialization fails.
		System.loadLibrary("game");
	}

	public static void	ShowWeb(String url) {}

	private native static void 	Restart();
	public native static void 	purchaseSuccess(String originalJson, String signature, String productID);
    public native static void 	purchaseFailed(String msg);
	private native static void 	FbAddInviteFriend( String uid);	
	public native static void 	ReceiveGodLikeLogin(String strhtml);	
	
	private native static void 	SetAuthTicket(String strTicket);
	public native static void 	SetDeviceModelName(String modelName);
	private native static void 	FbRequestInviteFriends();	
	private native static void 	AddFriendForKakao( String uid,String userName);
	private native static void 	EndFriendForKakao();
	private native static void 	SetVersion(String Version, String per_Version);
	private native static void 	ReceiveMessageFromKakao(int MessageID);

	private native	static void 	SetMyProfile(String uid,String userName, String photo_url);
	private native 	static void 	FacebookLoginResult(int success,String token,String uid,String userName, String photo_url);
	
	
	private native static void 	SetGameMateInfo( String uid, String userName, String photokey);
	private native static void SetImageData( String url, byte[] myByteArray);
	private native static void SetPushToken( String token);	
	
	private native static void ResponseGoogleLogout();
	public  native static void ReceiveLoginGoogle(boolean succeed, String uid, String userName);

	public native static void 	RewardItem( String itemList, int value ); //value = 0 or 1 (0 is buying , 1 is selling
	
	private native static void 	OpenPopupWeb (String strWeb);

	private native static void 	ReceivePayment(int result);
	private native static void 	ReceivePaymentGift(int result);

	/**
	 * An empty url returns without doing anything, while a null url throws at isEmpty. Otherwise
	 * an ACTION_VIEW intent is started through s_instance, so onCreate must already have run, and
	 * startActivity throws ActivityNotFoundException if no app can handle the URI.
	 */
	public static void 	MoveToStoreURL(String url)
	{
		Log.d(TAG, "OpenURL : " + url);
		if (url.isEmpty())
			return;

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		s_instance.startActivity(intent);
	}

	/**
	 * Holds the last body handed over by the login page through getHtml, or the empty string when
	 * that body was not valid JSON.
	 */
	public static String 		s_strhtml;
	
	public native static void	ResponseInitAdmob(boolean success);
	public native static void	ResponseLoadAdmobInterstital(boolean success);
	public native static void	ResponseLoadAdmobReward(boolean success);
	public native static void	ResponseCompleteAdmobReward();	
	public native static void	ResponseEndAdmobReward();
	public native static void	ResponseEndAdmobInterstital();

	public native static void	ResponseInitApplovin(boolean success);
	public native static void 	ResponseLoadApplovinReward(boolean success);
	public native static void 	ResponseCompleteApplovinReward();
	public native static void 	ResponseEndApplovinReward();	
	
	/**
	 * These profile fields are cleared when a manual Facebook login starts and are filled by the
	 * GetMyProfile callback; onCancel reads them to decide between reporting failure and reporting
	 * the last known profile.
	 */
	public static String  		s_facebook_id 			= "";
	public static String  		s_facebook_hsp 			= "";
	public static String  		s_facebook_nickname 	= "";
	public static String  		s_facebook_thumbnail 	= "";
	
	public static String  		s_google_id 	= "";	
	
	/**
	 * Stays empty until the Firebase instance-id callback registered in onCreate delivers a token,
	 * so a getPushToken call made before that sends an empty string to the native side.
	 */
	public static String 		pushToken		="";

    /**
     * Captured in onCreate from the current process; KillProcess later kills this same process id.
     */
    public static int 			s_process_id;

	/**
	 * Assigned first in onCreate. Static entry points dereference it without a null check, so none
	 * of them may run before the activity has been created.
	 */
	private static GameActivity	s_instance;

	public static GameActivity Instance() 	{ return s_instance; 			}
	public static Object getJavaActivity() 	{ return s_instance; 	}

	private Activity activity_;
	public FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Full-screen container placed over the game view in onCreate; displayWebView adds its WebView
	 * here and uses the layout margins as the on-screen position.
	 */
	private LinearLayout m_webLayout;

	// WebView
	private WebView 			m_webView = null;
	
	// KAKAO Friend message template
	static public String s_sendMessgaeUID;
	/**
	 * Set by SendTemplateMessageForKakao together with s_sendMessgaeUID and s_templateMetaInfo.
	 */
	static public String s_sendMessageTemplate;
	static public String s_sendMessage;
	
	// IAP
	static public String s_giftProductID;
	
	/**
	 * Has the same value as ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, which is also 6.
	 */
	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;

	// Activity Result Status
	static public Boolean		b_facebook_wait = false;

	/** Facebook Login **/
	static public CallbackManager FBcallbackLogin = null;
	/**
	 * Request code that the Facebook SDK uses for its login activity. It is filled in onCreate and
	 * stays 0 before that, and onActivityResult compares incoming codes against it.
	 */
	static public int FBcallbackLoginCode = 0;
	/** Facebook Invite **/
	static public CallbackManager FBcallbackInvite = null;
	/** Facebook 요청사항 **/
	static public CallbackManager FBcallbackRequest = null;
	/**
	 * Invite dialogs and targeted request dialogs both come back with this same code, so
	 * onActivityResult uses FBisRequestInvite to choose which callback manager receives the
	 * result.
	 */
	static public int FBcallbackRequestCode = 0;

	/** Facebook AccessToken **/
	static public AccessToken FBaccessToken = null;
	/** Facebook And Kakao Friends Requests **/
	static public String s_request_uid;
	static public String s_request_title;
	static public String s_request_msg;
	/**
	 * Set to true by ShowInviteFriendsFB and set back to false in onActivityResult right after the
	 * invite result has been dispatched.
	 */
	static public boolean FBisRequestInvite = false;
	

	/**
	 * Order matters here: s_instance is assigned before anything that reads it. The clipboard
	 * manager, the Facebook request codes and googleSignInClient are all initialized in this
	 * method, so CopyClipBoard, result routing and Google login depend on onCreate having
	 * completed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate: onCreate ");
		s_instance = this;
		s_process_id = android.os.Process.myPid();
		activity_ = this;
		GameLayOutMode.Init();

		try {
			// meta-data is read but not used
			Bundle metaData = getPackageManager().getApplicationInfo(s_instance.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}

		// The token arrives asynchronously, and no failure listener is attached, so if the lookup
		// fails pushToken simply stays empty.
		FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
			@Override
			public void onSuccess(InstanceIdResult instanceIdResult) {
				pushToken = instanceIdResult.getToken();
				Log.d(TAG, "push token: " + pushToken);
			}
		});

		// addContentView places this layout on top of the content view set by the superclass
		// instead of replacing it.
		m_webLayout = new LinearLayout(this);
		s_instance.addContentView(m_webLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_clipboardMgr = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		// Both codes are derived from the SDK's request-code offsets and are read only once, here.
		FBcallbackLoginCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
		FBcallbackRequestCode = CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Fabric.with(this, new Crashlytics());
		AudienceNetworkInitializeHelper.initialize(this);
		// Uses the games sign-in options. This client is shared by loginGoogle, signInSilently and
		// logoutGoogle, so any of those called before onCreate would meet a null client.
		googleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
	}

	/**
	 * Sends a fixed version string, with the hardware address of the wlan0 interface as the second
	 * argument; that address is an empty string whenever getMACAddress cannot read it.
	 */
	public static void GetVersion()
	{
		GameActivity.SetVersion("1.0.12", getMACAddress("wlan0"));
	}


	/**
	 * Returns on the first interface whose name matches case-insensitively, or on the very first
	 * interface when the name is null. Each byte is printed as two uppercase hex digits followed
	 * by a colon, with negative bytes shown unsigned. Example: bytes {0x0A, 0xFF} build "0A:FF:",
	 * and trimming the last character gives "0A:FF".
	 */
	public static String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // With a null name no interface is skipped, so the loop always returns during its
                // first iteration.
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx=0; idx<mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                // Removes the trailing colon. The length check keeps an empty address array from
                // causing an index error and makes it return "".
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ex) { } // for now eat exceptions
        return "";
    }

	/**
	 * Returns null until onCreate has assigned the manager.
	 */
	public ClipboardManager getClipBoardManager()
	{
		return _clipboardMgr;
	}
	private ClipboardManager _clipboardMgr = null;
	/**
	 * Requires onCreate to have run, because both s_instance and its clipboard manager are
	 * dereferenced. The clip label is "Clip".
	 */
	public static void CopyClipBoard(String content)
	{
		Log.d(TAG,"CopyClipBoard - content : "+content);
		ClipData clip = ClipData.newPlainText("Clip", content);
		s_instance.getClipBoardManager().setPrimaryClip(clip);
	}



    /**
     * Set by SetUpIABHelper or SetPublicKey. onResume reads it to rebuild the billing helper
     * whenever mHelper is null, for example after onDestroy has disposed it.
     */
    static String base64EncodedPublicKey = null;
    static String m_receipt = null;
    /**
     * Null until SetUpIABHelper runs and null again after onDestroy. Every billing listener checks
     * it first, so callbacks that arrive after disposal do nothing.
     */
    static IabHelper mHelper = null;

    /**
     * Only acts when no helper exists, so a later call that passes a different key is ignored
     * while the current helper is alive. A successful setup goes straight on to the inventory
     * query, which consumes and reports any leftover purchases.
     */
    static void SetUpIABHelper(String key) {
        if (mHelper == null) {
			base64EncodedPublicKey = key;
			Log.d(TAG,"public key : "+base64EncodedPublicKey);
            // Create the helper, passing it our context and the public key to verify signatures with
            mHelper = new IabHelper(s_instance, base64EncodedPublicKey);
            // enable debug logging (for a production application, you should set this to false).
            mHelper.enableDebugLogging(false);

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result)
                {
                    Log.d(TAG, "Setup finished.");

                    // A setup failure is only logged. mHelper stays non-null, so neither
                    // SetUpIABHelper nor onResume will attempt setup again in this process.
                    if (!result.isSuccess())
                    {
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) return;

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    // The result arrives in mGotInventoryListener.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
        }
    }

	/**
	 * Stores the key only; the helper itself is created later by SetUpIABHelper or by the next
	 * onResume that finds mHelper null.
	 */
	public static void SetPublicKey(String key)
	{
		Log.d(TAG,"SetPublicKey : "+key);
		base64EncodedPublicKey   = key;
	}

	// Listener that's called when we finish querying the items and subscriptions we own
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper
            .QueryInventoryFinishedListener() {
        // Consumes every purchase found in the inventory. Each consumption that succeeds reaches
        // purchaseSuccess through mConsumeFinishedListener, so purchases left unconsumed when a
        // previous run ended are delivered to the game after setup.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            Log.d(TAG, "Query inventory finished.");


            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure())
            {
                Log.d(TAG, "Failed to query inventory: " + result);
				return;
            }

            List<Purchase> purchase_list = inventory.getAllPurchases();

            if(!purchase_list.isEmpty())
			{
                // consume purchases that were never consumed
                for (Purchase purchase: purchase_list)
                {
					Log.d(TAG, "== " + purchase.getSku() + " == is purchased. But not consumed. Now consuming it..");
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
            }
            else
			{
				Log.d(TAG, "Not have purchased item.");
			}
            Log.d(TAG, "Query inventory was successful.");
        }
    };

    // Callback for when a purchase is finished
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper
            .OnIabPurchaseFinishedListener() {
        // On success the purchase is only consumed here; the game learns of it through
        // purchaseSuccess once consumption finishes. On failure purchaseFailed gets a text built
        // from the response code.
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                // successfully purchased, consume it
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Log.d(TAG, "Purchase successful..");
            }
            else {
                // fail to purchase
                if(result.isFailure() && result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED)
				{
					mHelper.flagEndAsync();
				}

                // Example: a description "X" is sent as "Failed msg : X"; when no description
                // exists, the fixed "not exist" text is sent instead.
                String msg = IabHelper.getResponseDesc(result.getResponse());
                if(msg==null) {
                    purchaseFailed("Failed msg not exist..");
                }
                else{
                    msg = "Failed msg : "+msg;
					Log.d(TAG, msg);
					purchaseFailed(msg);
                }
            }
        }
    };

    // Called when consumption is complete
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =

            new IabHelper.OnConsumeFinishedListener() {
                // A failed consumption is only logged and no native callback is made, so the game
                // hears nothing about that purchase in this pass.
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

                    // if we were disposed of in the meantime, quit.
                    if (mHelper == null) return;

                    // The raw receipt JSON, the signature and the SKU are passed to the native
                    // side exactly as the store returned them.
                    if (result.isSuccess()) {
						Log.d(TAG, "Consume success!");
						Log.d(TAG, "Receipt : " + purchase.getOriginalJson());
						Log.d(TAG, "Signature : " + purchase.getSignature());
						Log.d(TAG, "itemID : " + purchase.getSku());

						// after actual purchasing..
						purchaseSuccess(purchase.getOriginalJson(), purchase.getSignature(), purchase.getSku());
                    }
                }
            };

	/**
	 * The purchase result comes back to onActivityResult under this code and is passed on to the
	 * helper.
	 */
	public static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow

	/**
	 * uid becomes the developer payload, the last argument of launchPurchaseFlow. The method does
	 * nothing, with no purchaseFailed call, when the helper is null or busy; otherwise the result
	 * flows through onActivityResult into mPurchaseFinishedListener.
	 */
	static public void RequestBilling(String uid, final String itemID)
	{
		Log.d(TAG, "==== RequestBilling on Java (itemID : " + itemID + ") ====");

		Log.d(TAG, "developerPayLoad : "+uid);

		// Refuses a second purchase while the helper reports an asynchronous operation in
		// progress; the refusal is only logged.
		if(mHelper != null && mHelper.mAsyncInProgress) {
			Log.d(TAG, "purchase is in progress");
            return;
        }

		if(mHelper!=null)
			mHelper.launchPurchaseFlow(s_instance, itemID, RC_REQUEST, mPurchaseFinishedListener, uid);
	}
	
	

	/**
	 * Routes the result by request code. The checks are separate if statements rather than
	 * else-if, so every branch whose code matches runs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
        if (requestCode == RC_REQUEST) {
            if (mHelper == null){
                Log.d(TAG, "IABHelper is null");
                return;
            }
            if (!mHelper.handleActivityResult(requestCode, resultCode, data))
            {
                super.onActivityResult(requestCode, resultCode, data);
            }
            else
            {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
   	
       // A canceled login reports failure to the game at once and also drops any current token
       // through LogoutFacebook.
       if(requestCode == FBcallbackLoginCode && FBcallbackLogin!= null)
       {
         	Log.d(TAG, "onActivityResult : Facebook login");
			FBcallbackLogin.onActivityResult(requestCode, resultCode, data);
           if( resultCode == Activity.RESULT_CANCELED )
           {
        	   FacebookLoginResult(0,"","","","");
				LogoutFacebook();
           }
       }
		// Invites and targeted requests share this code, so the flag set by ShowInviteFriendsFB
		// decides which callback manager gets the result.
		if(requestCode == FBcallbackRequestCode )
		{

			if( FBisRequestInvite == true)
			{
				Log.d(TAG, "onActivityResult : Facebook invite");
				if(FBcallbackInvite!=null)
					FBcallbackInvite.onActivityResult(requestCode, resultCode, data);
				FBisRequestInvite = false;
			}
			else
			{
				Log.d(TAG, "onActivityResult : Facebook requests");
				if(FBcallbackRequest!=null)
					FBcallbackRequest.onActivityResult(requestCode, resultCode, data);
			}
		}
		// getResult throws ApiException on failure or cancel, and that case is reported as a null
		// account, which resultLoginGoogle turns into a failed login.
		if (requestCode == RC_SIGN_IN) {
			// The Task returned from this call is always completed, no need to attach a listener.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				GoogleSignInAccount account = task.getResult(ApiException.class);
				resultLoginGoogle(account);
			} catch (ApiException apiException) {
				Log.d(TAG, "onActivityResult error requestCode : " + requestCode + " , resultCode : " + resultCode);
				resultLoginGoogle(null);
			}
		}
   }
	
   	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * On API 28 and above, each gain of focus hops to the GL thread, which then posts to the main
	 * looper with a 1000 ms delay, so the navigation bar is hidden on the main thread one second
	 * later.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d(TAG, "onWindowFocusChanged :" + hasFocus);
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.P) {
			if (hasFocus) {
				Instance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed( new Runnable() {
							@Override
							public void run() {
								GameLayOutMode.hideNaviGation( Instance().getWindow() );
							}
						}, 1000);
					}
				});
			}
		}
	}

	/**
	 * While the overlay WebView exists, every key, including back, is consumed here and never
	 * reaches the game until removeWebView clears m_webView.
	 */
	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent event)
	{
		if(m_webView != null )
			return true;

		return super.onKeyDown(iKeyCode,event);
	}	
	
	/**
	 * Resumes the AdMob rewarded ad, then rebuilds the billing helper if a key is known but the
	 * helper was disposed or never created.
	 */
	@Override
	protected void onResume()
	{
		if (admobRewardVideoAd != null) {
			admobRewardVideoAd.resume(this);
		}
		super.onResume();
		Log.d(TAG, "onResume start");

        if(mHelper == null &&
                base64EncodedPublicKey != null)
        {
            SetUpIABHelper(base64EncodedPublicKey);
        }
        Log.d(TAG, "onResume end");
	}
	
	/**
	 * Pauses the rewarded ad before the superclass pause, mirroring onResume.
	 */
	@Override
	protected void onPause() {
		if (admobRewardVideoAd != null) {
			admobRewardVideoAd.pause(this);
		}
		super.onPause();
		Log.d(TAG, "onPause start");
		Log.d(TAG, "onPause end");
	}

	/**
	 * true starts an interactive login on the main thread; false only checks the cached token on
	 * the GL thread. Both paths report through FacebookLoginResult, either with 0 directly or with
	 * 1 after GetMyProfile has fetched the profile.
	 */
	public static void FacebookLogin(boolean onoff )
    {
    	Log.d(TAG, "GameActivity::FacebookLogin - isManualLogin : " + onoff);
		if(onoff)
		{
			Log.d(TAG, "Facebook manual login work..");
			if(FBcallbackLogin==null)
			{
				FBcallbackLogin = CallbackManager.Factory.create();
			}

			Handler handler = new Handler(Looper.getMainLooper());

			handler.postDelayed( new Runnable(){
				@Override
				public void run() {
					// Clears the cached profile and raises b_facebook_wait. The flag stays up
					// until GetMyProfile's callback lowers it, and onCancel reports nothing while
					// it is up.
					s_facebook_id =  "";
					s_facebook_nickname =  "";
					s_facebook_thumbnail =  "";
					b_facebook_wait = true;

					LoginManager.getInstance().logInWithReadPermissions(GameActivity.Instance(),  Arrays.asList("public_profile", "user_friends"));
					LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);

					// The callback can be registered after the login call because the result only
					// reaches it later, when onActivityResult passes the intent to
					// FBcallbackLogin.
					LoginManager.getInstance().registerCallback(FBcallbackLogin,
							new FacebookCallback<LoginResult>() {
								@Override
								public void onSuccess(LoginResult loginResult) 
								{
									GameActivity.Instance().runOnGLThread(new Runnable() 
									{
										@Override
										public void run() 
										{
											Log.d(TAG, " Facebook manual login success!");
											FBaccessToken = AccessToken.getCurrentAccessToken();		
											GetMyProfile();
										}
									});
								}
								@Override
								public void onCancel() {
									GameActivity.Instance().runOnGLThread(new Runnable() 
									{
										@Override
										public void run() 
										{
											// While a login is still pending nothing is reported
											// here, since onActivityResult already reports failure
											// for RESULT_CANCELED.
											if(b_facebook_wait) return;
											Log.d(TAG, " Facebook manual login canceled..");

											// Once a profile has been fetched, a cancel reports
											// that profile as a success together with the current
											// token.
											if(s_facebook_id.equals(""))
												FacebookLoginResult(0, "","","","");
											else
												FacebookLoginResult(1,FBaccessToken.getToken(),s_facebook_id,s_facebook_nickname,s_facebook_thumbnail);

										}
									});

								}
								@Override
								public void onError(FacebookException exception) 
								{	
									GameActivity.Instance().runOnGLThread(new Runnable() 
									{
										@Override
										public void run() 
										{
											Log.d(TAG, " Facebook manual login error..");
											FacebookLoginResult(0, "","","","");
										}
									});

								}
							});



				}
			}, 0);

		}
		else
		{
			Log.d(TAG, "Facebook auto login work..");

			Instance().runOnGLThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					if(AccessToken.getCurrentAccessToken()!=null)
					{
						Log.d(TAG, "Get facebook token successfully..");
						FBaccessToken = AccessToken.getCurrentAccessToken();		
						GetMyProfile();
					}
					else
					{
						Log.d(TAG, "Failed to get facebook token..");
						FacebookLoginResult(0, "","","","");		
					}
				}
			});
		}
	}


	/**
	 * Posts a /me request to the main thread with the current FBaccessToken. The callback fills
	 * the profile fields in order of preference: from the returned JSON, else from the cached
	 * Profile with a 50x50 picture URI. It always ends by reporting success 1 on the GL thread
	 * with whatever fields were filled.
	 */
	public static void GetMyProfile()
    {
    	Log.d(TAG, "GameActivity::GetMyProfile");
    	Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed( new Runnable(){
    		@Override
    		public void run() {
		    	GraphRequest request = GraphRequest.newMeRequest(FBaccessToken, new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
							// Lowering the wait flag lets later onCancel calls report again.
							// Resetting the id means a JSON parse failure leaves an empty id
							// rather than a stale one.
							b_facebook_wait = false;
							s_facebook_id  =  "";
							// The parse expects picture.data.url, which is present because the
							// request below asks for the picture field.
							if(object!=null)
							{
								try {
									s_facebook_id  =  object.getString("id");
									s_facebook_nickname  =  object.getString("name");
									s_facebook_thumbnail =  object.getJSONObject("picture").getJSONObject("data").getString("url");
									Log.d(TAG, " Facebook profile -object- received successfully (id : "+s_facebook_id+"name : "+s_facebook_nickname+"thumbnail : "+s_facebook_thumbnail+")");
								} catch (JSONException e) {
									Log.d(TAG, " Facebook profile receive failed..");
									e.printStackTrace();
								}
							}

							else if(Profile.getCurrentProfile()!=null)
							{
								// This cached-profile fallback is used only when the request
								// returned no JSON object.
								s_facebook_id  =  Profile.getCurrentProfile().getId();
								s_facebook_nickname  =  Profile.getCurrentProfile().getName();
								s_facebook_thumbnail = Profile.getCurrentProfile().getProfilePictureUri(50,50).toString();
								Log.d(TAG, " Facebook profile received successfully (id : "+s_facebook_id+"name : "+s_facebook_nickname+"thumbnail : "+s_facebook_thumbnail+")");

							}
							else if(response.getJSONObject() !=null)
							{
								try {
									s_facebook_id  =  object.getString("id");
									s_facebook_nickname  =  object.getString("name");
									s_facebook_thumbnail =  object.getJSONObject("picture").getJSONObject("data").getString("url");

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// SetMyProfile runs before FacebookLoginResult, so the native side has
							// the profile stored when it receives the login result.
							Instance().runOnGLThread(new Runnable()
							{
								@Override
								public void run() {
								Log.d(TAG, " Call FacebookLoginResult..");
								SetMyProfile(s_facebook_id,s_facebook_nickname,s_facebook_thumbnail);
								FacebookLoginResult(1,FBaccessToken.getToken(),s_facebook_id,s_facebook_nickname,s_facebook_thumbnail);
								Log.d(TAG, "facebook login successfully (id : "+s_facebook_id+"name : "+s_facebook_nickname+"thumbnail : "+s_facebook_thumbnail+")");
								}
							});
					}
				});
				Bundle parameters = new Bundle();
				// The field list must stay in step with the keys read in the callback; removing
				// "picture" would make the first branch throw and leave the thumbnail unset.
				parameters.putString("fields", "id,name,picture");
				request.setParameters(parameters);
				request.executeAsync();
    		}
    	}, 0);
    }

	 /**
	  * Google sign-out, Facebook logout and cookie clearing are started in that order. Restart is
	  * queued on the GL thread without waiting for the asynchronous logouts to complete.
	  */
	 static public void Logout(boolean restart)
    {
        Log.d(TAG,"LOGOUT");
        LogoutGoogle();
        LogoutFacebook();
		ClearCookies();

		// Passing false only logs out; the game keeps running.
		if(restart)
			Instance().runOnGLThread(new Runnable(){
	        	@Override
	    		public void run() {
					Restart();
	    		}
	    	});
    }

    /**
     * Returns at once when there is no token. Otherwise it deletes the app's permissions on the
     * server and logs out locally inside the callback, which runs whether or not the delete
     * succeeded.
     */
    public static void LogoutFacebook()
    {
        if(LoginManager.getInstance() != null)
        {
        	Log.d(TAG,"FACEBOOK LOGOUT");
	    	if( AccessToken.getCurrentAccessToken() == null )
	    	{
	    		return; // already logged out
	    	}

			new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE,
    		new GraphRequest.Callback() {

					@Override
					public void onCompleted(GraphResponse arg0)
					{
                        LoginManager.getInstance().logOut();
					}
            }).executeAsync();
        }
    }

    /**
     * Removes all cookies and session cookies held by the WebView cookie store, so the next login
     * page starts without a session. Cookies remain enabled for later pages.
     */
    @SuppressWarnings("deprecation")
    public static void ClearCookies()
    {
    	Log.d(TAG,"CLEAR COOKIES");
    	CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		// Check Android API Level and use deprecated/non-deprecated method.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// From API 21 the removals are asynchronous with null callbacks, and flush writes the
			// store to disk.
			cookieManager.removeAllCookies(null);
			cookieManager.removeSessionCookies(null);
			CookieManager.getInstance().flush();
		}
		else{
			// Below API 21 the deprecated sync manager is started around the removals and synced
			// afterwards.
			CookieSyncManager cookieSyncMngr = android.webkit.CookieSyncManager.createInstance(s_instance);
		    cookieSyncMngr.startSync();
		    cookieManager.removeAllCookie();
		    cookieManager.removeSessionCookie();
		    cookieSyncMngr.stopSync();
		    cookieSyncMngr.sync();
		}
		cookieManager.removeExpiredCookie();
    }

	/**
	 * Logs the Base64 SHA-1 of each signing certificate. Base64.DEFAULT ends the output with a
	 * newline. Both exceptions are swallowed.
	 */
	public void CreateHaskKeyForFacebook()
	{
		try {
			PackageInfo info;
			info = getPackageManager().getPackageInfo("com.zalnodor.waracvs.th.aos", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md;
				md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.d("KeyHash:", keyHash);
			}
		} catch (PackageManager.NameNotFoundException e1) {
		} catch (NoSuchAlgorithmException e) {
		}
	}

    /**
     * Raises FBisRequestInvite so that onActivityResult routes the result here, then shows a
     * request dialog with localized title and message and no preset recipients. On success each
     * recipient id goes to FbAddInviteFriend, followed by FbRequestInviteFriends on the GL thread;
     * cancel and error report nothing.
     */
    static public void ShowInviteFriendsFB()
    {
	   	if(FBcallbackInvite==null)
    	{
    		FBcallbackInvite = CallbackManager.Factory.create();
    	}

    	FBisRequestInvite = true;

		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed( new Runnable(){
		@Override
		public void run() {
			final GameRequestDialog requestDialog = new GameRequestDialog( s_instance);

			requestDialog.registerCallback(FBcallbackInvite,
					new FacebookCallback<GameRequestDialog.Result>()
					{
						public void onSuccess(GameRequestDialog.Result result)
						{
							// FbAddInviteFriend is called directly on the callback's thread,
							// whereas FbRequestInviteFriends is queued to the GL thread
							// afterwards.
							final List<String> to = result.getRequestRecipients();

							for(String uid : to)
								FbAddInviteFriend(uid );

							GameActivity.Instance().runOnGLThread(new Runnable()
							{
								@Override
								public void run()
								{
									FbRequestInviteFriends();
								}
							});

						}
						public void onCancel()
						{

						}
						public void onError(FacebookException error)
						{

						}
					});

					// Title and message come from string resources of the app.
					requestDialog.show(new GameRequestContent.Builder()
					.setMessage(s_instance.getString( R.string.invite_friends_msg )   )
					.setTitle(s_instance.getString( R.string.invite_friends_title )   ).build());
				}
		}, 0);
    }
    
    /**
     * Fetches one page of friends at g_facebook_friends_offset, passes each to AddFriendForKakao,
     * and calls itself again with the offset raised by the limit until a page comes back short or
     * empty. Example with 60 friends: offsets 0, 25 and 50 return 25, 25 and 10, and the short
     * third page calls EndFriendForKakao. With exactly 50, the third call returns an empty array
     * and ends the same way.
     */
    static public void GetFriendsList() 
	{
    	Log.d(TAG, "GetFriendsList");
		GraphRequest request = GraphRequest.newMyFriendsRequest(FBaccessToken, new GraphRequest.GraphJSONArrayCallback() {
			@Override
			public void onCompleted(JSONArray array, GraphResponse response) {
				try {
					if( array != null && array.length() != 0)
					{
						// With no response JSON the page's friends are skipped and the list is
						// ended.
						JSONObject person = response.getJSONObject();
						if (person == null ) 
						{
							GameActivity.Instance().runOnGLThread(new Runnable() 
							{
								@Override
								public void run() {	
									EndFriendForKakao();
								}
							});


						}
						else
						{

							// total_count is only logged, but a missing summary throws
							// JSONException, which skips this page and ends the list.
							Log.d(TAG, "GetFriendsList :total_count "+ person.getJSONObject("summary").getInt("total_count"));

							// Loop through friends and add them all to matched friends data:
							for (int idx = 0; idx < array.length(); idx++) 
							{
								JSONObject friend = array.getJSONObject(idx);
								String uid = friend.getString("id");
								String nickname = friend.getString("name");

									Log.d(TAG, "add friends " + uid );
									// Called on the request callback's thread rather than posted
									// to the GL thread.
									AddFriendForKakao(uid,nickname);
							}

							// a short page means there are no more friends to fetch
							if( array.length() < g_facebook_friends_limit )
							{
								Log.d(TAG, "end friends" );
								GameActivity.Instance().runOnGLThread(new Runnable()
								{
									@Override
									public void run() {
										EndFriendForKakao();
									}
								});


							}
							else
							{
								// A full page may not be the last one, so the next request starts
								// right after it.
								g_facebook_friends_offset += g_facebook_friends_limit;
								GetFriendsList();
							}
						}
					}
					else
					{
						Log.d(TAG, "friends array 0");
						GameActivity.Instance().runOnGLThread(new Runnable()
						{
							@Override
							public void run() {
								EndFriendForKakao();
							}
						});

					}
				} catch (JSONException e) {
					// Any parse error ends the list, so friends from earlier pages are kept and
					// the rest are dropped.
					GameActivity.Instance().runOnGLThread(new Runnable() 
					{
						@Override
						public void run() {
							EndFriendForKakao();
						}
					});
				}
			}
		});


		// The page size and offset are sent as request parameters, so the server returns the
		// window offset to offset + limit - 1.
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name");
		parameters.putInt("limit", g_facebook_friends_limit);
		parameters.putInt("offset", g_facebook_friends_offset);
		request.setParameters(parameters);
		request.executeAsync();
	}
    
	/**
	 * The intended entry point: it resets the offset to 0 on the main thread, since calling
	 * GetFriendsList directly would continue from wherever the last run stopped.
	 */
	static public void GetFriendsForKakao() 
	{
		Log.d(TAG, "-----GetFriendsForKakao----------");

		Handler handler = new Handler(Looper.getMainLooper());

		handler.postDelayed( new Runnable(){
			@Override
			public void run() {
				// Without this reset a second fetch would start past the end and return an empty
				// page at once.
				g_facebook_friends_offset = 0;
				GetFriendsList();
		}
		}, 0);
	}

	/**
	 * Serves both as the page size and as the test for the last page in GetFriendsList.
	 */
	static public int g_facebook_friends_limit = 25;
	static public int g_facebook_friends_offset = 0;               

	/**
	 * Logs a Firebase "Friends" event with the count. Like every Trace method, it dereferences
	 * Instance(), so onCreate must have run.
	 */
	public static void TraceFriendCount(int friendCount)
	{
		Bundle params = new Bundle();
		params.putInt("count", friendCount);
		Instance().mFirebaseAnalytics.logEvent("Friends", params);

		Log.d(TAG,"traceFriendCount friendCount : "+friendCount);
	}

	/**
	 * Maps the game's values onto Firebase keys: item goes into "currency", payment into "price",
	 * unitCost into "cost", and the level is stored as a double under "value". Example: level 7 is
	 * sent as 7.0.
	 */
	public static void TracePurchase(String itemCode, float payment, float unitCost, String item,int level)
	{
		Bundle params = new Bundle();
		params.putString("item_id", itemCode);
		params.putString( "currency", item );
		params.putDouble("price", payment);
		params.putDouble("cost", unitCost);
		params.putDouble( "value", level );

		Instance().mFirebaseAnalytics.logEvent("add_payment_info", params);

		Log.d(TAG,"tracePurchase itemCode : "+itemCode);
		Log.d(TAG,"tracePurchase payment : "+payment);
		Log.d(TAG,"tracePurchase unitCost : "+unitCost);
		Log.d(TAG,"tracePurchase currency : "+item);
		Log.d(TAG,"tracePurchase level : "+level);
	}

	/**
	 * content_type is always the literal "type", and the level is stored as a double.
	 */
	public static void TraceMoneyAcquisition(String itemId, String itemCat, double itemPrice , int user_level )
	{
		Bundle params = new Bundle();
		params.putString("item_id", itemId);
		params.putString("content_type", "type");
		params.putDouble("Amount", itemPrice);
		params.putDouble("level", user_level);

		Instance().mFirebaseAnalytics.logEvent("acquisition",params);
	}

	/**
	 * Same layout as TraceMoneyAcquisition but logged under the "consumption" event name.
	 */
	public static void TraceMoneyConsumption(String itemId, String itemCat,  double itemPrice ,int user_level)
	{
		Bundle params = new Bundle();
		params.putString("item_id", itemId);
		params.putString("content_type", "type");
		params.putDouble("Amount", itemPrice);
		params.putDouble("level", user_level);

		Instance().mFirebaseAnalytics.logEvent("consumption", params);
	}

	/**
	 * Uses Firebase's predefined level-up event with the level as an int.
	 */
	public static void TraceLevelUp(int level)
	{
		Bundle params = new Bundle();
		params.putInt( "level", level );

		Instance().mFirebaseAnalytics.logEvent( FirebaseAnalytics.Event.LEVEL_UP, params );

		Log.d(TAG,"traceLevelUp level : "+level);
	}

	/**
	 * Sends all six arguments under fixed keys in a single "Event" event; the level goes in as an
	 * int, unlike the Trace methods above.
	 */
	public static void TraceEvent( String type, String eventCode, String param1, String param2, double value, int level )
    {
		Log.d(TAG,"traceEvent eventCode : "+eventCode);
		Log.d(TAG,"traceEvent param1 : "+param1);
		Log.d(TAG,"traceEvent param2 : "+param2);
		Log.d(TAG,"traceEvent value : "+value);

		Bundle params = new Bundle();
		params.putString("type",type);
		params.putString("code",eventCode);
		params.putString("param1",param1);
		params.putString("param2",param2);
		params.putDouble("value",value);
		params.putInt("level",level);

		Instance().mFirebaseAnalytics.logEvent("Event", params );
    }

    public static ArrayList<Map<String,String>> s_metaInfo  = null;
   	/**
   	 * Cleared and refilled by each SendTemplateMessageForKakao call.
   	 */
   	public static HashMap<String,Object> s_templateMetaInfo  = new HashMap<String,Object>();

	/**
	 * Base added to the notification number to form the PendingIntent request code. Notification
	 * and CancelNotification must build the same code to refer to the same alarm; example: number
	 * 3 gives 503.
	 */
	static public int g_start_alarm_uid = 500;

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Destroys the rewarded ad before the superclass teardown, then disposes the billing helper
	 * and nulls it so that late billing callbacks return early; onResume can rebuild it from the
	 * stored key.
	 */
	@Override
	protected void onDestroy()
	{
		if (admobRewardVideoAd != null) {
			admobRewardVideoAd.destroy(this);
		}

		super.onDestroy();
		if(mHelper!=null)
			mHelper.dispose();
		mHelper = null;
	}
	
	    
    /**
     * Schedules a broadcast to AlarmReceiver with the text in the "MSG" extra, nTime seconds from
     * now. Reusing a number reuses the same PendingIntent, so the new alarm replaces the old one
     * and its extra is updated. Example: number 2 with 3600 seconds gives request code 502 and
     * fires one hour later.
     */
    static public void Notification( int nNotify_num,  String szMsg, int nTime)
    {
    	Intent alarmIntent = new Intent(s_instance, AlarmReceiver.class);
    	alarmIntent.putExtra("MSG", szMsg);
		// FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and overwrites its extras
		// with this message.
		PendingIntent pIntent = PendingIntent.getBroadcast(s_instance, g_start_alarm_uid+nNotify_num, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	Calendar time = Calendar.getInstance();
    	time.setTimeInMillis(System.currentTimeMillis());
    	time.add(Calendar.SECOND, nTime); 
    	// The API branches below use plain set below API 19, setExact for API 19 to 22, and
    	// setExactAndAllowWhileIdle from API 23 so the alarm can fire while the device is idle.
    	AlarmManager am = (AlarmManager) s_instance.getSystemService(ALARM_SERVICE);

		if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
			am.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pIntent);
		else if( android.os.Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
			am.setExact(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pIntent);
		else if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
			am.setExactAndAllowWhileIdle( AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pIntent );
    }
    
    /**
     * Builds an intent with the same component and request code as Notification; extras do not
     * count in intent matching, so am.cancel finds the scheduled alarm without the message.
     */
    static public void CancelNotification(int nNotify_num)
    {
    	AlarmManager am = (AlarmManager) s_instance.getSystemService(ALARM_SERVICE);
    	Intent alarmIntent = new Intent(s_instance, AlarmReceiver.class);
		// The request code must be computed exactly as in Notification or the cancel matches
		// nothing.
		PendingIntent pIntent = PendingIntent.getBroadcast(s_instance, g_start_alarm_uid+nNotify_num, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    	am.cancel(pIntent);
    }

    /**
     * closePaymentService returns at once, then the process id saved in onCreate is killed, ending
     * the app without normal activity teardown.
     */
    static public void KillProcess()
    {
    	GameActivity.Instance().closePaymentService();
    	android.os.Process.killProcess(s_process_id);
    }

    /**
     * Shows the exit confirmation on the main thread. Yes kills the process and no only closes the
     * dialog.
     */
    static public void EndGame()
    {
	    Handler handler = new Handler(Looper.getMainLooper());
	    
    	handler.postDelayed( new Runnable(){
    		@Override
    		public void run() {
    			AlertDialog.Builder builder = new AlertDialog.Builder(s_instance);
    			builder.setMessage(R.string.msg_exitgame);
    			builder.setPositiveButton( R.string.btn_yes, new DialogInterface.OnClickListener()
    			{
    				public void onClick(DialogInterface dialog, int whichButton){
    					KillProcess();
    				}
    			});
    			builder.setNegativeButton( R.string.btn_no, new DialogInterface.OnClickListener()
    			{
    				public void onClick(DialogInterface dialog, int which)
    				{
    					dialog.cancel();
    				}
    			});
    			AlertDialog alert = builder.create();
    			alert.show();
    		}
    	}, 0);
    }
    
    /**
     * The type is appended in parentheses to the localized error text, under the app name as the
     * title.
     */
    public void ShowErrorAlert( String type)
    {
    	showDialog(getString(R.string.app_name), getString(R.string.err_alert_msg)+"("+type+")");
    }

    /**
     * Reads the model on the calling thread and delivers it to the native side on the GL thread.
     */
    public static void GetDeviceModelName()
    {
    	final String model = Build.MODEL;
		Instance().runOnGLThread(new Runnable(){
        	@Override
    		public void run() {
				SetDeviceModelName(model);
    		}
    	});
		
    }
        
    public static void RequestPaymentGift(String productID, String friendUID)
    {
    	s_giftProductID = productID;
    	ArrayList<String> arrayUIDs = new ArrayList<String>();
		arrayUIDs.add(friendUID);
    }
	

    /**
     * On the UI thread, creates a WebView inside m_webLayout, using the margins as x and y and the
     * given pixel size. An alpha value of 0 makes it visible and any other value keeps it
     * invisible while it still loads. Each call adds a new WebView and replaces m_webView, and
     * removeWebView removes only the one referenced there.
     */
    public void displayWebView(final int x, final int y, final int width, final int height, final int alhpaValue)
    {
		runOnUiThread(new Runnable()
		{
			@SuppressLint("SetJavaScriptEnabled")
			@SuppressWarnings("deprecation")
			@Override
			public void run()
			{
				m_webView = new WebView(s_instance);
				m_webLayout.addView(m_webView);
				// The cast holds because the parent is a LinearLayout, so addView assigned
				// LinearLayout.LayoutParams.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_webView.getLayoutParams();
				params.leftMargin = x;
				params.topMargin = y;
				params.width = width;
				params.height = height;
				m_webView.setLayoutParams(params);
				m_webView.setBackgroundColor(Color.TRANSPARENT);
				// Caching is turned off so each load fetches fresh pages.
				m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				m_webView.getSettings().setAppCacheEnabled(false);

				// JavaScript must be on, because the login handover injects script that calls
				// JSObject.
				m_webView.getSettings().setJavaScriptEnabled(true);

				if (alhpaValue == 0)
					m_webView.setVisibility(View.VISIBLE);
				else
					m_webView.setVisibility(View.INVISIBLE);
				
				// Exposes the interface to page script as window.JSObject; getHtml is its only
				// method marked @JavascriptInterface, so it is the only one script can call.
				m_webView.addJavascriptInterface( new WevViewJavascriptInterface(), "JSObject");
				m_webView.setWebViewClient(new WebViewClient()
				{
					@Override
					public void onPageFinished(WebView view, String url)
					{
						// The URL tested here is the one that finished loading; getHtml checks
						// again against the WebView's current URL before using the body.
						super.onPageFinished(view, url);
						// on the login result pages, hand the page body over to JSObject.getHtml
						Log.e("Morgan","onPageFinished"+url);
						if( isLoginResultUrl(url) )
						{
							Log.e("Morgan","----getHtml---");
							// Runs script in the loaded page that passes the body's innerHTML to
							// JSObject.getHtml.
							view.loadUrl("javascript:window.JSObject.getHtml(document.body.innerHTML);");
						}
					}					
					// Returning false lets the WebView load every navigation itself instead of
					// passing links to another app.
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						return false;
					}
				});
				m_webView.requestFocus();
			}
		});
    }

	/**
	 * Exact string equality against two fixed URLs, so any query string, fragment or trailing
	 * slash fails the match; example: either URL with "?a=1" appended returns false.
	 */
	private static boolean isLoginResultUrl(String url)
	{
		return "https://billing.example/wara/login_api.php".equals(url) ||
				"https://billing.example/hw/login_api.php".equals(url);
	}

	/**
	 * Loads the page on the UI thread. m_webView must already exist; calling right after
	 * displayWebView still works because both runnables go to the same UI queue and the creation
	 * runs first.
	 */
	public void updateURL(final String financeTransactionURLPage)
	{
		Log.e("Morgan","updateURL:"+financeTransactionURLPage);
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_webView.loadUrl(financeTransactionURLPage);
			}
		});
	}

	/**
	 * Checks for null, so a second call does nothing. The view is detached from the layout before
	 * it is destroyed.
	 */
	public void removeWebView()
    {
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (m_webView != null) {
					m_webLayout.removeView(m_webView);
					m_webView.destroy();
					m_webView = null;
				}
			}
		});
    }
	
	/**
	 * Has no null check, so it requires a live WebView from displayWebView.
	 */
	public void goBack()
    {
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_webView.goBack();
			}
		});
    }

    public static boolean RequestPayment(String itemId)
    {
        return true;
    }

    public boolean closePaymentService()
    {
        return true;
    }
	
	/**
	 * Stores the recipient, title and message, then shows a request dialog addressed to that
	 * single uid on the main thread. Success reports 0 and cancel or error report 1 to
	 * ReceiveMessageFromKakao on the GL thread; the result is routed here because
	 * FBisRequestInvite is false.
	 */
	static public void ShowFBRequest(String uid,String title, String message )
    {
	   	if(FBcallbackRequest==null)
    	{
			FBcallbackRequest = CallbackManager.Factory.create();
    	}

		// The dialog is built later on the main thread, so it reads these statics rather than the
		// parameters; a second call before that runs would overwrite them.
		GameActivity.s_request_uid = uid;
		GameActivity.s_request_title = title;
		GameActivity.s_request_msg = message;

		Log.d(TAG, "-----ShowFBRequest----------"+uid+message);

		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed( new Runnable(){
		@Override
		public void run() {
			final GameRequestDialog requestDialog = new GameRequestDialog( s_instance);

			requestDialog.registerCallback(FBcallbackRequest,
					new FacebookCallback<GameRequestDialog.Result>() {
						public void onSuccess(GameRequestDialog.Result result) {
							Log.d(TAG, "FBRequest : Success");
							GameActivity.Instance().runOnGLThread(new Runnable() {
								@Override
								public void run() {
									ReceiveMessageFromKakao(0);
								}
							});

						}

						public void onCancel() {
							Log.d(TAG, "FBRequest : Cancle");
							GameActivity.Instance().runOnGLThread(new Runnable() {
								@Override
								public void run() {
									ReceiveMessageFromKakao(1);
								}
							});
						}

						public void onError(FacebookException error) {
							Log.d(TAG, "FBRequest : Error");
							GameActivity.Instance().runOnGLThread(new Runnable() {
								@Override
								public void run() {
									ReceiveMessageFromKakao(1);
								}
							});
						}
					});

			// Presetting the recipient sends the request only to this one uid.
			List<String> to = new ArrayList<String>();
			to.add( GameActivity.s_request_uid );

			requestDialog.show(new GameRequestContent.Builder()
					.setMessage(GameActivity.s_request_msg)
					.setTitle(GameActivity.s_request_title)
					.setRecipients(to).build());
			}
		}, 0);
    }
    

    
    /**
     * Only stores state and sends nothing. The uid and body are saved, the meta map is cleared,
     * and when sender_name is non-empty the three name keys get the sender's name and executeurl
     * gets an empty string.
     */
    static public void SendTemplateMessageForKakao(String uid, String sender_name, String body, String params)
    {
    	
    	GameActivity.s_sendMessgaeUID = uid;
        GameActivity.s_sendMessageTemplate = body;
        s_templateMetaInfo.clear();
        // With an empty sender_name the map is left empty.
        if(sender_name.length() > 0)
        {
        	s_templateMetaInfo.put("sender_name", sender_name);
        	s_templateMetaInfo.put("sender_nick", sender_name);
        	s_templateMetaInfo.put("user_name", sender_name);
        	s_templateMetaInfo.put("executeurl","");
        }
    }

    /**
     * Sends whatever token is cached, which is empty if the Firebase callback has not yet arrived.
     */
    public static void getPushToken()
    {
    	SetPushToken(pushToken);
    }

    /**
     * Downloads the URL on an AsyncTask background thread, follows at most one redirect, and hands
     * the bytes together with the original url to SetImageData on the GL thread. On any failure
     * the task returns null and nothing is delivered, so the game gets no callback for a failed
     * image.
     */
    public static void loadImage(final String url) {
    	class ImageAsyncThread extends AsyncTask<String, Void, byte []>
    	{
    		private String m_url;
    		private byte [] m_data;
    		public ImageAsyncThread(String url) {
    			m_url = url;
    		};
	        	    
    	    @Override
    	    protected void onPreExecute()
    	    {
    	    }
    	    
    	    @Override
    	    protected byte[]  doInBackground(String... urls)
    	    {
    	        @SuppressWarnings("resource")
				ByteArrayOutputStream out = null;
				HttpURLConnection conn = null;
				InputStream instream = null;
				
				try
				{
				    // The URL comes from the constructor; the string array passed to execute is
				    // never read.
				    URL u = new URL( m_url );
				    conn = (HttpURLConnection)u.openConnection();

				    // Only the read timeout is set, 5000 ms, and only on this first connection.
				    conn.setReadTimeout(5000);
				    int responseCode = conn.getResponseCode();
				    boolean redirect = false;

				    if (responseCode != HttpURLConnection.HTTP_OK)
				    {
						// HttpURLConnection follows same-protocol redirects by itself but not ones
						// that change protocol, such as http to https, so 301, 302 and 303 answers
						// are followed here by hand.
						if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
							|| responseCode == HttpURLConnection.HTTP_MOVED_PERM
								|| responseCode == HttpURLConnection.HTTP_SEE_OTHER)
							redirect = true;
					}

					System.out.println("Response Code ... " + responseCode);

					// A single hop is followed; the new connection's response is read without
					// checking whether it redirects again.
					if (redirect)
					{
						// get redirect url from "location" header field
						String newUrl = conn.getHeaderField("Location");

						conn.getHeaderField("Set-Cookie");
						conn.disconnect();

					    // open the new connection again
					    conn = (HttpURLConnection) new URL(newUrl).openConnection();
					    // The redirected connection is the one read below and the one disconnected
					    // in the finally block.
					    System.out.println("Redirect to URL : " + newUrl);

					} 

					
				    // Throws for HTTP error statuses, which lands in the catch and returns null.
				    instream = conn.getInputStream();
				    byte [] imageBytes = new byte[20 * 1024];
				    int loadedValue = 0;
				    out = new ByteArrayOutputStream();

			        // Each read fills at most the 20 KB buffer; the loop ends when read returns
			        // -1, and only the bytes actually read are copied each time.
			        while ( (loadedValue = instream.read(imageBytes))  != -1)
				    {
				    	out.write(imageBytes, 0, loadedValue);
				    }

			        // The buffer variable is reused to hold the complete image bytes.
			        imageBytes = out.toByteArray();
			        System.out.println("total byte = " +  imageBytes.length);
				    
				    return imageBytes;
 				}
				catch (Exception e) {
				    System.out.println( e.toString());
				 
				}
				finally {
				    // The finally block also runs after the return in the try block, so the stream
				    // is closed and the connection released on success too; ByteArrayOutputStream
				    // needs no closing.
				    try { if (instream != null) instream.close(); } catch (IOException e) {}
				    if (conn != null) conn.disconnect();
				}
				// Reached only after an exception; onPostExecute then gets null.
				return null;    
    	    }
    	    
    	    @Override
    	    protected void onProgressUpdate(Void... values)
    	    {
    	    }
    	    
    	    @Override
    	    protected void onPostExecute(byte[] data)
    	    {
    	    	// onPostExecute runs on the UI thread; the data is kept in a field so the GL
    	    	// runnable can read it.
    	    	m_data = data;
    	    	Instance().runOnGLThread(new Runnable()
    	    	{
    				@Override
    				public void run()
    				{
    					// A failed download delivers nothing.
    					if( m_data == null ) return;
    					SetImageData(m_url, m_data);
    				}
				});	    		


    	    }
    	}

    	new ImageAsyncThread(url).execute(new String[] {""});
    }
    
    
    /**
     * Returns the lowercase 32-character hex MD5 of the string's bytes in the platform default
     * charset, or null if MD5 is unavailable.
     */
    public static String MD5(String encode) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] b = md.digest(encode.getBytes());
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                // OR-ing in 0x100 turns each byte into a three-digit hex number, so substring(1,3)
                // keeps two digits including a leading zero. Example: 0x0A becomes 0x10A, "10a",
                // then "0a"; -1 masks to 0xFF, becomes 0x1FF, then "ff".
                buffer.append(Integer.toHexString(b[i] & 0xff | 0x100).substring(1,3));
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
    
    /**
     * Hashes ANDROID_ID and uppercases it into 32 hex characters, the same value
     * admobSetTestDevice stores, and shows it in a dialog on the UI thread.
     */
    public static void showDeviceID()
    {
		Log.d(TAG, "showDeviceID");
		String android_id0 = Settings.Secure.getString(s_instance.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The final local lets the dialog runnable and the button listener capture the id.
		final String android_id = MD5(android_id0).toUpperCase();
		Log.d(TAG, "showDeviceID : "+android_id);
		s_instance.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(s_instance);

				builder.setTitle( "Device ID" );
				builder.setMessage(android_id);

				// The close button also copies the id to the clipboard before the dialog closes.
				builder.setNeutralButton("close", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						CopyClipBoard(android_id);
					}
				});
				builder.show();
			};
		});
    }
	
	/*
	 * admob
	 */

	public static String admobAppID = "ca-app-pub-0000000000000000~0000000000";
	public static String admobRewardID = "ca-app-pub-0000000000000000/0000000000";
	public static String admobInterstitialID = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Empty until admobInit reads it from preferences or admobSetTestDevice computes it; it is
	 * passed to addTestDevice on every AdMob request.
	 */
	public static String admobTestDevice = "";

	/**
	 * Both ad objects are created once on the UI thread in admobInit; every load and show method
	 * reports failure or returns when they are still null.
	 */
	public static InterstitialAd admobInterstitialAd;
	public static RewardedVideoAd admobRewardVideoAd;

	/**
	 * Stores the app and reward unit ids. The interstitial still uses the admobInterstitialID
	 * field, which is not a parameter. The listener only forwards events to the GL thread, and
	 * init is always reported as true.
	 */
	public static void admobInit(String appID, String rewardID)
	{
		Log.d(TAG, "[Admob] init");

		// The reward id must be stored before the first admobLoadRewardVideo, which reads this
		// field.
		admobAppID = appID;
		admobRewardID = rewardID;

		// listener for the interstitial ad
		AdListener adListener = new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				Log.d(TAG, "[Admob] interstital : onAdLoaded");
				Instance().runOnGLThread(new Runnable()
				{ // Have to call on GL Thread
					@Override
					public void run()
					{
						ResponseLoadAdmobInterstital(true);
					}
				});
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				Log.d(TAG, "[Admob] interstital : onAdFailedToLoad = "+errorCode);
				Instance().runOnGLThread(new Runnable()
				{ // Have to call on GL Thread
					@Override
					public void run()
					{
						ResponseLoadAdmobInterstital(false);
					}
				});
			}

			@Override
			public void onAdOpened()
			{
				Log.d(TAG, "[Admob] interstital : onAdOpened");
			}

			// Both onAdLeftApplication and onAdClosed report the end of the interstitial.
			@Override
			public void onAdLeftApplication()
			{
				Log.d(TAG, "[Admob] interstital : onAdLeftApplication");
				Instance().runOnGLThread(new Runnable()
				{ // Have to call on GL Thread
					@Override
					public void run()
					{
						ResponseEndAdmobInterstital();
					}
				});
			}

			@Override
			public void onAdClosed()
			{
				Log.d(TAG, "[Admob] interstital : onAdClosed");
				Instance().runOnGLThread(new Runnable()
				{ // Have to call on GL Thread
					@Override
					public void run()
					{
						ResponseEndAdmobInterstital();
					}
				});
			}
		};

		// Ad objects and preferences are touched on the UI thread; the success report is queued to
		// the GL thread only after creation.
		s_instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// getPreferences opens this activity's own private file, the same one
				// admobSetTestDevice writes to.
				SharedPreferences sharedPref = s_instance.getPreferences(Context.MODE_PRIVATE);
				admobTestDevice = sharedPref.getString("admobTestDevice", "");
				Log.d(TAG, "[Admob] saved test device : "+admobTestDevice);

				// Created only once; a later admobInit keeps the existing ad and the listener
				// attached the first time.
				if (admobInterstitialAd == null) {
					admobInterstitialAd = new InterstitialAd(s_instance);
					admobInterstitialAd.setAdUnitId(admobInterstitialID);
					admobInterstitialAd.setAdListener(adListener);
				}

				// Reward video
				if (admobRewardVideoAd == null) {
					// The rewarded instance is reused across inits; admobRewardID is passed on
					// every load rather than bound here.
					admobRewardVideoAd = MobileAds.getRewardedVideoAdInstance(s_instance);
					admobRewardVideoAd.setRewardedVideoAdListener(s_instance);
					Log.d(TAG, "[Admob] admobRewardVideoAd : new!");
				}
				else {
					Log.d(TAG, "[Admob] admobRewardVideoAd : already");
				}

				// Posted from inside the UI runnable so the native side hears of init only after
				// the ad objects exist.
				Instance().runOnGLThread(new Runnable()
				{ // Have to call on GL Thread
					@Override
					public void run()
					{
						ResponseInitAdmob(true);
					}
				});
			}
		});
	}

	/**
	 * Uses the same hashed ANDROID_ID as showDeviceID, starts a rewarded load at once with it, and
	 * saves it on the UI thread so the next admobInit restores it.
	 */
	public static void admobSetTestDevice()
	{
		String android_id0 = Settings.Secure.getString(s_instance.getContentResolver(), Settings.Secure.ANDROID_ID);
		admobTestDevice = MD5(android_id0).toUpperCase();
		// The load runnable is queued before the save runnable, but the field is already set, so
		// that request includes the test device.
		admobLoadRewardVideo();

		s_instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				SharedPreferences sharedPref = s_instance.getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor  editor = sharedPref.edit();
				editor.putString("admobTestDevice", admobTestDevice);
				// commit writes synchronously on the UI thread.
				editor.commit();
			}
		});

		Log.d(TAG, "[Admob] admobSetTestDevice success!!");
	}

	/**
	 * A missing ad is reported as an immediate load failure on the GL thread; otherwise the
	 * request is made on the UI thread and its outcome arrives through the interstitial listener.
	 */
	public static void admobLoadInterstitial()
	{
		Log.d(TAG, "[Admob] admobLoadInterstitial");

		if (admobInterstitialAd == null)
		{
			Log.d(TAG, "[Admob] error : admobInterstitialAd == null");

			Instance().runOnGLThread(new Runnable()
			{ // Have to call on GL Thread
				@Override
				public void run()
				{
					ResponseLoadAdmobInterstital(false);
				}
			});
			return;
		}

		// Ads must be loaded from the UI thread, hence the post.
		s_instance.runOnUiThread(new Runnable() {
			public void run() {
				// admobTestDevice is read when the runnable runs, not when the call is made.
				AdRequest adRequest = new AdRequest.Builder().addTestDevice(admobTestDevice).build();
				admobInterstitialAd.loadAd(adRequest);
			}
		});
	}

	/**
	 * No native callback follows when the ad is null or not yet loaded, so the game must not wait
	 * for an end event in those cases.
	 */
	public static void admobShowInterstitial()
	{
		Log.d(TAG, "[Admob] admobShowInterstitial");

		if (admobInterstitialAd == null)
		{
			Log.d(TAG, "[Admob] error : admobInterstitialAd == null");
			return;
		}

		s_instance.runOnUiThread(new Runnable() {
			public void run() {
				if (admobInterstitialAd.isLoaded()) {
					admobInterstitialAd.show();
				} else {
					Log.d(TAG, "[Admob] admobShowInterstitial : The interstitial wasn't loaded yet.");
				}
			}
		});
	}

	/**
	 * A missing ad is reported as a load failure; otherwise the outcome arrives through
	 * onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad.
	 */
	public static void admobLoadRewardVideo() {
		Log.d(TAG, "[Admob] admobLoadRewardVideo");

		if (admobRewardVideoAd == null)
		{
			Log.d(TAG, "[Admob] error : admobRewardVideoAd == null");

			Instance().runOnGLThread(new Runnable()
			{ // Have to call on GL Thread
				@Override
				public void run()
				{
					ResponseLoadAdmobReward(false);
				}
			});
			return;
		}

		s_instance.runOnUiThread(new Runnable() {
			public void run() {
				AdRequest adRequest = new AdRequest.Builder().addTestDevice(admobTestDevice).build();
				admobRewardVideoAd.loadAd(admobRewardID, adRequest);
			}
		});
	}

	/**
	 * Does nothing, and reports nothing, when the video is missing or not yet loaded.
	 */
	public static void admobShowRewardVideo() {
		Log.d(TAG, "[Admob] admobShowRewardVideo");

		if (admobRewardVideoAd == null)
		{
			Log.d(TAG, "[Admob] error : admobRewardVideoAd == null");
			return;
		}

		s_instance.runOnUiThread(new Runnable() {
			public void run() {
				if (admobRewardVideoAd.isLoaded()) {
					admobRewardVideoAd.show();
				}
			}
		});
	}

	/**
	 * Completion comes from this reward callback, while the end comes separately from
	 * onRewardedVideoAdClosed.
	 */
	@Override
	public void onRewarded(RewardItem reward) {
		Log.d(TAG, "[Admob] RewardVideo : onRewarded");
		Instance().runOnGLThread(new Runnable() { // Have to call on GL Thread
			@Override
			public void run() {
				ResponseCompleteAdmobReward();
			}
		});
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
		Log.d(TAG, "[Admob] RewardVideo : onRewardedVideoAdLeftApplication");
	}

	/**
	 * This is the only rewarded-video callback that reports the end to the game.
	 */
	@Override
	public void onRewardedVideoAdClosed() {
		Log.d(TAG, "[Admob] RewardVideo : onRewardedVideoAdClosed");
		Instance().runOnGLThread(new Runnable() { // Have to call on GL Thread
			@Override
			public void run() {
				ResponseEndAdmobReward();
			}
		});
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		Log.d(TAG, "[Admob] RewardVideo : onRewardedVideoAdFailedToLoad = "+errorCode);
		Instance().runOnGLThread(new Runnable() { // Have to call on GL Thread
			@Override
			public void run() {
				ResponseLoadAdmobReward(false);
			}
		});
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		Log.d(TAG, "[Admob] RewardVideo : onRewardedVideoAdLoaded");
		Instance().runOnGLThread(new Runnable() { // Have to call on GL Thread
			@Override
			public void run() {
				ResponseLoadAdmobReward(true);
			}
		});
	}

	@Override
	public void onRewardedVideoAdOpened() {
		Log.d(TAG, "[Admob] RewardVideo : onRewardedVideoAdOpened");
	}

	@Override
	public void onRewardedVideoStarted() {
		Log.d(TAG, "[Admob] RewardVideo : onRewardedVideoStarted");
	}

	@Override
	public void onRewardedVideoCompleted() {
		Log.d(TAG, "[Admob] RewardVideo : onRewardedVideoCompleted");
	}


	/*
	 * ApplovinSDK
	 */
	static public AppLovinIncentivizedInterstitial applovinIncentivizedInterstitial;
	static public AppLovinInterstitialAdDialog applovinInterstital;
	static public AppLovinAd applovinCurrentAd;

	/**
	 * On the UI thread, initializes the SDK, creates the incentivized interstitial and then
	 * reports true; load and show report failure while that object is still null.
	 */
	public static void applovinInit()
	{
		Log.d(TAG, "[Applovin] init");

		s_instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				AppLovinSdk.initializeSdk(s_instance);

				applovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(s_instance);

				Instance().runOnGLThread(new Runnable()
				{ // Have to call on GL Thread
					@Override
					public void run()
					{
						ResponseInitApplovin(true);
					}
				});
			}
		});
	}

	/**
	 * A missing interstitial is reported as a load failure; otherwise preload's callbacks queue
	 * the result to the GL thread.
	 */
	public static void applovinLoadRewardVideo()
	{
		Log.d(TAG, "[Applovin] applovinLoadRewardVideo");

		if( applovinIncentivizedInterstitial == null )
		{
			s_instance.runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					ResponseLoadApplovinReward(false);
				}
			});
			return;
		}

		// The preload outcome is reported only through these two callbacks.
		applovinIncentivizedInterstitial.preload(new AppLovinAdLoadListener()
		{
			@Override
			public void adReceived(AppLovinAd ad) {
				Log.d(TAG, "[AppLovin] Rewarded video loaded.");
				s_instance.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						ResponseLoadApplovinReward(true);
					}
				});
			}

			@Override
			public void failedToReceiveAd(int code) {
				Log.d(TAG, "[AppLovin] Rewarded video failed to load with error code " + code);
				s_instance.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						ResponseLoadApplovinReward(false);
					}
				});
			}
		});
	}

	/**
	 * Reports the end at once when the ad is missing or not ready. Otherwise it shows the ad;
	 * completion is reported when video playback ends, and the end comes from adHidden or
	 * userDeclinedToViewAd.
	 */
	public static void applovinShowRewardVideo()
	{
		Log.d(TAG, "[AppLovin] showApplovinReward");

		if( applovinIncentivizedInterstitial == null )
		{
			s_instance.runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					ResponseEndApplovinReward();
				}
			});
			return;
		}

		// A not-ready ad takes the else branch, which reports the end immediately without showing
		// anything.
		if( applovinIncentivizedInterstitial.isAdReadyToDisplay() )
		{
			AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener()
			{
				@Override
				public void userRewardVerified(final AppLovinAd ad, final Map response)
				{
					// The server reward values are only logged; they are not passed to the game.
					final String currency = (String) response.get("currency");
					final String amountStr = (String) response.get("amount");
					Log.d(TAG, "[AppLovin] Rewarded "+amountStr+" "+currency);
				}

				@Override
				public void userOverQuota(final AppLovinAd ad, final Map response)
				{
					Log.d(TAG, "[AppLovin] Reward validation request exceeded quota with response: " + response);
				}

				@Override
				public void userRewardRejected(final AppLovinAd ad, final Map response) {
					Log.d(TAG, "[AppLovin] Reward validation request was rejected with response: " + response);
				}

				@Override
				public void validationRequestFailed(final AppLovinAd ad, final int errorCode) {
					Log.d(TAG, "[AppLovin] Reward validation request failed with error code: " + errorCode);
				}

				@Override
				public void userDeclinedToViewAd(final AppLovinAd ad) {
					Log.d(TAG, "[AppLovin] User declined to view ad");
					s_instance.runOnGLThread(new Runnable()
					{
						@Override
						public void run() {
							ResponseEndApplovinReward();
						}
					});
				}
			};

			AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener()
			{
				@Override
				public void videoPlaybackBegan(final AppLovinAd ad) {
					Log.d(TAG, "[AppLovin] Video Started");
				}

				// Completion is reported at the end of playback whatever percentViewed or
				// fullyWatched say.
				@Override
				public void videoPlaybackEnded(final AppLovinAd ad, final double percentViewed, final boolean fullyWatched)
				{
					Log.d(TAG, "[AppLovin] Video Ended");
					s_instance.runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							ResponseCompleteApplovinReward();
						}
					});
				}
			};

			AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener()
			{
				@Override
				public void adDisplayed( AppLovinAd ad) {
					Log.d(TAG, "[AppLovin] Ad Displayed");
				}

				// Hiding the ad is what tells the game the session is over.
				@Override
				public void adHidden( AppLovinAd ad ) {
					Log.d(TAG, "[AppLovin] Ad Dismissed");
					s_instance.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							ResponseEndApplovinReward();
						}
					});
				}

			};


			AppLovinAdClickListener clickListener = new AppLovinAdClickListener()
			{
				@Override
				public void adClicked( AppLovinAd ad ) {
					Log.d(TAG, "[AppLovin] Ad Click");
				}
			};

			// All four listeners are passed on each show, so they apply to this display only.
			applovinIncentivizedInterstitial.show(s_instance, rewardListener, videoPlaybackListener, displayListener, clickListener);
		}
		else
			s_instance.runOnGLThread(new Runnable()
			{
				@Override
				public void run() {
					ResponseEndApplovinReward();
				}
			});
	}



	/*
	Google Login 연동
	*/
	// Client variables
	public static GoogleSignInClient googleSignInClient = null;
	/**
	 * RC_SIGN_IN is the only one of these codes that onActivityResult matches; the leaderboard and
	 * achievement codes are used only when launching those screens.
	 */
	public static int RC_LEADERBOARD_UI = 5001;
	public static int RC_SIGN_IN = 9001;
	public static int RC_ACHIEVEMENT_UI = 9003;
	public static int RC_BILLING = 9005;
	public static String googlePlayerUID = "no_id";
	public static String googlePlayerName = "no_name";
	public static String activeDeviceID = "";

	/**
	 * A manual login opens the sign-in screen and an automatic one tries silent sign-in; both
	 * reach resultLoginGoogle and then ReceiveLoginGoogle on the GL thread.
	 */
	public static void googleLogin(boolean isManual)
	{
		Log.d(TAG, "googleLogin !!!, manual : "+isManual);
		if(isManual) {
			s_instance.loginGoogle();
		} else {
			signInSilently();
		}
	}

	/**
	 * Reads the account cached on the device; the token is not checked with the server here.
	 */
	public static boolean isSignedIn() {
		return GoogleSignIn.getLastSignedInAccount(s_instance) != null;
	}

	/**
	 * The result comes back through onActivityResult under RC_SIGN_IN.
	 */
	private void loginGoogle() {
		s_instance.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(TAG, "-----------loginGoogle--------------");
				Intent intent = googleSignInClient.getSignInIntent();
				s_instance.startActivityForResult(intent, RC_SIGN_IN);
			}
		});
	}

    /**
     * A null account reports failure with "no_id" and "no_name". Success reports the account id
     * with an empty name.
     */
    private void resultLoginGoogle(final GoogleSignInAccount googleSignInAccount) {

    	if( googleSignInAccount == null )
		{
			Log.d(TAG, "onConnected(): connected to Google APIs : fail");
			runOnGLThread(new Runnable() {
				public void run() {
					ReceiveLoginGoogle(false,"no_id","no_name");
				}
			});
			return;
		}

		Log.d(TAG, "onConnected(): connected to Google APIs : success");
		//Account 정보 얻기
		final String uid = googleSignInAccount.getId();
		Log.d(TAG, "uid : "+uid);

		// The id is captured in a final local so the GL runnable can read it.
		runOnGLThread(new Runnable() {
			public void run() {
				ReceiveLoginGoogle(true,uid,"");
			}
		});
    }

	/**
	 * Called by Logout, and requires onCreate because it goes through s_instance.
	 */
	public static void LogoutGoogle()
	{
		Log.d(TAG, "logout !!!");
		s_instance.logoutGoogle();
	}

    /**
     * When nobody is signed in it returns without calling ResponseGoogleLogout. Otherwise signOut
     * and revokeAccess run side by side and each calls ResponseGoogleLogout on completion, so the
     * native side gets two calls for one logout, on the main thread.
     */
    public void logoutGoogle() {
		if( !isSignedIn() ) return;

		//Google Play Games에서의 계정 연결 해지
		googleSignInClient.signOut()
				.addOnCompleteListener(this, new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						boolean successful = task.isSuccessful();
						Log.d(TAG, "signOut(): " + (successful ? "success" : "failed"));

						ResponseGoogleLogout();
					}
				});

		// This completion handler reports regardless of success, like the signOut handler above.
		googleSignInClient.revokeAccess()
				.addOnCompleteListener(this, new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						ResponseGoogleLogout();
					}
				});
    }

	/**
	 * Static entry point that forwards to the instance method through s_instance.
	 */
	public static void showAchievements() {
		s_instance.showGoogleAchievements();
	}

	//업적 현황 출력
	public void showGoogleAchievements() {
		Log.d(TAG, "showAchievements");

		// When nobody is signed in nothing is shown and nothing is reported.
		if( !isSignedIn() ) return;

		Games.getAchievementsClient(s_instance,  GoogleSignIn.getLastSignedInAccount(s_instance))
				.getAchievementsIntent()
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						startActivityForResult(intent, RC_ACHIEVEMENT_UI);
					}
				});
	}

	/**
	 * Fire-and-forget: the unlock result is not observed, and the call is skipped when nobody is
	 * signed in.
	 */
	public static void unlockAchievement(final String achievementID) {
		Log.d(TAG, "unlockAchievement : "+achievementID);
		if( !isSignedIn() ) return;

		Games.getAchievementsClient(s_instance, GoogleSignIn.getLastSignedInAccount(s_instance))
				.unlock(achievementID);
	}

	/**
	 * Static entry point that forwards to the instance method through s_instance.
	 */
	public static void showLeaderboard() {
        s_instance.showGoogleLeaderboard();
    }

    //리더보드 출력
    public void showGoogleLeaderboard() {
        // The leaderboard id comes from a string resource, the same one submitLeaderboard uses.
        Log.d(TAG, "showGoogleLeaderboard");
        Games.getLeaderboardsClient(GameActivity.Instance(), GoogleSignIn.getLastSignedInAccount(this))
                .getLeaderboardIntent(getString(R.string.leaderboard_id))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }

	/**
	 * Fire-and-forget: submits the score to the leaderboard from the string resource with the last
	 * signed-in account.
	 */
	public static void submitLeaderboard(int score) {
		Log.d(TAG, "submitLeaderboard : "+score);

        Games.getLeaderboardsClient(s_instance, GoogleSignIn.getLastSignedInAccount(s_instance))
                .submitScore(s_instance.getString(R.string.leaderboard_id), score);
	}

	//자동 로그인 사용시
	public static void signInSilently()
	{
		// Silent sign-in needs no UI; its task completes on the main thread because it is bound to
		// the activity.
		Log.d(TAG, "signInSilently");

		googleSignInClient.silentSignIn().addOnCompleteListener(s_instance,
				new OnCompleteListener<GoogleSignInAccount>() {
					@Override
					public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
						// Any failure, including no previous sign-in, is reported as a failed
						// login.
						if (task.isSuccessful()) {
							GoogleSignInAccount signedInAccount = task.getResult();
							s_instance.resultLoginGoogle( signedInAccount );
						} else {
							s_instance.resultLoginGoogle( null );
						}
					}
				});
	}

	/**
	 * Inner class, so it reaches m_webView and the activity's state directly.
	 */
	public class WevViewJavascriptInterface
	{
		/**
		 * Script calls reach this method on a WebView background thread, not the UI thread.
		 */
		@JavascriptInterface
		public void getHtml(final String strhtml)
		{
			Log.d("Morgan", " getHtml " + strhtml);
			// Hops to the UI thread before reading m_webView; bodies that arrive after
			// removeWebView or while another URL is shown are dropped.
			s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// only the login result pages may hand over a login result
					if (m_webView == null || !isLoginResultUrl(m_webView.getUrl()))
					{
						Log.d("Morgan", " getHtml ignored");
						return;
					}
					// ReceiveGodLikeLogin is called here on the UI thread, not queued to the GL
					// thread like the other native callbacks.
					try {
						s_strhtml = strhtml;
						Log.d("Morgan", " getHtml try");
						// only valid JSON is passed on; anything else is sent as an empty string
						new JSONObject(s_strhtml);
						ReceiveGodLikeLogin(s_strhtml);
					} catch (Exception e) {
						s_strhtml = "";
						ReceiveGodLikeLogin(s_strhtml);
					}
				}
			});
		}
	}
}
