/*
 * Robolectric tests that drive BaseActivity, ViewController, Direction and ViewContext through a
 * recording host activity. Host and Screen both append to one shared events list, so a test can
 * assert the exact order of activity hooks and controller callbacks during a view switch. setUp
 * builds a fresh activity and two screens before each test, and slide() advances the main looper
 * past the animation length so a started transition finishes before the next assertion.
 */
package org.lorrilia;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorrilia.example.ExampleActivity;
import org.lorrilia.example.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	/**
	 * Records each of the four transition hooks as one string, naming the controllers on either
	 * side with an arrow.
	 */
	public static class Host extends BaseActivity {
		final List<String> events = new ArrayList<String>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setLayout(R.layout.main, R.id.root);
		}

		protected void beforeAnimate() {
			events.add("beforeAnimate");
		}

		protected void afterAnimate() {
			events.add("afterAnimate");
		}

		protected void beforeShowView(ViewController current, ViewController target) {
			events.add("before " + current + ">" + target);
		}

		protected void afterShowView(ViewController current, ViewController previous) {
			events.add("after " + current + "<" + previous);
		}
	}

	/**
	 * Inner, not static: the constructor hands the outer activity field to super, so a Screen must
	 * be created only after setUp has assigned activity. Each callback records its name; the key
	 * and item handlers return the result of List.add, which is true, so they always report the
	 * input as handled.
	 */
	class Screen extends ViewController {
		private final String name;

		Screen(String name, int layoutResId) {
			super(activity, layoutResId);

			this.name = name;
		}

		public String toString() {
			return name;
		}

		protected boolean onKeyDown(int keyCode, KeyEvent event) {
			return activity.events.add(name + " key " + keyCode);
		}

		protected boolean onOptionsItemSelected(MenuItem item) {
			return activity.events.add(name + " item");
		}

		protected void onLoaded() {
			activity.events.add(name + " loaded");
		}

		protected void onUnload() {
			activity.events.add(name + " unload");
		}

		protected void onPause() {
			activity.events.add(name + " pause");
		}

		protected void onResume() {
			activity.events.add(name + " resume");
		}
	}

	private Host activity;
	private Screen first;
	private Screen second;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Host.class);
		first = new Screen("first", R.layout.first);
		second = new Screen("second", R.layout.second);
	}

	/**
	 * The extra 100 ms margin makes sure the looper runs past the end time of an animation that
	 * lasts Duration.
	 */
	private void slide() {
		ShadowLooper.idleMainLooper(activity.Duration + 100, TimeUnit.MILLISECONDS);
	}

	@Test
	public void setLayoutHostsShownViewSizedToVisibleRect() {
		// Uses ExampleActivity rather than Host because it shows a controller in onCreate, so a
		// hosted view exists to measure.
		ExampleActivity example = Robolectric.setupActivity(ExampleActivity.class);
		View shown = example.getCurrentController().getRootView();
		Rect rect = example.getVisibleRect();

		assertSame(example.findViewById(R.id.root), example.getLayoutRoot());
		assertSame(example.getLayoutRoot(), shown.getParent());
		assertTrue(rect.width() > 0 && rect.height() > 0);
		assertEquals(rect.width(), shown.getLayoutParams().width);
		assertEquals(rect.height(), shown.getLayoutParams().height);
	}

	@Test
	public void controllerFindsItsViewsRegistersByLayoutAndToasts() {
		assertSame(first.getRootView(), first.findViewById(R.id.next).getParent());
		assertSame(first, ViewController.getController(R.layout.first));
		assertNull(ViewController.getController(R.layout.main));

		first.toast("hello");

		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showViewWithoutAnimationSwitchesAtOnce() {
		activity.showView(first, (Animation) null);
		// Clearing here keeps only the second switch; the expected order is before hook, target
		// resume, current pause, current unload, target loaded, after hook.
		activity.events.clear();
		activity.showView(second, (Animation) null);

		assertEquals(Arrays.asList("before first>second", "second resume", "first pause", "first unload",
				"second loaded", "after second<first"), activity.events);
		assertTrue(second.isEnabled());
		assertNull(first.getRootView().getParent());
	}

	@Test
	public void slideSwallowsInputAndCompletesAfterDuration() {
		activity.showView(first, (Animation) null);
		activity.events.clear();
		activity.showLeft(second);

		assertTrue(activity.isAnimating());
		assertFalse(second.isEnabled());
		// While the slide runs, the touch and key both return true and reach no controller: no key
		// entry appears in events.
		assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		// A showView during the animation adds no events, so the expected list holds just the one
		// first-to-second transition.
		activity.showView(first, (Animation) null);

		slide();

		assertEquals(Arrays.asList("before first>second", "second resume", "beforeAnimate", "afterAnimate",
				"first pause", "first unload", "second loaded", "after second<first"), activity.events);
		assertTrue(second.isEnabled());
	}

	@Test
	public void eachDirectionSlidesInFromItsSide() {
		Rect rect = activity.getVisibleRect();
		// Rows are indexed by ordinal, so their order must follow the declaration order of
		// Direction.
		float[][] starts = { { rect.right, 0 }, { -rect.right, 0 }, { 0, rect.bottom }, { 0, -rect.bottom } };
		float[] values = new float[9];

		for (Direction direction : Direction.values()) {
			// Alternating screens by ordinal parity makes every step show a controller other than
			// the current one.
			Screen screen = direction.ordinal() % 2 == 0 ? first : second;
			activity.showView(screen, direction);
			Animation animation = screen.getRootView().getAnimation();
			slide();
			Transformation start = new Transformation();
			// Sampling at the start time gives the offset the view slides in from; the delta of 0
			// demands exact values.
			animation.getTransformation(animation.getStartTime(), start);
			start.getMatrix().getValues(values);

			assertEquals(direction.name(), starts[direction.ordinal()][0], values[Matrix.MTRANS_X], 0);
			assertEquals(direction.name(), starts[direction.ordinal()][1], values[Matrix.MTRANS_Y], 0);
		}
	}

	@Test
	public void nextRecordsCurrentViewWithOpposedDirection() {
		activity.next(first, Direction.Left);
		slide();
		// With no current view, next has nothing to record, so the count stays 0.
		assertEquals(0, activity.getShownCount());

		activity.showDown(second);
		Animation down = second.getRootView().getAnimation();
		slide();
		activity.next(first, Direction.Up);
		slide();
		// second was recorded with the opposite of Up, so back replays the exact Down animation
		// object that showDown created.
		activity.back();

		assertSame(down, second.getRootView().getAnimation());
		slide();
		assertSame(second, activity.getCurrentController());
		assertEquals(0, activity.getShownCount());
	}

	@Test
	public void backGivenDirectionAndEmptyStack() {
		activity.showView(first, (Animation) null);
		activity.back();
		// Both back calls on an empty stack leave first current.
		activity.back(Direction.Up);
		assertSame(first, activity.getCurrentController());

		ViewContext context = new ViewContext(first);
		activity.push(context);
		activity.push(context);
		// Pushing the same context twice records it once.
		assertEquals(1, activity.getShownCount());

		activity.showUp(second);
		Animation up = second.getRootView().getAnimation();
		slide();
		// back(Up) returns to first using the very animation object showUp gave second.
		activity.back(Direction.Up);

		assertSame(up, first.getRootView().getAnimation());
		slide();
		assertSame(first, activity.getCurrentController());
		assertEquals(0, activity.getShownCount());
	}

	@Test
	public void inputGoesToCurrentControllerElseActivity() {
		MenuItem item = new RoboMenuItem();

		// With no current controller, the back key is still handled but a menu item is not.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.onOptionsItemSelected(item));

		activity.showView(first, (Animation) null);
		activity.events.clear();

		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(activity.onOptionsItemSelected(item));
		assertEquals(Arrays.asList("first key " + KeyEvent.KEYCODE_A, "first item"), activity.events);

		ExampleActivity example = Robolectric.setupActivity(ExampleActivity.class);
		// FirstController has no key handler, so a full down-and-up back press reaches the
		// activity and finishes it.
		example.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		example.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(example.isFinishing());
	}

	@Test
	public void directionOpposesAndContextRejectsNull() {
		assertEquals(Direction.Up, Direction.oppose(Direction.Down));
		assertEquals(Direction.Down, Direction.oppose(Direction.Up));
		assertEquals(Direction.Left, Direction.oppose(Direction.Right));
		assertEquals(Direction.Right, Direction.oppose(Direction.Left));

		try {
			// A null controller must throw InvalidParameterException; reaching fail() means no
			// exception was thrown.
			new ViewContext(null);
			fail();
		} catch (InvalidParameterException expected) {
		}
	}
}
