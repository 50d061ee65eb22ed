/*
 * Hosts ViewController screens inside one Activity and swaps them with slide animations. setLayout
 * must run first: it finds the container that controllers attach to and sizes four reusable slide
 * animations from the visible window frame. next saves the outgoing controller with the reverse
 * direction on a history stack, back pops it, and both go through showView, which finishes the
 * switch at once or in onAnimationEnd. While animating is set, input is swallowed and new
 * transitions are ignored.
 */
package org.lorrilia;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.Stack;

public abstract class BaseActivity extends Activity implements Animation.AnimationListener {
	private ViewGroup layoutRoot;
	private ViewController current;
	private ViewController previous;
	/**
	 * Filled by prepare; controllers take its width and height as their layout size.
	 */
	private Rect visibleRect = new Rect();
	private Stack<ViewContext> shown = new Stack<ViewContext>();

	private TranslateAnimation upAnimation;
	private TranslateAnimation downAnimation;
	private TranslateAnimation leftAnimation;
	private TranslateAnimation rightAnimation;

	/**
	 * Set from the start of an animated transition until setViewsStates clears it.
	 */
	private boolean animating;

	public int Duration = 300;

	protected final void setLayout(int contentViewId, int layoutRootId) {
		this.setContentView(contentViewId);

		layoutRoot = findViewById(layoutRootId);

		prepare();
	}

	/**
	 * Each animation slides its view in from one full visible width or height off screen. With a
	 * frame bottom of 1920, upAnimation starts 1920 pixels below and ends at 0, so the view enters
	 * from the bottom. The negative offsets make down enter from the top and right enter from the
	 * left.
	 */
	private final void prepare() {
		getWindow().getDecorView().getWindowVisibleDisplayFrame(this.visibleRect);

		this.upAnimation = new TranslateAnimation(0, 0, visibleRect.bottom, 0);
		this.downAnimation = new TranslateAnimation(0, 0, -visibleRect.bottom, 0);
		this.leftAnimation = new TranslateAnimation(visibleRect.right, 0, 0, 0);
		this.rightAnimation = new TranslateAnimation(-visibleRect.right, 0, 0, 0);
	}

	public final void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	public final void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
	}

	public final void setContentView(View view) {
		super.setContentView(view);
	}

	public int getShownCount() {
		return shown.size();
	}

	/**
	 * A context that is already on the stack, as judged by its equals, is not pushed again.
	 */
	public void push(ViewContext controllerContext) {
		if (!shown.contains(controllerContext))
			shown.push(controllerContext);
	}

	public ViewContext pop() {
		if (shown.isEmpty()) {
			return null;
		} else {
			return shown.pop();
		}
	}

	public final ViewController getPreviousController() {
		return previous;
	}

	public final ViewController getCurrentController() {
		return current;
	}

	public final boolean isAnimating() {
		return animating;
	}

	protected void beforeAnimate() {

	}

	protected void afterAnimate() {

	}

	protected void beforeShowView(ViewController current, ViewController target) {

	}

	protected void afterShowView(ViewController current, ViewController previous) {

	}

	public final void next(ViewController controller, Direction direction) {
		// remember the current view so back() returns with the opposite animation
		if (this.current != null && !animating)
			push(new ViewContext(this.current, Direction.oppose(direction)));

		showView(controller, direction);
	}

	public final void back() {
		// While animating nothing is popped, so the ignored call leaves the history intact.
		ViewContext context = animating ? null : pop();

		if (context != null)
			showView(context.getViewController(), context.animateDirection);
	}

	public final void back(Direction direction) {
		ViewContext context = animating ? null : pop();

		if (context != null)
			showView(context.getViewController(), direction);
	}

	/**
	 * The outgoing controller becomes previous and is only paused, detached and unloaded later in
	 * setViewsStates; the incoming one stays disabled until then. A null animation completes the
	 * switch at once.
	 */
	public final void showView(ViewController controller, Animation animation) {
		if (animating)
			return;

		this.beforeShowView(this.current, controller);

		if (this.current != null)
			this.current.setEnabled(false);

		previous = this.current;
		current = controller;

		View view = controller.getRootView();

		current.setEnabled(false);

		if (!view.isShown()) {
			this.current.attach(this);
			current.onResume();

			if (animation == null) {
				setViewsStates();
			} else {
				// The same animation instance is reused for every transition in its direction, so
				// duration and listener are set on each call.
				animation.setDuration(Duration);
				animation.setAnimationListener(this);

				this.beforeAnimate();

				animating = true;

				view.startAnimation(animation);
			}
		}
	}

	public final void showView(ViewController controller, Direction direction) {
		switch (direction) {
		case Right:
			this.showRight(controller);

			break;
		case Up:
			this.showUp(controller);

			break;
		case Down:
			this.showDown(controller);

			break;
		default:
			this.showLeft(controller);

			break;
		}
	}

	public final void showUp(ViewController controller) {
		this.showView(controller, upAnimation);
	}

	public final void showDown(ViewController controller) {
		this.showView(controller, downAnimation);
	}

	public final void showLeft(ViewController controller) {
		this.showView(controller, leftAnimation);
	}

	public final void showRight(ViewController controller) {
		this.showView(controller, rightAnimation);
	}

	public final Rect getVisibleRect() {
		return visibleRect;
	}

	public final ViewGroup getLayoutRoot() {
		return layoutRoot;
	}

	/**
	 * Finishes the transition begun in showView, because this activity is set as the listener of
	 * each slide animation it starts.
	 */
	public final void onAnimationEnd(Animation animation) {
		setViewsStates();
	}

	public final void onAnimationStart(Animation animation) {

	}

	public final void onAnimationRepeat(Animation animation) {

	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (current == null)
			return super.onKeyDown(keyCode, event);

		// The controller sees the key first; the platform default runs only when the controller
		// returns false.
		return current.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	public final boolean onOptionsItemSelected(MenuItem item) {
		if (current == null)
			return super.onOptionsItemSelected(item);

		// With a controller shown, the activity's own menu handling is skipped.
		return current.onOptionsItemSelected(item);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true consumes the event, so touches are dropped while a slide is running.
		if (this.animating)
			return true;

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (this.animating)
			return true;

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		if (this.animating)
			return true;

		return super.dispatchPopulateAccessibilityEvent(event);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		if (this.animating)
			return true;

		return super.dispatchTrackballEvent(ev);
	}

	/**
	 * The flag is cleared before the hooks run, so afterAnimate and afterShowView overrides may
	 * start a new transition. The previous controller is then paused, removed and unloaded before
	 * the current one is enabled and loaded.
	 */
	private final void setViewsStates() {
		if (this.animating) {
			this.animating = false;
			this.afterAnimate();
		}

		if (previous != null) {
			previous.onPause();
			previous.detach();
			previous.onUnload();
		}

		if (current != null) {
			current.setEnabled(true);
			current.onLoaded();
		}

		this.afterShowView(this.current, this.previous);
	}
}
