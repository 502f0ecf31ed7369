/*
 * Runs a BSCanvas game: it shows the menu, loads games on a background thread behind a gauge,
 * reacts to the game's event commands and keeps the best score and one saved game in record 1 of
 * the stores "best" and "save". startApp shows the menu once; New game, Load game and LEVEL_ENDED
 * go through load, which hands the work to the canvas on a new thread. The canvas answers with
 * DISPLAY_CANVAS to show itself, LEVEL_ENDED to move on, or GAME_ENDED, which records the best
 * score and returns to the menu. paused is set whenever the menu or gauge takes the screen and
 * cleared only on DISPLAY_CANVAS.
 */
package com.bsg.nokia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet of a BSCanvas game: its menu, drawn full screen in the given colours
 * {background, text}, the loading gauge, the game's events, and the saved game and best score in
 * RMS. The two switches say whether the menu offers sound and vibration settings.
 */
public abstract class BSMenu extends MIDlet implements CommandListener
{
	/**
	 * choose and label compare items with ==, which works only because build fills items with
	 * these same constants.
	 */
	static final String NEW_GAME = "New game", CONTINUE = "Continue", SAVE = "Save game",
			LOAD = "Load game", BEST = "Best score", SOUND = "Sound", VIBRA = "Vibration",
			EXIT = "Exit";

	protected BSCanvas canvas;
	boolean offerSound, offerVibra;
	int[] colours;
	Display display;
	MenuCanvas menu = new MenuCanvas();
	Form loading = new Form("Loading");
	Gauge gauge = new Gauge(null, false, 100, 0);
	/** A game has been started and not ended: the menu offers Continue and Save. */
	boolean inGame;
	int best;

	public BSMenu(BSCanvas canvas, boolean offerSound, boolean offerVibra, int[] colours)
	{
		this.canvas = canvas;
		this.offerSound = offerSound;
		this.offerVibra = offerVibra;
		this.colours = colours;
		// Links the canvas to this menu so its event commands reach commandAction; langT supplies
		// the game's texts, langT[7] being "Paused".
		canvas.commandListener = this;
		canvas.langT = new String[] {"Level", "Pad ", " please", "Game over", "Score ",
				"Score", "Fuel bonus", "Paused", "", "Too late!"};
		loading.append(gauge);
		// With no store, read gives null and best stays 0; a record shorter than four bytes gives
		// 0 through toInt.
		byte[] b = read("best");
		if (b != null)
			best = toInt(b);
	}

	protected void startApp()
	{
		// display is null only on the first start, so a startApp after pauseApp leaves the current
		// screen as it was.
		if (display == null)
		{
			display = Display.getDisplay(this);
			showMenu();
		}
	}

	protected void pauseApp()
	{
		canvas.pause();
	}

	protected void destroyApp(boolean unconditional)
	{
		canvas.destroy();
	}

	void showMenu()
	{
		canvas.paused = true;
		menu.build();
		display.setCurrent(menu);
	}

