package com.appcoins;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the AppCoins POA (proof of attention, an ad service) SDK, which no registry here
 * serves: starting it does nothing.
 */
public class util {
	public static void startPOA(Application application, Context context) {
	}
}
