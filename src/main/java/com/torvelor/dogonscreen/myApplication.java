/*
 * Before the base onCreate runs, hands the application context to two appcoins SDK helpers, then
 * loads the AsyncTask class.
 */
package com.torvelor.dogonscreen;

import android.app.Application;

import com.appcoins.sdk.billing.helpers.WalletUtils;
import com.appcoins.util;

public class myApplication extends Application
{
	  @Override
	   public void onCreate()
	   {
		  setApplicationContextSDK();
          launchPOA();
          
		   try
		   {
		      // Class.forName loads and initialises AsyncTask on the main thread here; any
		      // Throwable is swallowed so startup continues.
		      Class.forName("android.os.AsyncTask");
		   }
		   catch(Throwable ignore)
		   {        
		   }
		   super.onCreate();
	   }

	  public void launchPOA()
	  {
		  util.startPOA(this, getApplicationContext());
	  }
	  
	  public void setApplicationContextSDK() {
		
		   WalletUtils.setContext(getApplicationContext());
	  }
}
