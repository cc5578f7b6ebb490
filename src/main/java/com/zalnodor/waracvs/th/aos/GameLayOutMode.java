/*
 * Manages an optional edge-to-edge mode that lets the game draw into the display cutout area, and
 * keeps the on/off choice in default shared preferences under a single key. Init must run first:
 * it captures the activity window and the preference editor, loads the flag, and on API 28 and
 * later applies the cutout layout when the flag is on. setEnableCutout only saves the choice, and
 * the window changes at the next Init. The other methods report screen and cutout facts, and
 * getLayOutWidth returns the horizontal inset space.
 */
package com.zalnodor.waracvs.th.aos;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

public class GameLayOutMode {
	private static final String TAG = "WARACVSKR_LAY";
	
	public static boolean bIsOnOff = false;
	private static SharedPreferences preferences;
	private static SharedPreferences.Editor editor;
	private static final String IS_ON = "IS_ON";
	public static boolean bOnLayOutMode = false;
	
	public static Window g_ActivityWindow;
	
	public static boolean isScreenRound() {
		
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
	        return GameActivity.Instance().getResources().getConfiguration().isScreenRound();
		}

		return false;
	}
	
	public static void Init() {
		Log.e(TAG, "GameLayOutMode Init");
		
		g_ActivityWindow = GameActivity.Instance().getWindow();
		
		preferences = PreferenceManager.getDefaultSharedPreferences(GameActivity.Instance());
	    editor = preferences.edit();
		
		// A missing key reads as false, which is why disabling removes the key instead of writing
		// false.
		bIsOnOff = preferences.getBoolean(IS_ON, false);
		
		if (bIsOnOff == true) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				g_ActivityWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				
				WindowManager.LayoutParams lp = g_ActivityWindow.getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				g_ActivityWindow.setAttributes(lp);
				
				g_ActivityWindow.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				hideNaviGation(g_ActivityWindow);	
			}
		}
		
	}
	
	/**
	 * Needs a prior Init, because the editor is created there. The window flags are not touched
	 * here.
	 */
	public static void setEnableCutout(boolean bIsEnable) {
		bIsOnOff = bIsEnable;
		
		if (bIsOnOff == true) {
			editor.putBoolean(IS_ON, true);
			editor.commit();
		} else {
			editor.remove(IS_ON);
			editor.commit();
		}
		
	}
	
	
	public static void hideNaviGation(Window window) {
		
		// Does nothing while the mode is off. When it is on, the sticky immersive flag lets the
		// bars show briefly after a swipe and then hide again.
		if (bIsOnOff == false) {
			return;
		}
		
		Log.e(TAG, "hideNaviGation");
	    int mode = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	            | View.SYSTEM_UI_FLAG_FULLSCREEN
	            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	    window.getDecorView().setSystemUiVisibility(mode);
	}



	@SuppressLint("InlinedApi")
	public static boolean isEnableCutout() {
		return bIsOnOff;
	}
	
	@SuppressLint("InlinedApi")
	public static boolean isCutoutMode() {
		
		// Reads the platform resource config_showNavigationBar. On older API levels it returns the
		// last value stored in the public field, which stays false unless something set it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			int id = GameActivity.Instance().getResources().getIdentifier("config_showNavigationBar", "bool", "android");
			bOnLayOutMode = id > 0 && GameActivity.Instance().getResources().getBoolean(id);
		}

		return bOnLayOutMode;
	}
	
	@SuppressLint("NewApi")
	public static int getLayOutWidth() {
		int[] safeInsets = new int[4];
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			DisplayCutout displayCutout = GameActivity.Instance().getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
			
			if (displayCutout != null) {
				List<Rect> rectList = displayCutout.getBoundingRects();
				if (rectList != null && rectList.size() != 0) {
					safeInsets[0] = displayCutout.getSafeInsetBottom();
					safeInsets[1] = displayCutout.getSafeInsetLeft();
					safeInsets[2] = displayCutout.getSafeInsetRight();
					safeInsets[3] = displayCutout.getSafeInsetTop();
				}
			}
		}
		
		Log.e(TAG, "GameLayOutMode getLayOutWidth : " + safeInsets[0] + " : " + safeInsets[1] + " : " + safeInsets[2] + " : " + safeInsets[3]);
		
		// Only the left and right insets are summed. For example, left 80 and right 0 give 80.
		// With no cutout rects, or below API 28, the result is 0.
		return safeInsets[1] + safeInsets[2];
	}

	
	private static native void LayOutChangeRestart();
	

}
