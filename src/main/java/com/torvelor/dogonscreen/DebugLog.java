/*
 * Sends messages to Android's info log under tag "Dog", but only while the private loggingEnabled
 * flag is true.
 */
package com.torvelor.dogonscreen;

import android.util.Log;

public class DebugLog 
{
	private static boolean loggingEnabled = false;
    public static final void log(String s)
    {
        if (loggingEnabled)
        	Log.i("Dog", s);
    }
}
