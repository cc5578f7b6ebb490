/*
 * Covers GameActivity's own services: startup wiring and the billing helper it recreates on each
 * launch, version and device reports, clipboard, store links, and exit and error dialogs. It also
 * covers the device id, GameLayOutMode's cutout and immersive layout, the Facebook key hash and
 * the template message fields. Results are read from the native call log, dialog shadows, the
 * clipboard, the window, preferences and the log.
 */
package com.zalnodor.waracvs.th.aos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.facebook.ads.AudienceNetworkAds;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.TreeMap;

import io.fabric.sdk.android.Fabric;

public class GameActivityTest extends AppTest {

	@Test
	public void startPauseDestroy() {
		GameActivity.SetPublicKey(store.getPublicKey());
		launch();
		// Instance() returns the launched activity, and the push token must be set by the end of
		// launch.
		assertSame(activity, GameActivity.Instance());
		assertFalse(GameActivity.pushToken.isEmpty());
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Startup adds a LinearLayout as the content view's last child.
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof LinearLayout);
		assertNotNull(activity.mFirebaseAnalytics);
		assertTrue(Fabric.isInitialized());
		assertTrue(AudienceNetworkAds.isInitialized(activity));
		Object helper = GameActivity.mHelper;
		assertNotNull(helper);
		controller.pause().stop().destroy();
		// Destroy drops the billing helper, and the next launch builds a new one.
		assertNull(GameActivity.mHelper);
		launch();
		assertNotSame(helper, GameActivity.mHelper);
		assertNotNull(GameActivity.mHelper);
	}

	@Test
	public void versionAndDevice() {
		launch();
		GameActivity.GetVersion();
		GameActivity.GetDeviceModelName();
		List<String> calls = calls();
		// The version is fixed. The second field is an uppercase hex fingerprint in
		// colon-separated pairs, or empty.
		assertTrue(calls.get(0), calls.get(0).matches("SetVersion\\(1\\.0\\.12, ([0-9A-F]{2}(:[0-9A-F]{2})*)?\\)"));
		assertEquals("SetDeviceModelName(" + Build.MODEL + ")", calls.get(1));
	}

	String clipboard() {
		return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void copyClipBoard() {
		launch();
		GameActivity.CopyClipBoard("ABC-123");
		assertEquals("ABC-123", clipboard());
	}

	@Test
	public void moveToStoreUrl() {
		launch();
		// An empty URL starts nothing.
		GameActivity.MoveToStoreURL("");
		assertNull(shadowOf(activity).getNextStartedActivity());
		GameActivity.MoveToStoreURL("market://details?id=com.zalnodor.waracvs.th.aos");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("market://details?id=com.zalnodor.waracvs.th.aos"), view.getData());
	}

	@Test
	public void endGame() {
		launch();
		GameActivity.EndGame();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.msg_exitgame), shadowOf(dialog).getMessage());
		// The negative button only closes the dialog; the positive one kills the process by
		// s_process_id.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(GameActivity.s_process_id));
		GameActivity.EndGame();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(GameActivity.s_process_id));
	}

	@Test
	public void errorAlert() {
		launch();
		activity.ShowErrorAlert("E12");
		idle();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.app_name), dialog.getTitle());
		// The code is appended in parentheses to the alert text.
		assertEquals(activity.getString(R.string.err_alert_msg) + "(E12)", dialog.getMessage());
	}

	@Test
	public void deviceId() throws Exception {
		launch();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		// Same MD5 form as the admob test device id; the neutral button copies it to the
		// clipboard.
		String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest("device-1".getBytes())));
		GameActivity.showDeviceID();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(md5, shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(md5, clipboard());
	}

	@Test
	public void layoutMode() {
		launch();
		// The cutout setting survives a relaunch; disabling it later removes the IS_ON preference
		// key.
		GameLayOutMode.setEnableCutout(true);
		controller.pause().stop().destroy();
		launch();
		assertTrue(GameLayOutMode.isEnableCutout());
		WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
		assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, attributes.layoutInDisplayCutoutMode);
		assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0);
		View decor = activity.getWindow().getDecorView();
		// Immersive sticky fullscreen with the navigation bar hidden.
		int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		assertEquals(hidden, decor.getSystemUiVisibility());
		decor.setSystemUiVisibility(0);
		// Regaining focus restores the hidden flags only after a delay: still 0 right after idle,
		// set again within one second.
		activity.onWindowFocusChanged(true);
		idle();
		assertEquals(0, decor.getSystemUiVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(hidden, decor.getSystemUiVisibility());

		GameLayOutMode.setEnableCutout(false);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("IS_ON"));
		decor.setSystemUiVisibility(0);
		// With the cutout disabled, hideNaviGation leaves the flags alone.
		GameLayOutMode.hideNaviGation(activity.getWindow());
		assertEquals(0, decor.getSystemUiVisibility());
		// The width is 0 until window insets arrive. Then insets of 80 on the left and 30 on the
		// right give 110, the sum of both sides.
		assertEquals(0, GameLayOutMode.getLayOutWidth());
		decor.getViewRootImpl().getInsetsController().getState().setDisplayCutout(
				new DisplayCutout(Insets.of(80, 0, 30, 0), new Rect(0, 0, 80, 200), null, new Rect(1000, 0, 1030, 200), null));
		ReflectionHelpers.callInstanceMethod(decor.getViewRootImpl(), "getWindowInsets", ClassParameter.from(boolean.class, true));
		assertEquals(110, GameLayOutMode.getLayOutWidth());
		int showNavigationBar = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
		// isCutoutMode follows the platform's config_showNavigationBar resource, and is false when
		// that resource is missing.
		assertEquals(showNavigationBar > 0 && activity.getResources().getBoolean(showNavigationBar), GameLayOutMode.isCutoutMode());
		assertFalse(GameLayOutMode.isScreenRound());
		// The round qualifier takes effect on the next launch.
		RuntimeEnvironment.setQualifiers("+round");
		launch();
		assertTrue(GameLayOutMode.isScreenRound());
	}

	@Test
	public void keyHash() throws Exception {
		launch();
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[] {new Signature(new byte[] {1, 2, 3})};
		activity.CreateHaskKeyForFacebook();
		// The expected hash is standard Base64 of the SHA-1 of the signing bytes, and the log line
		// ends in a newline.
		String sha1 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(new byte[] {1, 2, 3}));
		assertEquals(sha1 + "\n", ShadowLog.getLogsForTag("KeyHash:").get(0).msg);
	}

	@Test
	public void templateMessage() {
		// Runs without launching. A non-empty sender name fills all three name fields, and
		// executeurl is set empty.
		GameActivity.SendTemplateMessageForKakao("u1", "Lee", "template-7", "");
		assertEquals("u1", GameActivity.s_sendMessgaeUID);
		assertEquals("template-7", GameActivity.s_sendMessageTemplate);
		assertEquals("{executeurl=, sender_name=Lee, sender_nick=Lee, user_name=Lee}", new TreeMap<String, Object>(GameActivity.s_templateMetaInfo).toString());
		// An empty sender name leaves the meta info map empty.
		GameActivity.SendTemplateMessageForKakao("u2", "", "template-8", "");
		assertTrue(GameActivity.s_templateMetaInfo.isEmpty());
	}
}
