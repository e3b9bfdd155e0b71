/*
 * Shows a picture over other apps and walks it off the screen. onStartCommand clears any earlier
 * dog, may hand off to PermissionCheck, then posts showDog on the main handler after the delay
 * extra. showDog builds the overlay window, the foreground notification and the optional beep,
 * then starts the walk runnable. Each walk tick moves the window one step until it has passed the
 * far end, then everything is removed and the service stops. removeDog is the one teardown that a
 * new start, the walk's end and onDestroy share.
 */
package com.torvelor.dogonscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Puts the dog over other apps: it walks along one screen edge, one step a tick, from one end to
 * the other, then it is removed and the service stops. Started with the Prefs.BUNDLE_* extras by
 * PermissionCheck and the wear listener.
 */
public class DogService extends Service 
{
	@Override
	public void onCreate() 
	{
		super.onCreate();
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) 
	{
		// A new start cancels a pending showDog or a walking dog and removes its window, so at
		// most one dog window exists at a time.
		removeDog();
		// The wear path never runs PermissionCheck's check, so without the permission that
		// activity is opened instead of the dog.
		if (intent.getBooleanExtra(Prefs.BUNDLE_CHECK_PERMISSIONS, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))
		{
			// A service is not an activity context, so the activity start needs
			// FLAG_ACTIVITY_NEW_TASK.
			startActivity(new Intent(this, PermissionCheck.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			stopSelf();
			return START_NOT_STICKY;
		}
		// The delay extra is in seconds. Multiplying by 1000L makes the product a long, so large
		// values don't overflow int. With no extra, the dog appears on the looper's next pass.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				showDog(intent);
			}
		}, intent.getIntExtra(Prefs.BUNDLE_DELAY_TIME, 0) * 1000L);
		// With START_NOT_STICKY, a service killed with its process is not restarted with a null
		// intent.
		return START_NOT_STICKY;
	}

	private void showDog(Intent intent)
	{
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Size and speed are in dp; multiplying by density and rounding turns them into pixels,
		// e.g. 40 dp at density 1.5 is 60 px.
		int size = Math.round(intent.getIntExtra(Prefs.BUNDLE_DOGONSCREEN_SIZE, Prefs.DEFAULT_DOG_SIZE) * metrics.density);
		step = Math.round(intent.getIntExtra(Prefs.BUNDLE_DOGONSCREEN_SPEED, Prefs.DEFAULT_DOG_SPEED) * metrics.density);
		// Edges: 0 bottom, 1 top, 2 left, 3 right. The dog walks in from just before one end of
		// its edge and is gone once past the other.
		int edge = intent.getIntExtra(Prefs.BUNDLE_DOGONSCREEN_EDGE, EDGE_BOTTOM);
		vertical = edge == EDGE_LEFT || edge == EDGE_RIGHT;
		// end is the screen length along the edge. position starts at -size, so the dog begins
		// wholly off screen.
		end = vertical ? metrics.heightPixels : metrics.widthPixels;
		position = -size;

		// The window is neither focusable nor touchable, so touches and keys go to the apps
		// beneath. FLAG_LAYOUT_NO_LIMITS lets it sit partly off screen at a negative offset.
		params = new WindowManager.LayoutParams(size, size,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.TRANSLUCENT);
		// With TOP|LEFT gravity, x and y are plain pixel offsets from the top-left corner.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		// Only edges 2 and 3 are vertical; any other value walks horizontally, and any value but 0
		// places the dog at the top. E.g. right edge, width 320, size 30: x = 290.
		params.x = vertical ? (edge == EDGE_RIGHT ? metrics.widthPixels - size : 0) : position;
		params.y = vertical ? position : (edge == EDGE_BOTTOM ? metrics.heightPixels - size : 0);

		dog = new ImageView(this);
		dog.setImageResource(R.drawable.dog);
		windowManager.addView(dog, params);
		// The notification goes up only once the window is shown, and removeDog takes it down.
		startForeground(NOTIFICATION_ID, buildNotification(intent.getBooleanExtra(Prefs.BUNDLE_TRANSPARENT_ICON, false)));
		// Sound is on when the extra is absent.
		if (intent.getBooleanExtra(Prefs.BUNDLE_DOGONSCREEN_SOUND, true))
		{
			tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
			tone.startTone(ToneGenerator.TONE_PROP_BEEP2, 300);
		}
		handler.postDelayed(walk, TICK_MS);
	}

	private final Runnable walk = new Runnable()
	{
		@Override
		public void run() 
		{
			// E.g. size 40, step 5, width 320: position runs -40, -35, and so on, and reaches 320
			// on the 72nd tick, 3.6 s in.
			position += step;
			// position is the window's near side, so once it reaches end the dog is fully off
			// screen.
			if (position >= end)
			{
				removeDog();
				stopSelf();
				return;
			}
			if (vertical)
				params.y = position;
			else
				params.x = position;
			windowManager.updateViewLayout(dog, params);
			handler.postDelayed(this, TICK_MS);
		}
	};

	/**
	 * Creating a channel whose id already exists does nothing, so this may run on every show. Low
	 * importance keeps the notification silent.
	 */
	private Notification buildNotification(boolean transparentIcon)
	{
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		}
		else
			builder = new Notification.Builder(this);
		return builder.setSmallIcon(transparentIcon ? R.drawable.transparent_icon : R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setOngoing(true)
				.build();
	}

	/**
	 * Stops the timer and a pending start, and takes a dog still on screen away.
	 */
	private void removeDog()
	{
		// A null token removes every callback and message on the handler, which covers both the
		// pending showDog and the next walk tick.
		handler.removeCallbacksAndMessages(null);
		// dog is null before showDog and after a removal, so removeDog can run any number of
		// times.
		if (dog != null)
		{
			windowManager.removeView(dog);
			dog = null;
			// Passing true also removes the notification.
			stopForeground(true);
		}
		if (tone != null)
		{
			tone.release();
			tone = null;
		}
	}

	@Override
	public void onDestroy() 
	{
		removeDog();
		super.onDestroy();
	}

	/**
	 * Edge 1, the top, has no constant; it falls into the default branches.
	 */
	private static final int EDGE_BOTTOM = 0;
	private static final int EDGE_LEFT = 2;
	private static final int EDGE_RIGHT = 3;
	/**
	 * 50 ms ticks give 20 moves per second.
	 */
	private static final long TICK_MS = 50;
	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "dogonscreen.dog";

	/**
	 * On the main looper, showDog, walk and the lifecycle calls all run on one thread, so the
	 * fields need no locking.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private WindowManager windowManager;
	private WindowManager.LayoutParams params;
	private ImageView dog;
	private ToneGenerator tone;
	private boolean vertical;
	private int position;
	private int step;
	private int end;
}
