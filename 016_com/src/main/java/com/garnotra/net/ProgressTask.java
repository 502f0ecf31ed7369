/*
 * Abstract base for a long task that callers poll: subclasses set total, progress and message, and
 * advance adds a step to progress, then yields so other threads can run.
 */
package com.garnotra.net;

public abstract class ProgressTask {
	public static final short STATE_NONE = 0;
	public static final short STATE_STARTED = 1;
	public static final short STATE_PAUSED = 2;
	public static final short STATE_DONE = 3;
	public static final short STATE_ERROR = -1;

	protected int total;
	protected int progress;
	protected String message = "";

	public int getTotal() {
		return total;
	}

	public int getProgress() {
		return progress;
	}

	public String getMessage() {
		return message;
	}

	public void reset() {

	}

	public void advance(int step) {
		progress += step;
		Thread.yield();
	}
}
