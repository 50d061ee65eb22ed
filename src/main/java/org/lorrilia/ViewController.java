/*
 * Wraps one inflated layout as a screen that BaseActivity can attach, enable and detach. It passes
 * key and menu events and lifecycle hooks to subclasses that override them. Each instance
 * registers itself in a static table keyed by its layout resource id, so getController can find it
 * later.
 */
package org.lorrilia;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import java.util.Hashtable;

public abstract class ViewController {
	private Context context;
	private LayoutInflater inflater;

	private View view;

	protected ViewController(Context context, int layoutResId) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		this.view = inflate(layoutResId);

		// A later controller built with the same layout id replaces the earlier entry.
		controllers.put(layoutResId, this);
	}

	public final boolean isEnabled() {
		return view.isEnabled();
	}

	public final void setEnabled(boolean enabled) {
		view.setEnabled(enabled);
	}

	public final int getVisibility() {
		return view.getVisibility();
	}

	public final void setVisibility(int visibility) {
		view.setVisibility(visibility);
	}

	public final Context getContext() {
		return context;
	}

	public final View inflate(int layoutResId) {
		// Inflated with no parent, so the view has no layout params until attach sets them.
		return inflater.inflate(layoutResId, null);
	}

	public final View getRootView() {
		return view;
	}

	public final View findViewById(int id) {
		return view.findViewById(id);
	}

	public final void toast(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}

	public final void toast(String msg, int timeSpan) {
		Toast.makeText(context, msg, timeSpan).show();
	}

	private static final Hashtable<Integer, ViewController> controllers = new Hashtable<Integer, ViewController>();

	public static final ViewController getController(int layoutResId) {
		// Returns null when no controller was built for that layout id.
		if (controllers.containsKey(layoutResId))
			return controllers.get(layoutResId);
		else
			return null;
	}

	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	protected boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	protected void onLoaded() {

	}

	protected void onUnload() {

	}

	protected void onPause() {

	}

	protected void onResume() {

	}

	public void attach(BaseActivity activity) {
		if (activity != null) {
			// The view is added to the layout root only once, sized to the activity's visible
			// frame. Repeat calls just make it visible again and move it to the top of the
			// stacking order.
			if (view.getParent() == null) {
				Rect rect = activity.getVisibleRect();

				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(rect.width(), rect.height());

				view.setLayoutParams(params);

				activity.getLayoutRoot().addView(view);
			}

			view.setVisibility(View.VISIBLE);
			view.bringToFront();
		}
	}

	public void detach() {
		ViewParent parent = view.getParent();

		if (parent instanceof ViewGroup)
			((ViewGroup) parent).removeView(view);
	}
}
