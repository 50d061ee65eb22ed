/*
 * Builds a two-screen flow on BaseActivity: onCreate hosts the main layout, creates the second
 * controller once and shows the first one without animation. First's Next button calls next to
 * slide to the shared second controller. Second's Back button and the back key both call back, and
 * every completed switch logs the current controller and the back stack size.
 */
package org.lorrilia.example;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import org.lorrilia.BaseActivity;
import org.lorrilia.Direction;
import org.lorrilia.ViewController;

/**
 * The library's caller: two screens, Next slides to the second, its Back button or the back key
 * returns.
 */
public class ExampleActivity extends BaseActivity {
	/**
	 * Created once in onCreate, so every Next press slides to this same instance.
	 */
	private ViewController second;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setLayout runs before any controller is built or shown, the same order the test host
		// uses.
		setLayout(R.layout.main, R.id.root);

		second = new SecondController();

		showView(new FirstController(), (Animation) null);
	}

	@Override
	protected void afterShowView(ViewController current, ViewController previous) {
		Log.i("ExampleActivity", "showing " + current.getClass().getSimpleName() + ", back stack " + getShownCount());
	}

	class FirstController extends ViewController {
		FirstController() {
			super(ExampleActivity.this, R.layout.first);

			findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					next(second, Direction.Left);
				}
			});
		}
	}

	class SecondController extends ViewController {
		SecondController() {
			super(ExampleActivity.this, R.layout.second);

			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					back();
				}
			});
		}

		@Override
		protected boolean onKeyDown(int keyCode, KeyEvent event) {
			// Other keys return false and are left to the activity.
			if (keyCode != KeyEvent.KEYCODE_BACK)
				return false;

			back();

			return true;
		}
	}
}
