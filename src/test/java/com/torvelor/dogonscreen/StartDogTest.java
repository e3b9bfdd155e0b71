/*
 * Tests each way the dog is started and the intent that reaches DogService. With the overlay
 * permission, PermissionCheck starts the service with the stored settings and finishes. Without
 * it, PermissionCheck opens the overlay settings screen and, 500 ms after the return, either
 * starts the dog or shows the permission dialog. The wear listener starts the dog only for the
 * button path, and with the permission check flag. Shared helpers replay the return from settings
 * and check every extra of the started intent.
 */
package com.torvelor.dogonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.wearable.MessageEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/** The start paths: PermissionCheck with the permission granted or refused, and the wear button. */
@RunWith(RobolectricTestRunner.class)
public class StartDogTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void grantedStartsTheDogWithStoredSettingsAndFinishes() {
		// Every setting gets a non-default value, so each extra must come from storage.
		Prefs.setEdge(app, 2);
		Prefs.setDogSize(app, 50);
		Prefs.setSound(app, false);
		Prefs.setDogSpeed(app, 7);
		Prefs.setTransparentIcon(app, true);
		ShadowSettings.setCanDrawOverlays(true);
		Activity activity = Robolectric.buildActivity(PermissionCheck.class).setup().get();
		Intent intent = nextDogService(2, 50, false, 7, true);
		// Only the wear path asks DogService to check the permission again.
		assertFalse(intent.hasExtra(Prefs.BUNDLE_CHECK_PERMISSIONS));
		// A granted start is recorded as a first run.
		assertTrue(Prefs.hasRunAtLeastOnce(app));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refusedShowsTheDialogAfterTheSettingsScreen() {
		PermissionCheck activity = returnFromSettings(false);
		// Refused after the return: the dialog appears instead of a dog.
		assertNull(shadowOf(app).getNextStartedService());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.dogpermission_title), shadowOf(dialog).getTitle());
		assertEquals(app.getString(R.string.dogpermission_msg), shadowOf(dialog).getMessage());
		// Positive sends the user to the settings screen again and keeps the activity open.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		nextSettingsScreen();
		assertFalse(activity.isFinishing());
		// showDialog with the same id shows the activity's cached dialog again, so dialog still
		// refers to it.
		activity.showDialog(Prefs.DIALOG_DOGPERMISSION);
		// Negative closes the activity without recording any start.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertFalse(Prefs.hasRunAtLeastOnce(app));
	}

	@Test
	public void grantedInTheSettingsScreenStartsTheDog() {
		PermissionCheck activity = returnFromSettings(true);
		// Nothing was stored, so the intent has edge 0 and the default size, sound, speed and
		// icon.
		nextDogService(0, Prefs.DEFAULT_DOG_SIZE, true, Prefs.DEFAULT_DOG_SPEED, false);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wearButtonStartsTheDogWithCheckPermissions() {
		WearMessageListenerService service = Robolectric.setupService(WearMessageListenerService.class);
		// Other message paths start nothing and set no pressed flag.
		service.onMessageReceived(message("/other"));
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(Prefs.isPressedStart(app));
		service.onMessageReceived(message("/BUTTON_PRESSED"));
		Intent intent = nextDogService(0, Prefs.DEFAULT_DOG_SIZE, true, Prefs.DEFAULT_DOG_SPEED, false);
		// The wear intent carries the flag, so DogService does the permission check itself.
		assertTrue(intent.getBooleanExtra(Prefs.BUNDLE_CHECK_PERMISSIONS, false));
	}

	@Test
	public void beforeApi23BothStartsShowTheDogWithoutThePermissionCheck() {
		int sdk = Build.VERSION.SDK_INT;
		// Lollipop MR1 is API 22, below the API 23 check in both classes.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
		try {
			ShadowSettings.setCanDrawOverlays(false);
			// The permission is refused, yet PermissionCheck starts the dog directly.
			Robolectric.buildActivity(PermissionCheck.class).setup();
			nextDogService(0, Prefs.DEFAULT_DOG_SIZE, true, Prefs.DEFAULT_DOG_SPEED, false);
			Robolectric.buildService(DogService.class,
					new Intent(app, DogService.class).putExtra(Prefs.BUNDLE_CHECK_PERMISSIONS, true)).create().startCommand(0, 1);
			// DogService also skips its check, so no PermissionCheck is opened.
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			// SDK_INT is static, and restoring it keeps later tests on the real level.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	/** Opens PermissionCheck refused, returns from the settings screen, then waits out the 500 ms. */
	private PermissionCheck returnFromSettings(boolean grantedThere) {
		ShadowSettings.setCanDrawOverlays(false);
		ActivityController<PermissionCheck> controller = Robolectric.buildActivity(PermissionCheck.class).setup();
		Intent settings = nextSettingsScreen();
		ShadowSettings.setCanDrawOverlays(grantedThere);
		controller.pause().stop();
		shadowOf(controller.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
		controller.restart().resume();
		// Nothing is started on resume itself.
		assertNull(shadowOf(app).getNextStartedActivity());
		// At 499 ms neither dialog nor service exists; the last millisecond makes PermissionCheck
		// act.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(app).getNextStartedService());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		return controller.get();
	}

	/** A wear message as the data layer hands it in: only its path is read. */
	private static MessageEvent message(String path) {
		// Only getPath matters; the other methods return neutral values.
		return new MessageEvent() {
			public int getRequestId() { return 0; }
			public String getPath() { return path; }
			public byte[] getData() { return null; }
			public String getSourceNodeId() { return null; }
		};
	}

	private Intent nextSettingsScreen() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
		assertEquals("package:" + app.getPackageName(), intent.getDataString());
		return intent;
	}

	private Intent nextDogService(int edge, int size, boolean sound, int speed, boolean transparent) {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(DogService.class.getName(), intent.getComponent().getClassName());
		// Delay index and time are 0, so the dog is posted with no wait.
		assertEquals(0, intent.getIntExtra(Prefs.BUNDLE_DELAY_INDEX, -1));
		assertEquals(0, intent.getIntExtra(Prefs.BUNDLE_DELAY_TIME, -1));
		assertEquals(edge, intent.getIntExtra(Prefs.BUNDLE_DOGONSCREEN_EDGE, -1));
		assertEquals(size, intent.getIntExtra(Prefs.BUNDLE_DOGONSCREEN_SIZE, -1));
		assertEquals(sound, intent.getBooleanExtra(Prefs.BUNDLE_DOGONSCREEN_SOUND, !sound));
		assertEquals(speed, intent.getIntExtra(Prefs.BUNDLE_DOGONSCREEN_SPEED, -1));
		assertEquals(transparent, intent.getBooleanExtra(Prefs.BUNDLE_TRANSPARENT_ICON, !transparent));
		// Every dog start sets the pressed-start flag.
		assertTrue(Prefs.isPressedStart(app));
		return intent;
	}
}
