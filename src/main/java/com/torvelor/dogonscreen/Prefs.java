/*
 * Keeps the app's settings and bookkeeping values in one SharedPreferences file, with a static
 * getter and setter per key. Every read opens the file named SHARED_NAME in mode 0 and falls back
 * to a default when the key is absent. Every write uses commit, which saves synchronously on the
 * calling thread. The BUNDLE_ constants name the intent extras that PermissionCheck and
 * WearMessageListenerService attach when starting DogService. WEAR_MESSAGE_START is the path the
 * wear listener matches.
 */
package com.torvelor.dogonscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Prefs 
{
    //delay
	public static final void setDelay(Context context,int val)
    {
    	// Mode 0 is Context.MODE_PRIVATE. commit returns false if the write fails, and that result
    	// is ignored throughout this class.
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	Editor editor = settings.edit();
    	editor.putInt(KEY_DELAY,val);
    	editor.commit();
    }
	public static final int getDelay(Context context)
    {
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	// Returns DEFAULT_DELAY (0) when no delay was saved.
    	int val = settings.getInt(KEY_DELAY, DEFAULT_DELAY);
    	return val;
    }
    //custom delay
	public static final void setCustomDelay(Context context,int val)
    {
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	Editor editor = settings.edit();
    	editor.putInt(KEY_CUSTOM_DELAY,val);
    	editor.commit();
    }
	public static final int getCustomDelay(Context context)
    {
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	// The custom delay's default of 15 is written inline instead of as a named constant.
    	int val = settings.getInt(KEY_CUSTOM_DELAY, 15);
    	return val;
    }
    //rating
	public static final void setRated(Context context)
    {
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	Editor editor = settings.edit();
    	// Only ever stores true; no method here clears the rated flag.
    	editor.putBoolean(KEY_RATE,true);
    	editor.commit();
    }
	public static final boolean isRated(Context context)
    {
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	boolean val = settings.getBoolean(KEY_RATE, false);
    	return val;
    }
    //rating time
	public static final void setRatedTime(Context context)
    {
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	Editor editor = settings.edit();
    	// Stores the current wall-clock time in milliseconds since the epoch rather than a value
    	// from the caller.
    	editor.putLong(KEY_RATED_TIME,System.currentTimeMillis());
    	editor.commit();
    }
	public static final long getRatedTime(Context context)
    {
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	// A result of 0 means no rating time was ever saved.
    	long val = settings.getLong(KEY_RATED_TIME, 0);
    	return val;
    }
    //transparent icon
	public static final void setTransparentIcon(Context context,boolean val)
    {
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	Editor editor = settings.edit();
    	editor.putBoolean(KEY_TRANSPARENT_ICON,val);
    	editor.commit();
    }
	public static final boolean isTransparentIcon(Context context)
    {
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	boolean val = settings.getBoolean(KEY_TRANSPARENT_ICON, false);
    	return val;
    }
    //sound
	public static final void setSound(Context context,boolean val)
    {
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	Editor editor = settings.edit();
    	editor.putBoolean(KEY_SOUND,val);
    	editor.commit();
    }
	public static final boolean isSound(Context context)
    {
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	// Sound defaults to on; among the boolean flags, only this one and isFirstTimeAppRun
    	// default to true.
    	boolean val = settings.getBoolean(KEY_SOUND, true);
    	return val;
    }
    //edge
	public static final void setEdge(Context context,int val)
    {
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	Editor editor = settings.edit();
    	editor.putInt(KEY_EDGE,val);
    	editor.commit();
    }
	public static final int getEdge(Context context)
    {
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	// Edge reads as 0 when unset, and the callers pass this number to DogService unchanged.
    	int val = settings.getInt(KEY_EDGE, 0);
    	return val;
    }
	public static final void setRunsAtLeastOnce(Context context)
    {
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	Editor editor = settings.edit();
    	// This key uses the antsonscreen prefix while the rest use dogonscreen; changing the
    	// string would make already-saved flags read as false.
    	editor.putBoolean(KEY_RUNS_AT_LEAST_ONCE,true);
    	editor.commit();
    }
	/**
	 * PermissionCheck sets this flag once the permission is granted.
	 */
	public static final boolean hasRunAtLeastOnce(Context context)
    {
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	boolean val = settings.getBoolean(KEY_RUNS_AT_LEAST_ONCE, false);
    	return val;
    }
	public static final void setPressedStart(Context context,boolean val)
    {
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	Editor editor = settings.edit();
    	editor.putBoolean(KEY_PRESSED_START,val);
    	editor.commit();
    }
	public static final boolean isPressedStart(Context context)
    {
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	boolean val = settings.getBoolean(KEY_PRESSED_START, false);
    	return val;
    }
    // returns the current tip index and advances the stored counter, wrapping around
	public static final int nextTipIndex(Context context,int tipsCount)
    {
    	SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
    	int val = settings.getInt(KEY_COUNTER, 0);
    	
    	int next = val + 1;
    	// With tipsCount 3 and a stored 2, next becomes 3, which exceeds 2, so 0 is stored and 2
    	// is returned; repeated calls then yield 0, 1, 2, 0. A tipsCount of 1 or less always
    	// stores 0. The stored value is returned unchecked, so after tipsCount shrinks, one call
    	// can return an index of tipsCount or more.
    	if (next > tipsCount-1)
    		next = 0;

    	Editor editor = settings.edit();
    	editor.putInt(KEY_COUNTER,next);
    	editor.commit();
    	
    	return val;
    }

	public static final int getDogSize(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
		// Returns DEFAULT_DOG_SIZE (30) when no size was saved.
		int dogSize = settings.getInt(KEY_DOGSIZE, DEFAULT_DOG_SIZE);
		return dogSize;
	}
	
	public static final void setDogSize(Context context, int size) {
		SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
		Editor editor = settings.edit();
		editor.putInt(KEY_DOGSIZE, size);
		editor.commit();
	}
	
	public static final int getDogSpeed(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
		// Returns DEFAULT_DOG_SPEED (4) when no speed was saved.
		int dogSpeed = settings.getInt(KEY_DOGSPEED, DEFAULT_DOG_SPEED);
		return dogSpeed;
	}
	
	public static final void setDogSpeed(Context context, int speed) {
		SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
		Editor editor = settings.edit();
		editor.putInt(KEY_DOGSPEED, speed);
		editor.commit();
	}
	
	public static final long getOtherGamesRotationTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
		// Long.MIN_VALUE, rather than 0, signals that no rotation time was stored; subtracting it
		// from the current time overflows a long.
		long time = settings.getLong(KEY_OTHERGAMESROTATIONTIME, Long.MIN_VALUE);
		return time;
	}
	public static final void setOtherGamesRotationTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
		Editor editor = settings.edit();
		// Stamps the current time instead of taking a value from the caller.
		editor.putLong(KEY_OTHERGAMESROTATIONTIME, System.currentTimeMillis());
		editor.commit();
	}
	public static final int getOtherGamesRotationIndex(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
		// The rotation index reads as 0 until one is saved.
		int index = settings.getInt(KEY_OTHERGAMESROTATIONINDEX, 0);
		return index;
	}
	public static final void setOtherGamesRotationIndex(Context context, int index) {
		SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
		Editor editor = settings.edit();
		editor.putInt(KEY_OTHERGAMESROTATIONINDEX, index);	
		editor.commit();			
	}
	public static final void clearFirstTimeAppRun(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
		Editor editor = settings.edit();
		// Only writes false, and no method here sets the flag back to true.
		editor.putBoolean(KEY_FIRST_TIME_APP_RUN, false);
		editor.commit();				
	}
	public static final boolean isFirstTimeAppRun(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
		// An absent key reads as true, so a fresh install counts as a first run until
		// clearFirstTimeAppRun is called.
		return settings.getBoolean(KEY_FIRST_TIME_APP_RUN, true);
	}

	public static final long getLastRemoveAdsDialogTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
		// A result of 0 means the remove-ads dialog time was never saved.
		long time = settings.getLong(KEY_LAST_REMOVE_ADS_DIALOG_TIME, 0);
		return time;
	}

	public static final void setLastRemoveAdsDialogTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SHARED_NAME, 0);
		Editor editor = settings.edit();
		editor.putLong(KEY_LAST_REMOVE_ADS_DIALOG_TIME,System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * Extra keys for the DogService start intent; senders and the service must use identical
	 * strings.
	 */
	public static final String BUNDLE_DELAY_INDEX = "bundle.delay.index";
	public static final String BUNDLE_DELAY_TIME = "bundle.delay.time";
	public static final String BUNDLE_TRANSPARENT_ICON = "bundle.transparent.icon";
	public static final String BUNDLE_DOGONSCREEN_EDGE = "bundle.dogonscreen_edge";
	public static final String BUNDLE_DOGONSCREEN_SIZE = "bundle.dogonscreen_size";
	public static final String BUNDLE_DOGONSCREEN_SOUND = "bundle.dogonscreen_sound";
	public static final String BUNDLE_DOGONSCREEN_SPEED = "bundle.dogonscreen_speed";
	/**
	 * Of the two senders here, only the wear listener adds this extra, set to true.
	 */
	public static final String BUNDLE_CHECK_PERMISSIONS = "bundle.check_permissions";

	/**
	 * Compared against incoming wear message paths ignoring case.
	 */
	public static final String WEAR_MESSAGE_START = "/button_pressed";
	
	/**
	 * Renaming this or any KEY_ string strands values already saved on devices under the old name.
	 */
	private static final String SHARED_NAME = "dogonscreen.shared.name";
	private static final String KEY_DELAY = "dogonscreen.delay";	
	private static final String KEY_CUSTOM_DELAY = "dogonscreen.delay.custom";
	private static final String KEY_RATE = "dogonscreen.rated";
	private static final String KEY_RATED_TIME = "dogonscreen.rated.time";
	private static final String KEY_TRANSPARENT_ICON = "dogonscreen.transparent.icon";
	private static final String KEY_SOUND = "dogonscreen.sound";
	private static final String KEY_EDGE = "dogonscreen.edge";
	private static final String KEY_RUNS_AT_LEAST_ONCE = "antsonscreen.runs.at.least.once";
	private static final String KEY_PRESSED_START = "dogonscreen.pressed_start";
	private static final String KEY_COUNTER = "dogonscreen.tip.counter";
	private static final String KEY_DOGSIZE = "dogonscreen.dogsize";
	private static final String KEY_DOGSPEED = "dogonscreen.dogspeed";
	private static final String KEY_OTHERGAMESROTATIONTIME = "dogonscreen.othergamesrotationtime";
	private static final String KEY_OTHERGAMESROTATIONINDEX = "dogonscreen.othergamesrotationindex";
	
	private static final String KEY_FIRST_TIME_APP_RUN = "dogonscreen.firstTimeAppRun";
	private static final String KEY_LAST_REMOVE_ADS_DIALOG_TIME = "dogonscreen.lastTimeRemoveAdsDialog";
	
	/**
	 * Dialog id passed to showDialog and matched in PermissionCheck.onCreateDialog.
	 */
	public static final int DIALOG_DOGPERMISSION = 3;
	
	private static final int DEFAULT_DELAY = 0;
	/**
	 * Public so other classes can reuse these defaults, while DEFAULT_DELAY stays private.
	 */
	public static final int DEFAULT_DOG_SIZE = 30;
	public static final int DEFAULT_DOG_SPEED = 4;
}
