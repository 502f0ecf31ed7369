/*
 * Drives a 176 by 182 pixel canvas: run paints a frame, then advances one step of logic, and aims
 * for about 60 milliseconds per loop. Start-up enters at state 19, whose update loads saved
 * settings and the GUI data, then hands on to the splash, the title and the main menu in turn.
 * Input arrives on the UI thread through keyPressed, which either fills a three-entry static queue
 * that the update methods drain with consumeKey or, in play and dialog states, sets held-key bits
 * in lastKey. Large images are dropped and garbage-collected before the next screen loads its own.
 * Slow transitions first set a loading state and force a repaint, so the loading frame shows
 * before the work runs.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Menu, selection and dialog screens, plus the shared resource archive, record store, key queue
 * and text helpers. state selects the screen for both paint and updateState. State 1 hands
 * updating and painting to the MatchScreen held in battle.
 */
public class GameScreen extends GameCanvas implements Runnable, CommandListener {
	private Display display;
	public static GameMidlet midlet;
	private static final Font font;
	/**
	 * Set to true when back is pressed in a play or dialog state, and when the canvas is hidden
	 * while it is the current displayable; this class never sets it back to false.
	 */
	public static boolean suspended;
	/**
	 * Used only when twoPlayers is false: holds the last direction bits pressed during play, and
	 * pressing the same direction again resets it to 0.
	 */
	public static int lastKey2;
	public static boolean twoPlayers;
	/**
	 * Ring-buffer indices into keyQueue, each in 0..2; head equal to tail means the queue is
	 * empty.
	 */
	private static short queueHead;
	private static short queueTail;
	private static int[] keyQueue;
	private static Random random;
	public boolean running;
	private SpriteFrame[] arrows;
	private SpriteFrame[] icons;
	private SpriteFrame[] leftSprites;
	private SpriteFrame[] rightSprites;
	private SpriteFrame bgImage;
	private SpriteFrame lineImage;
	private SpriteFrame titleImage;
	private SpriteFrame cupImage;
	private SpriteFrame logoImage;
	/**
	 * True while the swap animation on the formation screen moves the two markers; while it is
	 * set, further swap menu actions are ignored.
	 */
	private boolean wireMoving;
	/**
	 * The two animated markers of a swap; posX and posY are in pitch coordinates, relative to the
	 * top left of the drawn field.
	 */
	private PhysicsSprite wireStart;
	private PhysicsSprite wireEnd;
	/**
	 * Shared by several screens: on the title, slideX is the per-frame split speed and slideX2 the
	 * accumulated split; on the versus screen they are the x positions of the two team names;
	 * during a swap they hold the two target points.
	 */
	private int slideX;
	private int slideY;
	private int slideX2;
	private int slideY2;
	/**
	 * Order in which sprite frames are shown for the idle animation; animFrame indexes this table,
	 * so it must stay below its length of 8.
	 */
	private static final short[] titleAnim;
	/**
	 * Index into titleAnim on the animated screens; on the formation screen it is -1 when no first
	 * slot is chosen, otherwise that slot.
	 */
	private int animFrame;
	/**
	 * These three drive the logo reveal on the title; on the standings table they become the
	 * scroll offset (bgOffset), the scroll direction of 1 or -1 (lineHeight) and a pause countdown
	 * (lineOffset).
	 */
	private int bgOffset;
	private int lineHeight;
	private int lineOffset;
	/**
	 * Starting x of the first item sliding into a vertical menu; openMenu sets it to -50 when a
	 * main or settings menu is newly entered, and each paint of drawVerticalMenu adds 10.
	 */
	private int offset;
	private String[] currentMenu;
	private String[] mainMenu;
	private String[] playerMenu;
	private String[] challengeMenu;
	private String[] collectionMenu;
	private String[] continueMenu;
	private String[] settingsMenu;
	private String[] wireMenu;
	private String[] outfitMenu;
	private String[] optionsMenu;
	private String[] helpMenu;
	public byte[] spriteData;
	/**
	 * Cursor in currentMenu; on the team screens it is also the team index under the cursor, and
	 * on the card picker the slot or candidate index.
	 */
	private short selectedIndex;
	/**
	 * pulse is the green level of the highlight colour, kept in 100..170 by pulseColor, and
	 * pulseStep is its signed change per call.
	 */
	private int pulse;
	private int pulseStep;
	/**
	 * Number of paints left in which the selected item gets a flash border after activation;
	 * activateMenuItem sets it to 2.
	 */
	private int flashTicks;
	/**
	 * Width in pixels of a vertical menu item, set by openMenu to 70 for the swap menu and 110
	 * otherwise.
	 */
	private int menuWidth;
	/**
	 * Option cycled through 2, 3, 5 and 10 by the options menu; it defaults to 3 and is saved in
	 * MU0.
	 */
	public static int count;
	/**
	 * Text blocks joined by displayScreen into the result dialog; startMatch seeds each with one
	 * team name.
	 */
	public Vector topLines;
	public Vector bottomLines;
	/**
	 * Per team, five RGB colours: indices 0 and 1 for the first kit, 2 and 3 for the alternate
	 * kit, 4 for skin; recolorPng reads [0+kit], [1+kit] and [4] with kit 0 or 2.
	 */
	public static int[][] negColorTable;
	private int primaryColor;
	private int secondaryColor;
	private int skinColor;
	/**
	 * Chosen team indices, -1 while not chosen; in state 9 awayTeam is set to -2 once the home
	 * team is picked, marking the choice complete without a second pick.
	 */
	private short homeTeam;
	private short awayTeam;
	/**
	 * Pitch slot 0..10 being edited on the card picker or the formation screen.
	 */
	private int playerSlot;
	/**
	 * True when that side uses colours 2 and 3 of its negColorTable row instead of 0 and 1.
	 */
	private boolean homeAltKit;
	private boolean awayAltKit;
	private TextField textField;
	private Command okCommand;
	/**
	 * Frame counter reused per screen: title blink, animation pacing on the team screens, a
	 * countdown for the message on the formation screen, and dialog arrow bounce.
	 */
	private int tick;
	/**
	 * Incremented once per successful update; its bits drive blinking titles (bit 5, 32 frames per
	 * phase) and bouncing arrows (bit 2).
	 */
	private int frameCount;
	/**
	 * In state 9 selects the sub-screen 0..5 for drawCurrentState and updateCurrentState; on the
	 * card picker 0 lists slots and 1 lists candidates; on the splash it counts frames down.
	 */
	private short subState;
	/**
	 * Team last picked as home, used to place the cursor and load sprites when team selection is
	 * reopened.
	 */
	private short lastTeam;
	/**
	 * 0 picks MatchScreen.initDone at random at each match start, 1 sets it true and 2 sets it
	 * false; cycled and saved with the other options.
	 */
	private static int kickoffMode;
	/**
	 * Cycled 0..3 by the options menu; 0 shows its own label, other values are appended to a label
	 * as a number.
	 */
	public static int matchSetting;
	// each entry packs a team index (low 4 bits) and a player slot (upper bits)
	private int[] pickList;
	/**
	 * Settings entry cycled 0..2, each value with its own label; saved in MU0.
	 */
	public static int optionMode;
	/**
	 * The eight colours offered for the custom kit, drawn as two rows of four; primaryColor and
	 * secondaryColor index into it.
	 */
	private static final int[] kitColors;
	/**
	 * The three skin tones offered for the custom team; skinColor indexes it.
	 */
	private static final int[] skinColors;
	/**
	 * Per-team averages of the eleven players' speed, health and power bytes, using integer
	 * division by 11; drawn as bar widths times 4.
	 */
	private short[] avgSpeed;
	private short[] avgHealth;
	private short[] avgPower;
	/**
	 * teamNames holds the display names set from GameMidlet.strings; teamLabels holds the labels
	 * read from the archive, with entry 5 overwritten by the custom team name.
	 */
	private static String[] teamNames;
	private static String[] teamLabels;
	/**
	 * For each of the eleven custom-team slots, the label of the team its player was copied from;
	 * saved with MU1 and used to avoid offering the same player twice.
	 */
	private String[] playerOrigins;
	/**
	 * Compared by reference in updateHelpDialog against GameMidlet.strings entries to tell which
	 * dialog is open, so it must be set from those same objects.
	 */
	private String dialogTitle;
	/**
	 * scrollY is the pixel scroll of the dialog text, kept between 0 and scrollMaxY and changed in
	 * steps of one 18 pixel line.
	 */
	private int scrollMaxY;
	private int scrollY;
	private String[] dialogLines;
	private MatchScreen battle;
	public static short state;
	/**
	 * Open resource archive: stream, name ("" when none), entry names, absolute entry offsets,
	 * entry lengths, and stringsStart, the stream's current byte position used for forward seeks.
	 */
	private static DataInputStream stringsFile;
	private static String stringsFileName;
	private static String[] strings;
	private static int[] stringsOffset;
	private static short[] stringsLength;
	private static int stringsStart;

	/**
	 * Builds the fixed menus, shows the canvas and enters state 19, so the first paint draws the
	 * loading screen and the first update runs the start-up loading; other menus are built when
	 * they are opened.
	 */
	public GameScreen(final GameMidlet midlet) {
		this.mainMenu = new String[] { GameMidlet.strings[15], GameMidlet.strings[84], GameMidlet.strings[18], GameMidlet.strings[16], GameMidlet.strings[77], GameMidlet.strings[17], GameMidlet.strings[19], GameMidlet.strings[20], GameMidlet.strings[21] };
		this.challengeMenu = new String[] { GameMidlet.strings[88] };
		this.collectionMenu = new String[] { GameMidlet.strings[55], GameMidlet.strings[54] };
		this.continueMenu = new String[] { GameMidlet.strings[90], GameMidlet.strings[91] };
		this.primaryColor = 0;
		this.secondaryColor = 1;
		this.skinColor = 0;
		GameScreen.midlet = midlet;
		this.display = Display.getDisplay(midlet);
		this.onFocusChanged(true);
		MatchScreen.fontSprites = null;
		GameScreen.state = 19;
		this.display.setCurrent(this);
	}

	/**
	 * Returns from a match to the GUI: releases the MatchScreen, reloads gui.bin and all team
	 * data, and loads the icon sheet and background only if they are not already held.
	 */
	private void loadGui() {
		if (this.battle != null) {
			this.battle.release();
			this.battle = null;
		}
		// The match is dropped and collected before GUI images are decoded, so both never need to
		// be in memory at once.
		System.gc();
		loadResourceFile("/gui.bin");
		this.loadGameData();
		if (this.icons == null) {
			this.icons = new SpriteFrame("b.png").split(10, 9);
		}
		if (this.bgImage == null) {
			this.bgImage = new SpriteFrame("bg.png");
		}
	}

	/**
	 * State 20 plus a forced repaint puts the loading screen up before the menu images are freed
	 * and the match assets are loaded.
	 */
	private void startMatch(final int home, final int away, final int mode, final int extra) {
		GameScreen.state = 20;
		this.repaint();
		this.serviceRepaints();
		this.cupImage = null;
		this.leftSprites = null;
		this.rightSprites = null;
		this.bgImage = null;
		this.titleImage = null;
		System.gc();
		// The player sprite sheet is kept between matches; res.bin is opened only when it is
		// missing, and the archive is left open afterwards.
		if (this.spriteData == null) {
			loadResourceFile("/res.bin");
			this.spriteData = readResource("pl.png");
		}
		this.topLines = new Vector();
		this.bottomLines = new Vector();
		this.topLines.addElement(GameScreen.teamNames[home]);
		this.bottomLines.addElement(GameScreen.teamNames[away]);
		// Team names are nulled after the two needed names are copied into topLines and
		// bottomLines, so any later team screen must first run loadGameData, as loadGui does.
		this.avgSpeed = null;
		this.avgPower = null;
		this.avgHealth = null;
		GameScreen.teamNames = null;
		this.playerOrigins = null;
		// With kickoffMode 0, randomIndex(2) returns 0 or 1, so initDone is true about half the
		// time; mode 1 gives true and mode 2 gives false.
		if (GameScreen.kickoffMode == 0) {
			MatchScreen.initDone = (randomIndex(2) == 0);
		}
		else {
			MatchScreen.initDone = (GameScreen.kickoffMode == 1);
		}
		this.lastKey = 0;
		// The alternate-kit flags become kit offset 2, matching the column layout of
		// negColorTable.
		this.battle = new MatchScreen(this, home, away, this.homeAltKit ? 2 : 0, this.awayAltKit ? 2 : 0, mode, extra);
		GameCanvas.stopMusic();
		GameCanvas.playMusic(2);
		GameScreen.state = 1;
	}

	/**
	 * The splash stays up for 20 updates, about 1.2 seconds at 60 milliseconds each, before the
	 * title appears.
	 */
	private void showSplash() {
		this.logoImage = new SpriteFrame("ms.png");
		this.lineImage = new SpriteFrame("dt.png");
		this.subState = 20;
		GameScreen.state = 12;
	}

	private void updateSplash() {
		if (--this.subState < 0) {
			this.logoImage = null;
			this.showTitle();
		}
	}

	/**
	 * Fills the whole screen and centres the logo; the shifts by one halve the free space on each
	 * axis.
	 */
	private void drawSplash(final Graphics graphics) {
		graphics.setColor(16777215);
		graphics.setClip(0, 0, 176, 182);
		graphics.fillRect(0, 0, 176, 182);
		this.logoImage.drawClipped(graphics, 176 - this.logoImage.width >> 1, 182 - this.logoImage.height >> 1);
	}

	/**
	 * lastKey is reused on the title as a phase: 0 reveals the logo, 1 waits for a key, 2 slides
	 * the logo up and splits the line image, 3 opens the main menu; keyPressed moves it from 0 to
	 * 1 and from 1 to 2.
	 */
	private void showTitle() {
		this.titleImage = new SpriteFrame("s.png");
		GameCanvas.playMusic(1);
		this.lineHeight = 0;
		this.bgOffset = this.titleImage.height >> 1;
		this.lineOffset = 22;
		// 45056 is 176 << 8, and (22 << 8) / 3 is the number of 3 pixel rise steps in 8.8 fixed
		// point (1877), so the quotient, 24, is the per-frame split that covers the screen width
		// while the logo rises.
		this.slideX = 45056 / ((this.lineOffset << 8) / 3);
		this.slideX2 = 0;
		this.tick = 3;
		this.lastKey = 0;
		GameScreen.state = 5;
	}

