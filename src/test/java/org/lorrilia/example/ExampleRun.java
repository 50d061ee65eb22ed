/*
 * Plays a user through the example under Robolectric: Next, Back button, Next again, then a back
 * key press. It waits out each slide before the next action, and routes the log to standard output
 * so the example's Log.i lines print.
 */
package org.lorrilia.example;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the example: plays the user and prints the example's log. Run it with
 * mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	@Test
	public void run() {
		// Without this stream, Robolectric keeps log output in memory instead of printing it.
		ShadowLog.stream = System.out;

		ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);

		activity.findViewById(R.id.next).performClick();
		slide(activity);
		activity.findViewById(R.id.back).performClick();
		slide(activity);
		activity.findViewById(R.id.next).performClick();
		slide(activity);
		// Down and up together make a full key press, as a real device would send.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		slide(activity);
	}

	/**
	 * Idles the main looper Duration plus 100 ms so the running slide finishes.
	 */
	private static void slide(ExampleActivity activity) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.Duration + 100));
	}
}
