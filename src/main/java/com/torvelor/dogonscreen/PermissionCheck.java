/*
 * Gets the draw-over-other-apps permission, then starts DogService and closes itself. Each
 * onResume calls requestOverlayPermission unless awaitingOverlayResult shows it is returning from
 * the settings screen it opened. In that case onActivityResult rechecks the permission, after a
 * 500 ms delay on API 26 and up. A denial shows a dialog that either reopens settings or finishes
 * the activity. Once granted, stored preferences are packed into the service intent, the run and
 * start flags are saved, and the activity finishes.
 */
package com.torvelor.dogonscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

public class PermissionCheck extends Activity  
{	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_permissioncheck);
    }

	@Override
	protected void onResume() 
	{
		super.onResume();
		// On return from settings, onActivityResult runs just before onResume and has already
		// scheduled the recheck, so this pass only clears the flag instead of opening settings a
		// second time.
		if (!this.awaitingOverlayResult)
			requestOverlayPermission();
		else
			this.awaitingOverlayResult = false;
	}
	
	/**
	 * Settings.canDrawOverlays exists only from API 23; older versions grant the permission at
	 * install, so there the service starts at once.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void requestOverlayPermission()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) 
		{
			// Set before launching so the onResume that follows the return skips a fresh request.
			this.awaitingOverlayResult = true;
			Intent permIntent = new Intent(
					Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + getPackageName()));
			startActivityForResult(permIntent, DRAW_OVERLAY_REQUEST);
		} 
		else 
			onPermissionGranted();
	}
	
	@TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        if (requestCode == DRAW_OVERLAY_REQUEST) 
        {
        	// The resultCode is not used; the setting itself is read again. On API 26 and up, that
        	// read is posted 500 ms later on a Handler bound to the main thread.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        	{
        		Handler handler = new Handler();
        		handler.postDelayed(new Runnable()
        		{
        	        @Override
        	        public void run() 
        	        {
        	        	verifyOverlayPermission();
        	        }
        	    }, 500);
        	}
        	else
            	verifyOverlayPermission();
        }
    }
	
	@TargetApi(Build.VERSION_CODES.M)
	private void verifyOverlayPermission()
	{
		// A denial shows the dialog built in onCreateDialog, and showDialog reuses that dialog
		// after it is first created.
		if (!Settings.canDrawOverlays(PermissionCheck.this)) 
			showDialog(Prefs.DIALOG_DOGPERMISSION);
		else 
			onPermissionGranted();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
	    Dialog dialog = null;

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    // Only DIALOG_DOGPERMISSION builds a dialog; any other id returns null.
	    switch(id)
	    {
	    	case Prefs.DIALOG_DOGPERMISSION:	    	
	    	builder.setTitle(R.string.dogpermission_title);
	    	builder.setIcon(android.R.drawable.ic_dialog_alert);
	    	builder.setMessage(R.string.dogpermission_msg);
			builder.setPositiveButton(R.string.dogpermission_again,new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// Retrying goes through requestOverlayPermission again, which sets
					// awaitingOverlayResult and reopens settings.
					requestOverlayPermission();
				}
			});
			builder.setNegativeButton(R.string.dogpermission_cancel, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					finish();
				}
			});
	    	dialog = builder.create();
	    	break;
	    }
	    return dialog;
	}
	
	private void onPermissionGranted()
	{
		// The run flag is saved before the service is started.
		Prefs.setRunsAtLeastOnce(PermissionCheck.this);
		startDogService();	
	}
	
	private void startDogService()
	{
		Intent intent = new Intent(this,DogService.class);
		// Delay index and time are fixed at 0 here. The remaining extras come from Prefs and its
		// defaults; with nothing saved, for example, that gives edge 0, size 30, speed 4 and sound
		// on.
		intent.putExtra(Prefs.BUNDLE_DELAY_INDEX,0);
		intent.putExtra(Prefs.BUNDLE_DELAY_TIME,0);
		intent.putExtra(Prefs.BUNDLE_TRANSPARENT_ICON,Prefs.isTransparentIcon(this));

		int edge = Prefs.getEdge(this);
		
		intent.putExtra(Prefs.BUNDLE_DOGONSCREEN_EDGE,edge);
		
		int dogSize = Prefs.getDogSize(this);
		intent.putExtra(Prefs.BUNDLE_DOGONSCREEN_SIZE,dogSize);

		boolean sound = Prefs.isSound(this);
		intent.putExtra(Prefs.BUNDLE_DOGONSCREEN_SOUND,sound);
		
		int speed = Prefs.getDogSpeed(this);
		intent.putExtra(Prefs.BUNDLE_DOGONSCREEN_SPEED,speed);
		
		startService(intent);
		
		// Records that start was pressed, then finishes the activity.
		Prefs.setPressedStart(this, true);
		
		finish();	
	}
	
	/**
	 * True from launching the settings screen until the next onResume clears it.
	 */
	boolean awaitingOverlayResult = false;
	/**
	 * Request code for the settings launch; onActivityResult ignores results carrying any other
	 * code.
	 */
	private final int DRAW_OVERLAY_REQUEST = 546;
}