	/**
	 * While the phase is 0 the line image is drawn whole; once it is past 0 its upper half is
	 * drawn shifted right and its lower half left by slideX2, which is still 0 in phase 1.
	 */
	private void drawTitle(final Graphics graphics) {
		this.drawBackground(graphics);
		final int lineY = this.titleImage.height + 34;
		final int lineX = 176 - this.lineImage.width >> 1;
		if (this.lastKey <= 0) {
			this.lineImage.drawClipped(graphics, lineX, lineY);
		}
		else {
			graphics.setClip(0, lineY, 176, this.lineImage.height >> 1);
			this.lineImage.draw(graphics, lineX + this.slideX2, lineY);
			graphics.setClip(0, lineY + (this.lineImage.height >> 1), 176, this.lineImage.height >> 1);
			this.lineImage.draw(graphics, lineX - this.slideX2, lineY);
		}
		// The logo unfolds from its centre line: the first clip shows the top lineHeight rows
		// ending at the centre, the second shows the bottom half drawn bgOffset pixels higher;
		// both reach their true place when bgOffset hits 0.
		if (this.lastKey == 0 && this.bgOffset > 0) {
			graphics.setClip(0, this.lineOffset + this.bgOffset, 176, this.lineHeight);
			this.titleImage.draw(graphics, 176 - this.titleImage.width >> 1, this.lineOffset + this.bgOffset);
			graphics.setClip(0, this.lineOffset + (this.titleImage.height >> 1), 176, this.titleImage.height >> 1);
			this.titleImage.draw(graphics, 176 - this.titleImage.width >> 1, this.lineOffset - this.bgOffset);
		}
		else if (this.lastKey > 0) {
			graphics.setClip(0, 0, 176, 182);
			this.titleImage.draw(graphics, 176 - this.titleImage.width >> 1, this.lineOffset);
			// Bit 3 of tick makes the prompt visible for 8 updates out of every 16, and only while
			// the title waits for a key.
			if ((this.tick & 0x8) != 0x0 && this.lastKey == 1) {
				drawShadowText(graphics, GameMidlet.strings[11], 88, 161, 17);
			}
		}
	}

	/**
	 * The reveal grows lineHeight by one as bgOffset shrinks by one, so their sum stays half the
	 * logo height.
	 */
	private void updateTitle() {
		if (this.bgOffset > 0 && this.lastKey == 0) {
			++this.lineHeight;
			if (--this.bgOffset == 0) {
				this.lastKey = 1;
			}
		}
		else if (this.lastKey == 2) {
			// From 22 the logo rises 3 pixels per update: 19, 16, ... 1, then clamps to 0 on the
			// eighth update, by which time slideX2 is 8 × 24 = 192 pixels, past the screen width.
			if (this.lineOffset > 0) {
				this.lineOffset -= 3;
			}
			if (this.lineOffset <= 0) {
				this.lineOffset = 0;
				this.lastKey = 3;
			}
			this.slideX2 += this.slideX;
		}
		else if (this.lastKey == 3) {
			this.lineImage = null;
			this.openMenu(this.mainMenu, (short)0);
		}
		++this.tick;
	}

	/**
	 * Replaces the canvas with an LCDUI form holding one text field; commandAction receives the OK
	 * command and puts the canvas back.
	 */
	private void showTextInput(final String title, final String text, final int maxSize) {
		final Form form = new Form(title);
		this.textField = new TextField(null, text, maxSize, 0);
		form.append(this.textField);
		this.okCommand = new Command(GameMidlet.strings[12], 2, 1);
		form.addCommand(this.okCommand);
		form.setCommandListener(this);
		this.display.setCurrent(form);
	}

	/**
	 * Where the trimmed text goes depends on the screen: the high-score name in state 25, the
	 * custom team name on the outfit menu, otherwise the name of team 0's player at selectedIndex.
	 */
	public void commandAction(final Command command, final Displayable displayable) {
		if (command == this.okCommand) {
			final String text = this.textField.getString().trim();
			if (GameScreen.state == 25) {
				MatchScreen.DEFAULT_NAME = text;
				// State 26 makes the next update reload the GUI and show the high-score dialog
				// with the new name.
				GameScreen.state = 26;
			}
			else if (this.currentMenu == this.outfitMenu) {
				GameScreen.teamNames[5] = text;
			}
			else {
				MatchScreen.playerNames[0][this.selectedIndex] = text;
			}
			this.display.setCurrent(this);
			// Clearing textField lets state 25 open the form again the next time a name is asked
			// for.
			this.okCommand = null;
			this.textField = null;
		}
	}

	/**
	 * Rebuilds the five option labels from the current settings each time the menu opens, then
	 * shows it with the versus header.
	 */
	private void openOptionsMenu(final short nextState) {
		this.optionsMenu = new String[] { GameMidlet.strings[29], GameMidlet.strings[30], null, GameScreen.count + GameMidlet.strings[33], null };
		if (GameScreen.kickoffMode == 0) {
			this.optionsMenu[2] = GameMidlet.strings[35];
		}
		else if (GameScreen.kickoffMode == 1) {
			this.optionsMenu[2] = GameMidlet.strings[31];
		}
		else if (GameScreen.kickoffMode == 2) {
			this.optionsMenu[2] = GameMidlet.strings[32];
		}
		if (GameScreen.matchSetting == 0) {
			this.optionsMenu[4] = GameMidlet.strings[36];
		}
		else {
			this.optionsMenu[4] = GameMidlet.strings[34] + GameScreen.matchSetting;
		}
		// In the league flow the away kit is chosen automatically: if the away team's first
		// primary colour equals the home side's active primary colour, the alternate kit is used.
		if (nextState == 9) {
			this.awayAltKit = (GameScreen.negColorTable[this.awayTeam][0] == GameScreen.negColorTable[this.homeTeam][0 + (this.homeAltKit ? 2 : 0)]);
		}
		// The swap-screen markers and pitch zones are released here because the options menu may
		// be reached from the swap screen.
		this.wireStart = null;
		this.wireEnd = null;
		MatchScreen.zones = null;
		final String homeName = GameScreen.teamNames[this.homeTeam];
		// Start positions for drawVersus: the home name enters from the left edge and the away
		// name from the right.
		this.slideX = 0;
		this.slideX2 = 176;
		this.openMenu(this.optionsMenu, nextState);
	}

	/**
	 * Moves each name 10 pixels toward the centre x of 88 per paint and clamps there; from 0 that
	 * is 9 paints (0, 10, ... 80, then 90 clamped to 88).
	 */
	private void drawVersus(final Graphics graphics) {
		this.drawBackground(graphics);
		this.drawHeader(graphics, GameMidlet.strings[27]);
		final int top = 31;
		drawShadowText(graphics, GameScreen.teamNames[this.homeTeam], this.slideX, top, 17);
		drawShadowText(graphics, GameMidlet.strings[28], 88, top + 18, 17);
		drawShadowText(graphics, GameScreen.teamNames[this.awayTeam], this.slideX2, top + 36, 17);
		this.drawVerticalMenu(graphics, 88 - (this.menuWidth >> 1), 91);
		if (this.slideX2 > 88) {
			this.slideX2 -= 10;
			if (this.slideX2 < 88) {
				this.slideX2 = 88;
			}
		}
		if (this.slideX < 88) {
			this.slideX += 10;
			if (this.slideX > 88) {
				this.slideX = 88;
			}
		}
	}

	/**
	 * Enters team selection: shows the loading screen, frees the menu images, loads sprites for
	 * the last home team and for team 0, and clears both choices before switching to nextState.
	 */
	private void startDeckEdit(final short nextState) {
		GameScreen.state = 23;
		this.repaint();
		this.serviceRepaints();
		this.homeAltKit = false;
		this.awayAltKit = false;
		this.titleImage = null;
		MatchScreen.fontSprites = null;
		this.leftSprites = null;
		this.rightSprites = null;
		this.cupImage = null;
		this.currentMenu = GameScreen.teamLabels;
		System.gc();
		this.leftSprites = this.loadSprites(this.lastTeam, 0);
		this.rightSprites = this.loadSprites(0, 0);
		this.animFrame = 0;
		this.selectedIndex = this.lastTeam;
		this.homeTeam = -1;
		this.awayTeam = -1;
		this.frameCount = 0;
		GameScreen.state = nextState;
	}

	/**
	 * The header alternates between two strings every 32 frames while a side is still being chosen
	 * and settles on one string once both are picked.
	 */
	private void drawCardSelect(final Graphics graphics) {
		this.drawBackground(graphics);
		String title;
		if (this.homeTeam == -1) {
			title = ((this.frameCount & 0x20) != 0x0) ? GameMidlet.strings[40] : GameMidlet.strings[42];
		}
		else if (this.awayTeam == -1) {
			title = ((this.frameCount & 0x20) != 0x0) ? GameMidlet.strings[40] : GameMidlet.strings[43];
		}
		else {
			title = GameMidlet.strings[41];
		}
		this.drawHeader(graphics, title);
		drawShadowText(graphics, GameScreen.teamNames[this.selectedIndex], 88, 31, 17);
		final int listWidth = 90;
		int listY = 52;
		listY += 9;
		// Five rows of teams on the left; the stat bars are centred in the space to the right of
		// the list.
		this.drawList(graphics, 2, 52, listWidth, 5);
		graphics.setClip(0, 0, 176, 182);
		final int barsX = 2 + listWidth + (176 - (2 + listWidth) - 42 >> 1);
		// Averages are multiplied by 4, so an average of 10 fills the 40 pixel inner bar.
		this.drawStatBars(graphics, barsX, 61, this.avgPower[this.selectedIndex] << 2, this.avgHealth[this.selectedIndex] << 2, this.avgSpeed[this.selectedIndex] << 2);
		final int spriteY = 124;
		drawShadowText(graphics, GameMidlet.strings[44], barsX, spriteY + 16, 20);
		if (this.homeTeam != -1 && GameScreen.state != 9) {
			drawShadowText(graphics, GameMidlet.strings[45], barsX + 42, spriteY + 16, 24);
		}
		// Once a side is picked its sprite stands still on frame 0; the side still being chosen
		// plays the idle animation, shifted one pixel left for the later frames.
		if (this.homeTeam != -1 && this.awayTeam != -1) {
			this.leftSprites[0].drawClipped(graphics, barsX, spriteY);
			if (GameScreen.state != 9) {
				this.rightSprites[0].drawClipped(graphics, barsX + 26, spriteY);
			}
		}
		else if (this.homeTeam != -1) {
			this.leftSprites[0].drawClipped(graphics, barsX, spriteY);
			this.rightSprites[GameScreen.titleAnim[this.animFrame]].drawClipped(graphics, barsX + 26 - ((this.animFrame > 4) ? 1 : 0), spriteY);
		}
		else {
			this.leftSprites[GameScreen.titleAnim[this.animFrame]].drawClipped(graphics, barsX - ((this.animFrame > 4) ? 1 : 0), spriteY);
		}
		this.drawNavArrows(graphics, true, true);
	}

	/**
	 * Back undoes the latest pick, or leaves the screen when nothing is picked: state 3 returns to
	 * its help dialog, state 9 to the league menu, otherwise the main menu.
	 */
	private void updateCardSelect() {
		if (consumeKey(2048)) {
			if (this.awayTeam != -1) {
				if (GameScreen.state == 9) {
					this.selectedIndex = this.homeTeam;
					this.homeTeam = -1;
				}
				else {
					this.selectedIndex = this.awayTeam;
				}
				this.awayTeam = -1;
			}
			else {
				if (this.homeTeam == -1) {
					if (GameScreen.state == 3) {
						this.showWrappedDialog(GameMidlet.strings[68], GameMidlet.strings[69], (short)13);
					}
					else if (GameScreen.state == 9) {
						this.openMultiplayerMenu();
					}
					else {
						this.openMenu(this.mainMenu, (short)0);
					}
					return;
				}
				this.selectedIndex = this.homeTeam;
				this.homeTeam = -1;
			}
		}
		int kitToggle = 0;
		// Key 512 toggles the alternate kit of the side being chosen; kitToggle records which side
		// (1 home, 2 away) so the sprite reload below keeps the manual choice.
		if (consumeKey(512)) {
			if (this.homeTeam == -1) {
				this.homeAltKit = !this.homeAltKit;
				kitToggle = 1;
			}
			else if (this.awayTeam == -1) {
				this.awayAltKit = !this.awayAltKit;
				kitToggle = 2;
			}
		}
		final short previous = this.selectedIndex;
		// The cursor moves only while the away team is open, and is clamped to the six teams 0..5
		// without wrapping.
		if (this.awayTeam == -1) {
			if (consumeKey(2)) {
				if (--this.selectedIndex < 0) {
					this.selectedIndex = 0;
				}
			}
			else if (consumeKey(4) && ++this.selectedIndex >= 6) {
				this.selectedIndex = 5;
			}
		}
		// The first select fixes the home team and moves the cursor to the next team, wrapping 5
		// to 0; in state 9 awayTeam becomes -2, so the following select already counts as
		// complete.
		if (consumeKey(1024)) {
			if (this.homeTeam == -1) {
				this.homeTeam = this.selectedIndex;
				this.lastTeam = this.selectedIndex;
				if (GameScreen.state == 9) {
					this.awayTeam = -2;
				}
				else if (++this.selectedIndex > 5) {
					this.selectedIndex = 0;
				}
			}
			else {
				// With both sides fixed, select moves on: state 2 to the options menu, state 3
				// straight into a match with mode 10, state 9 to the league table after seeding
				// the standings with the home team.
				if (this.awayTeam != -1) {
					if (GameScreen.state == 2) {
						this.openOptionsMenu((short)7);
					}
					else if (GameScreen.state == 3) {
						this.startMatch(this.homeTeam, this.awayTeam, 10, -2);
					}
					else if (GameScreen.state == 9) {
						MatchScreen.initStandings(this.homeTeam);
						this.openMenu(this.challengeMenu, (short)9);
						this.subState = 2;
					}
					return;
				}
				this.awayTeam = this.selectedIndex;
			}
		}
		// Sprite sheets are reloaded only when the cursor or a kit changed, and the old sheet is
		// freed first so two sheets are never held together.
		if (previous != this.selectedIndex || kitToggle != 0) {
			if (this.homeTeam != -1 && kitToggle != 1) {
				if (this.awayTeam == -1 || kitToggle == 2) {
					if (kitToggle == 0) {
						// When the away cursor moves, its kit is chosen automatically as in
						// openOptionsMenu; a manual toggle (kitToggle 2) skips this and keeps the
						// chosen kit.
						this.awayAltKit = (GameScreen.negColorTable[this.selectedIndex][0] == GameScreen.negColorTable[this.homeTeam][0 + (this.homeAltKit ? 2 : 0)]);
					}
					this.rightSprites = null;
					System.gc();
					this.rightSprites = this.loadSprites(this.selectedIndex, this.awayAltKit ? 2 : 0);
				}
			}
			else {
				if (kitToggle == 0) {
					// Moving the home cursor resets the home side to its first kit.
					this.homeAltKit = false;
				}
				this.leftSprites = null;
				System.gc();
				this.leftSprites = this.loadSprites(this.selectedIndex, this.homeAltKit ? 2 : 0);
			}
		}
		// The idle animation advances one entry every 3 updates and wraps after the 8 titleAnim
		// entries.
		if (++this.tick > 2) {
			if (++this.animFrame >= GameScreen.titleAnim.length) {
				this.animFrame = 0;
			}
			this.tick = 0;
		}
	}

