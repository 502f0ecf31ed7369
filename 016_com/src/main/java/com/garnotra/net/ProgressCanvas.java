/*
 * Shows a titled, word-wrapped message and, while a ProgressTask runs, a progress bar and a
 * three-frame spinner. With a task, the constructor starts a polling thread that runs about every
 * 200 ms. Each poll reads the task's phase, rewraps the message when the phase changes, updates
 * progress and repaints; once the phase is 0, it hands control to the ResponseHandler. stop ends
 * the loop, resets the task and drops both references. Without a task, the canvas is a static
 * message screen.
 */
package com.garnotra.net;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.garnotra.pelranix.HomeCanvas;

/**
 * 等待服务器响应时出现的交互界面
 */
public class ProgressCanvas extends Canvas implements Runnable {
	// 这个屏幕是否已经显示了？
	public boolean shown = true;

	private volatile Thread thread = null;
	private final int frameDelay = 200;
	private ProgressTask task;
	/**
	 * Phase last read from task.getTotal(); paint draws the bar and spinner only for phases 1 and
	 * 2.
	 */
	private int state = -100;
	private ResponseHandler listener;

	private Vector lines = new Vector();
	private Font font;
	private int lineHeight;
	private String title;
	/**
	 * Kept below 100 by each poll and capped at 100 in paint, where it is the width in pixels of
	 * the bar fill.
	 */
	public int progress = 0;

	private int spinnerFrame = 0;

	public ProgressCanvas(String title, String message) {
		this(title, message, null, null);
	}

	public ProgressCanvas(String title, String message, ProgressTask task, ResponseHandler listener) {
		font = HomeCanvas.smallFont;
		lineHeight = font.getHeight();

		this.task = task;
		this.listener = listener;
		this.title = title;

		if (message == null) {
			message = task.getMessage();
		}

		wrapText(message);
		if (null != task) {
			start();
		}
	}

	// 开启计时器
	public synchronized void start() {
		thread = new Thread(this);
		progress = 0;
		thread.start();
	}

	// 关闭计时器
	public synchronized void stop() {
		thread = null;
		if (null != task) {
			task.reset();
		}
		task = null;
		listener = null;
	}

	public final void paint(Graphics g) {
		// restrict drawing to the screen and draw the background image
		g.setClip(0, 0, 176, 182);

		Image img = HomeCanvas.instance.getBackgroundImage();
		if (img != null) {
			g.drawImage(img, 0, 0, Graphics.LEFT | Graphics.TOP);
		}

		g.setFont(HomeCanvas.largeFont);
		g.setColor(0x0000ff);
		g.drawString(title, 176 / 2, 0, Graphics.HCENTER | Graphics.TOP);

		g.setFont(font);
		g.setColor(0xff0000);

		int sy, i;
		sy = 20;
		for (i = 0; i < lines.size(); ++i) {
			g.drawString((String) lines.elementAt(i), 2, sy, Graphics.TOP | Graphics.LEFT);
			sy += lineHeight;
		}

		if (2 == state || 1 == state) {
			if (null != task) {
				// draw the progress bar border in gray
				g.setColor(0x888888);
				g.drawRect(13, 120, 101, 11);

				// fill the progress bar in blue
				if (progress > 100) {
					progress = 100;
				}
				g.setColor(0x0000ff);
				g.fillRect(14, 121, progress, 10);

				// The animation image holds three 45-pixel frames side by side; clipping to one
				// 45x44 cell and shifting the image left by 45 per frame shows frames 0, 1 and 2
				// in turn, one step per paint.
				g.setClip(115, 103, 45, 44);
				g.drawImage(HomeCanvas.instance.getAnimationImage(), 115 - spinnerFrame * 45, 103, 0);
				spinnerFrame = (spinnerFrame + 1) % 3;
			}
		}
	}

	public void run() {
		final Thread currentThread = Thread.currentThread();
		try {
			// The loop ends once stop clears thread or task, or a new start replaces thread.
			while (currentThread == thread) {
				final ProgressTask task = this.task;
				if (null == task) {
					break;
				}
				// 记下当前为执行的时间
				long t_delta = System.currentTimeMillis();

				//最后一次执行是否显示了？
				if (isShown() && !shown) {
					shown = true;
				}

				int previous = state;
				state = task.getTotal();

				if (state != previous) {
					this.wrapText(task.getMessage());
				}
				// 任务完成
				if (0 == state && null != listener) {
					// continue skips the frame wait, so onProgress is called again right away on
					// each pass until stop clears thread and task.
					listener.onProgress(task, this);
					continue;
				}
				// While connecting there is no real count, so the bar just creeps one step per
				// poll; in other phases the task's own value is used, and the modulo keeps it
				// under 100, e.g. 250 shows as 50.
				if (1 == state) {
					progress++;
				} else {
					progress = task.getProgress();
				}
				progress %= 100;
				if (isShown()) {
					repaint();
					serviceRepaints();
				}

				// 计算这个循环执行了多长时间
				t_delta = (System.currentTimeMillis() - t_delta);

				// 如果这个循环执行的时间少于配置的帧时间，就等待
				if (t_delta < frameDelay) {
					// wait needs this object's monitor; it sleeps for the rest of the frame, e.g.
					// a 60 ms pass waits 140 ms, and it can be woken early by a notify.
					synchronized (this) {
						wait(frameDelay - t_delta);
					}
				} else {
					Thread.yield();
				}
			}
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Rebuilds lines by repeatedly cutting off the longest prefix that fits 174 pixels; an empty
	 * message still yields one empty line.
	 */
	public void wrapText(String message) {
		lines.removeAllElements();
		int index, max;

		max = message.length();
		if (0 == max) {
			lines.addElement(message);
		} else {
			do {
				index = fitLength(message, 174, font);
				lines.addElement(message.substring(0, index));
				if (index == max) {
					max = 0;
				} else {
					message = message.substring(index);
					max -= index;
				}
			} while (0 < max);
		}
	}

	/**
	 * Counts characters while the prefix from the start stays within width; it returns
	 * text.length() when everything fits, otherwise the count before the first character that
	 * overflows.
	 */
	public static final int fitLength(String text, int width, Font font) {
		int i;
		for (i = 0; i < text.length(); ++i) {
			if (font.substringWidth(text, 0, i + 1) > width) {
				break;
			}
		}
		return i;
	}
}
