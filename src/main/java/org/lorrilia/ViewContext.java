/*
 * Pairs a controller with the direction to slide it in when history returns to it; the direction
 * defaults to Right.
 */
package org.lorrilia;

import java.security.InvalidParameterException;

public class ViewContext {
	public Direction animateDirection = Direction.Right;

	private ViewController controller;

	public ViewContext(ViewController controller) {
		// A null controller fails fast with InvalidParameterException.
		if (controller == null)
			throw new InvalidParameterException("Invalid controller.");

		this.controller = controller;
	}

	public ViewContext(ViewController controller, Direction direction) {
		this(controller);

		this.animateDirection = direction;
	}

	public ViewController getViewController() {
		return controller;
	}
}
