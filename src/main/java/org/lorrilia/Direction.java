/*
 * Four slide directions, each mapped by oppose to its reverse for back navigation.
 */
package org.lorrilia;

public enum Direction {
	Left, Right, Up, Down;

	public static Direction oppose(Direction direction) {
		switch (direction) {
		case Down:
			return Up;

		case Left:
			return Right;

		case Right:
			return Left;

		case Up:
			return Down;

		default:
			return Left;
		}
	}
}
