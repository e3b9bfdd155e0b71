/*
 * Listens for Wearable Data Layer messages. For the start path, it builds a DogService intent from
 * stored preferences with the same extras PermissionCheck uses, plus BUNDLE_CHECK_PERMISSIONS set
 * true, because no overlay permission check runs on this path before the service starts.
 */
package com.torvelor.dogonscreen;

import android.content.Intent;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * Starts DogService when a message's path equals WEAR_MESSAGE_START, ignoring case; every other
 * message goes to the superclass.
 */
public class WearMessageListenerService extends WearableListenerService {
	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		if (messageEvent.getPath().equalsIgnoreCase(Prefs.WEAR_MESSAGE_START)) {
			startDogFromWear();
		} else {
			super.onMessageReceived(messageEvent);
		}
	}

	/**
	 * Unlike PermissionCheck, this path saves the pressed-start flag but never calls
	 * setRunsAtLeastOnce.
	 */
	private void startDogFromWear() {
		Intent intent = new Intent(this, DogService.class);
		intent.putExtra(Prefs.BUNDLE_DELAY_INDEX, 0);
		intent.putExtra(Prefs.BUNDLE_DELAY_TIME, 0);
		intent.putExtra(Prefs.BUNDLE_TRANSPARENT_ICON, Prefs.isTransparentIcon(this));

		int edge = Prefs.getEdge(this);

		intent.putExtra(Prefs.BUNDLE_DOGONSCREEN_EDGE, edge);

		int dogSize = Prefs.getDogSize(this);
		intent.putExtra(Prefs.BUNDLE_DOGONSCREEN_SIZE, dogSize);

		boolean sound = Prefs.isSound(this);
		intent.putExtra(Prefs.BUNDLE_DOGONSCREEN_SOUND, sound);

		int speed = Prefs.getDogSpeed(this);
		intent.putExtra(Prefs.BUNDLE_DOGONSCREEN_SPEED, speed);

		// PermissionCheck never adds this extra, so it is present only on wear-started intents.
		intent.putExtra(Prefs.BUNDLE_CHECK_PERMISSIONS, true);

		startService(intent);

		Prefs.setPressedStart(this, true);
	}
}
