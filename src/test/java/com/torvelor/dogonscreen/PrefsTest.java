package com.torvelor.dogonscreen;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void nextTipIndexReturnsTheStoredTipAndWraps() {
		for (int expected : new int[] {0, 1, 2, 0, 1})
			assertEquals(expected, Prefs.nextTipIndex(app, 3));
		// Counts 1 and 0 return what is stored, then reset it to 0.
		assertEquals(2, Prefs.nextTipIndex(app, 1));
		assertEquals(0, Prefs.nextTipIndex(app, 1));
		assertEquals(0, Prefs.nextTipIndex(app, 0));
		for (int i = 0; i < 5; i++)
			Prefs.nextTipIndex(app, 10);
		// A stored value past the count is returned once, then the counter starts again.
		assertEquals(5, Prefs.nextTipIndex(app, 3));
		assertEquals(0, Prefs.nextTipIndex(app, 3));
	}
}
