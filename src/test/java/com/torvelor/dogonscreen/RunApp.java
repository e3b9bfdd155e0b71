/*
 * Plays the app end to end on Robolectric and prints what it does. The loop takes the launch
 * intent, then repeatedly the next started service, or else the next started activity. An intent
 * naming a component is built as an activity or run as a service; one without a component stands
 * for a system screen, and the current activity gets a cancelled result from it. A service run
 * prints its notification and tone count, then the dog window's position every 50 ms tick until
 * the window is gone. The loop ends when nothing new was started.
 */
package com.torvelor.dogonscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The app's start, not a test: Robolectric plays the Android system. It launches the manifest's
 * launcher activity, then each activity or service that the app starts in turn, returning from the
 * settings screen when one is opened, and prints each step. Run by the README's start command:
 * -Dgranted=false refuses the draw-over-apps permission; -Dedge, -Dsize, -Dspeed, -Dsound and
 * -Dtransparent store those settings first.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

	@Test
	public void run() throws Exception {
		System.out.println("application: " + app.getClass().getName());
		ShadowSettings.setCanDrawOverlays(Boolean.parseBoolean(System.getProperty("granted", "true")));
		// Each absent property falls back to the stored value, so only the properties given change
		// any setting.
		Prefs.setEdge(app, Integer.getInteger("edge", Prefs.getEdge(app)));
		Prefs.setDogSize(app, Integer.getInteger("size", Prefs.getDogSize(app)));
		Prefs.setDogSpeed(app, Integer.getInteger("speed", Prefs.getDogSpeed(app)));
		// Concatenating "" with the boolean gives "true" or "false" for parseBoolean.
		Prefs.setSound(app, Boolean.parseBoolean(System.getProperty("sound", "" + Prefs.isSound(app))));
		Prefs.setTransparentIcon(app, Boolean.parseBoolean(System.getProperty("transparent", "" + Prefs.isTransparentIcon(app))));

		ShadowApplication system = shadowOf(app);
		ActivityController<? extends Activity> current = null;
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (next != null) {
			// With no component, as with the overlay settings screen, the user is taken to have
			// come back without a choice.
			if (next.getComponent() == null) {
				System.out.println("system screen: " + next.getAction() + " " + next.getData());
				// Pause and stop, then the result, then restart and resume: this is the order an
				// activity sees around a screen it started.
				current.pause().stop();
				shadowOf(current.get()).receiveResult(next, Activity.RESULT_CANCELED, null);
				current.restart().resume();
				// PermissionCheck acts 500 ms after the return, as StartDogTest times it, and this
				// wait lets that happen.
				looper.idleFor(Duration.ofMillis(500));
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				if (dialog != null && dialog.isShowing())
					System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
			} else {
				Class<?> component = Class.forName(next.getComponent().getClassName());
				System.out.println("started " + component.getSimpleName() + " " + next.getExtras());
				if (Service.class.isAssignableFrom(component))
					runService(component.asSubclass(Service.class), next);
				else
					current = Robolectric.buildActivity(component.asSubclass(Activity.class), next).setup();
			}
			// Services are taken first, so a dog started by an activity runs before that
			// activity's next screen.
			next = system.getNextStartedService();
			if (next == null)
				next = system.getNextStartedActivity();
		}
		System.out.println("nothing more started");
	}

	private void runService(Class<? extends Service> component, Intent intent) {
		Service service = Robolectric.buildService(component, intent).create().startCommand(0, 1).get();
		looper.idle();
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
		Notification notification = shadowOf(service).getLastForegroundNotification();
		if (notification != null)
			System.out.println("notification icon: " + app.getResources().getResourceEntryName(notification.getSmallIcon().getResId())
					+ ", tones played: " + ShadowToneGenerator.getPlayedTones().size());
		// E.g. width 320, size 30, step 4: x goes from -30 to 318 over 88 printed positions, then
		// the window is gone.
		for (View dog = dogWindow(windows); dog != null; dog = dogWindow(windows)) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) dog.getLayoutParams();
			System.out.println("dog window: x=" + params.x + " y=" + params.y + " " + params.width + "x" + params.height + " px");
			looper.idleFor(Duration.ofMillis(50));
		}
		System.out.println("dog gone, service stopped: " + shadowOf(service).isStoppedBySelf());
	}

	/** The activities' windows stand beside the dog's, which is the only ImageView. */
	private static View dogWindow(ShadowWindowManagerImpl windows) {
		// The first ImageView found is the dog.
		for (View view : windows.getViews())
			if (view instanceof ImageView)
				return view;
		return null;
	}
}
