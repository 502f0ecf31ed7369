package com.ixvovio.util;

import java.util.Random;

/**
 * Debug output and a shared random source for the network classes.
 */
public class Logger {

	private static final Random random = new Random();

	/**
	 * Returns 0 to bound - 1.
	 */
	public static int randomInt(int bound) {
		return random.nextInt(bound);
	}

	public static void log(String message) {
		System.out.println(message);
	}
}