	/**
	 * Draws three 42 by 19 bars, 20 pixels apart from top to bottom: power, health, speed; the
	 * counter runs 2, 1, 0, and each value is the fill width in pixels.
	 */
	private void drawStatBars(final Graphics graphics, int x, int y, final int power, final int health, final int speed) {
		final int spacing = 20;
		int bar = 3;
		while (bar-- != 0) {
			graphics.setColor(0);
			graphics.fillRoundRect(x, y, 42, 19, 8, 8);
			graphics.setColor(5391420);
			graphics.fillRoundRect(x + 1, y + 1, 40, 17, 8, 8);
			graphics.setColor(15369496);
			if (bar == 2) {
				graphics.fillRoundRect(x + 1, y + 1, power, 17, 8, 8);
				drawShadowText(graphics, GameMidlet.strings[46], x + 21, y - 1, 17);
			}
			else if (bar == 1) {
				graphics.fillRoundRect(x + 1, y + 1, health, 17, 8, 8);
				drawShadowText(graphics, GameMidlet.strings[47], x + 21, y - 1, 17);
			}
			else if (bar == 0) {
				graphics.fillRoundRect(x + 1, y + 1, speed, 17, 8, 8);
				drawShadowText(graphics, GameMidlet.strings[48], x + 21, y - 1, 17);
			}
			y += spacing;
		}
		x += 3;
		y += 0;
	}

	/**
	 * Opens the custom-team editor on slot 0; pickList holds up to 20 candidates, the largest list
	 * any slot group can produce.
	 */
	private void openCardPicker() {
		this.titleImage = null;
		this.subState = 0;
		this.playerSlot = 0;
		MatchScreen.setFieldSize(33, 50);
		this.currentMenu = MatchScreen.playerNames[5];
		if (this.pickList == null) {
			this.pickList = new int[20];
		}
		GameScreen.state = 27;
	}

	private void drawCardPicker(final Graphics graphics) {
		this.drawBackground(graphics);
		this.drawHeader(graphics, (this.subState == 0) ? GameMidlet.strings[56] : GameMidlet.strings[57]);
		final int fieldX = 176 - MatchScreen.fieldW - 4;
		String role;
		// Slots fall into four groups by index: 0, 1 to 4, 5 to 8, and 9 to 10, each with its own
		// role label.
		if (this.playerSlot == 0) {
			role = GameMidlet.strings[58];
		}
		else if (this.playerSlot <= 4) {
			role = GameMidlet.strings[59];
		}
		else if (this.playerSlot <= 8) {
			role = GameMidlet.strings[60];
		}
		else {
			role = GameMidlet.strings[61];
		}
		if (this.subState == 0) {
			// Centres the pitch vertically in the 154 pixels below the 28 pixel header.
			final int fieldY = 28 + (154 - MatchScreen.fieldH >> 1);
			graphics.setColor(32768);
			graphics.fillRect(fieldX, fieldY, MatchScreen.fieldW, MatchScreen.fieldH);
			MatchScreen.drawCenterLines(graphics, fieldX, fieldY, false);
			graphics.setColor(16711680);
			int slot = 11;
			// Each of the eleven zones is drawn as a dot at its centre, highlighted for the slot
			// being edited.
			while (slot-- != 0) {
				final int centerX = MatchScreen.zones[slot][0] + (MatchScreen.zones[slot][2] >> 1);
				final int centerY = MatchScreen.zones[slot][1] + (MatchScreen.zones[slot][3] >> 1);
				graphics.setColor((slot == this.playerSlot) ? 16315392 : 16711680);
				graphics.fillRect(fieldX + centerX - 1, fieldY + centerY - 1, 2, 2);
			}
			graphics.setColor(16777215);
			drawShadowText(graphics, role, fieldX + (MatchScreen.fieldW >> 1), fieldY - 18 - 2, 17);
			graphics.drawString(this.playerOrigins[this.playerSlot], 88, 163, 17);
		}
		else {
			// A packed entry holds the team in the low four bits and the slot above them; for
			// example 35 is team 3 (35 & 15) and slot 2 (35 >> 4).
			final int team = this.pickList[this.selectedIndex] & 0xF;
			final int slot = this.pickList[this.selectedIndex] >> 4;
			final int power = MatchScreen.slotX[team][slot] << 2;
			final int health = MatchScreen.slotY[team][slot] << 2;
			final int speed = MatchScreen.slotSpeed[team][slot] << 2;
			graphics.setColor(16777215);
			drawShadowText(graphics, role, fieldX + (MatchScreen.fieldW >> 1), 55, 17);
			this.drawStatBars(graphics, 134, 75, power, health, speed);
			graphics.drawString(GameScreen.teamLabels[team], 88, 163, 17);
		}
		this.drawList(graphics, 2, 41, fieldX - 12, 5);
		this.drawNavArrows(graphics, true, true);
	}

	/**
	 * Back leaves the candidate list for the slot list, or leaves the editor from the slot list;
	 * select opens candidates for the chosen slot, or copies the chosen candidate into team 5.
	 */
	private void updateCardPicker() {
		if (consumeKey(2048)) {
			if (this.subState == 0) {
				this.openMenu(this.collectionMenu, (short)0);
			}
			else {
				this.currentMenu = MatchScreen.playerNames[5];
				this.subState = 0;
				this.selectedIndex = (short)this.playerSlot;
			}
		}
		else if (consumeKey(1024)) {
			if (this.subState == 0) {
				this.subState = 1;
				// Candidates come from the same slot group of teams 0..4, so the arrays are sized
				// for the most each group can give: 5, 20, 20 or 10.
				if (this.selectedIndex == 0) {
					this.currentMenu = new String[5];
					this.dialogLines = new String[4];
					int found = 0;
					for (int team = 0; team < 5; ++team) {
						if (this.addPickCandidate(found, team, 0)) {
							++found;
						}
					}
				}
				else if (this.selectedIndex <= 4) {
					this.currentMenu = new String[20];
					this.dialogLines = new String[16];
					int found = 0;
					for (int team = 0; team < 5; ++team) {
						if (this.addPickCandidate(found, team, 2)) {
							++found;
						}
						if (this.addPickCandidate(found, team, 1)) {
							++found;
						}
						if (this.addPickCandidate(found, team, 4)) {
							++found;
						}
						if (this.addPickCandidate(found, team, 3)) {
							++found;
						}
					}
				}
				else if (this.selectedIndex <= 8) {
					this.currentMenu = new String[20];
					this.dialogLines = new String[16];
					int found = 0;
					for (int team = 0; team < 5; ++team) {
						if (this.addPickCandidate(found, team, 6)) {
							++found;
						}
						if (this.addPickCandidate(found, team, 5)) {
							++found;
						}
						if (this.addPickCandidate(found, team, 7)) {
							++found;
						}
						if (this.addPickCandidate(found, team, 8)) {
							++found;
						}
					}
				}
				else {
					this.currentMenu = new String[10];
					this.dialogLines = new String[8];
					int found = 0;
					for (int team = 0; team < 5; ++team) {
						if (this.addPickCandidate(found, team, 9)) {
							++found;
						}
						if (this.addPickCandidate(found, team, 10)) {
							++found;
						}
					}
				}
				// Cuts the list to the candidates actually found, so the cursor's upper bound
				// comes from currentMenu.length.
				this.trimPickMenu();
				this.selectedIndex = 0;
			}
			else if (this.subState == 1) {
				final int packed = this.pickList[this.selectedIndex];
				// The copy moves name, the three stat bytes and the source label into the edited
				// slot of team 5; the save to MU1 happens when the collection menu is left.
				MatchScreen.playerNames[5][this.playerSlot] = MatchScreen.playerNames[packed & 0xF][packed >> 4];
				MatchScreen.slotY[5][this.playerSlot] = MatchScreen.slotY[packed & 0xF][packed >> 4];
				MatchScreen.slotX[5][this.playerSlot] = MatchScreen.slotX[packed & 0xF][packed >> 4];
				MatchScreen.slotSpeed[5][this.playerSlot] = MatchScreen.slotSpeed[packed & 0xF][packed >> 4];
				this.playerOrigins[this.playerSlot] = GameScreen.teamLabels[packed & 0xF];
				this.currentMenu = MatchScreen.playerNames[5];
				this.subState = 0;
				this.selectedIndex = (short)this.playerSlot;
			}
		}
		else if (consumeKey(2)) {
			// On the slot list the cursor is also the edited slot, so playerSlot follows it; on
			// the candidate list it only moves.
			if (this.selectedIndex > 0) {
				--this.selectedIndex;
			}
			if (this.subState == 0) {
				this.playerSlot = this.selectedIndex;
			}
		}
		else if (consumeKey(4)) {
			if (this.selectedIndex < this.currentMenu.length - 1) {
				++this.selectedIndex;
			}
			if (this.subState == 0) {
				this.playerSlot = this.selectedIndex;
			}
		}
	}

	/**
	 * A player already in the custom squad with the same name and source label is skipped; false
	 * keeps the caller's count unchanged, so accepted entries stay contiguous from index 0.
	 */
	private boolean addPickCandidate(final int index, final int team, final int slot) {
		final String name = MatchScreen.playerNames[team][slot];
		final String label = GameScreen.teamLabels[team];
		int i = 11;
		while (i-- != 0) {
			if (name.equals(MatchScreen.playerNames[5][i]) && label.equals(this.playerOrigins[i])) {
				return false;
			}
		}
		// Packs the pair as team | slot << 4; teams must stay below 16 for the low four bits to
		// hold them.
		this.pickList[index] = (team | slot << 4);
		this.currentMenu[index] = name;
		return true;
	}

	/**
	 * Stops at the first null, so it relies on the entries having been filled from index 0 without
	 * gaps.
	 */
	private void trimPickMenu() {
		int found = 0;
		while (found < this.currentMenu.length && this.currentMenu[found] != null) {
			++found;
		}
		final String[] menu = new String[found];
		System.arraycopy(this.currentMenu, 0, menu, 0, found);
		this.currentMenu = menu;
	}

	/**
	 * Returns the first palette index whose colour equals color, or fallback when the colour is
	 * not in kitColors.
	 */
	private static int kitIndex(final int color, final int fallback) {
		for (int i = 0; i < GameScreen.kitColors.length; ++i) {
			if (GameScreen.kitColors[i] == color) {
				return i;
			}
		}
		return fallback;
	}

	/**
	 * Snaps the custom team's stored first-kit colours to palette entries, writing the palette
	 * colour back so the table and the indices agree, then loads both kits' sprites for the
	 * preview.
	 */
	private void openOutfitMenu() {
		this.titleImage = null;
		System.gc();
		this.homeAltKit = false;
		this.awayAltKit = false;
		this.animFrame = 0;
		this.primaryColor = kitIndex(GameScreen.negColorTable[5][0], this.primaryColor);
		this.secondaryColor = kitIndex(GameScreen.negColorTable[5][1], this.secondaryColor);
		GameScreen.negColorTable[5][0] = GameScreen.kitColors[this.primaryColor];
		GameScreen.negColorTable[5][1] = GameScreen.kitColors[this.secondaryColor];
		this.outfitMenu = new String[] { GameMidlet.strings[49], GameMidlet.strings[51] + (this.primaryColor + 1), GameMidlet.strings[52] + (this.secondaryColor + 1), GameMidlet.strings[53] + (this.skinColor + 1) };
		this.leftSprites = this.loadSprites(5, 0);
		this.rightSprites = this.loadSprites(5, 2);
		this.openMenu(this.outfitMenu, (short)4);
	}

	private void drawOutfit(final Graphics graphics) {
		this.drawBackground(graphics);
		this.drawHeader(graphics, GameMidlet.strings[54]);
		final int top = 33;
		// Entries 1 and 2 show the eight kit swatches in two rows of four (index i on top, i + 4
		// below), entry 3 shows the three skin swatches, and entry 0 shows none.
		if (this.selectedIndex != 1 && this.selectedIndex != 2) {
			if (this.selectedIndex == 3) {
				this.drawPanel(graphics, 68, top, 40, 18);
				final int left = 74;
				for (int i = 0; i < 3; ++i) {
					if (i == this.skinColor) {
						graphics.setColor(this.pulseColor());
					}
					else {
						graphics.setColor(0);
					}
					graphics.fillRect(left + i * 10, top + 5, 8, 8);
					graphics.setColor(GameScreen.skinColors[i]);
					graphics.fillRect(left + i * 10 + 1, top + 6, 6, 6);
				}
			}
		}
		else {
			this.drawPanel(graphics, 63, top, 50, 30);
			final int left = 69;
			for (int i = 0; i < 4; ++i) {
				if ((this.selectedIndex == 1 && i == this.primaryColor) || (this.selectedIndex == 2 && i == this.secondaryColor)) {
					graphics.setColor(this.pulseColor());
				}
				else {
					graphics.setColor(0);
				}
				graphics.fillRect(left + i * 10, top + 5, 8, 8);
				if ((this.selectedIndex == 1 && i + 4 == this.primaryColor) || (this.selectedIndex == 2 && i + 4 == this.secondaryColor)) {
					graphics.setColor(this.pulseColor());
				}
				else {
					graphics.setColor(0);
				}
				graphics.fillRect(left + i * 10, top + 17, 8, 8);
				graphics.setColor(GameScreen.kitColors[i]);
				graphics.fillRect(left + i * 10 + 1, top + 6, 6, 6);
				graphics.setColor(GameScreen.kitColors[i + 4]);
				graphics.fillRect(left + i * 10 + 1, top + 18, 6, 6);
			}
		}
		this.drawVerticalMenu(graphics, 88 - (this.menuWidth >> 1), 91);
		final int margin = 10;
		// The kit being edited plays the idle animation; the other kit stands still on frame 0.
		if (!this.homeAltKit) {
			this.leftSprites[GameScreen.titleAnim[this.animFrame]].drawClipped(graphics, margin - ((this.animFrame > 4) ? 1 : 0), top);
			this.rightSprites[0].drawClipped(graphics, 176 - margin - 16, top);
		}
		else {
			this.leftSprites[0].drawClipped(graphics, margin, top);
			this.rightSprites[GameScreen.titleAnim[this.animFrame]].drawClipped(graphics, 176 - margin - 16 - ((this.animFrame > 4) ? 1 : 0), top);
		}
	}

	/**
	 * Opens the formation screen for homeTeam; no first slot is chosen (animFrame -1) and no
	 * message is showing (tick 0); in the league flow subState 4 routes state 9 to this screen.
	 */
	private void startWireGame(final short nextState) {
		this.wireStart = new PhysicsSprite(null);
		this.wireEnd = new PhysicsSprite(null);
		this.wireMenu = new String[] { GameMidlet.strings[62], GameMidlet.strings[63], GameMidlet.strings[64], GameMidlet.strings[65] };
		// Sets the pitch zone layout to the larger 90 by 135 field used on this screen.
		MatchScreen.setFieldSize(90, 135);
		this.playerSlot = 0;
		this.animFrame = -1;
		this.tick = 0;
		this.wireMoving = false;
		if (nextState == 9) {
			this.subState = 4;
		}
		this.openMenu(this.wireMenu, nextState);
	}

