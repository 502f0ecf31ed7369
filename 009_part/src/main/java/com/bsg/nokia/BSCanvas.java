package com.bsg.nokia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Gauge;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

/**
 * The game screen of a BSMenu game. The game reports to its menu by calling
 * commandListener.commandAction with one of the event commands below, and the menu calls the
 * game's hooks. While paused is set the game's loop ends and the canvas shows langT[7].
 */
public abstract class BSCanvas extends FullCanvas
{
	/** Loading is done: show the canvas. */
	public static final Command DISPLAY_CANVAS = new Command("", Command.SCREEN, 1);
	/** The level is done: load the next one. */
	public static final Command LEVEL_ENDED = new Command("", Command.SCREEN, 1);
	/** No lives left. */
	public static final Command GAME_ENDED = new Command("", Command.SCREEN, 1);
	/** The player asked for the menu. */
	public static final Command DISPLAY_MENU = new Command("", Command.SCREEN, 1);

	static boolean soundOn = true;
	static boolean vibraOn = true;

	public int score;
	public String[] langT;
	public CommandListener commandListener;
	public volatile boolean paused;

	public static void playSound(Sound sound)
	{
		if (soundOn && sound != null)
			sound.play(1);
	}

	public static void vibrate(int freq, int duration)
	{
		if (vibraOn)
			DeviceControl.startVibra(freq, duration);
	}

	/** Sets up a new game, the best score so far given; ends by sending DISPLAY_CANVAS. */
	public abstract void startGame(int bestScore, Gauge gauge);

	/** Loads the level the game has moved on to; ends by sending DISPLAY_CANVAS. */
	public abstract void nextLevel(Gauge gauge);

	public abstract byte[] saveGame(Gauge gauge);

	public abstract void loadGame(byte[] data, Gauge gauge);

	public abstract void start();

	public abstract void pause();

	public abstract void destroy();
}
