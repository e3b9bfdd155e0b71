/*
 * Checks app-wide wiring under Robolectric: the application hands itself to WalletUtils, the
 * launcher entry opens PermissionCheck, each home-screen widget opens LoadingActivity, and
 * DebugLog stays quiet.
 */
package com.torvelor.dogonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.appcoins.sdk.billing.helpers.WalletUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startHandsTheApplicationContextToTheSdk() {
		assertTrue(app instanceof myApplication);
		// WalletUtils must hold the very same instance, not just an equal context.
		assertSame(app, WalletUtils.getContext());
	}

	@Test
	public void launcherOpensPermissionCheckAndFinishes() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The manifest's launcher intent must name LoadingActivity.
		assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		// setup runs onCreate, so the forwarded start is already recorded by the time this is
		// read.
		assertEquals(PermissionCheck.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void everyWidgetOpensLoadingActivity() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Creating two widgets checks the click target for more than one widget id.
		for (int id : widgets.createWidgets(WidgetProvider.class, R.layout.appwidget, 2)) {
			widgets.getViewFor(id).findViewById(R.id.iv_widget).performClick();
			assertEquals(LoadingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void debugLogWritesNothingWhileOff() {
		DebugLog.log("woof");
		// Nothing may be logged under the tag Dog.
		assertTrue(ShadowLog.getLogsForTag("Dog").isEmpty());
	}
}