	private void drawWireGame(final Graphics graphics) {
		this.drawBackground(graphics);
		// The header shows the player in the current slot, or a message for the 20 updates after
		// slot 0 was chosen for a swap.
		this.drawHeader(graphics, (this.tick == 0) ? MatchScreen.playerNames[this.homeTeam][this.playerSlot] : GameMidlet.strings[67]);
		graphics.setColor(32768);
		final int fieldX = 3;
		final int fieldY = 28 + (154 - MatchScreen.fieldH >> 1);
		graphics.fillRect(fieldX, fieldY, MatchScreen.fieldW, MatchScreen.fieldH);
		MatchScreen.drawCenterLines(graphics, fieldX, fieldY, false);
		// With a first slot chosen and no animation running, a line joins it to the current slot.
		if (!this.wireMoving && this.animFrame != -1) {
			final int centerX = MatchScreen.zones[this.playerSlot][0] + (MatchScreen.zones[this.playerSlot][2] >> 1);
			final int centerY = MatchScreen.zones[this.playerSlot][1] + (MatchScreen.zones[this.playerSlot][3] >> 1);
			graphics.setColor(16315392);
			graphics.drawLine(this.wireStart.posX + fieldX, this.wireStart.posY + fieldY, centerX + fieldX, centerY + fieldY);
		}
		graphics.setColor(16711680);
		if (this.wireMoving) {
			graphics.fillRect(fieldX + this.wireStart.posX - 1, fieldY + this.wireStart.posY - 1, 3, 3);
			graphics.fillRect(fieldX + this.wireEnd.posX - 1, fieldY + this.wireEnd.posY - 1, 3, 3);
		}
		int slot = 11;
		while (slot-- != 0) {
			// During a swap animation the two swapped slots' fixed dots are hidden, and the moving
			// markers are drawn instead.
			if (this.wireMoving && (slot == this.animFrame || slot == this.playerSlot)) {
				continue;
			}
			final int centerX = MatchScreen.zones[slot][0] + (MatchScreen.zones[slot][2] >> 1);
			final int centerY = MatchScreen.zones[slot][1] + (MatchScreen.zones[slot][3] >> 1);
			graphics.setColor((slot == this.playerSlot) ? 16315392 : 16711680);
			graphics.fillRect(fieldX + centerX - 1, fieldY + centerY - 1, 3, 3);
		}
		// The stat bars and the menu are centred in the space right of the pitch.
		final int barsX = fieldX + MatchScreen.fieldW + (176 - MatchScreen.fieldW - 42 >> 1);
		final int barsY = 29;
		this.drawStatBars(graphics, barsX, barsY, MatchScreen.slotX[this.homeTeam][this.playerSlot] << 2, MatchScreen.slotY[this.homeTeam][this.playerSlot] << 2, MatchScreen.slotSpeed[this.homeTeam][this.playerSlot] << 2);
		this.drawVerticalMenu(graphics, fieldX + MatchScreen.fieldW + (176 - MatchScreen.fieldW - this.menuWidth >> 1), barsY + 57 + 3 + 9);
	}

	/**
	 * Each marker moves toward the other's starting point by 3 per step; the animation ends on the
	 * first update in which neither stepToward call reports movement, which also clears the
	 * first-slot choice.
	 */
	private void updateWireGame() {
		if (this.wireMoving) {
			final boolean startMoving = this.wireStart.stepToward(3, this.slideX, this.slideY);
			if (!this.wireEnd.stepToward(3, this.slideX2, this.slideY2) && !startMoving) {
				this.wireMoving = false;
				this.animFrame = -1;
			}
		}
		this.updateMenu();
		if (this.tick > 0) {
			--this.tick;
		}
	}

	/**
	 * Four help topics; subState is reset so it can later record the chosen topic index.
	 */
	private void openHelpMenu() {
		this.helpMenu = new String[] { GameMidlet.strings[70], GameMidlet.strings[74], GameMidlet.strings[72], GameMidlet.strings[68] };
		this.openMenu(this.helpMenu, (short)0);
		this.subState = 0;
	}

	/**
	 * Which dialog is open is decided by comparing dialogTitle by reference with the title
	 * strings; select then starts the matching tutorial, match or team selection, and back returns
	 * to the menu it came from.
	 */
	private void updateHelpDialog() {
		this.scrollDialog();
		if (this.dialogTitle == GameMidlet.strings[68]) {
			if (consumeKey(1024)) {
				this.startDeckEdit((short)3);
			}
			else if (consumeKey(2048)) {
				this.openHelpMenu();
			}
		}
		else if (this.dialogTitle == GameMidlet.strings[77]) {
			if (consumeKey(2048)) {
				this.openMenu(this.mainMenu, (short)0);
			}
			if (consumeKey(1024)) {
				// From the high-score dialog, select starts a match of the custom team against
				// itself with mode 14 and extra value 4.
				this.startMatch(5, 5, 14, 4);
			}
		}
		else {
			if (consumeKey(2048)) {
				this.openHelpMenu();
			}
			if (consumeKey(1024)) {
				// The other help topics start the same custom-team match, passing the topic index
				// recorded in subState.
				this.startMatch(5, 5, 14, this.subState);
			}
		}
	}

	/**
	 * The dialog body is the high-score heading, the saved name and best score, a blank line and a
	 * closing text.
	 */
	private void showHighScore() {
		this.showWrappedDialog(GameMidlet.strings[77], GameMidlet.strings[79] + "\n" + MatchScreen.DEFAULT_NAME + ": " + MatchScreen.bestScore + "\n\n" + GameMidlet.strings[78], (short)13);
	}

	private void drawBackground(final Graphics graphics) {
		this.bgImage.drawClipped(graphics, 0, 0);
	}

	/**
	 * Draws the 28 pixel header bar with its stripes and edge lines, then the centred title.
	 */
	private void drawHeader(final Graphics graphics, final String title) {
		graphics.setClip(0, 0, 176, 182);
		graphics.setColor(15369496);
		graphics.fillRect(0, 0, 176, 28);
		graphics.setColor(13041921);
		graphics.fillRect(0, 3, 176, 22);
		graphics.setColor(16315392);
		graphics.fillRect(0, 1, 176, 1);
		graphics.fillRect(0, 26, 176, 1);
		graphics.setColor(0);
		graphics.fillRect(0, 28, 176, 1);
		graphics.setColor(6622484);
		graphics.fillRect(0, 29, 176, 1);
		drawShadowText(graphics, title, 88, 2, 17);
	}

	/**
	 * The black copy is drawn one pixel right of and one pixel below the white copy; anchor 17 is
	 * the LCDUI HCENTER | TOP combination.
	 */
	public static void drawShadowText(final Graphics graphics, final String text, final int x, final int y, final int anchor) {
		graphics.setFont(GameScreen.font);
		graphics.setColor(0);
		graphics.drawString(text, x + 1, y + 2, anchor);
		graphics.setColor(16777215);
		graphics.drawString(text, x, y + 1, anchor);
	}

	public int textWidth(final String text) {
		return GameScreen.font.stringWidth(text);
	}

	/**
	 * The shadow is the same size, offset 3 pixels down and right, and the border is inset one
	 * pixel.
	 */
	private void drawPanel(final Graphics graphics, final int x, final int y, final int width, final int height) {
		graphics.setColor(6622484);
		graphics.fillRect(x + 3, y + 3, width, height);
		graphics.setColor(13041921);
		graphics.fillRect(x, y, width, height);
		graphics.setColor(16315392);
		graphics.drawRect(x + 1, y + 1, width - 3, height - 3);
	}

	/**
	 * Each call moves the green level by pulseStep and bounces at 100 and 170; after openMenu sets
	 * pulse 0 and step 10, calls give 100, 100, 110, 120 and so on, so more calls per frame make
	 * it pulse faster.
	 */
	private int pulseColor() {
		this.pulse += this.pulseStep;
		if (this.pulse > 170) {
			this.pulse = 170;
			this.pulseStep = -this.pulseStep;
		}
		else if (this.pulse < 100) {
			this.pulse = 100;
			this.pulseStep = -this.pulseStep;
		}
		return 0xFF0000 | this.pulse << 8 | 0xD;
	}

	/**
	 * Wraps the text to 154 pixels, the panel width less its margins, before showing it.
	 */
	private void showWrappedDialog(final String title, final String text, final short nextState) {
		this.showDialog(title, wrapText(text, 154, GameScreen.font), nextState);
	}

	private void showDialog(final String title, final String[] lines, final short nextState) {
		this.dialogTitle = title;
		this.dialogLines = lines;
		this.scrollY = 0;
		// Lines are 18 pixels apart in a panel whose text area is 126 pixels; with 10 lines the
		// limit is 180 - 136 + 10 = 54, three lines of scroll, while 7 or fewer lines give 0.
		this.scrollMaxY = this.dialogLines.length * 18 - 136 + 10;
		if (this.scrollMaxY < 0) {
			this.scrollMaxY = 0;
		}
		// Key state is cleared so a key still held from the previous screen does not scroll or
		// close the new dialog.
		this.lastKey = 0;
		GameScreen.lastKey2 = 0;
		GameScreen.state = nextState;
	}

	private void drawDialog(final Graphics graphics) {
		this.drawHeader(graphics, this.dialogTitle);
		// Up to 6 lines the panel fits its text (6 lines: 108 + 12 = 120); beyond that it is fixed
		// at 136 pixels and scrolls.
		final int height = (this.dialogLines.length * 18 < 126) ? (this.dialogLines.length * 18 + 10 + 2) : 136;
		int x = 6;
		// 210 is 182 plus the 28 pixel header, so halving the remaining height centres the panel
		// in the area below the header.
		int y = 210 - height >> 1;
		this.drawPanel(graphics, x, y, 164, height);
		final int bounce = this.tick >> 2 & 0x1;
		if (this.scrollY < this.scrollMaxY) {
			this.arrows[0].drawClipped(graphics, 82, y + height + bounce);
		}
		if (this.scrollY > 0) {
			this.arrows[1].drawClipped(graphics, 82, y - 9 - bounce);
		}
		graphics.setClip(0, 0, 176, 182);
		graphics.setColor(16777215);
		x += 5;
		y += 5;
		final int top = y;
		final int visibleHeight = height - 5 - 18;
		int lineY = y - this.scrollY;
		for (int i = 0; i < this.dialogLines.length; ++i) {
			// Only lines whose top falls inside the visible band are drawn, which hides lines
			// scrolled above or below the panel.
			if (lineY >= top && lineY <= top + visibleHeight) {
				graphics.drawString(this.dialogLines[i], 88, lineY, 17);
			}
			lineY += 18;
		}
		// The left icon is hidden in states 11 and 15, whose dialogs have only a select action.
		this.drawNavArrows(graphics, true, GameScreen.state != 11 && GameScreen.state != 15);
	}

	/**
	 * Scrolls by the held up (2) or down (4) bits of lastKey instead of the key queue, so holding
	 * a key scrolls one line per update; up wins when both are held.
	 */
	private void scrollDialog() {
		if ((this.lastKey & 0x2) != 0x0) {
			this.scrollY -= 18;
			if (this.scrollY < 0) {
				this.scrollY = 0;
			}
		}
		else if ((this.lastKey & 0x4) != 0x0 && this.scrollY < this.scrollMaxY) {
			this.scrollY += 18;
			if (this.scrollY > this.scrollMaxY) {
				this.scrollY = this.scrollMaxY;
			}
		}
		++this.tick;
	}

	/**
	 * Makes menu the current screen: loads the arrow sprites once, frees match assets when going
	 * back to a top-level menu, resets cursor and highlight, and sets state to nextState.
	 */
	private void openMenu(final String[] menu, final short nextState) {
		if (this.arrows == null) {
			loadResourceFile("/gui.bin");
			this.arrows = new SpriteFrame("a.png").split(11, 9);
		}
		// The slide-in restarts only when the main or settings menu is entered from a different
		// state, not when it is rebuilt in place.
		if ((menu == this.mainMenu || menu == this.settingsMenu) && GameScreen.state != nextState) {
			this.offset = -50;
		}
		// Top-level menus free the player sprites and match fonts and reset the match mode, then
		// reload the title image only if it was freed.
		if (menu == this.mainMenu || menu == this.helpMenu || menu == this.collectionMenu) {
			this.spriteData = null;
			this.leftSprites = null;
			this.rightSprites = null;
			this.cupImage = null;
			MatchScreen.fontSprites = null;
			MatchScreen.mode = 0;
			System.gc();
			if (this.titleImage == null) {
				loadResourceFile("/gui.bin");
				this.titleImage = new SpriteFrame("s.png");
			}
		}
		else if (menu == this.challengeMenu || menu == this.continueMenu) {
			// The league menus rebuild the standings from res.bin, which is closed again right
			// after.
			loadResourceFile("/res.bin");
			MatchScreen.initStandings2();
			closeResourceFile(true);
		}
		this.lastKey = 0;
		clearKeys();
		this.menuWidth = ((menu == this.wireMenu) ? 50 : 90);
		this.menuWidth += 20;
		this.flashTicks = 0;
		this.selectedIndex = 0;
		this.pulse = 0;
		this.pulseStep = 10;
		this.currentMenu = menu;
		GameScreen.state = nextState;
	}

	private void drawList(final Graphics graphics, final int x, final int y, final int width, final int rows) {
		// Shows a window of rows centred on the cursor and clamped at both ends; with 6 items, 5
		// rows and the cursor on 5, first becomes 3, last would be 8, so it clamps to last 6 and
		// first 1.
		int first = this.selectedIndex - (rows >> 1);
		if (first < 0) {
			first = 0;
		}
		int last = first + rows;
		if (last >= this.currentMenu.length) {
			last = this.currentMenu.length;
			first = last - rows;
			if (first < 0) {
				first = 0;
			}
		}
		int rowY = y + 9;
		int row = 0;
		for (int i = first; i < last; ++i) {
			if (i == this.selectedIndex) {
				graphics.setColor(this.pulseColor());
				graphics.fillRect(x, rowY, width, 20);
			}
			else {
				graphics.setColor(((row & 0x1) != 0x0) ? 13041921 : 9638424);
				graphics.fillRect(x, rowY, width, 20);
			}
			// On the exhibition team screen, the teams already picked get an outline.
			if (GameScreen.state == 2 && (i == this.homeTeam || i == this.awayTeam)) {
				graphics.setColor(16776960);
				graphics.drawRect(x, rowY, width, 19);
			}
			graphics.setColor(16777215);
			graphics.drawString(this.currentMenu[i], x + (width >> 1), rowY + 0, 17);
			// Rows are 20 pixels high with a 1 pixel gap.
			rowY += 21;
			++row;
		}
		// Bouncing arrows below and above the list show when the cursor can still move that way.
		if (this.selectedIndex < this.currentMenu.length - 1) {
			this.arrows[0].drawClipped(graphics, x + (width - 11 >> 1), rowY - 1 + (this.frameCount >> 2 & 0x1));
		}
		if (this.selectedIndex > 0) {
			this.arrows[1].drawClipped(graphics, x + (width - 11 >> 1), y - (this.frameCount >> 2 & 0x1));
		}
	}

