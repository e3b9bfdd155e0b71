package com.appcoins.sdk.billing.helpers;

import android.content.Context;

/**
 * Stand-in for the AppCoins billing SDK's WalletUtils, which no registry here serves: it only
 * keeps the context that the app hands it.
 */
public class WalletUtils {
	private static Context context;

	public static void setContext(Context context) {
		WalletUtils.context = context;
	}

	public static Context getContext() {
		return context;
	}
}