	/** Shows the gauge and runs the game's loading on its own thread. */
	void load(final int what, final byte[] data)
	{
		canvas.paused = true;
		gauge.setValue(0);
		display.setCurrent(loading);
		new Thread()
		{
			public void run()
			{
				// what is 0 for a new game, 1 for the next level, otherwise loadGame with data.
				// Only loadGame is followed by DISPLAY_CANVAS here; the other two send it
				// themselves. data may be null when no save could be read.
				if (what == 0)
					canvas.startGame(best, gauge);
				else if (what == 1)
					canvas.nextLevel(gauge);
				else
				{
					canvas.loadGame(data, gauge);
					commandAction(BSCanvas.DISPLAY_CANVAS, canvas);
				}
			}
		}.start();
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == BSCanvas.DISPLAY_CANVAS)
		{
			// Setting inGame here makes the next build offer Continue and Save.
			inGame = true;
			canvas.paused = false;
			display.setCurrent(canvas);
		}
		else if (c == BSCanvas.LEVEL_ENDED)
			load(1, null);
		else if (c == BSCanvas.GAME_ENDED)
		{
			inGame = false;
			canvas.paused = true;
			canvas.pause();
			// Only a strictly higher score is written, e.g. 123 over 0 stores the four bytes 00 00
			// 00 7B; a tie leaves the store alone.
			if (canvas.score > best)
			{
				best = canvas.score;
				write("best", toBytes(best));
			}
			// Built before the alert, so once it is dismissed the menu no longer offers Continue
			// or Save.
			menu.build();
			display.setCurrent(new Alert(BEST, "Score " + canvas.score + "\nBest " + best, null,
					null), menu);
		}
		else if (c == BSCanvas.DISPLAY_MENU)
			showMenu();
	}

	void choose(String item)
	{
		if (item == NEW_GAME)
			load(0, null);
		else if (item == CONTINUE)
			commandAction(BSCanvas.DISPLAY_CANVAS, canvas);
		else if (item == SAVE)
		{
			// A null from saveGame writes nothing and shows no alert; build afterwards adds Load
			// game once the store holds a record.
			byte[] data = canvas.saveGame(gauge);
			if (data != null && !writeOk("save", data))
				display.setCurrent(new Alert(SAVE, "Not saved", null, null), menu);
			menu.build();
		}
		else if (item == LOAD)
			load(2, read("save"));
		else if (item == BEST)
			display.setCurrent(new Alert(BEST, "Best " + best, null, null), menu);
		else if (item == SOUND)
			BSCanvas.soundOn = !BSCanvas.soundOn;
		else if (item == VIBRA)
			BSCanvas.vibraOn = !BSCanvas.vibraOn;
		else if (item == EXIT)
		{
			destroyApp(true);
			notifyDestroyed();
		}
		// Repainting after each choice updates the Sound and Vibration labels after a toggle.
		menu.repaint();
	}

	static byte[] toBytes(int i)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			new DataOutputStream(baos).writeInt(i);
		}
		catch (Exception e)
		{}
		return baos.toByteArray();
	}

	static int toInt(byte[] b)
	{
		try
		{
			// Reads the first four bytes big-endian; fewer bytes or null give 0.
			return new DataInputStream(new ByteArrayInputStream(b)).readInt();
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/** Record 1 of the named store, or null when there is none. */
	static byte[] read(String store)
	{
		try
		{
			// Opening with false creates nothing, so a missing store throws and gives null;
			// finally closes the store even when getRecord fails.
			RecordStore rs = RecordStore.openRecordStore(store, false);
			try
			{
				return rs.getRecord(1);
			}
			finally
			{
				rs.closeRecordStore();
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	static void write(String store, byte[] data)
	{
		writeOk(store, data);
	}

	/** Writes record 1 of the named store; false when it could not be written. */
	private static boolean writeOk(String store, byte[] data)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(store, true);
			try
			{
				// The first write adds record 1 and later writes overwrite it, so each store holds
				// one record.
				if (rs.getNumRecords() == 0)
					rs.addRecord(data, 0, data.length);
				else
					rs.setRecord(1, data, 0, data.length);
			}
			finally
			{
				rs.closeRecordStore();
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** The menu: up/down (2/8) move, fire/5 or the left soft key chooses. */
	class MenuCanvas extends Canvas
	{
		/**
		 * Eight slots, one for each possible entry when every condition in build holds.
		 */
		String[] items = new String[8];
		int count, selected;

		MenuCanvas()
		{
			setFullScreenMode(true);
		}

		void build()
		{
			// Continue comes first when a game runs, so selected 0 resumes it; Load appears only
			// while the save store has a record, checked on each build.
			count = 0;
			if (inGame)
				items[count++] = CONTINUE;
			items[count++] = NEW_GAME;
			if (inGame)
				items[count++] = SAVE;
			if (read("save") != null)
				items[count++] = LOAD;
			items[count++] = BEST;
			if (offerSound)
				items[count++] = SOUND;
			if (offerVibra)
				items[count++] = VIBRA;
			items[count++] = EXIT;
			selected = 0;
		}

		String label(int i)
		{
			if (items[i] == SOUND)
				return SOUND + (BSCanvas.soundOn ? ": on" : ": off");
			if (items[i] == VIBRA)
				return VIBRA + (BSCanvas.vibraOn ? ": on" : ": off");
			return items[i];
		}

		protected void paint(Graphics g)
		{
			Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			int h = f.getHeight() + 2;
			// Centres the list, e.g. height 128, 5 items, h 14 gives top (128 - 70) / 2 = 29.
			int top = (getHeight() - count * h) / 2;
			g.setFont(f);
			g.setColor(colours[0]);
			g.fillRect(0, 0, getWidth(), getHeight());
			for (int i = 0; i < count; i++)
			{
				g.setColor(colours[1]);
				if (i == selected)
				{
					g.fillRect(0, top + i * h, getWidth(), h);
					g.setColor(colours[0]);
				}
				g.drawString(label(i), getWidth() / 2, top + i * h + 1, Graphics.HCENTER | Graphics.TOP);
			}
		}

		protected void keyPressed(int keyCode)
		{
			int action = getGameAction(keyCode);
			// Moves wrap: at 0 with 5 items, UP gives (0 + 4) % 5 = 4. Key code -6 also chooses,
			// as the left soft key.
			if (action == UP || keyCode == KEY_NUM2)
				selected = (selected + count - 1) % count;
			else if (action == DOWN || keyCode == KEY_NUM8)
				selected = (selected + 1) % count;
			else if (action == FIRE || keyCode == KEY_NUM5 || keyCode == -6)
				choose(items[selected]);
			repaint();
		}
	}
}