	private void drawVerticalMenu(final Graphics graphics, final int x, final int y) {
		graphics.setClip(0, 0, 176, 182);
		final int rows = 3;
		// Shows at most 3 items, 26 pixels apart, in a window clamped like drawList's.
		int first = this.selectedIndex - (rows >> 1);
		if (first < 0) {
			first = 0;
		}
		int last = first + rows;
		if (last >= this.currentMenu.length) {
			last = this.currentMenu.length;
			first = this.currentMenu.length - rows;
			if (first < 0) {
				first = 0;
			}
		}
		int textY = y + 2;
		// items slide in from the left, each one 8 pixels behind the previous
		int slideIn = this.offset;
		int i = first;
		int row = 0;
		while (i < last) {
			if (this.selectedIndex == i && this.flashTicks > 0) {
				--this.flashTicks;
				graphics.setColor(16315392);
				graphics.fillRoundRect(x - 1, y + row * 26 - 1, this.menuWidth + 2, 26, 5, 5);
			}
			graphics.setColor((this.selectedIndex == i) ? this.pulseColor() : 10132122);
			// An item sits at slideIn until slideIn passes x; with a 110 pixel menu, x is 33 and
			// offset starts at -50, so the first item lands after 9 paints and each later item 8
			// pixels behind.
			graphics.fillRoundRect((slideIn < x) ? slideIn : x, y + row * 26, this.menuWidth, 24, 5, 5);
			drawShadowText(graphics, this.currentMenu[i], ((slideIn < x) ? slideIn : x) + (this.menuWidth >> 1), textY, 17);
			textY += 26;
			slideIn -= 8;
			++i;
			++row;
		}
		// The slide advances once per paint, so it runs even when no update happens.
		this.offset += 10;
		final int bounce = this.frameCount >> 2 & 0x1;
		if (this.selectedIndex < this.currentMenu.length - 1) {
			this.arrows[0].drawClipped(graphics, ((slideIn < x) ? slideIn : x) + (this.menuWidth - 11 >> 1), y + (last - first) * 26 - 1 + bounce);
		}
		if (this.selectedIndex > 0) {
			this.arrows[1].drawClipped(graphics, ((slideIn < x) ? slideIn : x) + (this.menuWidth - 11 >> 1), y - 9 - bounce);
		}
		// The main and continue menus hide the left icon, since back does nothing there.
		this.drawNavArrows(graphics, true, this.currentMenu != this.mainMenu && this.currentMenu != this.continueMenu);
		graphics.setClip(0, 0, 176, 182);
	}

	/**
	 * Builds the in-match settings menu, whose last entry leads back to the main menu, and shows
	 * it in state 14 over the paused match.
	 */
	public void showSettings() {
		this.settingsMenu = new String[] { GameCanvas.musicEnabled ? GameMidlet.strings[22] : GameMidlet.strings[23], GameMidlet.strings[26] + (GameScreen.twoPlayers ? " 2" : " 1"), GameMidlet.strings[19], GameMidlet.strings[91] };
		this.openMenu(this.settingsMenu, (short)14);
	}

	/**
	 * The first flag draws icon 0 in the bottom-right corner and the second draws icon 1 in the
	 * bottom-left corner.
	 */
	public void drawNavArrows(final Graphics graphics, final boolean right, final boolean left) {
		if (right) {
			this.icons[0].drawClipped(graphics, 166, 173);
		}
		if (left) {
			this.icons[1].drawClipped(graphics, 0, 173);
		}
	}

	/**
	 * Back (mask 2048) goes to the parent screen, which depends on state and, in the league flow,
	 * on the current menu; up and down move the cursor without wrapping; select plays a sound and
	 * runs activateMenuItem.
	 */
	private void updateMenu() {
		if (consumeKey(2048)) {
			switch (GameScreen.state) {
				case 0: {
					if (this.currentMenu != this.mainMenu) {
						if (this.currentMenu == this.collectionMenu) {
							// Leaving the collection menu saves the custom team, so edits from the
							// card picker and outfit screen are kept.
							this.saveRecordStore("MU1");
						}
						this.openMenu(this.mainMenu, (short)0);
					}
					break;
				}
				case 4: {
					this.openMenu(this.collectionMenu, (short)0);
					break;
				}
				case 6: {
					this.openOptionsMenu((short)7);
					break;
				}
				case 7: {
					this.startDeckEdit((short)2);
					break;
				}
				case 9: {
					if (this.currentMenu == this.playerMenu) {
						this.openMenu(this.mainMenu, (short)0);
						break;
					}
					if (this.currentMenu == this.optionsMenu) {
						// From the options menu the league flow returns to the challenge menu
						// before any league game has been played, otherwise to the continue menu.
						this.openMenu((MatchScreen.teamStats[0][MatchScreen.STAT_PLAYED] == 0) ? this.challengeMenu : this.continueMenu, (short)9);
						this.subState = 2;
						break;
					}
					if (this.currentMenu == this.challengeMenu) {
						this.startDeckEdit((short)9);
						this.subState = 1;
						break;
					}
					if (this.currentMenu == this.wireMenu) {
						this.openOptionsMenu((short)9);
						this.subState = 3;
					}
					break;
				}
				case 14: {
					// Back in the in-match settings resumes the match.
					GameScreen.state = 1;
					break;
				}
				default: {
					this.openMenu(this.mainMenu, (short)0);
					break;
				}
			}
		}
		if (consumeKey(2)) {
			if (this.selectedIndex > 0) {
				--this.selectedIndex;
			}
		}
		else if (consumeKey(4)) {
			if (this.selectedIndex < this.currentMenu.length - 1) {
				++this.selectedIndex;
			}
		}
		else if (consumeKey(1024)) {
			GameCanvas.playMusic(11);
			this.activateMenuItem();
		}
	}

	private void activateMenuItem() {
		this.flashTicks = 2;
		if (this.currentMenu == this.mainMenu) {
			switch (this.selectedIndex) {
				case 0: {
					this.startDeckEdit((short)2);
					break;
				}
				case 1: {
					this.openMultiplayerMenu();
					break;
				}
				case 2: {
					this.openHelpMenu();
					break;
				}
				case 3: {
					this.openMenu(this.collectionMenu, (short)0);
					break;
				}
				case 4: {
					this.showHighScore();
					break;
				}
				case 5: {
					// The settings menu opened from the main menu has three entries, with the last
					// entry showing the optionMode label.
					this.settingsMenu = new String[] { GameCanvas.musicEnabled ? GameMidlet.strings[22] : GameMidlet.strings[23], GameMidlet.strings[26] + (GameScreen.twoPlayers ? " 2" : " 1"), null };
					if (GameScreen.optionMode == 0) {
						this.settingsMenu[this.settingsMenu.length - 1] = GameMidlet.strings[37];
					}
					else if (GameScreen.optionMode == 1) {
						this.settingsMenu[this.settingsMenu.length - 1] = GameMidlet.strings[38];
					}
					else {
						this.settingsMenu[this.settingsMenu.length - 1] = GameMidlet.strings[39];
					}
					this.openMenu(this.settingsMenu, (short)0);
					break;
				}
				case 6: {
					this.showWrappedDialog(GameMidlet.strings[19], GameMidlet.strings[6], (short)11);
					break;
				}
				case 7: {
					this.showWrappedDialog(GameMidlet.strings[20], GameMidlet.strings[10], (short)11);
					break;
				}
				case 8: {
					GameScreen.midlet.destroyApp(true);
					GameScreen.midlet.notifyDestroyed();
					break;
				}
			}
		}
		else if (this.currentMenu == this.settingsMenu) {
			final String item = this.currentMenu[this.selectedIndex];
			// Entries are recognised by reference to their label strings; the players entry is
			// built by concatenation, matches none of these tests and so falls to the last else.
			if (item == GameMidlet.strings[23] || item == GameMidlet.strings[22]) {
				GameCanvas.musicEnabled = !GameCanvas.musicEnabled;
				this.settingsMenu[this.selectedIndex] = (GameCanvas.musicEnabled ? GameMidlet.strings[22] : GameMidlet.strings[23]);
				if (!GameCanvas.musicEnabled) {
					GameCanvas.stopMusic();
				}
				else if (GameScreen.state != 14) {
					GameCanvas.playMusic(1);
				}
				else {
					GameCanvas.playMusic(2);
				}
			}
			else if (item == GameMidlet.strings[25] || item == GameMidlet.strings[24]) {
				GameCanvas.soundMuted = !GameCanvas.soundMuted;
				this.settingsMenu[this.selectedIndex] = (GameCanvas.soundMuted ? GameMidlet.strings[24] : GameMidlet.strings[25]);
			}
			else if (item == GameMidlet.strings[19]) {
				this.showWrappedDialog(GameMidlet.strings[19], GameMidlet.strings[6], (short)15);
			}
			else if (item == GameMidlet.strings[91]) {
				// State 21 makes the next update reload the GUI and open the main menu.
				GameScreen.state = 21;
			}
			else if (item == GameMidlet.strings[37] || item == GameMidlet.strings[38] || item == GameMidlet.strings[39]) {
				if (++GameScreen.optionMode == 3) {
					GameScreen.optionMode = 0;
				}
				if (GameScreen.optionMode == 0) {
					this.settingsMenu[this.settingsMenu.length - 1] = GameMidlet.strings[37];
				}
				else if (GameScreen.optionMode == 1) {
					this.settingsMenu[this.settingsMenu.length - 1] = GameMidlet.strings[38];
				}
				else {
					this.settingsMenu[this.settingsMenu.length - 1] = GameMidlet.strings[39];
				}
			}
			else {
				GameScreen.twoPlayers = !GameScreen.twoPlayers;
				this.settingsMenu[this.selectedIndex] = GameMidlet.strings[26] + (GameScreen.twoPlayers ? " 2" : " 1");
			}
		}
		else if (this.currentMenu == this.collectionMenu) {
			final String item = this.currentMenu[this.selectedIndex];
			if (item == GameMidlet.strings[55]) {
				this.openCardPicker();
			}
			else if (item == GameMidlet.strings[54]) {
				GameScreen.state = 22;
			}
		}
		else if (this.currentMenu == this.outfitMenu) {
			// 1 refreshes the sprites of the kit being edited, 2 refreshes both
			int refresh = 0;
			switch (this.selectedIndex) {
				case 0: {
					this.homeAltKit = !this.homeAltKit;
					this.outfitMenu[this.selectedIndex] = (!this.homeAltKit ? GameMidlet.strings[49] : GameMidlet.strings[50]);
					this.animFrame = 0;
					break;
				}
				case 1: {
					// Both colour indices wrap from the last palette entry to 0; the colour goes
					// into columns 0 and 1 or 2 and 3, depending on which kit is being edited.
					if (this.primaryColor < GameScreen.kitColors.length - 1) {
						++this.primaryColor;
					}
					else {
						this.primaryColor = 0;
					}
					this.outfitMenu[this.selectedIndex] = GameMidlet.strings[51] + (this.primaryColor + 1);
					GameScreen.negColorTable[5][this.homeAltKit ? 2 : 0] = GameScreen.kitColors[this.primaryColor];
					refresh = 1;
					break;
				}
				case 2: {
					if (this.secondaryColor < GameScreen.kitColors.length - 1) {
						++this.secondaryColor;
					}
					else {
						this.secondaryColor = 0;
					}
					this.outfitMenu[this.selectedIndex] = GameMidlet.strings[52] + (this.secondaryColor + 1);
					GameScreen.negColorTable[5][this.homeAltKit ? 3 : 1] = GameScreen.kitColors[this.secondaryColor];
					refresh = 1;
					break;
				}
				case 3: {
					if (this.skinColor < GameScreen.skinColors.length - 1) {
						++this.skinColor;
					}
					else {
						this.skinColor = 0;
					}
					this.outfitMenu[this.selectedIndex] = GameMidlet.strings[53] + (this.skinColor + 1);
					// Skin is column 4, shared by both kits, so both sprite sets are refreshed.
					GameScreen.negColorTable[5][4] = GameScreen.skinColors[this.skinColor];
					refresh = 2;
					break;
				}
			}
			if (refresh != 0) {
				// The old sheet is freed and collected before the new one is built.
				if (!this.homeAltKit || refresh == 2) {
					this.leftSprites = null;
					System.gc();
					this.leftSprites = this.loadSprites(5, 0);
				}
				if (this.homeAltKit || refresh == 2) {
					this.rightSprites = null;
					System.gc();
					this.rightSprites = this.loadSprites(5, 2);
				}
			}
		}
		else if (this.currentMenu == this.wireMenu) {
			// Swap commands are ignored while the markers are still moving.
			if (this.wireMoving) {
				return;
			}
			switch (this.selectedIndex) {
				case 0: {
					// The cursor wraps between 10 and the lowest slot; once a first slot is chosen
					// slot 0 is skipped, so the range becomes 1..10.
					if (++this.playerSlot > 10) {
						this.playerSlot = ((this.animFrame == -1) ? 0 : 1);
					}
					break;
				}
				case 1: {
					if (--this.playerSlot < ((this.animFrame == -1) ? 0 : 1)) {
						this.playerSlot = 10;
					}
					break;
				}
				case 2: {
					// Slot 0 cannot be swapped; choosing it only shows the header message for 20
					// updates.
					if (this.playerSlot == 0) {
						this.tick = 20;
						break;
					}
					// The first choice records the slot, moves the cursor on (10 wraps to 1) and
					// relabels the entry; the second choice swaps the two players and animates, or
					// cancels when the same slot is chosen again.
					if (this.animFrame == -1) {
						this.animFrame = this.playerSlot;
						if (++this.playerSlot > 10) {
							this.playerSlot = 1;
						}
						this.wireMenu[this.selectedIndex] = GameMidlet.strings[66];
						this.wireStart.posX = MatchScreen.zones[this.animFrame][0] + (MatchScreen.zones[this.animFrame][2] >> 1);
						this.wireStart.posY = MatchScreen.zones[this.animFrame][1] + (MatchScreen.zones[this.animFrame][3] >> 1);
						break;
					}
					if (this.animFrame != this.playerSlot) {
						this.wireMoving = true;
						this.wireEnd.posX = MatchScreen.zones[this.playerSlot][0] + (MatchScreen.zones[this.playerSlot][2] >> 1);
						this.wireEnd.posY = MatchScreen.zones[this.playerSlot][1] + (MatchScreen.zones[this.playerSlot][3] >> 1);
						// Each marker's target is the other's start, so the two markers cross
						// over.
						this.slideX = this.wireEnd.posX;
						this.slideY = this.wireEnd.posY;
						this.slideX2 = this.wireStart.posX;
						this.slideY2 = this.wireStart.posY;
						MatchScreen.swapPlayers(this.homeTeam, this.animFrame, this.playerSlot);
					}
					else {
						this.animFrame = -1;
					}
					this.wireMenu[this.selectedIndex] = GameMidlet.strings[64];
					break;
				}
				case 3: {
					this.animFrame = -1;
					this.wireMenu[2] = GameMidlet.strings[64];
					// Resetting reloads every roster from the archive and the saved custom team,
					// which undoes all swaps.
					this.loadGameData();
					break;
				}
			}
		}
		else if (this.currentMenu == this.optionsMenu) {
			switch (this.selectedIndex) {
				case 0: {
					// Start a match: mode 0 for an exhibition (state 7), mode 12 in the league
					// flow (state 9).
					if (GameScreen.state == 7) {
						this.startMatch(this.homeTeam, this.awayTeam, 0, -2);
						break;
					}
					if (GameScreen.state == 9) {
						this.startMatch(this.homeTeam, this.awayTeam, 12, -2);
					}
					break;
				}
				case 1: {
					if (GameScreen.state == 7) {
						this.startWireGame((short)6);
						break;
					}
					// In the league flow the formation screen stays in state 9, and subState 4
					// selects it.
					this.startWireGame(GameScreen.state);
					break;
				}
				case 2: {
					if (++GameScreen.kickoffMode == 3) {
						GameScreen.kickoffMode = 0;
					}
					if (GameScreen.kickoffMode == 0) {
						this.optionsMenu[this.selectedIndex] = GameMidlet.strings[35];
						break;
					}
					if (GameScreen.kickoffMode == 1) {
						this.optionsMenu[this.selectedIndex] = GameMidlet.strings[31];
						break;
					}
					if (GameScreen.kickoffMode == 2) {
						this.optionsMenu[this.selectedIndex] = GameMidlet.strings[32];
					}
					break;
				}
				case 3: {
					// Cycles 2, 3, 5, 10 and back to 2; any other value stays unchanged.
					if (GameScreen.count == 2) {
						GameScreen.count = 3;
					}
					else if (GameScreen.count == 3) {
						GameScreen.count = 5;
					}
					else if (GameScreen.count == 5) {
						GameScreen.count = 10;
					}
					else if (GameScreen.count == 10) {
						GameScreen.count = 2;
					}
					this.optionsMenu[this.selectedIndex] = GameScreen.count + GameMidlet.strings[33];
					break;
				}
				case 4: {
					if (++GameScreen.matchSetting == 4) {
						GameScreen.matchSetting = 0;
					}
					if (GameScreen.matchSetting == 0) {
						this.optionsMenu[this.selectedIndex] = GameMidlet.strings[36];
						break;
					}
					this.optionsMenu[this.selectedIndex] = GameMidlet.strings[34] + GameScreen.matchSetting;
					break;
				}
			}
		}
		else if (this.currentMenu == this.helpMenu) {
			// The topic index is kept so updateHelpDialog can pass it to the tutorial match.
			this.subState = this.selectedIndex;
			switch (this.selectedIndex) {
				case 0: {
					this.showWrappedDialog(GameMidlet.strings[70], GameMidlet.strings[71], (short)13);
					break;
				}
				case 1: {
					this.showWrappedDialog(GameMidlet.strings[74], GameMidlet.strings[75], (short)13);
					break;
				}
				case 2: {
					this.showWrappedDialog(GameMidlet.strings[72], GameMidlet.strings[73], (short)13);
					break;
				}
				case 3: {
					this.showWrappedDialog(GameMidlet.strings[68], GameMidlet.strings[69], (short)13);
					break;
				}
			}
		}
		else if (this.currentMenu == this.playerMenu) {
			switch (this.selectedIndex) {
				case 0: {
					// A new league deletes the saved standings before team selection.
					this.deleteRecord("MU2");
					this.startDeckEdit((short)9);
					this.subState = 1;
					break;
				}
				case 1: {
					// Continuing needs a saved league; when MU2 cannot be loaded it falls back to
					// a new league.
					if (this.loadRecordStore("MU2", 0)) {
						this.cupImage = null;
						System.gc();
						// The player's team id is read from column 0 of its standings row.
						this.homeTeam = MatchScreen.teamStats[MatchScreen.teamIndexA][0];
						this.openMenu(this.continueMenu, (short)9);
						this.subState = 2;
						break;
					}
					this.startDeckEdit((short)9);
					this.subState = 1;
					break;
				}
			}
		}
		else if (this.currentMenu == this.challengeMenu) {
			switch (this.selectedIndex) {
				case 0: {
					this.awayTeam = MatchScreen.teamStats[MatchScreen.teamIndexB][0];
					this.openOptionsMenu((short)9);
					MatchScreen.fontSprites = null;
					this.subState = 3;
					break;
				}
			}
		}
		else if (this.currentMenu == this.continueMenu) {
			switch (this.selectedIndex) {
				case 0: {
					this.awayTeam = -1;
					// Searches the rows from the last to the first for one whose active column is
					// 0 and uses it as the next opponent.
					int team = MatchScreen.teamStats.length;
					while (team-- != 0) {
						if (MatchScreen.teamStats[team][MatchScreen.STAT_ACTIVE] == 0) {
							MatchScreen.teamIndexB = team;
							this.awayTeam = MatchScreen.teamStats[team][0];
							break;
						}
					}
					if (this.awayTeam != -1) {
						this.openOptionsMenu((short)9);
						this.subState = 3;
						break;
					}
					// With no opponent left the league is over, so its save is deleted; the trophy
					// is shown only after 5 games when the player's points equal row 0's points.
					this.deleteRecord("MU2");
					if (MatchScreen.teamStats[0][MatchScreen.STAT_PLAYED] == 5 && MatchScreen.teamStats[MatchScreen.teamIndexA][MatchScreen.STAT_POINTS] == MatchScreen.teamStats[0][MatchScreen.STAT_POINTS]) {
						this.showTrophy();
						break;
					}
					this.showWrappedDialog(GameMidlet.strings[85], GameMidlet.strings[92], (short)9);
					// subState 5 shows the end-of-league dialog inside state 9.
					this.subState = 5;
					break;
				}
				case 1: {
					this.openMenu(this.mainMenu, (short)0);
					break;
				}
			}
		}
	}

