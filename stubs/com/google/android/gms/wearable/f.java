package com.google.android.gms.wearable;

/**
 * Stand-in for the Wear OS data layer's message event, which no registry here serves: a() is the
 * message's path.
 */
public class f {
	private final String path;

	public f(String path) {
		this.path = path;
	}

	public String a() {
		return path;
	}
}
