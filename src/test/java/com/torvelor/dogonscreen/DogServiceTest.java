/*
 * Drives DogService through Robolectric in three cases: a start from PermissionCheck's intent, the
 * refused-permission path, and a variant with another edge, icon and sound setting. Each test
 * reads the dog's window from the shadow window manager and advances the main looper's clock to
 * run the walk ticks.
 */
package com.torvelor.dogonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Robolectric's default screen is mdpi, 320 x 470 px: a dp is a pixel. */
@RunWith(RobolectricTestRunner.class)
public class DogServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
	/**
	 * The shadow lists every view added through the window manager, the dog's included.
	 */
	private final ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));

	@Test
	public void theDogWalksAlongTheBottomEdgeThenTheServiceStops() {
		Prefs.setDogSize(app, 40);
		Prefs.setDogSpeed(app, 5);
		// At mdpi, 40 dp and 5 dp are 40 and 5 px.
		ServiceController<DogService> service = startFromPermissionCheck();
		LayoutParams dog = dogWindow();
		assertEquals(40, dog.width);
		assertEquals(40, dog.height);
		// The dog starts one size left of the screen at x = -40, on the bottom edge at y = 470 -
		// 40 = 430.
		assertEquals(-40, dog.x);
		assertEquals(470 - 40, dog.y);
		// This holds on API 26 or later, where DogService picks the overlay type.
		assertEquals(LayoutParams.TYPE_APPLICATION_OVERLAY, dog.type);
		assertNotEquals(0, dog.flags & LayoutParams.FLAG_NOT_TOUCHABLE);
		assertNotEquals(0, dog.flags & LayoutParams.FLAG_NOT_FOCUSABLE);
		// Sound and icon are left at their stored defaults, which give one beep and the launcher
		// icon.
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
		assertEquals(R.drawable.ic_launcher, shadowOf(service.get()).getLastForegroundNotification().getSmallIcon().getResId());

		// One 50 ms tick moves x from -40 to -40 + 5 = -35 and leaves y unchanged.
		looper.idleFor(Duration.ofMillis(50));
		assertEquals(-35, dogWindow().x);
		assertEquals(470 - 40, dogWindow().y);
		// Ten seconds is 200 ticks, well past the 72 that take x from -40 to 320.
		looper.idleFor(Duration.ofSeconds(10));
		assertNull(dogWindow());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void checkPermissionsWhileRefusedOpensPermissionCheckAndShowsNothing() {
		ShadowSettings.setCanDrawOverlays(false);
		DogService service = Robolectric.buildService(DogService.class,
				new Intent(app, DogService.class).putExtra(Prefs.BUNDLE_CHECK_PERMISSIONS, true)).create().startCommand(0, 1).get();
		// Running the looper shows that no dog was posted.
		looper.idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(PermissionCheck.class.getName(), opened.getComponent().getClassName());
		assertNotEquals(0, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		assertNull(dogWindow());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void rightEdgeTransparentIconAndNoSoundUntilDestroyed() {
		// Edge 3 is the right edge. Size and speed stay at their defaults, which the asserts take
		// as 30 and 4 px.
		Prefs.setEdge(app, 3);
		Prefs.setSound(app, false);
		Prefs.setTransparentIcon(app, true);
		ServiceController<DogService> service = startFromPermissionCheck();
		assertEquals(320 - 30, dogWindow().x);
		looper.idleFor(Duration.ofMillis(50));
		// On a vertical walk, y starts at -30 and is -26 after one tick.
		assertEquals(-30 + 4, dogWindow().y);
		assertEquals(R.drawable.transparent_icon, shadowOf(service.get()).getLastForegroundNotification().getSmallIcon().getResId());
		assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());

		// destroy calls removeDog, so the window goes at once.
		service.destroy();
		assertNull(dogWindow());
		// Idling afterwards shows that no walk tick is left to touch the removed window.
		looper.idleFor(Duration.ofSeconds(1));
	}

	/** Starts DogService with the intent that PermissionCheck sends. */
	private ServiceController<DogService> startFromPermissionCheck() {
		// With the permission granted, PermissionCheck starts DogService at once, and the intent
		// it sent is replayed here.
		ShadowSettings.setCanDrawOverlays(true);
		Robolectric.buildActivity(PermissionCheck.class).setup();
		Intent intent = shadowOf(app).getNextStartedService();
		ServiceController<DogService> service = Robolectric.buildService(DogService.class, intent).create().startCommand(0, 1);
		// This runs the zero-delay showDog, so the dog is on screen when the helper returns.
		looper.idle();
		return service;
	}

	/** PermissionCheck's window stands beside the dog's, which is the only ImageView. */
	private LayoutParams dogWindow() {
		// The first ImageView found is taken.
		for (View view : windows.getViews())
			if (view instanceof ImageView)
				return (LayoutParams) view.getLayoutParams();
		return null;
	}
}
