/*
 * Four named integer constants, ordered from shortest, 100, to longest, 1000.
 */
package com.altelix;

public class AnimationSpeed
{
	public final static int SWIFT = 100;
	public final static int FAST = 200;
	public final static int MEDIUM = 500;
	public final static int SLOW = 1000;
}