	/**
	 * Loading MU2 here also fills MatchScreen.teamStats. The second entry exists only when that load
	 * succeeds. The last three fields set up the stat table's scrolling.
	 */
	private void openMultiplayerMenu() {
		// The title image is freed first to make room for the cup.
		this.titleImage = null;
		System.gc();
		loadResourceFile("/gui.bin");
		if (this.cupImage == null) {
			this.cupImage = new SpriteFrame("cup.png");
		}
		this.subState = 0;
		if (this.loadRecordStore("MU2", 0)) {
			this.playerMenu = new String[] { GameMidlet.strings[87], GameMidlet.strings[89] };
		}
		else {
			this.playerMenu = new String[] { GameMidlet.strings[87] };
		}
		this.lineHeight = 1;
		this.bgOffset = 0;
		this.lineOffset = 10;
		// openMenu does not touch subState, so the 0 set above still selects the cup and menu
		// view.
		this.openMenu(this.playerMenu, (short)9);
	}

	/**
	 * Paint dispatcher for state 9, chosen by subState: 0 cup and menu, 1 team selection, 2
	 * standings, 3 versus and options, 4 formation, 5 end dialog.
	 */
	private void drawCurrentState(final Graphics graphics) {
		switch (this.subState) {
			case 0: {
				this.drawBackground(graphics);
				this.drawHeader(graphics, GameMidlet.strings[84]);
				this.cupImage.drawClipped(graphics, 88 - (this.cupImage.width >> 1), 38);
				this.drawVerticalMenu(graphics, 88 - (this.menuWidth >> 1), 118);
				break;
			}
			case 1: {
				this.drawCardSelect(graphics);
				break;
			}
			case 2: {
				this.drawStatTable(graphics);
				break;
			}
			case 3: {
				this.drawVersus(graphics);
				break;
			}
			case 4: {
				this.drawWireGame(graphics);
				break;
			}
			case 5: {
				this.drawBackground(graphics);
				this.drawDialog(graphics);
				break;
			}
		}
	}

	/**
	 * Update dispatcher for state 9 with the same subState numbering; 2 and 3 both use the menu
	 * logic, and 5 returns to the main menu on select.
	 */
	private void updateCurrentState() {
		switch (this.subState) {
			case 0: {
				this.updateMenu();
				break;
			}
			case 1: {
				this.updateCardSelect();
				break;
			}
			case 2:
			case 3: {
				this.updateMenu();
				break;
			}
			case 4: {
				this.updateWireGame();
				break;
			}
			case 5: {
				if (consumeKey(1024)) {
					this.openMenu(this.mainMenu, (short)0);
					break;
				}
				this.scrollDialog();
				break;
			}
		}
	}

	/**
	 * Loads the cup from gui.bin, then switches the archive to res.bin to load the sprites of the
	 * team in row 0 of the standings.
	 */
	private void showTrophy() {
		loadResourceFile("/gui.bin");
		if (this.cupImage == null) {
			this.cupImage = new SpriteFrame("cup.png");
		}
		loadResourceFile("/res.bin");
		this.leftSprites = this.loadSprites(MatchScreen.teamStats[0][0], 0);
		GameScreen.state = 10;
	}

	/**
	 * Draws the cup over two rows of team sprites: six of frame 0 with every second one a pixel
	 * lower, and five of frame 30, 12 pixels apart and centred.
	 */
	private void drawDeckBacks(final Graphics graphics) {
		this.drawBackground(graphics);
		this.drawHeader(graphics, GameMidlet.strings[86]);
		final int panelWidth = 96;
		final int panelHeight = this.cupImage.height + 32 + 10;
		int top = 28 + 5;
		this.drawPanel(graphics, 176 - panelWidth >> 1, top, panelWidth, panelHeight);
		top += 4;
		final int spacing = 12;
		this.cupImage.drawClipped(graphics, 176 - this.cupImage.width >> 1, top);
		final int firstRowX = 176 - spacing * 6 >> 1;
		final int secondRowX = 176 - spacing * 5 >> 1;
		int x = firstRowX;
		int rowY = top + (this.cupImage.height + 5);
		for (int i = 0; i < 6; ++i) {
			this.leftSprites[0].drawClipped(graphics, x, rowY + (i & 0x1));
			x += spacing;
		}
		int x2 = secondRowX;
		rowY += 8;
		for (int j = 0; j < 5; ++j) {
			this.leftSprites[30].drawClipped(graphics, x2, rowY);
			x2 += spacing;
		}
		this.drawNavArrows(graphics, true, false);
	}

	/**
	 * Draws a six-row standings table inside a four-row window that scrolls by itself, with the
	 * player's team row shaded and the menu below it.
	 */
	private void drawStatTable(final Graphics graphics) {
		this.drawBackground(graphics);
		graphics.setClip(0, 0, 176, 182);
		final int rows = 4;
		final int rowHeight = 20;
		final int panelHeight = rowHeight * rows + 18 + 5 + 3;
		final int panelX = 30;
		graphics.setColor(6622484);
		graphics.fillRect(panelX + 3, 4, 115, panelHeight);
		graphics.setColor(13041921);
		graphics.fillRect(panelX, 1, 115, panelHeight);
		graphics.setColor(16315392);
		graphics.drawRect(panelX + 1, 2, 112, panelHeight - 3);
		graphics.fillRect(panelX + 1, 22, 112, 1);
		final int nameX = panelX + 4;
		final int headerY = 3;
		int column1 = panelX;
		column1 += 40;
		final int column2 = column1 + 15;
		final int column3 = column2 + 15;
		final int column4 = column3 + 15;
		final int column5 = column4 + 15;
		drawShadowText(graphics, GameMidlet.strings[93], nameX, headerY, 20);
		drawShadowText(graphics, GameMidlet.strings[94], column1, headerY, 20);
		drawShadowText(graphics, GameMidlet.strings[95], column2, headerY, 20);
		drawShadowText(graphics, GameMidlet.strings[96], column3, headerY, 20);
		drawShadowText(graphics, GameMidlet.strings[97], column4, headerY, 20);
		drawShadowText(graphics, GameMidlet.strings[98], column5, headerY, 20);
		final int listTop = 24;
		// Centres the text of a row within 12 pixels using the match font's height.
		final int textOffset = 12 - MatchScreen.fontSprites[0].height >> 1;
		graphics.setClip(0, listTop, 176, rowHeight * rows);
		int rowY = listTop + this.bgOffset;
		// scroll the six rows up and down through the four visible ones, pausing at each end
		if (this.lineHeight == 1) {
			if (this.lineOffset > 0) {
				--this.lineOffset;
			}
			else if (--this.bgOffset < -(rowHeight * (6 - rows))) {
				this.bgOffset = -(rowHeight * (6 - rows));
				this.lineHeight = -1;
				this.lineOffset = 10;
			}
		}
		else if (this.lineHeight == -1) {
			if (this.lineOffset > 0) {
				--this.lineOffset;
			}
			else if (++this.bgOffset > 0) {
				this.bgOffset = 0;
				this.lineHeight = 1;
				this.lineOffset = 10;
			}
		}
		final int valueGap = 5;
		for (int i = 0; i < 6; ++i) {
			final short team = MatchScreen.teamStats[i][0];
			if (team == this.homeTeam) {
				graphics.setColor(9638424);
				graphics.fillRect(panelX + 2, rowY, 111, rowHeight - 0);
			}
			// Archive labels are shown without their first seven characters; the custom team uses
			// its own string.
			drawShadowText(graphics, (team != 5) ? GameScreen.teamLabels[team].substring(7, GameScreen.teamLabels[team].length()) : GameMidlet.strings[99], nameX + 2, rowY + textOffset - 2, 20);
			final int valueY = rowY + textOffset + valueGap - 2;
			MatchScreen.drawTextWithClip(graphics, String.valueOf(MatchScreen.teamStats[i][MatchScreen.STAT_PLAYED]), column1, valueY);
			MatchScreen.drawTextWithClip(graphics, String.valueOf(MatchScreen.teamStats[i][MatchScreen.STAT_WINS]), column2, valueY);
			MatchScreen.drawTextWithClip(graphics, String.valueOf(MatchScreen.teamStats[i][MatchScreen.STAT_DRAWS]), column3, valueY);
			MatchScreen.drawTextWithClip(graphics, String.valueOf(MatchScreen.teamStats[i][MatchScreen.STAT_LOSSES]), column4, valueY);
			MatchScreen.drawTextWithClip(graphics, String.valueOf(MatchScreen.teamStats[i][MatchScreen.STAT_POINTS]), column5, valueY);
			rowY += rowHeight;
		}
		this.drawVerticalMenu(graphics, 88 - (this.menuWidth >> 1), 1 + panelHeight + 9 + 3);
	}

	/**
	 * Reloads the GUI, then shows the top lines, a blank line and the bottom lines as the result
	 * dialog in state 11.
	 */
	private void displayScreen() {
		this.loadGui();
		String text = "";
		for (int i = 0; i < this.topLines.size(); ++i) {
			text = text + (String)this.topLines.elementAt(i) + "\n";
		}
		String result = text + "\n";
		for (int j = 0; j < this.bottomLines.size(); ++j) {
			result = result + (String)this.bottomLines.elementAt(j) + "\n";
		}
		this.showWrappedDialog(GameMidlet.strings[100], result, (short)11);
	}

	private void showEndMessage() {
		this.loadGui();
		this.showWrappedDialog(GameMidlet.strings[101], GameMidlet.strings[102], (short)11);
	}

	/**
	 * After a league match, select saves the standings and shows them from the top; otherwise it
	 * returns to the main menu.
	 */
	private void updateResultDialog() {
		this.scrollDialog();
		if (consumeKey(1024)) {
			if (MatchScreen.mode == 12) {
				this.openMenu(this.continueMenu, (short)9);
				this.saveRecordStore("MU2");
				this.subState = 2;
				this.lineHeight = 1;
				this.bgOffset = 0;
				this.lineOffset = 10;
			}
			else {
				this.openMenu(this.mainMenu, (short)0);
			}
		}
	}

