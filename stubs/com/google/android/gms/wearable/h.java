package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Wear OS data layer's listener service, which no registry here serves. The
 * layer calls a(f) for each message that reaches the watch's paired app; the base does nothing.
 */
public class h extends Service {
	public void a(f messageEvent) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
