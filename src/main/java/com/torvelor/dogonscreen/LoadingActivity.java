package com.torvelor.dogonscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher activity and the widget's target: it opens PermissionCheck and finishes.
 */
public class LoadingActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, PermissionCheck.class));
		finish();
	}
}