	/**
	 * Rebuilds all six rosters of eleven players: archive teams from ti.bin, then the custom team
	 * 5 from the MU1 save when one exists.
	 */
	private void loadGameData() {
		loadResourceFile("/gui.bin");
		MatchScreen.playerNames = new String[6][];
		MatchScreen.slotY = new short[6][];
		MatchScreen.slotX = new short[6][];
		MatchScreen.slotSpeed = new short[6][];
		int index = 6;
		while (index-- != 0) {
			MatchScreen.playerNames[index] = new String[11];
			MatchScreen.slotY[index] = new short[11];
			MatchScreen.slotX[index] = new short[11];
			MatchScreen.slotSpeed[index] = new short[11];
		}
		try {
			// ti.bin layout: a team-count byte, then for each team a UTF label, five colour ints
			// and, per slot, a UTF name followed by three signed stat bytes.
			final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(readResource("ti.bin")));
			final byte teamCount = dataInputStream.readByte();
			this.avgHealth = new short[teamCount];
			this.avgPower = new short[teamCount];
			this.avgSpeed = new short[teamCount];
			GameScreen.teamNames = new String[teamCount];
			GameScreen.teamLabels = new String[teamCount];
			GameScreen.negColorTable = new int[teamCount][];
			for (int team = 0; team < teamCount; ++team) {
				GameScreen.teamLabels[team] = dataInputStream.readUTF();
				GameScreen.negColorTable[team] = new int[5];
				GameScreen.negColorTable[team][0] = dataInputStream.readInt();
				GameScreen.negColorTable[team][1] = dataInputStream.readInt();
				GameScreen.negColorTable[team][2] = dataInputStream.readInt();
				GameScreen.negColorTable[team][3] = dataInputStream.readInt();
				GameScreen.negColorTable[team][4] = dataInputStream.readInt();
				short healthSum = 0;
				short powerSum = 0;
				short speedSum = 0;
				for (int slot = 0; slot < 11; ++slot) {
					MatchScreen.playerNames[team][slot] = dataInputStream.readUTF();
					// The first stat byte goes to slotX and counts toward power, the second to
					// slotY and counts toward health, the third to slotSpeed.
					powerSum += (MatchScreen.slotX[team][slot] = (short)dataInputStream.readByte());
					healthSum += (MatchScreen.slotY[team][slot] = (short)dataInputStream.readByte());
					speedSum += (MatchScreen.slotSpeed[team][slot] = (short)dataInputStream.readByte());
				}
				this.avgHealth[team] = (short)(healthSum / 11);
				this.avgPower[team] = (short)(powerSum / 11);
				this.avgSpeed[team] = (short)(speedSum / 11);
			}
			dataInputStream.close();
		}
		catch (Exception ex) {}
		// Display names always come from the string table for teams 0..5, regardless of the count
		// read from the archive.
		GameScreen.teamNames[0] = GameMidlet.strings[0];
		GameScreen.teamNames[1] = GameMidlet.strings[1];
		GameScreen.teamNames[2] = GameMidlet.strings[2];
		GameScreen.teamNames[3] = GameMidlet.strings[3];
		GameScreen.teamNames[4] = GameMidlet.strings[4];
		GameScreen.teamNames[5] = GameMidlet.strings[5];
		GameScreen.teamLabels[5] = GameMidlet.strings[5];
		this.playerOrigins = new String[11];
		// Every slot starts with team 0's label as its origin; a loaded MU1 then replaces them for
		// the custom team.
		int length = this.playerOrigins.length;
		while (length-- != 0) {
			this.playerOrigins[length] = GameScreen.teamLabels[0];
		}
		this.loadRecordStore("MU1", 5);
	}

	/**
	 * Archive layout: a short header size, a short entry count, then per entry a UTF name, an int
	 * offset counted from the header end, and a short length; entry data follows the header.
	 */
	public static void loadResourceFile(final String fileName) {
		try {
			// Asking for the archive already open does nothing, so callers can request it freely
			// before each read.
			if (GameScreen.stringsFileName.equals(fileName)) {
				return;
			}
			closeResourceFile(true);
			GameScreen.stringsFileName = fileName;
			GameScreen.stringsFile = new DataInputStream(GameScreen.midlet.getClass().getResourceAsStream(GameScreen.stringsFileName));
			final short headerSize = GameScreen.stringsFile.readShort();
			GameScreen.strings = new String[GameScreen.stringsFile.readShort()];
			GameScreen.stringsOffset = new int[GameScreen.strings.length];
			GameScreen.stringsLength = new short[GameScreen.strings.length];
			for (int i = 0; i < GameScreen.strings.length; ++i) {
				GameScreen.strings[i] = GameScreen.stringsFile.readUTF();
				// Offsets are stored as absolute stream positions by adding the header size.
				GameScreen.stringsOffset[i] = GameScreen.stringsFile.readInt() + headerSize;
				GameScreen.stringsLength[i] = GameScreen.stringsFile.readShort();
			}
			// The stream is taken to be at headerSize once the index has been read, so the index
			// must end exactly there.
			GameScreen.stringsStart = headerSize;
		}
		catch (Exception ex) {}
	}

	/**
	 * Finds the named entry by linear search and reads its bytes; returns null when no archive is
	 * loaded, the name is absent or reading fails.
	 */
	public static byte[] readResource(final String name) {
		try {
			for (int i = 0; i < GameScreen.strings.length; ++i) {
				if (name.equals(GameScreen.strings[i])) {
					// The stream can only move forward, so an entry before the current position
					// means reopening the file and skipping from the start.
					if (GameScreen.stringsFile == null || GameScreen.stringsStart > GameScreen.stringsOffset[i]) {
						closeResourceFile(false);
						GameScreen.stringsFile = new DataInputStream(GameScreen.midlet.getClass().getResourceAsStream(GameScreen.stringsFileName));
						GameScreen.stringsFile.skipBytes(GameScreen.stringsOffset[i]);
					}
					else if (GameScreen.stringsStart <= GameScreen.stringsOffset[i]) {
						// Entries read in archive order need no reopening; for example, reading an
						// entry at 100 with length 50 leaves the position at 150, so an entry at
						// 150 needs a skip of 0.
						GameScreen.stringsFile.skip(GameScreen.stringsOffset[i] - GameScreen.stringsStart);
					}
					final byte[] array = new byte[GameScreen.stringsLength[i]];
					GameScreen.stringsFile.readFully(array);
					GameScreen.stringsStart = GameScreen.stringsOffset[i] + GameScreen.stringsLength[i];
					return array;
				}
			}
			return null;
		}
		catch (Exception ex) {
			return null;
		}
	}

	/**
	 * With forget false the index is kept, so readResource can reopen the same file; with true the
	 * name is cleared, so the next loadResourceFile reads the index again even for the same file.
	 */
	public static void closeResourceFile(final boolean forget) {
		if (GameScreen.stringsFile != null) {
			if (forget) {
				GameScreen.stringsFileName = "";
				GameScreen.strings = null;
				GameScreen.stringsOffset = null;
				GameScreen.stringsLength = null;
			}
			try {
				GameScreen.stringsFile.close();
				GameScreen.stringsFile = null;
			}
			catch (Exception ex) {}
		}
	}

	/**
	 * Reads record 1 of the named store into the fields it holds and returns true only when a
	 * record was read; the store is created when missing, so a first run returns false.
	 */
	private boolean loadRecordStore(final String name, final int unused) {
		boolean loaded = false;
		RecordStore open = null;
		try {
			open = RecordStore.openRecordStore(name, true);
			if (open.getNumRecords() > 0) {
				final byte[] record = open.getRecord(1);
				final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
				final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
				// The name is matched by reference against the same literals used by callers in
				// this class.
				if (name == "MU0") {
					// The field order must match saveRecordStore exactly.
					GameCanvas.musicEnabled = dataInputStream.readBoolean();
					GameCanvas.soundMuted = dataInputStream.readBoolean();
					GameScreen.optionMode = dataInputStream.readInt();
					GameScreen.count = dataInputStream.readInt();
					GameScreen.kickoffMode = dataInputStream.readInt();
					GameScreen.matchSetting = dataInputStream.readInt();
					MatchScreen.bestScore = dataInputStream.readInt();
					MatchScreen.DEFAULT_NAME = dataInputStream.readUTF();
					GameScreen.twoPlayers = dataInputStream.readBoolean();
				}
				else if (name == "MU1") {
					// Slots are read from 10 down to 0, and colours from 4 down to 0, matching the
					// order in which they are written.
					int slot = 11;
					while (slot-- != 0) {
						MatchScreen.playerNames[5][slot] = dataInputStream.readUTF();
						this.playerOrigins[slot] = dataInputStream.readUTF();
						MatchScreen.slotX[5][slot] = (short)dataInputStream.readByte();
						MatchScreen.slotY[5][slot] = (short)dataInputStream.readByte();
						MatchScreen.slotSpeed[5][slot] = (short)dataInputStream.readByte();
					}
					int color = 5;
					while (color-- != 0) {
						GameScreen.negColorTable[5][color] = dataInputStream.readInt();
					}
				}
				else if (name == "MU2") {
					// Six rows of seven shorts in reverse order, then the two row indices used by
					// the league screens.
					MatchScreen.teamStats = new short[6][7];
					int row = 6;
					while (row-- != 0) {
						int column = 7;
						while (column-- != 0) {
							MatchScreen.teamStats[row][column] = dataInputStream.readShort();
						}
					}
					MatchScreen.teamIndexA = dataInputStream.readInt();
					MatchScreen.teamIndexB = dataInputStream.readInt();
				}
				dataInputStream.close();
				byteArrayInputStream.close();
				loaded = true;
			}
		}
		catch (Exception ex) {}
		finally {
			// The store is closed even when reading fails.
			if (open != null) {
				try {
					open.closeRecordStore();
				}
				catch (Exception ex) {}
			}
		}
		return loaded;
	}

	/**
	 * Serialises the fields for the named store into one byte array and writes it as record 1,
	 * adding the record when the store is empty; returns false if anything throws.
	 */
	public boolean saveRecordStore(final String name) {
		try {
			final RecordStore open = RecordStore.openRecordStore(name, true);
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			if (name == "MU0") {
				dataOutputStream.writeBoolean(GameCanvas.musicEnabled);
				dataOutputStream.writeBoolean(GameCanvas.soundMuted);
				dataOutputStream.writeInt(GameScreen.optionMode);
				dataOutputStream.writeInt(GameScreen.count);
				dataOutputStream.writeInt(GameScreen.kickoffMode);
				dataOutputStream.writeInt(GameScreen.matchSetting);
				dataOutputStream.writeInt(MatchScreen.bestScore);
				dataOutputStream.writeUTF(MatchScreen.DEFAULT_NAME);
				dataOutputStream.writeBoolean(GameScreen.twoPlayers);
			}
			else if (name == "MU1") {
				int slot = 11;
				while (slot-- != 0) {
					dataOutputStream.writeUTF(MatchScreen.playerNames[5][slot]);
					dataOutputStream.writeUTF(this.playerOrigins[slot]);
					dataOutputStream.writeByte(MatchScreen.slotX[5][slot]);
					dataOutputStream.writeByte(MatchScreen.slotY[5][slot]);
					dataOutputStream.writeByte(MatchScreen.slotSpeed[5][slot]);
				}
				int color = 5;
				while (color-- != 0) {
					dataOutputStream.writeInt(GameScreen.negColorTable[5][color]);
				}
			}
			else if (name == "MU2") {
				int row = 6;
				while (row-- != 0) {
					int column = 7;
					while (column-- != 0) {
						dataOutputStream.writeShort(MatchScreen.teamStats[row][column]);
					}
				}
				dataOutputStream.writeInt(MatchScreen.teamIndexA);
				dataOutputStream.writeInt(MatchScreen.teamIndexB);
			}
			// The bytes are taken before the streams are closed.
			final byte[] byteArray = byteArrayOutputStream.toByteArray();
			dataOutputStream.close();
			byteArrayOutputStream.close();
			if (open.getNumRecords() <= 0) {
				open.addRecord(byteArray, 0, byteArray.length);
			}
			else {
				open.setRecord(1, byteArray, 0, byteArray.length);
			}
			open.closeRecordStore();
			return true;
		}
		catch (Exception ex) {
			return false;
		}
	}

	/**
	 * A missing store is not an error; the exception is ignored.
	 */
	private void deleteRecord(final String name) {
		try {
			RecordStore.deleteRecordStore(name);
		}
		catch (Exception ex) {}
	}

	/**
	 * Builds a team's sprite frames in the given kit (0 or 2) from the shared sheet, split into 16
	 * by 16 frames; the sheet bytes are loaded once and reused for all teams.
	 */
	public SpriteFrame[] loadSprites(final int team, final int kit) {
		if (this.spriteData == null) {
			loadResourceFile("/res.bin");
			this.spriteData = readResource("pl.png");
			closeResourceFile(true);
		}
		final SpriteFrame[] split = new SpriteFrame(this.spriteData, team, kit).split(16, 16);
		if (GameCanvas.buffer == null) {
			return split;
		}
		// When GameCanvas.buffer is set, frames are rebuilt from it, each entry's low six bits
		// choosing a source frame.
		final SpriteFrame[] frames = new SpriteFrame[GameCanvas.buffer.length];
		for (int i = 0; i < frames.length; ++i) {
			final byte entry = GameCanvas.buffer[i];
			frames[i] = new SpriteFrame(split[entry & 0x3F], ((entry & 0x40) != 0x0) ? 0 : 0);
		}
		return frames;
	}

	// Replaces the placeholder colours in a PNG palette with the team colours and rewrites the PLTE chunk CRC.
	public static byte[] recolorPng(final byte[] data, final int team, final int kit) {
		// If no PLTE marker is found, 37 is used: 8 signature bytes plus 25 bytes of IHDR chunk,
		// then the 4 byte length, puts the type field of a palette chunk that directly follows
		// IHDR at offset 37.
		int position = 37;
		for (int i = 0; i < data.length - 4; ++i) {
			if (data[i] == 80 && data[i + 1] == 76 && data[i + 2] == 84 && data[i + 3] == 69) {
				position = i;
				break;
			}
		}
		position -= 4;
		// The chunk length is the big-endian int in the 4 bytes before the type.
		final int chunkLength = ((data[position] & 0xFF) << 24 | (data[position + 1] & 0xFF) << 16 | (data[position + 2] & 0xFF) << 8 | (data[position + 3] & 0xFF)) & ~0;
		position += 4;
		// The PNG chunk CRC covers the type bytes and the data, so it starts from all ones over
		// the 4 type bytes.
		int crc = -1;
		for (int i = 0; i < 4; ++i) {
			crc = crcUpdate(data[position + i], crc);
		}
		position += 4;
		final int paletteStart = position;
		// Palette entries are 3 bytes each; four placeholder colours are swapped for the team's
		// colours, and every entry, changed or not, is fed to the CRC.
		for (int k = position; k < position + chunkLength; k += 3) {
			final int red = data[k] & 0xFF;
			final int green = data[k + 1] & 0xFF;
			final int blue = data[k + 2] & 0xFF;
			if (red == 222 && green == 0 && blue == 33) {
				final int color = GameScreen.negColorTable[team][0 + kit];
				data[k + 2] = (byte)color;
				data[k + 1] = (byte)(color >> 8);
				data[k] = (byte)(color >> 16);
			}
			else if (red == 255 && green == 255 && blue == 255) {
				final int color = GameScreen.negColorTable[team][1 + kit];
				data[k + 2] = (byte)color;
				data[k + 1] = (byte)(color >> 8);
				data[k] = (byte)(color >> 16);
			}
			else if (red == 181 && green == 181 && blue == 181) {
				final int color = GameScreen.negColorTable[team][1 + kit];
				final int colorBlue = color & 0xFF;
				final int colorGreen = color >> 8 & 0xFF;
				final int colorRed = color >> 16 & 0xFF;
				// The third placeholder becomes three quarters of the secondary colour per
				// channel; a channel of 200 gives 100 + 50 = 150.
				data[k + 2] = (byte)((colorBlue >> 1) + (colorBlue >> 2));
				data[k + 1] = (byte)((colorGreen >> 1) + (colorGreen >> 2));
				data[k] = (byte)((colorRed >> 1) + (colorRed >> 2));
			}
			else if (red == 247 && green == 181 && blue == 123) {
				final int color = GameScreen.negColorTable[team][4];
				data[k + 2] = (byte)color;
				data[k + 1] = (byte)(color >> 8);
				data[k] = (byte)(color >> 16);
			}
			final int crcRed = crcUpdate(data[k], crc);
			final int crcGreen = crcUpdate(data[k + 1], crcRed);
			crc = crcUpdate(data[k + 2], crcGreen);
		}
		// The finished CRC is complemented and written big-endian right after the palette data, in
		// place in the array that is returned.
		final int finalCrc = ~crc;
		final int crcPosition = paletteStart + chunkLength;
		data[crcPosition] = (byte)(finalCrc >> 24);
		data[crcPosition + 1] = (byte)(finalCrc >> 16);
		data[crcPosition + 2] = (byte)(finalCrc >> 8);
		data[crcPosition + 3] = (byte)finalCrc;
		return data;
	}

	/**
	 * Advances a reflected CRC-32 by one byte, one bit per round with the standard polynomial
	 * 0xEDB88320.
	 */
	private static int crcUpdate(final byte b, final int crc) {
		int value = crc ^ (b & 0xFF);
		for (int i = 0; i < 8; ++i) {
			if ((value & 0x1) != 0x0) {
				value = (value >>> 1 ^ 0xEDB88320);
			}
			else {
				value >>>= 1;
			}
		}
		return value;
	}

	/**
	 * Greedy wrap: each line grows word by word until it would exceed maxWidth, then falls back to
	 * the last break that fit; a newline ends a line early, and a single word too wide is cut
	 * character by character.
	 */
	private static String[] wrapText(final String text, final int maxWidth, final Font font) {
		final Vector lines = new Vector();
		int lineStart = 0;
		final int length = text.length();
		String line = null;
		do {
			int end = lineStart;
			final int newline = text.indexOf(10, end);
			do {
				final int previousEnd = end;
				final String previousLine = line;
				end = nextWordBreak(text, end);
				// A newline before the next word break wins, so the line ends there.
				if (newline > -1 && newline < end) {
					end = newline;
				}
				line = text.substring(lineStart, end).trim();
				if (font.stringWidth(line) > maxWidth) {
					// When even the first word is too wide, the longest prefix that fits is kept
					// and the rest starts the next line.
					if (previousEnd == lineStart) {
						for (int cut = line.length() - 1; cut > 0; --cut) {
							final String part = line.substring(0, cut);
							if (font.stringWidth(part) <= maxWidth) {
								end = previousEnd + cut;
								line = part;
								break;
							}
						}
						break;
					}
					end = previousEnd;
					line = previousLine;
					break;
				}
				// Stepping past the newline keeps it out of the next line.
				if (end == newline) {
					++end;
					break;
				}
			} while (end < length);
			lines.addElement(line);
			lineStart = end;
		} while (lineStart < length);
		final String[] array = new String[lines.size()];
		lines.copyInto(array);
		return array;
	}

	/**
	 * Returns the index just after the next space, or the text length when there is none, but
	 * stops earlier at a wide character, which gets a break on each side.
	 */
	private static int nextWordBreak(final String text, int from) {
		if (isWideChar(text.charAt(from))) {
			return from + 1;
		}
		int space;
		while (true) {
			space = text.indexOf(32, from);
			if (space != 0) {
				break;
			}
			++from;
		}
		int end = space;
		if (end == -1) {
			end = text.length();
		}
		else {
			++end;
		}
		for (int i = from + 1; i < end; ++i) {
			if (isWideChar(text.charAt(i))) {
				return i;
			}
		}
		return end;
	}

	/**
	 * True for code points in 0x2E80 to 0xABFF, 0xF900 to 0xFAFF and 0xFF00 to 0xFFDF, the CJK
	 * ideograph and full-width form ranges of Unicode, where text has no spaces to break at.
	 */
	private static boolean isWideChar(final int c) {
		return (c >= 11904 && c < 44032) || (c >= 63744 && c < 64256) || (c >= 65280 && c < 65504);
	}

	public void keyPressed(final int keyCode) {
		// Play and dialog states keep held bits in lastKey; the title only counts presses; all
		// other states map keys to masks and queue them.
		switch (GameScreen.state) {
			case 1:
			case 11:
			case 13:
			case 15: {
				final int mask = this.keyToMask(keyCode);
				this.lastKey |= mask;
				// Back also sets suspended; back, select and 512 are queued as well, so screens
				// that use consumeKey still see them.
				if (mask == 2048) {
					pushKey(2048);
					GameScreen.suspended = true;
				}
				else if (mask == 1024 || mask == 512) {
					pushKey(mask);
				}
				// In one-player mode a direction toggles lastKey2: a new direction is stored, and
				// the same direction pressed again resets it to 0.
				if (!GameScreen.twoPlayers) {
					final int direction = mask & 0x1FF;
					if (direction != 0) {
						if (direction != GameScreen.lastKey2) {
							GameScreen.lastKey2 = direction;
							break;
						}
						GameScreen.lastKey2 = 0;
					}
				}
				break;
			}
			case 5: {
				if (this.lastKey == 0) {
					this.lastKey = 1;
					break;
				}
				if (this.lastKey == 1) {
					this.lastKey = 2;
				}
				break;
			}
			default: {
				// Digit keys use the MIDP codes 48 to 56: 2 up, 4 left, 6 right, 8 down, 5 select,
				// 0 the 512 action.
				switch (keyCode) {
					case 21: {
						pushKey(2048);
						break;
					}
					case 22:
					case 53: {
						pushKey(1024);
						break;
					}
					case 48: {
						pushKey(512);
						break;
					}
					case 50: {
						pushKey(2);
						break;
					}
					case 52: {
						pushKey(8);
						break;
					}
					case 54: {
						pushKey(16);
						break;
					}
					case 56: {
						pushKey(4);
						break;
					}
					default: {
						// Other keys fall back to game actions: UP 1, LEFT 2, RIGHT 5, DOWN 6,
						// FIRE 8.
						switch (this.getGameAction(keyCode)) {
							case 1: {
								pushKey(2);
								break;
							}
							case 2: {
								pushKey(8);
								break;
							}
							case 5: {
								pushKey(16);
								break;
							}
							case 6: {
								pushKey(4);
								break;
							}
							case 8: {
								pushKey(1024);
								break;
							}
						}
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * Only the states that track held keys clear them on release.
	 */
	public void keyReleased(final int keyCode) {
		switch (GameScreen.state) {
			case 1:
			case 11:
			case 13:
			case 15: {
				this.lastKey &= ~this.keyToMask(keyCode);
				break;
			}
		}
	}

	// three-entry ring buffer of pressed keys; a full buffer drops the oldest entry
	public static void pushKey(final int key) {
		GameScreen.keyQueue[GameScreen.queueTail++] = key;
		if (GameScreen.queueTail >= 3) {
			GameScreen.queueTail = 0;
		}
		if (GameScreen.queueTail == GameScreen.queueHead && ++GameScreen.queueHead >= 3) {
			GameScreen.queueHead = 0;
		}
	}

	/**
	 * Searches from head to tail, wrapping from 2 to 0; a match empties the whole queue, dropping
	 * other pending keys, while no match leaves the queue unchanged.
	 */
	public static boolean consumeKey(final int key) {
		for (int i = GameScreen.queueHead; i != GameScreen.queueTail; ++i) {
			if (GameScreen.keyQueue[i] == key) {
				GameScreen.queueTail = 0;
				GameScreen.queueHead = 0;
				return true;
			}
			if (i == 2) {
				i = -1;
			}
		}
		return false;
	}

	public static void clearKeys() {
		GameScreen.queueTail = 0;
		GameScreen.queueHead = 0;
	}

	/**
	 * Runs one step of logic for the current state; any exception is caught so the loop keeps
	 * running, and in that case frameCount is not advanced.
	 */
	private void updateState() {
		try {
			switch (GameScreen.state) {
				case 0:
				case 4: {
					// The main and outfit menus animate their sprites every 3 updates before
					// handling input.
					if (++this.tick > 2) {
						if (++this.animFrame >= GameScreen.titleAnim.length) {
							this.animFrame = 0;
						}
						this.tick = 0;
					}
				}
				// falls through
				case 7: {
					this.updateMenu();
					break;
				}
				case 1: {
					this.battle.update(this.lastKey);
					break;
				}
				case 2:
				case 3: {
					this.updateCardSelect();
					break;
				}
				case 5: {
					this.updateTitle();
					break;
				}
				case 6: {
					this.updateWireGame();
					break;
				}
				case 9: {
					this.updateCurrentState();
					break;
				}
				case 10: {
					++this.animFrame;
					if (consumeKey(1024)) {
						this.openMenu(this.mainMenu, (short)0);
					}
					break;
				}
				case 11: {
					this.updateResultDialog();
					break;
				}
				case 12: {
					this.updateSplash();
					break;
				}
				case 13: {
					this.updateHelpDialog();
					break;
				}
				case 14: {
					this.updateMenu();
					break;
				}
				case 15: {
					this.scrollDialog();
					if (consumeKey(1024)) {
						this.openMenu(this.settingsMenu, (short)14);
					}
					break;
				}
				case 16: {
					this.displayScreen();
					break;
				}
				case 17: {
					this.showEndMessage();
					break;
				}
				case 18: {
					this.loadGui();
					this.openHelpMenu();
					break;
				}
				case 19: {
					this.loadRecordStore("MU0", 0);
					this.joinStrings();
					this.loadGui();
					this.loadPlayers();
					this.showSplash();
					break;
				}
				case 21: {
					this.loadGui();
					this.openMenu(this.mainMenu, (short)0);
					break;
				}
				case 22: {
					this.openOutfitMenu();
					break;
				}
				case 25: {
					// The form opens only once; commandAction clears textField after moving to
					// state 26.
					if (this.textField == null) {
						this.showTextInput(GameMidlet.strings[79] + "\n" + MatchScreen.bestScore, MatchScreen.DEFAULT_NAME, 10);
					}
					break;
				}
				case 26: {
					this.loadGui();
					this.showHighScore();
					break;
				}
				case 27: {
					this.updateCardPicker();
					break;
				}
			}
			++this.frameCount;
		}
		catch (Exception ex) {}
	}

	/**
	 * Draws the current state; run calls it before updateState, so a loading state set during one
	 * update is drawn before the next update does the loading.
	 */
	public void paint(final Graphics graphics) {
		switch (GameScreen.state) {
			case 0: {
				this.drawBackground(graphics);
				this.titleImage.drawClipped(graphics, 176 - this.titleImage.width >> 1, 0);
				this.drawVerticalMenu(graphics, 88 - (this.menuWidth >> 1), 96);
				break;
			}
			case 1: {
				this.battle.paint(graphics);
				break;
			}
			case 2:
			case 3: {
				this.drawCardSelect(graphics);
				break;
			}
			case 4: {
				this.drawOutfit(graphics);
				break;
			}
			case 5: {
				this.drawTitle(graphics);
				break;
			}
			case 6: {
				this.drawWireGame(graphics);
				break;
			}
			case 7: {
				this.drawVersus(graphics);
				break;
			}
			case 9: {
				this.drawCurrentState(graphics);
				break;
			}
			case 10: {
				this.drawDeckBacks(graphics);
				break;
			}
			case 11:
			case 13: {
				this.drawBackground(graphics);
				this.drawDialog(graphics);
				break;
			}
			case 12: {
				this.drawSplash(graphics);
				break;
			}
			case 14: {
				this.battle.paint(graphics);
				this.drawVerticalMenu(graphics, 88 - (this.menuWidth >> 1), 91);
				break;
			}
			case 15: {
				this.battle.paint(graphics);
				this.drawDialog(graphics);
				break;
			}
			// the loading states fall through to the shared loading screen
			case 16:
			case 17:
			case 26: {
				// The loading states run through one another on purpose: some stop music, some
				// then start menu music, and all draw the loading text.
				GameCanvas.stopMusic();
			}
			case 18:
			case 21: {
				GameCanvas.playMusic(1);
			}
			case 19:
			case 20:
			case 22:
			case 23: {
				graphics.setClip(0, 0, 176, 182);
				graphics.setColor(9638424);
				graphics.fillRect(0, 0, 176, 182);
				drawShadowText(graphics, GameMidlet.strings[13], 88, 82, 17);
				break;
			}
			case 27: {
				this.drawCardPicker(graphics);
				break;
			}
		}
	}

	public void hideNotify() {
		// Only marks the game suspended when this canvas is on screen, not when the text-input
		// form has replaced it.
		if (this.display.getCurrent() == this) {
			GameScreen.suspended = true;
		}
	}

	public void showNotify() {
	}

	/**
	 * Each loop paints, waits for the paint to finish, then updates, and sleeps for whatever
	 * remains of 60 milliseconds; a slower loop does not sleep.
	 */
	public void run() {
		this.running = true;
		while (this.running) {
			final long currentTimeMillis = System.currentTimeMillis();
			this.repaint();
			this.serviceRepaints();
			this.updateState();
			final long elapsed = System.currentTimeMillis() - currentTimeMillis;
			if (elapsed < 60L) {
				try {
					Thread.sleep(60L - elapsed);
				}
				catch (Exception ex) {}
			}
		}
	}

	/**
	 * The remainder keeps the sign of nextInt, so the result lies between -(bound - 1) and bound -
	 * 1.
	 */
	public static int randomSigned(final int bound) {
		return GameScreen.random.nextInt() % bound;
	}

	/**
	 * Returns 0..bound - 1; the remainder is already smaller than bound in size before Math.abs is
	 * applied.
	 */
	public static int randomIndex(final int bound) {
		return Math.abs(GameScreen.random.nextInt() % bound);
	}

	static {
		// Uses the system face, bold style and small size for all shadowed text.
		font = Font.getFont(0, 1, 8);
		GameScreen.keyQueue = new int[3];
		GameScreen.random = new Random();
		titleAnim = new short[] { 0, 16, 6, 10, 3, 13, 8, 19 };
		GameScreen.count = 3;
		kitColors = new int[] { 16777215, 14549025, 49152, 255, 0, 8421504, 16777024, 12583104 };
		skinColors = new int[] { 16102783, 9724220, 13281626 };
		// An empty name stands for no open archive and keeps the equals test in loadResourceFile
		// from seeing null.
		GameScreen.stringsFileName = "";
	}
}
