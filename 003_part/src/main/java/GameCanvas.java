/*
 * Runs the whole game on a Nokia full-screen canvas. paint works as the per-frame step: it
 * switches on page to draw menus, text screens, the level banner or the play field, and keyPressed
 * changes page, CurrentOption and the game flags when keys arrive. A GameDataLoader thread,
 * started from the title screen, loads every image and builds the sprite arrays, the score table,
 * GameDataManager and SoundPlayer, raising loadedMedia toward totalMedia as it goes. Each level
 * starts at page 4, where InsidePageInitial lays out four heart rows and calls RestartLevel to
 * advance currentLevel, then page 103 shows a banner before page 41 runs Animate every frame.
 * Nearly all state sits in shared instance and static fields, so the order of calls inside paint
 * and Animate decides what each step sees.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends Nokia's FullCanvas, so the whole screen is drawn here and soft-key presses reach
 * keyPressed as raw negative codes instead of as commands.
 */
class GameCanvas extends FullCanvas {

	/**
	 * Owning MIDlet, used to show the high-score entry form, to exit the application and to build
	 * the SoundPlayer.
	 */
	public MermaidsLove midlet;

	// Keys for full canvas
	protected int fireKey;
	protected int leftKey;
	protected int rightKey;

	/**
	 * upKey and downKey come from getKeyCode in the constructor, so they follow the device
	 * mapping; keyPressed and MoveWing also compare against fixed raw codes for the same
	 * directions.
	 */
	protected int upKey;
	protected int downKey;

	/**
	 * Shared generator for spawn positions and delays; every use shifts nextInt right by one
	 * unsigned bit before taking a remainder, so the result is never negative and falls in 0 up to
	 * the divisor minus one.
	 */
	private Random random;

	/**
	 * Stays null when the device already double-buffers; otherwise paint draws into this image and
	 * copies it to the real screen as its last step.
	 */
	Image offscreen = null;

	/**
	 * Title artwork, filled in by the loader thread and drawn by DrawTitle only after medialoaded
	 * is true.
	 */
	Image title;

	/**
	 * Screen state read by paint and keyPressed: 1 title and loading, 2 main menu, 4 level setup,
	 * 10 high-score form, 11 new entry, 12 and 13 score tables, 21 help, 31 controls, 41 play, 61
	 * about, 99 difficulty, 101 pause menu, 103 level banner, 104 game over, 109 and 110 end
	 * messages, 221 settings, 600 exit prompt.
	 */
	int page = 1;
	// Fonts for the canvas
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	// Height and width of the full canvas
	int Width = getWidth();
	/**
	 * Width and Height are read again in the constructor; layout uses them, and (Width, Height) is
	 * the parking spot for sprites that are not in play.
	 */
	int Height = getHeight();

	/**
	 * Key latch: keyPressed acts only while this is 0 and sets it to 1, and keyReleased clears it,
	 * so holding a key gives one action.
	 */
	int keyTemp = 0;

	/**
	 * One-based highlighted row of the current menu; its range depends on the page: 1 to 7 on the
	 * main menu, 1 to 8 on the pause menu, 1 to 3 on the settings and difficulty menus.
	 */
	int CurrentOption = 1;

	/**
	 * totalMedia is the end value for loadedMedia; the loader raises loadedMedia step by step and
	 * finally sets it equal to totalMedia, which DrawTitle turns into medialoaded.
	 */
	public static int totalMedia = 40;
	public static int loadedMedia = 0;
	/**
	 * Set by the loader thread at the end of its work and also by DrawTitle when loadedMedia
	 * reaches totalMedia; paint and the title key handler wait on it.
	 */
	boolean medialoaded = false;

	/**
	 * General frame counter bumped at the top of every paint and reset to 1 at many state changes;
	 * the banner pages wait for it to reach 25, and during play redraw_plane uses it to time the
	 * sailor's throwing frame.
	 */
	int frames;

	int frames1 = 0;

	/**
	 * -1 while a level is running, 0 when the player has lost (too many escapes or the score fell
	 * too low), 1 when the level timer has run out and the level is over.
	 */
	int GameOver = -1;

	/**
	 * Mermaids that escaped off the bottom in this level: a small one adds 1, every big kind adds
	 * 2; reaching LevelMermaidCounter sets GameOver to 0.
	 */
	int MermaidCounter = 0;
	
	/**
	 * Escape limit for the level, loaded by InitLevelN; resets store -1, which is replaced as soon
	 * as the next level starts. The banner also prints it.
	 */
	int LevelMermaidCounter = 0;
	
	/**
	 * Static so it survives between levels; the high-score code and ShowHiScore read it after the
	 * game ends.
	 */
	static int Score = 0;

	/**
	 * 0 before the first level; RestartLevel adds 1 before loading parameters, so 1 to 10 are
	 * playable levels and 11 means all ten are done.
	 */
	static int currentLevel = 0;

	/*
	 * Declare sprites here
	 */
	Sprite Egg[];

	/**
	 * The sailor on the left edge; it sits at WingXY[WingCurrent] and throws the heart of the row
	 * it faces.
	 */
	AnimSprite Wing;

	/**
	 * Eight small-mermaid slots; only the first LevelMe take part in a level.
	 */
	AnimSprite Me[];

	/**
	 * Four hearts, one per row; each is fixed at BrickPos until thrown, then flies right and is
	 * respawned by Animate after BrickSpeed frames.
	 */
	AnimSprite Brick[];

	/**
	 * Five big-mermaid slots: the first LevelBigMe minus LevelEgg respawn on a timer, and the next
	 * two slots are where a hatched egg becomes a big mermaid.
	 */
	AnimSprite BigMe[];	
	
	/**
	 * Colour-cycling mermaids used only on levels 6 to 10; five are built and the first
	 * LevelMagicalMe are active.
	 */
	AnimSprite MagicalBigMe[];

	/**
	 * Penalty mermaids: hitting one costs 10 points, letting one escape adds 2 to MermaidCounter.
	 */
	AnimSprite BlackBigMe[];

	/**
	 * Animation frame images, indexed by each AnimSprite's current frame; the loader thread sets
	 * the array sizes and fills them.
	 */
	Image Wing1[];

	Image Me1[];

	Image Brick1[];

	Image BigMe1[];

	Image MagicalBigMe1[];

	Image Bomb1[];

	Image BlackBigMe1[];

	AnimSprite Bomb[];

	/**
	 * Small icon drawn in the score bar beside the escape count and sliding under the level
	 * banner.
	 */
	Image Away;

	/**
	 * Splash logo loaded in the constructor and shown centred while the loader thread runs.
	 */
	Image iglogo;

	/**
	 * Two bonus sprites; a heart that hits one sets PowerUp, which lets hearts keep flying after
	 * later hits.
	 */
	AnimSprite Life[];

	/**
	 * GreenBigMe1 and RedBigMe1 are never bound to sprites of their own; they are drawn in place
	 * of MagicalBigMe1 during the colour cycle and in the controls legend.
	 */
	Image GreenBigMe1[];

	Image RedBigMe1[];

	/**
	 * tileBg holds two copies of the background tile; tileBgX holds their vertical offsets, which
	 * drawBG moves up 5 pixels each frame.
	 */
	Image tileBg[];

	int tileBgX[];

	Image Life1[];

	int framerate = 0;

	int OriginalScore = 0;

	/**
	 * Fixed top-left corners of the four heart rows, worked out in InsidePageInitial; hearts are
	 * placed back here when they respawn.
	 */
	XY BrickPos[];

	/**
	 * Sailor position for each heart row: just left of the heart and 5 pixels higher.
	 */
	XY WingXY[];

	/**
	 * Row index 0 to 3 that the sailor faces; MoveWing clamps it, and ReleaseBrick throws the
	 * heart with the same index.
	 */
	int WingCurrent = 0;

	/**
	 * LevelMe, LevelBigMe, LevelMagicalMe and LevelBlackMe are how many slots of each sprite array
	 * the current level uses; InitLevelN sets them and the spawn, move and collision loops stop at
	 * these counts.
	 */
	int LevelMe = 0;

	int LevelBigMe = 0;

	int LevelMagicalMe = 0;

	int LevelBlackMe = 0;

	/**
	 * The Speed fields are respawn delays in frames, not movement speeds: a freed slot's Frames
	 * counts up from 1 and the sprite reappears once Frames passes the value, so 0 brings it back
	 * on the next check.
	 */
	int BrickSpeed = 0;

	int MeSpeed = 0;

	int BigMeSpeed = 0;

	int MagicalMeSpeed = 0;

	int BlackMeSpeed = 0;

	int LifeSpeed = 0;

	int loop = 0;

	/**
	 * Number of big-mermaid slots held back for egg hatching; Animate spawns only the first
	 * LevelBigMe minus LevelEgg slots on its own timer.
	 */
	int LevelEgg = 0;

	/**
	 * One-element array holding the level length in timer seconds; TimerCurrent is always 0, so
	 * every reader uses TimerLimit[0].
	 */
	int TimerLimit[];

	int TimerCurrent = 0;

	/**
	 * TimerFrame counts Animate frames; TimerSec goes up once every 5 of them and the level ends
	 * when it reaches the limit.
	 */
	int TimerFrame = 0;

	int TimerMin = 0;

	int TimerSec = 0;

	/**
	 * Counts paints but is held at 10, so after the first ten paints frames2 % 5 is always 0 and
	 * the bomb check in Animate runs every frame.
	 */
	int frames2 = 0;

	/**
	 * True while a game is in progress; screens opened from a menu use it to return to the pause
	 * menu (101) instead of the main menu (2), and hideNotify uses it to pause.
	 */
	boolean ingame = false;

	/**
	 * Both text arrays are created when the About or Help screen opens, filled by readAbout or
	 * readHelp, and set to null when that screen closes.
	 */
	String[] abtTextarr = null;

	String[] helpTextarr = null;

	/*
	 * Score board initializations
	 */

	static GameDataManager gdm = null;

	static String rname = new String();

	int rscore;

	/**
	 * Ten high-score names and scores, best first; the loader fills them with "***" and 0 before
	 * reading stored records, and CheckForInsert and the table pages read them.
	 */
	static String[] rnames;

	int[] rscores;

	int MAX_TOP_SCORES = 10;

	/**
	 * Zero-based rank found by CheckForInsert for the new score; ShowHiScore prints number + 1.
	 * New games set it to 1.
	 */
	static int number = 0;

	/**
	 * Created last by the loader thread; page 1 calls it only after medialoaded, and the other
	 * pages that use it are reached from the main menu after loading.
	 */
	SoundPlayer MySound;

	/**
	 * Sound switch toggled in settings and saved through gdm.saveSettings; every sound call checks
	 * it first.
	 */
	boolean sndEnable = true;

	static boolean vibEnable = false;

	/**
	 * music and music1 make the high-score tune and the score-table tune start at most twice while
	 * those pages keep repainting; the menu handlers set them back to 0 before entering.
	 */
	int music = 0;

	int music1 = 0;

	/**
	 * Help page index 0 to 2; each fire press moves on one page and the third press returns to the
	 * menu.
	 */
	int helppage = 0;

	/**
	 * Bomb cooldown: ReleaseBomb sets it to 1, Animate counts it up on bomb-check frames and sets
	 * it back to 0 past 25, and only at 0 can a new bomb drop.
	 */
	int framerateb = 0;

	/**
	 * TempOGX and TempOGY place the sliding icon in the score bar; TempOGX1 and TempOGY1 place the
	 * one under the level banner.
	 */
	int TempOGX = 0;

	int TempOGY = 0;

	int TempOGX1 = 0;

	int TempOGY1 = 0;

	/**
	 * Pause counter for the score-bar icon: while it is above 0 the icon stops moving, and after 5
	 * counts the icon jumps back to x 60.
	 */
	int TempVar = 0;

	/**
	 * 0 normally; a heart hitting a bonus sets 1, Animate counts it up to 45 and holds it there,
	 * and any non-zero value keeps hearts alive after they hit a mermaid until ResetSprites or
	 * InsidePageInitial sets it back to 0.
	 */
	int PowerUp = 0;

	/**
	 * Legend frame 0 to 7 for the animated row of the second controls page, advanced by one on
	 * each paint.
	 */
	int tempFrame = 0;

	/**
	 * Controls screen page: 0 is the key table, 1 the scoring legend; a fire press past 1 returns
	 * to the menu.
	 */
	int ctrPage = 0;
	
	/**
	 * Loader thread; DrawTitle creates and starts it only while this is null, so repeated title
	 * paints never start a second one.
	 */
	GameDataLoader runner = null;
	
	/**
	 * Keeps the MIDlet, reads screen size, loads the splash logo and maps the direction keys; the
	 * rest of the game data waits for the loader thread that DrawTitle starts.
	 */
	public GameCanvas(MermaidsLove midlet) {

		this.midlet = midlet;

		random = new Random();
		Width = getWidth();
		Height = getHeight();

		// A missing logo only prints the exception; DrawTitle draws iglogo on every loading paint,
		// so the resource is expected to be present.
		try {

			iglogo = Image.createImage("/logo.png");

		} catch (Exception e) {

			System.out.println(e);

		}

		// Key codes for the canvas
		fireKey = -6;
		// The fire key is fixed at -6, the code FullCanvas reports for the left soft key, which
		// matches the "Select" label drawn at bottom left; directions come from getKeyCode so they
		// follow the device.
		leftKey = getKeyCode(Canvas.LEFT);
		rightKey = getKeyCode(Canvas.RIGHT);

		upKey = getKeyCode(Canvas.UP);
		downKey = getKeyCode(Canvas.DOWN);

		// Double buffered

		if (!isDoubleBuffered()) {

			// Only devices without built-in double buffering get the off-screen image; paint
			// checks for null before using it.
			offscreen = Image.createImage(Width, Height);
		}

	}

	/**
	 * Resets score, level and counters for a fresh game; sprites and page are left as they are,
	 * and the next RestartLevel turns currentLevel 0 into level 1.
	 */
	public void init() {

		frames = 0;

		frames1 = 0;

		GameOver = -1;

		Score = 0;
		WingCurrent = 0;
		GameOver = -1;
		MermaidCounter = 0;
		LevelMe = 0;
		currentLevel = 0;

		LevelMermaidCounter = 0;
		
		loop = 0;

	}

	/**
	 * Per-frame entry point: bumps the counters, starts page music, picks the target Graphics,
	 * draws the page chosen by page and, if an off-screen image is in use, copies it to the
	 * screen. Several cases also change page, so the next paint shows a different screen.
	 */
	protected void paint(Graphics screen) {
		int i = 0;
		int j = 0;
		int k = 0;

		// frames drives banner delays and the wing timer; frames2 is capped just below so its only
		// later value is 10.
		frames++;
		frames2++;
		if (frames2 >= 11) {
			frames2 = 10;
		}

		Runtime.getRuntime().freeMemory();

		Graphics g = screen;

		// Draw into the off-screen image when there is one; the final block compares g with screen
		// to decide whether to copy it over.
		if (offscreen != null) {
			g = offscreen.getGraphics();
		}

		// Title music starts only after loading because MySound is created by the loader thread.
		if (page == 1) {

			if (sndEnable == true) {
				if (medialoaded) {
					MySound.playBg();
				}
			}
		}

		// On the score screens the tune restarts at most twice; music1 stops further restarts
		// until a menu handler clears it.
		if (page == 11 || page == 12 || page == 13) {

			if (sndEnable == true) {

				if (music1 < 2) {
					MySound.stopSounds();
					MySound.playHall();
					music1++;
				}

			}
		}

		String rects = new String("");

		// DirectGraphics is taken from the same Graphics, so rotated images from the
		// DirectGraphics calls land in the same buffer as the plain drawing.
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);

		switch (page) {
		case 1:

			DrawTitle(dg, g);

			break;

		// Main menu stops all sound on every paint, which also stops the title music once the
		// player leaves page 1.
		case 2:

			MySound.stopSounds();
			DrawMainMenu(dg, g);
			break;

		// Level setup runs on one paint only, because RestartLevel moves page on to 103 or 104;
		// running it twice would skip a level.
		case 4:

			InsidePageInitial(dg, g);

			break;

		case 6:

			DrawEnd(dg, g);
			break;

		case 21:

			DrawHelp1(dg, g);
			break;

		case 22:

			DrawHelp2(dg, g);
			break;

		case 31:
		case 51:

			DrawControls1(dg, g);
			break;

		case 32:

			break;

		case 41:

			Animate(dg, g);

			break;

		case 99:

			DrawLevelMenu(dg, g);
			break;

		case 101:

			DrawSubMenu(dg, g);
			break;

		// Level banner. With GameOver 1 it shows "Level Over" and then sends play back to level
		// setup for the next level; otherwise it shows "Level N" and the escape limit, then starts
		// play on page 41.
		case 103: {

			if (GameOver == 1) {

				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						Font.SIZE_SMALL));

				g.setColor(72, 188, 250);

				g.fillRoundRect((Width / 2) - 35, (Height / 2) - 15, 60, 15, 5,
						5);

				g.setColor(72, 188, 250);

				g.drawRoundRect((Width / 2) - 35, (Height / 2) - 15, 60, 15, 5,
						5);

				g.setColor(0, 0, 0);
				g.drawString("Level Over", (Width / 2) - 31,
						(Height / 2) - 11, (Graphics.TOP | Graphics.LEFT));

				// frames rises by 1 at the top of paint and by 1 more further down this case, so
				// starting from 1 the 25-frame wait lasts about a dozen paints.
				if (frames >= 25) 
				{
					page = 4;
					ResetSprites();
				}
				DrawScoreBoard(g);
			} 
			
			else {

				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						Font.SIZE_SMALL));

				// Picks the banner label; outside 1 to 10 the label stays empty and the range
				// check below skips drawing it.
				switch (currentLevel) {
				case 1:
					rects = " Level 1";
					break;
				case 2:
					rects = " Level  2";
					break;
				case 3:
					rects = " Level  3";
					break;
				case 4:
					rects = " Level  4";
					break;
				case 5:
					rects = " Level  5";
					break;
				case 6:
					rects = " Level  6";
					break;
				case 7:
					rects = " Level  7";
					break;
				case 8:
					rects = " Level  8";
					break;
				case 9:
					rects = " Level  9";
					break;
				case 10:
					rects = " Level  10";
					break;
				}

				if (currentLevel >= 1 && currentLevel <= 10) {

					g.setColor(72, 188, 250);

					g.fillRoundRect((Width / 2) - 35, (Height / 2) - 15, 65, 25,
							5, 5);
					g.setColor(72, 188, 250);

					g.drawRoundRect((Width / 2) - 35, (Height / 2) - 15, 65, 25,
							5, 5);

					g.setColor(0, 0, 0);

					g.drawString(rects, (Width / 2) - 25, (Height / 2) - 11,
							(Graphics.TOP | Graphics.LEFT));

					g.drawImage(Away, TempOGX1, TempOGY1,
							(Graphics.TOP | Graphics.LEFT));

					g.drawString(" " + LevelMermaidCounter, (Width / 2) - 5, (Height / 2),
							(Graphics.TOP | Graphics.LEFT));

					// The icon slides one pixel per paint and wraps: with Width 128 it runs from x
					// 29 to 54 and then jumps back to 29.
					TempOGX1++;
					if (TempOGX1 > ((Width / 2) - 10))
						TempOGX1 = (Width / 2) - 35;
				}

			}

			// Drawn after the banner so the score bar stays on top in both branches.
			DrawScoreBoard(g);

			frames++;

			// After the banner wait, play continues on page 41; the currentLevel 11 branch clears
			// the game and returns to the main menu instead.
			if (frames >= 25 && GameOver != 1) {				
				
				if(currentLevel == 11){
					
					currentLevel = 0;
					CurrentOption = 1;
					GameOver = -1;
					LevelMermaidCounter=-1;
					MermaidCounter = 0;
					OriginalScore = 0;
					ingame = false;
					page = 2;
				}
				else
				{
					page = 41;
				}
				
				
			}

		}

			break;

		// Game-over banner, reached when RestartLevel finds that level 10 is done; after the wait
		// it clears sprites and level data and moves to the closing message on page 109.
		case 104: {

			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));
			rects = "";
			rects = rects + "Game Over";

			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));

			g.setColor(72, 188, 250);

			g.fillRoundRect((Width / 2) - 35, (Height / 2) - 15, 60, 15, 5, 5);

			g.setColor(72, 188, 250);

			g.drawRoundRect((Width / 2) - 35, (Height / 2) - 15, 60, 15, 5, 5);

			g.setColor(0, 0, 0);
			g.drawString(rects, (Width / 2) - 31, (Height / 2) - 11,
					(Graphics.TOP | Graphics.LEFT));

			frames++;

			if (frames >= 25) {

				ResetSprites();

				currentLevel = 0;
				CurrentOption = 1;
				LevelMermaidCounter=-1;
				MermaidCounter = 0;

				frames = 1;
				page = 109;

			}
		}
			break;

		// Closing message after all ten levels; when the wait ends it asks CheckForInsert whether
		// the score earns a table place.
		case 109: {

			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));

			g.setColor(189, 227, 255);

			g.fillRoundRect((Width / 2) - 60, (Height / 2) - 37, 120, 65, 2, 2);

			g.setColor(112, 96, 252);

			g.drawRoundRect((Width / 2) - 60, (Height / 2) - 37, 120, 65, 2, 2);

			g.drawRoundRect((Width / 2) - 59, (Height / 2) - 36, 118, 63, 2, 2);

			g.drawRoundRect((Width / 2) - 58, (Height / 2) - 35, 116, 61, 2, 2);

			g.drawRoundRect((Width / 2) - 57, (Height / 2) - 34, 114, 59, 2, 2);

			g.setColor(0, 0, 0);
			g.drawString("Sailor Sid lost his ", (Width / 2) - 55,
					(Height / 2) - 20, (Graphics.TOP | Graphics.LEFT));

			g.drawString("heart but managed to ", (Width / 2) - 55,
					(Height / 2) - 10, (Graphics.TOP | Graphics.LEFT));

			g.drawString("earn the mermaid's", (Width / 2) - 55, (Height / 2),
					(Graphics.TOP | Graphics.LEFT));

			g.drawString("love.", (Width / 2) - 55, (Height / 2) + 10,
					(Graphics.TOP | Graphics.LEFT));

			g.setColor(112, 96, 252);

			g.fillRoundRect(4, 88, 121, 10, 2, 2);

			g.setColor(0, 0, 0);

			DrawScoreBoard(g);

			frames++;

			

			// The page changes in both outcomes, so CheckForInsert and the record writes it makes
			// run only once per game.
			if (frames >= 25) {
				
				
				int insertPos = CheckForInsert();
				if (insertPos == 1) {
					page = 10;
				}
				else if(insertPos == 0)
				{
					currentLevel = 0;
					CurrentOption = 1;
					GameOver = -1;
					LevelMermaidCounter=-1;
					MermaidCounter = 0;
					OriginalScore = 0;
					Score=0;
					ingame = false;
					page = 2;
				}
			}

		}

			break;

		// Message shown when the player loses a level; it ends the same way as page 109, but
		// clears the name fields in GameDataManager before opening the entry form.
		case 110: {

			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));

			g.setColor(189, 227, 255);

			g.fillRoundRect((Width / 2) - 60, (Height / 2) - 37, 120, 65, 2, 2);

			g.setColor(112, 96, 252);

			g.drawRoundRect((Width / 2) - 60, (Height / 2) - 37, 120, 65, 2, 2);

			g.drawRoundRect((Width / 2) - 59, (Height / 2) - 36, 118, 63, 2, 2);

			g.drawRoundRect((Width / 2) - 58, (Height / 2) - 35, 116, 61, 2, 2);

			g.drawRoundRect((Width / 2) - 57, (Height / 2) - 34, 114, 59, 2, 2);

			g.setColor(0, 0, 0);
			g.drawString("Too bad! The ", (Width / 2) - 55, (Height / 2) - 20,
					(Graphics.TOP | Graphics.LEFT));

			g.drawString("mermaids broke Sid's ", (Width / 2) - 55,
					(Height / 2) - 10, (Graphics.TOP | Graphics.LEFT));

			g.drawString("heart and swam away.", (Width / 2) - 55,
					(Height / 2), (Graphics.TOP | Graphics.LEFT));

			g.setColor(112, 96, 252);

			g.fillRoundRect(4, 88, 121, 10, 2, 2);
			g.setColor(0, 0, 0);

			frames++;

			DrawScoreBoard(g);

			if (frames >= 25) {

				int insertPos = CheckForInsert();

				if (insertPos == 1) {
					// The form starts with an empty name instead of the previous player's entry.
					GameDataManager.nameStr = "";
					GameDataManager.nameval = "";
					page = 10;
				}
				else if(insertPos == 0)
				{
					currentLevel = 0;
					CurrentOption = 1;
					GameOver = -1;
					LevelMermaidCounter = -1;
					MermaidCounter = 0;
					OriginalScore = 0;
					Score=0;
					ingame = false;
					page = 2;
				}
			}

		}

			break;

		case 600:

			DrawEndScreen(g);

			break;
		case 221:

			DrawSoundMenu(dg, g);
			break;

		case 222:

			break;

		case 61:

			DrawCredits1(dg, g);
			break;

		case 62:

			DrawCredits2(dg, g);
			break;

		case 11:

			ShowHiScore(dg, g);
			break;

		case 12:

			DrawHOF1(dg, g);
			break;

		case 13:

			DrawHOF2(dg, g);
			break;

		// Shows the MIDlet's name form on each paint of this page and starts the high-score tune
		// at most twice, counted by music.
		case 10:

			midlet.ShowForm();

			if (sndEnable == true) {
				if (music < 2) {
					MySound.stopSounds();
					MySound.playHiscore();
					music++;

				}

			}
			break;

		}
		
		// Copy the finished off-screen frame in one step; when g is the screen itself nothing more
		// is needed.
		if (g != screen)

			screen.drawImage(offscreen, 0, 0, Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * Puts frames and GameOver back to their starting values without touching sprites or level.
	 */
	void RestartGame() {

		frames = 1;

		GameOver = -1;

	}

	/**
	 * Exit prompt for page 600: "Yes" sits over the key that keyPressed treats as -6 and exits on,
	 * "No" over the -7 key, which returns to the menu.
	 */
	public void DrawEndScreen(Graphics g) {

		DrawTextBG(g);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		g.setColor(0, 0, 0);

		g.drawString("Do you want to exit?", 15, 15, (Graphics.TOP | Graphics.LEFT));

		g.drawString("Yes", 10, Height - 25, (Graphics.TOP | Graphics.LEFT));

		g.drawString("No", Width - 20, Height - 25, (Graphics.TOP | Graphics.LEFT));

	}

	/**
	 * Title page: while loading, shows the logo and a progress bar and starts the loader thread
	 * once; after loading, shows the title art with a "Select" label.
	 */
	public void DrawTitle(DirectGraphics dg, Graphics g) {

		g.setColor(0, 0, 0);
		// The fills on this page use a fixed 128 by 128 area, not Width and Height.
		g.fillRect(0, 0, 128, 128);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		
		if (medialoaded == false){
			
			g.drawImage(iglogo,64 - (iglogo.getWidth()/2),64 - (iglogo.getHeight()/2),(Graphics.TOP | Graphics.LEFT));
			
			if(runner==null)
			{
				runner = new GameDataLoader(this, this);	
				runner.start();
			}
		}
		
		if (medialoaded == false) {

			// loadedMedia is static and written by the loader thread; this check lets the title
			// page finish on its own once the count reaches totalMedia.
			if(loadedMedia == totalMedia)
			{
				medialoaded = true;
			}			
			
			g.setColor(255, 255, 255);

			g.fillRect(10, 110, 100, 6);

			g.setColor(255, 0, 0);

			// Integer division: 100 / 40 is 2, so the red bar grows 2 pixels per loaded item and
			// reaches 80 of the 100 pixels when loadedMedia is 40.
			g.fillRect(10, 110, (100 / totalMedia) * loadedMedia, 6);

			g.setColor(252, 255, 0);

			g.drawRect(10, 110, 100, 6);

		} else {
			
			g.setColor(255,255,125);
			
			g.fillRect(0,0,128,128);
			
			g.drawImage(title,0,0,(Graphics.TOP | Graphics.LEFT));
			
			g.setColor(0, 0, 0);
			g.drawString("Select", 2, Height - 9, (Graphics.TOP | Graphics.LEFT));
		}

	

	}

	/**
	 * Shared background for every text screen: a blue fill with a border that leaves the bottom 13
	 * or so pixels free for soft-key labels. It also selects the small font.
	 */
	public void DrawTextBG(Graphics g) {

		g.setColor(72, 188, 250);
		g.fillRect(0, 0, Width, Height);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		g.setColor(66, 171, 255);
		g.drawRect(2, 2, Width - 6, Height - 15);

	}

	/**
	 * Main menu: seven rows 14 pixels apart from y 10; the CurrentOption row is drawn again in
	 * black over a white rounded box, which is how the selection shows.
	 */
	public void DrawMainMenu(DirectGraphics dg, Graphics g) {

		DrawTextBG(g);

		g.setColor(255, 255, 255);
		int xPos = 15;
		int yPos = 10;
		int jump = 14;

		g.drawString("    New game", xPos, yPos, (Graphics.TOP | Graphics.LEFT));
		g.drawString("    Help", xPos, yPos + jump,
				(Graphics.TOP | Graphics.LEFT));
		g.drawString("    Game controls", xPos, yPos + (jump * 2),
				(Graphics.TOP | Graphics.LEFT));
		g.drawString("    High scores", xPos, yPos + (jump * 3),
				(Graphics.TOP | Graphics.LEFT));
		g.drawString("    Settings", xPos, yPos + (jump * 4),
				(Graphics.TOP | Graphics.LEFT));
		g.drawString("    About", xPos, yPos + (jump * 5),
				(Graphics.TOP | Graphics.LEFT));
		g.drawString("    Exit", xPos, yPos + (jump * 6),
				(Graphics.TOP | Graphics.LEFT));

		// CurrentOption n highlights row n at y = 10 + 14 * (n - 1); keyPressed wraps it to 1 to 7
		// on this page, so every value has a case.
		switch (CurrentOption) {

		case 1:

			g.setColor(255, 255, 255);
			g.fillRoundRect(xPos - 3, yPos - 3, 100, 14, 2, 2);
			g.setColor(0, 0, 0);
			g.drawString("    New game", xPos, yPos,
					(Graphics.TOP | Graphics.LEFT));
			break;

		case 2:

			g.setColor(255, 255, 255);
			g.fillRoundRect(xPos - 3, (yPos + jump) - 3, 100, 14, 2, 2);
			g.setColor(0, 0, 0);
			g.drawString("    Help", xPos, yPos + jump,
					(Graphics.TOP | Graphics.LEFT));

			break;

		case 3:

			g.setColor(255, 255, 255);
			g.fillRoundRect(xPos - 3, (yPos + (jump * 2)) - 3, 100, 14, 2, 2);
			g.setColor(0, 0, 0);
			g.drawString("    Game controls", xPos, yPos + (jump * 2),
					(Graphics.TOP | Graphics.LEFT));
			break;

		case 4:

			g.setColor(255, 255, 255);
			g.fillRoundRect(xPos - 3, (yPos + (jump * 3)) - 3, 100, 14, 2, 2);
			g.setColor(0, 0, 0);
			g.drawString("    High scores", xPos, yPos + (jump * 3),
					(Graphics.TOP | Graphics.LEFT));
			break;

		case 5:

			g.setColor(255, 255, 255);
			g.fillRoundRect(xPos - 3, (yPos + (jump * 4)) - 3, 100, 14, 2, 2);
			g.setColor(0, 0, 0);
			g.drawString("    Settings", xPos, yPos + (jump * 4),
					(Graphics.TOP | Graphics.LEFT));

			break;

		case 6:

			g.setColor(255, 255, 255);
			g.fillRoundRect(xPos - 3, (yPos + (jump * 5)) - 3, 100, 14, 2, 2);
			g.setColor(0, 0, 0);
			g.drawString("    About", xPos, yPos + (jump * 5),
					(Graphics.TOP | Graphics.LEFT));
			break;

		case 7:

			g.setColor(255, 255, 255);
			g.fillRoundRect(xPos - 3, (yPos + (jump * 6)) - 3, 100, 14, 2, 2);
			g.setColor(0, 0, 0);
			g.drawString("    Exit", xPos, yPos + (jump * 6),
					(Graphics.TOP | Graphics.LEFT));

			break;

		}

		g.setColor(255, 255, 255);
		g.drawString("Select", 2, Height - 9, (Graphics.TOP | Graphics.LEFT));

	}

	/**
	 * Difficulty menu for page 99 with three rows 15 pixels apart; keyPressed sends every choice
	 * to level setup on page 4.
	 */
	public void DrawLevelMenu(DirectGraphics dg, Graphics g) {

		g.setColor(239, 219, 170);

		g.fillRect(0, 0, Width, Height);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		g.setColor(0, 0, 0);

		g.drawRect(2, 2, Width - 6, Height - 15);

		g.setColor(51, 102, 0);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));

		int xPos = 15;
		int yPos = 20;
		int jump = 15;
		g.drawString("    Easy", xPos, yPos, (Graphics.TOP | Graphics.LEFT));
		g.drawString("    Medium", xPos, yPos + jump, (Graphics.TOP | Graphics.LEFT));
		g.drawString("    Hard", xPos, yPos + (jump * 2),
				(Graphics.TOP | Graphics.LEFT));

	

		switch (CurrentOption) {

		case 1:

			g.setColor(34, 153, 0);
			g.fillRoundRect(xPos - 3, yPos - 3, 100, 14, 2, 2);
			g.setColor(238, 221, 170);
			g.drawString("    Easy", xPos, yPos, (Graphics.TOP | Graphics.LEFT));
			break;

		case 2:

			g.setColor(34, 153, 0);
			g.fillRoundRect(xPos - 3, (yPos + jump) - 3, 100, 14, 2, 2);
			g.setColor(238, 221, 170);
			g.drawString("    Medium", xPos, yPos + jump,
					(Graphics.TOP | Graphics.LEFT));
			break;

		case 3:

			g.setColor(34, 153, 0);
			g.fillRoundRect(xPos - 3, (yPos + (jump * 2)) - 3, 100, 14, 2, 2);
			g.setColor(238, 221, 170);
			g.drawString("    Hard", xPos,
					yPos + (jump * 2), (Graphics.TOP | Graphics.LEFT));

			break;
		}

		g.setColor(51, 102, 0);
		g.drawString("Select", 2, Height - 9, (Graphics.TOP | Graphics.LEFT));

	}

	/**
	 * Pause menu: the same items as the main menu with "Continue" added on top, so every option
	 * number is one higher; keyPressed case 101 depends on this order.
	 */
	public void DrawSubMenu(DirectGraphics dg, Graphics g) {

		DrawTextBG(g);

		int xPos = 15;
		int yPos = 8;
		int jump = 14;

		g.setColor(255, 255, 255);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));

		g.drawString("    Continue", xPos, yPos, (Graphics.TOP | Graphics.LEFT));
		g.drawString("    New game", xPos, yPos + jump,
				(Graphics.TOP | Graphics.LEFT));
		g.drawString("    Help", xPos, yPos + (jump * 2),
				(Graphics.TOP | Graphics.LEFT));
		g.drawString("    Game controls", xPos, yPos + (jump * 3),
				(Graphics.TOP | Graphics.LEFT));
		g.drawString("    High scores", xPos, yPos + (jump * 4),
				(Graphics.TOP | Graphics.LEFT));
		g.drawString("    Settings", xPos, yPos + (jump * 5),
				(Graphics.TOP | Graphics.LEFT));
		g.drawString("    About", xPos, yPos + (jump * 6),
				(Graphics.TOP | Graphics.LEFT));
		g.drawString("    Exit", xPos, yPos + (jump * 7),
				(Graphics.TOP | Graphics.LEFT));

		switch (CurrentOption) {

		case 1:

			g.setColor(255, 255, 255);
			g.fillRoundRect(xPos - 3, yPos - 3, 100, 14, 2, 2);
			g.setColor(0, 0, 0);

			g.drawString("    Continue", xPos, yPos,
					(Graphics.TOP | Graphics.LEFT));
			break;

		case 2:

			g.setColor(255, 255, 255);
			g.fillRoundRect(xPos - 3, (yPos + jump) - 3, 100, 14, 2, 2);
			g.setColor(0, 0, 0);
			g.drawString("    New game", xPos, yPos + jump,
					(Graphics.TOP | Graphics.LEFT));
			break;

		case 3:

			g.setColor(255, 255, 255);
			g.fillRoundRect(xPos - 3, (yPos + (jump * 2)) - 3, 100, 14, 2, 2);
			g.setColor(0, 0, 0);
			g.drawString("    Help", xPos, yPos + (jump * 2),
					(Graphics.TOP | Graphics.LEFT));
			break;

		case 4:

			g.setColor(255, 255, 255);
			g.fillRoundRect(xPos - 3, (yPos + (jump * 3)) - 3, 100, 14, 2, 2);
			g.setColor(0, 0, 0);

			g.drawString("    Game controls", xPos,
					yPos + (jump * 3), (Graphics.TOP | Graphics.LEFT));
			break;

		case 5:

			g.setColor(255, 255, 255);
			g.fillRoundRect(xPos - 3, (yPos + (jump * 4)) - 3, 100, 14, 2, 2);
			g.setColor(0, 0, 0);

			g.drawString("    High scores", xPos,
					yPos + (jump * 4), (Graphics.TOP | Graphics.LEFT));
			break;

		case 6:

			g.setColor(255, 255, 255);
			g.fillRoundRect(xPos - 3, (yPos + (jump * 5)) - 3, 100, 14, 2, 2);
			g.setColor(0, 0, 0);

			g.drawString("    Settings", xPos,
					yPos + (jump * 5), (Graphics.TOP | Graphics.LEFT));
			break;

		case 7:

			g.setColor(255, 255, 255);
			g.fillRoundRect(xPos - 3, (yPos + (jump * 6)) - 3, 100, 14, 2, 2);
			g.setColor(0, 0, 0);

			g.drawString("    About", xPos,
					yPos + (jump * 6), (Graphics.TOP | Graphics.LEFT));
			break;

		case 8:

			g.setColor(255, 255, 255);
			g.fillRoundRect(xPos - 3, (yPos + (jump * 7)) - 3, 100, 12, 2, 2);
			g.setColor(0, 0, 0);

			g.drawString("    Exit", xPos,
					yPos + (jump * 7), (Graphics.TOP | Graphics.LEFT));

			break;
		}

		g.setColor(255, 255, 255);
		g.drawString("Select", 2, Height - 9, (Graphics.TOP | Graphics.LEFT));

	}

	/**
	 * Settings page; the first row says "Sound on" or "Sound off" from sndEnable, so it changes at
	 * once when keyPressed toggles the flag.
	 */
	public void DrawSoundMenu(DirectGraphics dg, Graphics g) {

		DrawTextBG(g);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));

		g.setColor(255, 255, 255);

		g.drawString("Settings", 43, 7, (Graphics.TOP | Graphics.LEFT));

		int xPos = 15;
		int yPos = 25;
		int jump = 15;

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));

		if (sndEnable == true)
			g.drawString(" Sound on", xPos, yPos, (Graphics.TOP | Graphics.LEFT));
		else
			g.drawString(" Sound off", xPos, yPos, (Graphics.TOP | Graphics.LEFT));

		g.drawString(" Reset High scores", xPos, yPos + (jump * 1),
				(Graphics.TOP | Graphics.LEFT));
		
		g.drawString(" Menu", xPos, yPos + (jump * 2),
				(Graphics.TOP | Graphics.LEFT));

		switch (CurrentOption) {

		case 1:

			g.setColor(255, 255, 255);
			g.fillRoundRect(xPos - 3, yPos - 3, 100, 14, 2, 2);
			g.setColor(0, 0, 0);
			if (sndEnable == true)
				g.drawString(" Sound on", xPos, yPos, (Graphics.TOP | Graphics.LEFT));
			else
				g.drawString(" Sound off", xPos, yPos, (Graphics.TOP | Graphics.LEFT));

			break;

		case 2:

			g.setColor(255, 255, 255);
			g.fillRoundRect(xPos - 3, (yPos + (jump * 1)) - 3, 100, 14, 2, 2);
			g.setColor(0, 0, 0);

			g.drawString(" Reset High scores", xPos, yPos + (jump * 1),
					(Graphics.TOP | Graphics.LEFT));
			break;

		case 3:

			g.setColor(255, 255, 255);
			g.fillRoundRect(xPos - 3, (yPos + (jump * 2)) - 3, 100, 14, 2, 2);
			g.setColor(0, 0, 0);

			g.drawString(" Menu", xPos, yPos + (jump * 2),
					(Graphics.TOP | Graphics.LEFT));
			break;
		}

		


		g.setColor(255, 255, 255);
		g.drawString("Select", 2, Height - 9, (Graphics.TOP | Graphics.LEFT));

	}

	/**
	 * Help page: helppage 0, 1 and 2 show entries 0 to 7, 8 to 15 and 16 onward, 12 pixels apart;
	 * each loop stops at the first null entry. helpTextarr must already be filled by readHelp,
	 * which keyPressed does before opening the page.
	 */
	public void DrawHelp1(DirectGraphics dg, Graphics g) {

		int xPos = 20;
		int yPos = 13;
		int jump = 15;

		DrawTextBG(g);

		int sYPos = 6;
		int jump1 = 12;
		int xPos1 = 5;
		g.setColor(0, 0, 0);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));

		g.drawString("Help", 54, 7, (Graphics.TOP | Graphics.LEFT));

		sYPos = sYPos + jump1;

		if (helppage == 0) {
			for (int i = 0; i < 8 && helpTextarr[i] != null; i++) {

				g.drawString(helpTextarr[i], xPos1, sYPos,
						(Graphics.TOP | Graphics.LEFT));
				sYPos = sYPos + jump1;

			}

			g.drawString("Next", 2, Height - 9, (Graphics.TOP | Graphics.LEFT));
			g.drawString("Menu", Width - 25, Height - 9, (Graphics.TOP | Graphics.LEFT));

		} else if (helppage == 1) {

			for (int i = 8; i < 16 && helpTextarr[i] != null; i++) {

				g.drawString(helpTextarr[i], xPos1, sYPos,
						(Graphics.TOP | Graphics.LEFT));
				sYPos = sYPos + jump1;
			}

			g.drawString("Next", 2, Height - 9, (Graphics.TOP | Graphics.LEFT));
			g.drawString("Menu", Width - 25, Height - 9, (Graphics.TOP | Graphics.LEFT));

		}

		else if (helppage == 2) {
			for (int i = 16; i < helpTextarr.length && helpTextarr[i] != null; i++) {

				g.drawString(helpTextarr[i], xPos1, sYPos,
						(Graphics.TOP | Graphics.LEFT));
				sYPos = sYPos + jump1;

			}

			g.drawString("Menu", 2, Height - 9, (Graphics.TOP | Graphics.LEFT));
		}

	}

	/**
	 * Alternate help layout for page 22, showing every entry from index 8 on.
	 */
	public void DrawHelp2(DirectGraphics dg, Graphics g) {

		int xPos = 20;
		int yPos = 13;
		int jump = 15;

		DrawTextBG(g);

		int sYPos = 6;
		int jump1 = 12;
		int xPos1 = 5;
		g.setColor(0, 0, 0);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));

		g.drawString("Help", 54, 7, (Graphics.TOP | Graphics.LEFT));

		sYPos = sYPos + jump1;

		for (int i = 8; i < helpTextarr.length && helpTextarr[i] != null; i++) {

			g.drawString(helpTextarr[i], xPos1, sYPos,
					(Graphics.TOP | Graphics.LEFT));
			sYPos = sYPos + jump1;
		}

		g.drawString("Menu", 2, Height - 9, (Graphics.TOP | Graphics.LEFT));
	}

	/**
	 * Controls page: ctrPage 0 lists the keys, ctrPage 1 shows each mermaid kind with the points
	 * it is worth.
	 */
	public void DrawControls1(DirectGraphics dg, Graphics g) {

		int xPos = 20;
		int yPos = 13;
		int jump = 15;

		DrawTextBG(g);

		g.setColor(0, 0, 0);

		int sYPos = 6;
		int jump1 = 12;
		int xPos1 = 5;

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		g.drawString("Game controls", 30, sYPos,
				(Graphics.TOP | Graphics.LEFT));

		if (ctrPage == 0) {
			sYPos = sYPos + jump1;

			g.drawString("Key              Action", xPos1, sYPos,
					(Graphics.TOP | Graphics.LEFT));

			sYPos = sYPos + jump1;

			g.drawString("4       Move sailor left", 5 + xPos1, sYPos,
					(Graphics.TOP | Graphics.LEFT));

			sYPos = sYPos + jump1;

			g.drawString("6       Move sailor right", 5 + xPos1, sYPos,
					(Graphics.TOP | Graphics.LEFT));

			sYPos = sYPos + jump1;

			g.drawString("5       Throw hearts", 5 + xPos1, sYPos,
					(Graphics.TOP | Graphics.LEFT));

			sYPos = sYPos + jump1;

			g.drawString("Left    Move sailor left", 0 + xPos1, sYPos,
					(Graphics.TOP | Graphics.LEFT));

			sYPos = sYPos + jump1;

			g.drawString("Right   Move sailor right", 0 + xPos1, sYPos,
					(Graphics.TOP | Graphics.LEFT));

			sYPos = sYPos + jump1;

			g.drawString("Fire \t  Throw hearts", 0 + xPos1, sYPos,
					(Graphics.TOP | Graphics.LEFT));

			sYPos = sYPos + jump1;

			g.drawString("Right key    Pause game", 0 + xPos1, sYPos,
					(Graphics.TOP | Graphics.LEFT));

			g.drawString("Next", 2, Height - 9, (Graphics.TOP | Graphics.LEFT));
			g.drawString("Menu", Width - 30, Height - 9, (Graphics.TOP | Graphics.LEFT));

		} else {

			jump = 14;
			sYPos = sYPos + jump;
			g.drawString("Scoring\t:", 0 + xPos1, sYPos, (Graphics.TOP | Graphics.LEFT));

			sYPos = sYPos + jump;
			// The last argument to DirectGraphics.drawImage turns the image 90 degrees, so the
			// drawn width is the image's height, which is why the label offset adds getHeight.
			dg.drawImage(Me1[0], 5 + xPos1, sYPos, (Graphics.TOP | Graphics.LEFT), 90);
			g.drawString("+ 1", 5 + xPos1 + Me1[0].getHeight() + 10, sYPos + 8,(Graphics.TOP | Graphics.LEFT));

			sYPos = sYPos + jump;

			dg.drawImage(BigMe1[0], 5 + xPos1, sYPos, (Graphics.TOP | Graphics.LEFT), 90);
			g.drawString("+ 5", 5 + xPos1 + BigMe1[0].getHeight() + 10, sYPos + 8,(Graphics.TOP | Graphics.LEFT));

			sYPos = sYPos + jump;

			dg.drawImage(BlackBigMe1[0], 5 + xPos1, sYPos, (Graphics.TOP | Graphics.LEFT), 90);
			g.drawString("- 10", 5 + xPos1 + BlackBigMe1[0].getHeight() + 10, sYPos + 8,(Graphics.TOP | Graphics.LEFT));

			sYPos = sYPos + jump;

			// Each paint shows the next of eight images in this row and advances tempFrame,
			// wrapping from 7 to 0, so the row cycles through the colour variants.
			if (tempFrame == 0) {
				dg.drawImage(MagicalBigMe1[0], 5 + xPos1, sYPos,
						(Graphics.TOP | Graphics.LEFT), 90);
				g.drawString("+ 5", 5 + xPos1 + MagicalBigMe1[0].getHeight()
						+ 10, sYPos + 8,(Graphics.TOP | Graphics.LEFT));
				tempFrame++;
			} else if (tempFrame == 1) {
				dg.drawImage(MagicalBigMe1[1], 5 + xPos1, sYPos,
						(Graphics.TOP | Graphics.LEFT), 90);
				g.drawString("+ 5", 5 + xPos1 + MagicalBigMe1[1].getHeight()
						+ 10, sYPos + 8,(Graphics.TOP | Graphics.LEFT));
				tempFrame++;
			} else if (tempFrame == 2) {
				dg.drawImage(RedBigMe1[0], 5 + xPos1, sYPos,
						(Graphics.TOP | Graphics.LEFT), 90);
				g.drawString("+ 5",
						5 + xPos1 + RedBigMe1[0].getHeight() + 10, sYPos + 8,(Graphics.TOP | Graphics.LEFT));
				tempFrame++;
			} else if (tempFrame == 3) {
				dg.drawImage(RedBigMe1[1], 5 + xPos1, sYPos,
						(Graphics.TOP | Graphics.LEFT), 90);
				g.drawString("+ 5",
						5 + xPos1 + RedBigMe1[1].getHeight() + 10, sYPos + 8,(Graphics.TOP | Graphics.LEFT));
				tempFrame++;
			} else if (tempFrame == 4) {
				dg.drawImage(BlackBigMe1[0], 5 + xPos1, sYPos,
						(Graphics.TOP | Graphics.LEFT), 90);
				g.drawString("- 10",
						5 + xPos1 + BlackBigMe1[0].getHeight() + 10, sYPos + 8,(Graphics.TOP | Graphics.LEFT));
				tempFrame++;
			} else if (tempFrame == 5) {
				dg.drawImage(BlackBigMe1[1], 5 + xPos1, sYPos,
						(Graphics.TOP | Graphics.LEFT), 90);
				g.drawString("- 10",
						5 + xPos1 + BlackBigMe1[1].getHeight() + 10, sYPos + 8,(Graphics.TOP | Graphics.LEFT));
				tempFrame++;
			} else if (tempFrame == 6) {
				dg.drawImage(GreenBigMe1[0], 5 + xPos1, sYPos,
						(Graphics.TOP | Graphics.LEFT), 90);
				g.drawString("+ 5",
						5 + xPos1 + GreenBigMe1[0].getHeight() + 10, sYPos + 8,(Graphics.TOP | Graphics.LEFT));
				tempFrame++;
			} else if (tempFrame == 7) {
				dg.drawImage(GreenBigMe1[1], 5 + xPos1, sYPos,
						(Graphics.TOP | Graphics.LEFT), 90);
				g.drawString("+ 5",
						5 + xPos1 + GreenBigMe1[1].getHeight() + 10, sYPos + 8,(Graphics.TOP | Graphics.LEFT));
				tempFrame = 0;
			}

			g.drawString("Menu", 2, Height - 9, (Graphics.TOP | Graphics.LEFT));

		}
	}

	/**
	 * About page: title plus the first eight entries of abtTextarr, stopping at the first null.
	 */
	public void DrawCredits1(DirectGraphics dg, Graphics g) {

		int xPos = 20;
		int yPos = 13;
		int jump = 15;
		DrawTextBG(g);
		g.setColor(0, 0, 0);

		int sYPos = 6;
		int jump1 = 12;
		int xPos1 = 5;
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		g.drawString("About", 54, sYPos, (Graphics.TOP | Graphics.LEFT));
		sYPos = sYPos + jump1;

		for (int i = 0; i < 8 && abtTextarr[i] != null; i++) {

			g.drawString("" + abtTextarr[i], xPos1, sYPos,
					(Graphics.TOP | Graphics.LEFT));
			sYPos = sYPos + jump1;

		}

		g.drawString("Menu", 2, Height - 9, (Graphics.TOP | Graphics.LEFT));
	}

	/**
	 * Second About layout for page 62, listing entries from index 8 to the end of the array or the
	 * first null.
	 */
	public void DrawCredits2(DirectGraphics dg, Graphics g) {

		int xPos = 20;
		int yPos = 13;
		int jump = 15;

		DrawTextBG(g);

		g.setColor(0, 0, 0);
		int sYPos = 6;
		int jump1 = 12;
		int xPos1 = 4;
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		g.drawString("About", 54, sYPos, (Graphics.TOP | Graphics.LEFT));
		sYPos = sYPos + jump1;

		for (int i = 8; i < abtTextarr.length && abtTextarr[i] != null; i++) {

			g.drawString("" + abtTextarr[i], xPos1, sYPos,
					(Graphics.TOP | Graphics.LEFT));
			sYPos = sYPos + jump1;

		}

		g.drawString("Menu", 2, Height - 9, (Graphics.TOP | Graphics.LEFT));

	}

	/**
	 * High-score table, first page: header and ranks 1 to 5 from rnames and rscores, 13 pixels
	 * apart; DrawHOF2 shows 6 to 10.
	 */
	public void DrawHOF1(DirectGraphics dg, Graphics g) {

		int xPos = 20;
		int yPos = 13;
		int jump = 15;

		DrawTextBG(g);

		g.setColor(0, 0, 0);

		int sYPos = 9;
		int jump1 = 13;
		int xPos1 = 5;
		
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		String rects1 = "";
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));

		g.drawString("High scores", 37, sYPos, (Graphics.TOP | Graphics.LEFT));

		sYPos = sYPos + jump1;

		g.drawString("Rank       Name      Score", xPos1, sYPos,
				(Graphics.TOP | Graphics.LEFT));

		// the inner loop shares the counter, so the five rows are drawn once
		for (int i = 0; i < 3; i++) {

			if (i + 1 == 1)
				rects1 = "Easy";
			else if (i + 1 == 2)
				rects1 = "Medium";
			else if (i + 1 == 3)
				rects1 = "Hard";

			for (i = 0; i < 5; i++) {

				sYPos = sYPos + jump1;

				g.drawString("" + (i + 1), xPos1 + 2, sYPos,
						(Graphics.TOP | Graphics.LEFT));

				g.drawString("" + rnames[i], xPos1 + 45, sYPos,
						(Graphics.TOP | Graphics.LEFT));

				g.drawString("" + rscores[i], xPos1 + 95, sYPos,
						(Graphics.TOP | Graphics.LEFT));

			}
		}

		g.drawString("Next", 2, Height - 9, (Graphics.TOP | Graphics.LEFT));

	}

	/**
	 * Second table page: ranks 6 to 10, using the same layout as DrawHOF1.
	 */
	public void DrawHOF2(DirectGraphics dg, Graphics g) {

		int xPos = 20;
		int yPos = 13;
		int jump = 15;

		DrawTextBG(g);

		g.setColor(0, 0, 0);

		int sYPos = 9;
		int jump1 = 13;
		int xPos1 = 5;
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));

		g.drawString("High scores", 37, sYPos, (Graphics.TOP | Graphics.LEFT));
		sYPos = sYPos + jump1;

		g.drawString("Rank       Name      Score", xPos1, sYPos,
				(Graphics.TOP | Graphics.LEFT));

		for (int i = 5; i < 10; i++) {

			sYPos = sYPos + jump1;

			g.drawString("" + (i + 1), xPos1 + 2, sYPos,
					(Graphics.TOP | Graphics.LEFT));

			g.drawString("" + rnames[i], xPos1 + 45, sYPos,
					(Graphics.TOP | Graphics.LEFT));

			g.drawString("" + rscores[i], xPos1 + 95, sYPos,
					(Graphics.TOP | Graphics.LEFT));

		}

		g.drawString("Menu", 2, Height - 9, (Graphics.TOP | Graphics.LEFT));

	}

	/**
	 * Shows the entry just made: rank number + 1, the name GameDataManager holds in nameStr and
	 * the current Score.
	 */
	public void ShowHiScore(DirectGraphics dg, Graphics g) {

		int xPos = 20;
		int yPos = 13;
		int jump = 15;

		DrawTextBG(g);

		g.setColor(0, 0, 0);

		int sYPos = 9;
		int jump1 = 13;
		int xPos1 = 5;
		g.drawString("    High score ", xPos1 + 15, sYPos,
				(Graphics.TOP | Graphics.LEFT));
		sYPos = sYPos + jump1;
		g.drawString("Rank      Name      Score", xPos1 + 2, sYPos,
				(Graphics.TOP | Graphics.LEFT));
		sYPos = sYPos + jump1;

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		g.drawString("" + (number + 1), xPos1 + 2, sYPos,
				(Graphics.TOP | Graphics.LEFT));
		g.drawString("" + GameDataManager.nameStr, xPos1 + 45, sYPos,
				(Graphics.TOP | Graphics.LEFT));
		g.drawString("" + Score, xPos1 + 95, sYPos, (Graphics.TOP | Graphics.LEFT));

		g.drawString("Menu", 2, Height - 9, (Graphics.TOP | Graphics.LEFT));

	}

	/**
	 * Draws only the shared text background for page 6.
	 */
	public void DrawEnd(DirectGraphics dg, Graphics g) {
		int xPos = 20;
		int yPos = 13;
		int jump = 15;

		DrawTextBG(g);

		g.setColor(0, 0, 0);

		int sYPos = 20;
		int jump1 = 13;
		int xPos1 = 9;

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));

	}
	
	/**
	 * Lays out a level: the four heart rows and sailor spots, every sprite parked or staggered,
	 * counters cleared; then RestartLevel moves to the next level and page, one step of the play
	 * field is drawn, and the score bar is drawn on top.
	 */
	public void InsidePageInitial(DirectGraphics dg,Graphics g)
	{
	
		g.setColor(255,204,102);
		
		g.fillRect(0,0,Width,Height);
		
		DrawBGS(dg,g);
		
		// Rows are spaced by the heart height plus 11; with a heart 12 pixels high the rows start
		// at y 29, 52, 75 and 98.
		int inc = 11;
		
		BrickPos[0].X = 13;
		BrickPos[0].Y = (inc + 18);
		BrickPos[1].X = 13;
		BrickPos[1].Y = inc + Brick1[0].getHeight() + inc + 18;
		BrickPos[2].X = 13;
		BrickPos[2].Y = inc + Brick1[0].getHeight() + inc + Brick1[0].getHeight() + inc + 18;
		BrickPos[3].X = 13;
		BrickPos[3].Y = inc + Brick1[0].getHeight() + inc + Brick1[0].getHeight() + inc + Brick1[0].getHeight() + inc + 18;

		// Every heart starts visible and not moving, with Frames 0 so the respawn countdown in
		// Animate is idle.
		Brick[0].X = BrickPos[0].X;
		Brick[0].Y = BrickPos[0].Y;
		Brick[0].Alive = 1;
		Brick[0].Moving = 0;
		Brick[0].Frames = 0;

		Brick[1].X = BrickPos[1].X;
		Brick[1].Y = BrickPos[1].Y;
		Brick[1].Alive = 1;
		Brick[1].Moving = 0;
		Brick[1].Frames = 0;

		Brick[2].X = BrickPos[2].X;
		Brick[2].Y = BrickPos[2].Y;
		Brick[2].Alive = 1;
		Brick[2].Moving = 0;
		Brick[2].Frames = 0;

		Brick[3].X = BrickPos[3].X;
		Brick[3].Y = BrickPos[3].Y;
		Brick[3].Alive = 1;
		Brick[3].Moving = 0;
		Brick[3].Frames = 0;

		// Mermaids start with Alive 0, so Animate gives them fresh positions when they spawn; the
		// random Frames 1 to 25 staggers them, e.g. with MeSpeed 10 a slot drawn as 18 spawns on
		// the first play frame, one drawn as 3 waits about eight frames.
		for (int rindex = 0; rindex < 8; rindex++) {

			Me[rindex].X = 1 + BrickPos[0].X
					+ Brick1[0].getWidth()
					+ (int)(((random
							.nextInt() >>> 1) % (Width
									- (BrickPos[0].X + Brick1[0].getWidth() + Me1[0].getWidth() + 5))));
						
			Me[rindex].Y = -((int)((random
					.nextInt() >>> 1) % (10))) - (rindex * 20);
			Me[rindex].Alive = 0;
			Me[rindex].Moving = 0;
			Me[rindex].setFrame(0);
			Me[rindex].Frames = ((int) (random
					.nextInt() >>> 1) % (25)) + 1;
			Me[rindex].Dir = 0;
		}

		for (int rindex = 0; rindex < 5; rindex++) {

			BigMe[rindex].X = 1 + BrickPos[0].X
					+ Brick1[0].getWidth()
					+ (int)(((random
							.nextInt() >>> 1) % (Width
									- BrickPos[0].X + Brick1[0].getWidth() + BigMe1[0].getWidth() + 5)));
						
			BigMe[rindex].Y = -((int)((random
					.nextInt() >>> 1) % (10))) - (rindex * 20);
			BigMe[rindex].Alive = 0;
			BigMe[rindex].Moving = 0;
			BigMe[rindex].setFrame(0);
			BigMe[rindex].Frames = ((int) (random
					.nextInt() >>> 1) % (25)) + 1;
			BigMe[rindex].Dir = 0;
		}

		for (int rindex = 0; rindex < 3; rindex++) {

			MagicalBigMe[rindex].X = 1 + BrickPos[0].X
					+ Brick1[0].getWidth()
					+ (int)(((random
							.nextInt() >>> 1) % (Width
									- BrickPos[0].X + Brick1[0].getWidth() + MagicalBigMe1[0].getWidth() + 5)));
						
			MagicalBigMe[rindex].Y = -((int)((random
					.nextInt() >>> 1) % (10))) - (rindex * 20);
			MagicalBigMe[rindex].Alive = 0;
			MagicalBigMe[rindex].Moving = 0;
			MagicalBigMe[rindex].setFrame(0);
			MagicalBigMe[rindex].Frames = ((int) (random
					.nextInt() >>> 1) % (25)) + 1;
			MagicalBigMe[rindex].Dir = 0;
			
			
			BlackBigMe[rindex].X = 1 + BrickPos[0].X
			+ Brick1[0].getWidth()
			+ (int)(((random
					.nextInt() >>> 1) % (Width
							- BrickPos[0].X + Brick1[0].getWidth() + BlackBigMe1[0].getWidth() + 5)));

			// Penalty mermaids start parked at the bottom edge with Frames 1, so their respawn
			// countdown starts at once.
			BlackBigMe[rindex].Y = Height;
			BlackBigMe[rindex].Alive = 0;
			BlackBigMe[rindex].Moving = 0;
			BlackBigMe[rindex].Frames = 1;
			BlackBigMe[rindex].setFrame(0);

			
		}
		
		// The loop above covers slots 0 to 2 only, so the fourth penalty mermaid, used on level
		// 10, is parked here.
		BlackBigMe[3].X = Width;
		BlackBigMe[3].Y = Height;
		BlackBigMe[3].Alive = 0;
		BlackBigMe[3].Moving = 0;
		BlackBigMe[3].Frames = 1;
		BlackBigMe[3].setFrame(0);
		
			
		
		WingCurrent = 0;

		// Each sailor spot is one wing width left of the heart row's x and 5 pixels above its y,
		// so the sailor sits next to the heart it throws.
		WingXY[0].X = BrickPos[0].X - Wing1[0].getWidth();
		WingXY[0].Y = BrickPos[0].Y - 5;

		WingXY[1].X = BrickPos[1].X - Wing1[0].getWidth();
		WingXY[1].Y = BrickPos[1].Y - 5;

		WingXY[2].X = BrickPos[2].X - Wing1[0].getWidth();
		WingXY[2].Y = BrickPos[2].Y - 5;

		WingXY[3].X = BrickPos[3].X - Wing1[0].getWidth();
		WingXY[3].Y = BrickPos[3].Y - 5;

		
		
		// Every level starts with the sailor on the top row.
		Wing.X = WingXY[WingCurrent].X;
		Wing.Y = WingXY[WingCurrent].Y;
		Wing.Alive = 1;
		Wing.setFrame(0);

		GameOver = -1;

		MermaidCounter = 0;
		LevelMermaidCounter = 0;

		// Eggs and bombs start parked at (Width, Height) and inactive.
		Egg[0].X = Width;
		Egg[0].Y = Height;
		Egg[0].Alive = 0;
		Egg[1].X = Width;
		Egg[1].Y = Height;
		Egg[1].Alive = 0;

		Bomb[0].X = Width;
		Bomb[0].Y = Height;
		Bomb[0].Alive = 0;
		Bomb[0].setFrame(0);

		Bomb[1].X = Width;
		Bomb[1].Y = Height;
		Bomb[1].Alive = 0;
		Bomb[1].setFrame(0);

		// Must come after the layout: RestartLevel advances currentLevel, loads its parameters and
		// changes page, and that page change is what stops this setup from running again on the
		// next paint.
		RestartLevel(g);

		frames = 1;
		framerate = 0;

		// Draws one step of the play field under the banner, using the parameters RestartLevel
		// just loaded.
		redraw_plane(dg);

		TimerFrame = 0;
		TimerMin = 0;
		TimerSec = 0;

		// The score-bar icon starts at x 60, the value DrawScoreBoard treats as the start of its
		// slide.
		TempOGX = 60;
		TempOGY = 4;

		TempOGX1 = (Width / 2) - 35;
		TempOGY1 = (Height / 2) + 3;
		PowerUp = 0;

		// Bonus sprites park off screen at (176, 208) with a random countdown of 1 to 15.
		Life[0].X = 176;
		Life[0].Y = 208;
		Life[0].Alive = 0;
		Life[0].Moving = 0;
		Life[0].setFrame(0);
		Life[0].Frames = 1 + ((int) (random
				.nextInt() >>> 1) % (15));

		Life[1].X = 176;
		Life[1].Y = 208;
		Life[1].Alive = 0;
		Life[1].Moving = 0;
		Life[1].setFrame(0);
		Life[1].Frames = 1 + ((int) (random
				.nextInt() >>> 1) % (15));

		DrawScoreBoard(g);
		
		
		
	}
	
	
	
	/**
	 * Fills the play area and draws the scrolling tile background; Animate and InsidePageInitial
	 * call it before any sprite.
	 */
	public void DrawBGS(DirectGraphics dg,Graphics g)
	{
		
		g.setColor(255,255,125);
		
		g.fillRect(0,0,Width,Height);		
		
		drawBG(g);
		
		
	}

	
	/**
	 * Moves to the next level: resets the escape count, increments currentLevel and loads its
	 * parameters through InitLevelN. Past level 10 it clears sprites and switches to the game-over
	 * page 104; otherwise it draws the level banner and switches to page 103, with frames and the
	 * timer reset in both cases.
	 */
	public void RestartLevel(Graphics g) {

		
		String rects = new String("");
		
		
		MermaidCounter = 0;
		
		// Incrementing first means a new game, which sets currentLevel to 0, starts at level 1.
		currentLevel++;

		switch (currentLevel) {

		case 1:

			InitLevel1();
			break;

		case 2:

			InitLevel2();
			break;

		case 3:

			InitLevel3();
			break;

		case 4:

			InitLevel4();
			break;

		case 5:

			InitLevel5();
			break;

		case 6:

			InitLevel6();
			break;

		case 7:

			InitLevel7();
			break;

		case 8:

			InitLevel8();
			break;

		case 9:

			InitLevel9();
			break;

		case 10:

			InitLevel10();
			break;

		}

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));

		

		
		// currentLevel 11 means level 10 is finished; no InitLevel case matched, so the level
		// parameters are left as they were.
		if (currentLevel == 11) {

			page = 104;
			frames = 1;

			ResetSprites();

			rects = "";
			rects = rects + "Game Over";

			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));

			g.setColor(72, 188, 250);

			g.fillRoundRect((Width / 2) - 35, (Height / 2) - 15, 60, 15, 5, 5);

			g.setColor(72, 188, 250);

			g.drawRoundRect((Width / 2) - 35, (Height / 2) - 15, 60, 15, 5, 5);

			g.setColor(0, 0, 0);
			g.drawString(rects, (Width / 2) - 31, (Height / 2) - 11,
					(Graphics.TOP | Graphics.LEFT));

			TimerFrame = 0;
			TimerMin = 0;
			TimerSec = 0;

		} else {

			switch (currentLevel) {

			case 1:

				rects = " Level 1";
				break;
			case 2:
				rects = " Level  2";
				break;
			case 3:
				rects = " Level  3";
				break;
			case 4:
				rects = " Level  4";
				break;
			case 5:
				rects = " Level  5";
				break;
			case 6:
				rects = " Level  6";
				break;
			case 7:
				rects = " Level  7";
				break;
			case 8:
				rects = " Level  8";
				break;
			case 9:
				rects = " Level  9";
				break;
			case 10:
				rects = " Level  10";
				break;

			}

			if (currentLevel >= 1 && currentLevel <= 10) {

				g.setColor(72, 188, 250);

				g.fillRoundRect((Width / 2) - 35, (Height / 2) - 15, 65, 25, 5,
						5);
				g.setColor(72, 188, 250);
				g.drawRoundRect((Width / 2) - 35, (Height / 2) - 15, 65, 25, 5,
						5);

				g.setColor(0, 0, 0);

				g.drawString(rects, (Width / 2) - 25, (Height / 2) - 11,
						(Graphics.TOP | Graphics.LEFT));

				g.drawImage(Away, TempOGX1, TempOGY1,
						(Graphics.TOP | Graphics.LEFT));
				
				g.drawString(" " + LevelMermaidCounter, (Width / 2) - 5, (Height / 2),
						(Graphics.TOP | Graphics.LEFT));				

				TempOGX1++;
				if (TempOGX1 > ((Width / 2) - 10))
					TempOGX1 = (Width / 2) - 35;
			}

			frames = 1;
			TimerFrame = 0;
			TimerMin = 0;
			TimerSec = 0;

			// Page 103 shows this banner for about a dozen paints before play starts on page 41.
			page = 103;

		}

	}
	
	
	/**
	 * Level 1: six small mermaids and no big ones; hearts respawn after 8 frames and small
	 * mermaids after 10. LevelEgg 2 with LevelBigMe 0 starts no timed big mermaids, 15 escapes end
	 * the level and it lasts 60 timer seconds, i.e. 300 Animate frames.
	 */
	public void InitLevel1()
	{	
	LevelMe = 6;
	LevelBigMe = 0;
	LevelEgg = 2;
	LevelBlackMe = 0;
	BrickSpeed = 8;
	MeSpeed = 10;
	BigMeSpeed = 40;
	LevelMagicalMe = 0;
	MagicalMeSpeed = 10;
	BlackMeSpeed = 10;
	LifeSpeed = 0;
	
	
	LevelMermaidCounter = 15;
	TimerCurrent = 0;
	TimerLimit[0] = 60;
	
	}

	/**
	 * Level 2: two timed big mermaids join (LevelBigMe 2, LevelEgg 0) with a 40-frame respawn
	 * delay; 20 escapes are allowed.
	 */
	public void InitLevel2()
	{
	LevelMe = 6;
	LevelBigMe = 2;
	LevelEgg = 0;
	LevelBlackMe = 0;
	BigMeSpeed = 40;
	BrickSpeed = 8;
	MeSpeed = 8;
	LevelMagicalMe = 0;
	MagicalMeSpeed = 40;
	BlackMeSpeed = 0;
	LifeSpeed = 30;
	
	
	LevelMermaidCounter = 20;
	TimerCurrent = 0;
	TimerLimit[0] = 60;
	}
		
	/**
	 * Level 3: hearts reload after 4 frames, and two penalty mermaids with delay 0 come back on
	 * the first check after they leave.
	 */
	public void InitLevel3()
	{
		LevelMe = 6;
		LevelBigMe = 2;
		LevelEgg = 0;
		LevelBlackMe = 2;
		BigMeSpeed = 30;
		BrickSpeed = 4;
		MeSpeed = 8;
		LevelMagicalMe = 0;
		MagicalMeSpeed = 40;
		LifeSpeed = 30;
		
		
		LevelMermaidCounter = 20;
		BlackMeSpeed = 0;
		TimerCurrent = 0;
		TimerLimit[0] = 60;	
	}
		
	public void InitLevel4()
	{
	LevelMe = 7;
	LevelBigMe = 3;
	LevelEgg = 0;
	LevelBlackMe = 2;
	BigMeSpeed = 40;
	BrickSpeed = 4;
	MeSpeed = 8;
	LevelMagicalMe = 0;
	MagicalMeSpeed = 40;
	LifeSpeed = 30;
	
	
	LevelMermaidCounter = 20;
	BlackMeSpeed = 0;
	frames = 1;
	TimerCurrent = 0;
	TimerLimit[0] = 60;		
	}
		
	/**
	 * Level 5: four big slots with one reserved for eggs, so slots 0 to 2 respawn on a timer;
	 * three penalty mermaids and a longer 80-second level.
	 */
	public void InitLevel5()
	{
		LevelMe = 7;
		LevelBigMe = 4;
		LevelEgg = 1;
		LevelBlackMe = 3;
		BigMeSpeed = 50;
		BrickSpeed = 4;
		MeSpeed = 8;
		LevelMagicalMe = 0;
		MagicalMeSpeed = 50;
		LifeSpeed = 40;
		
		
		LevelMermaidCounter = 20;
		BlackMeSpeed = 0;
		frames = 1;
		TimerCurrent = 0;
		TimerLimit[0] = 80;			
	}
		
	/**
	 * Level 6: LevelEgg 2 leaves only big slots 0 and 1 on a timer, and two colour-cycling
	 * mermaids appear from this level on.
	 */
	public void InitLevel6()
	{
		LevelMe = 7;
		LevelBigMe = 4;
		LevelEgg = 2;
		LevelBlackMe = 2;
		BigMeSpeed = 40;
		BrickSpeed = 4;
		MeSpeed = 8;
		LevelMagicalMe = 2;
		MagicalMeSpeed = 60;
		
		
		LevelMermaidCounter = 20;
		BlackMeSpeed = 0;
		LifeSpeed = 40;
		frames = 1;
		TimerCurrent = 0;
		TimerLimit[0] = 100;		
	}
		
	/**
	 * Level 7: hearts reload after 3 frames; with LevelBigMe 3 and LevelEgg 2 only big slot 0
	 * spawns on a timer, and penalty mermaids now wait 50 frames.
	 */
	public void InitLevel7()
	{
	
	LevelMe = 6;
	LevelBigMe = 3;
	LevelEgg = 2;
	LevelBlackMe = 3;
	BigMeSpeed = 40;
	BrickSpeed = 3;
	MeSpeed = 8;
	LevelMagicalMe = 2;
	MagicalMeSpeed = 50;
	
	LevelMermaidCounter = 20;
	BlackMeSpeed = 50;	
	LifeSpeed = 40;
	frames = 1;
	TimerCurrent = 0;
	TimerLimit[0] = 100;	
	}
		
	/**
	 * Level 8: three colour-cycling mermaids, a 60-frame delay for both big and penalty mermaids,
	 * and a 120-second level.
	 */
	public void InitLevel8()
	{
	LevelMe = 7;
	LevelBigMe = 3;
	LevelEgg = 2;
	LevelBlackMe = 3;
	BigMeSpeed = 60;
	BrickSpeed = 3;
	MeSpeed = 8;
	LevelMagicalMe = 3;
	MagicalMeSpeed = 50;
	
	LevelMermaidCounter = 20;
	BlackMeSpeed = 60;	
	LifeSpeed = 40;
	frames = 1;
	TimerCurrent = 0;
	TimerLimit[0] = 120;		
	}
		
	/**
	 * Level 9: four colour-cycling mermaids and penalty mermaids back after 35 frames.
	 */
	public void InitLevel9()
	{
		LevelMe = 7;
		LevelBigMe = 4;
		LevelEgg = 2;
		LevelBlackMe = 3;
		BigMeSpeed = 40;
		BrickSpeed = 3;
		MeSpeed = 8;
		LevelMagicalMe = 4;
		MagicalMeSpeed = 50;
		LevelMermaidCounter = 20;
		BlackMeSpeed = 35;	
		LifeSpeed = 40;
		frames = 1;
		TimerCurrent = 0;
		TimerLimit[0] = 120;				
	}
		
	/**
	 * Level 10: four penalty mermaids, so the fourth slot parked separately in InsidePageInitial
	 * is used; colour-cycling mermaids return after only 10 frames.
	 */
	public void InitLevel10()
	{
		
	LevelMe = 7;
	LevelBigMe = 4;
	LevelEgg = 2;
	LevelBlackMe = 4;
	BigMeSpeed = 40;
	BrickSpeed = 3;
	MeSpeed = 8;
	LevelMagicalMe = 4;
	MagicalMeSpeed = 10;
	LevelMermaidCounter = 20;
	BlackMeSpeed = 25;	
	LifeSpeed = 40;
	frames = 1;
	TimerCurrent = 0;
	TimerLimit[0] = 120;		
	}
		
		
		
//	Refresh the screen
	public void redraw_plane(DirectGraphics dg) {
		
		// Moves, animates and draws every sprite one step, in order eggs, small, big,
		// colour-cycling and penalty mermaids, hearts, bombs, bonuses and the sailor. counter is
		// the first big slot kept for hatching: with LevelBigMe 4 and LevelEgg 1 it is 3, so an
		// egg hatches into slot 3 or 4.
		int counter = LevelBigMe-LevelEgg;

		// An egg hatches after more than 120 frames, into the first of the two reserved slots that
		// is free; if both are busy it stays and is tried again each frame.
		if (Egg[0].Alive == 1) {

			Egg[0].Frames++;

			if (Egg[0].Frames > 120) {

				if (BigMe[counter].Alive == 0
						&& BigMe[counter].Moving == 0) {

					BigMe[counter].X = Egg[0].X;
					BigMe[counter].Y = Egg[0].Y;
					BigMe[counter].Alive = 1;
					BigMe[counter].Moving = 1;
					BigMe[counter].Frames = 1;

					Egg[0].X = Width;
					Egg[0].Y = Height;
					Egg[0].Alive = 0;
					Egg[0].Moving = 0;
					Egg[0].Frames = 1;

				} else if (BigMe[counter + 1].Alive == 0
						&& BigMe[counter + 1].Moving == 0) {

					BigMe[counter + 1].X = Egg[0].X;
					BigMe[counter + 1].Y = Egg[0].Y;
					BigMe[counter + 1].Alive = 1;
					BigMe[counter + 1].Moving = 1;
					BigMe[counter + 1].Frames = 1;

					Egg[0].X = Width;
					Egg[0].Y = Height;
					Egg[0].Alive = 0;
					Egg[0].Moving = 0;
					Egg[0].Frames = 1;

				}

			}

			Egg[0].Draw(dg);
		}

		if (Egg[1].Alive == 1) {

			Egg[1].Frames++;

			if (Egg[1].Frames > 120) {

				if (BigMe[counter].Alive == 0
						&& BigMe[counter].Moving == 0) {

					BigMe[counter].X = Egg[1].X;
					BigMe[counter].Y = Egg[1].Y;
					BigMe[counter].Alive = 1;
					BigMe[counter].Moving = 1;
					BigMe[counter].Frames = 1;

					Egg[1].X = Width;
					Egg[1].Y = Height;
					Egg[1].Alive = 0;
					Egg[1].Moving = 0;
					Egg[1].Frames = 1;

				} else if (BigMe[counter + 1].Alive == 0
						&& BigMe[counter + 1].Moving == 0) {

					BigMe[counter + 1].X = Egg[1].X;
					BigMe[counter + 1].Y = Egg[1].Y;
					BigMe[counter + 1].Alive = 1;
					BigMe[counter + 1].Moving = 1;
					BigMe[counter + 1].Frames = 1;

					Egg[1].X = Width;
					Egg[1].Y = Height;
					Egg[1].Alive = 0;
					Egg[1].Moving = 0;
					Egg[1].Frames = 1;

				}

			}

			Egg[1].Draw(dg);

		}

		// Only the first LevelMe small mermaids are handled; frames 0 and 1 are the swim cycle,
		// frames 2 and 3 the hit sequence.
		for (int i = 0; i < LevelMe; i++) {

			if (Me[i].Alive == 1 && Me[i].getFrame() >= 0
					&& Me[i].getFrame() <= 1) {

				if (Me[i].Moving == 1) {

					// Level 1 always falls 2 pixels a frame; later levels go through MoveMe, which
					// picks the step by level and Dir.
					switch (currentLevel) {

					case 1:
						
						Me[i].Y = Me[i].Y + 2;

						break;

					case 2:
						MoveMe(i);
						break;

					case 3:
						

						MoveMe(i);

						break;

					case 4:
						
						MoveMe(i);

						break;

					case 5:
						
						MoveMe(i);

						break;

					case 6:
						
						MoveMe(i);

						break;

					case 7:
						
						MoveMe(i);

						break;

					case 8:
						
						MoveMe(i);

						break;

					case 9:
						
						MoveMe(i);

						break;

					case 10:
						
						MoveMe(i);

						break;

					}

					// The escape line is y 128, not Height; each escape adds 1 to MermaidCounter
					// and reaching the level limit flags a loss.
					if (Me[i].Y > 128) {

						Me[i].X = Width;

						Me[i].Alive = 0;
						Me[i].Moving = 0;
						Me[i].Frames = 1;
						MermaidCounter++;

						if (MermaidCounter >= LevelMermaidCounter) {
							GameOver = 0;
						}

					}

				}

				// Swaps frames 0 and 1 each step to animate swimming.
				if (currentLevel >= 1 && currentLevel <= 10) {

					if (Me[i].getFrame() == 0)
						Me[i].setFrame(1);
					else if (Me[i].getFrame() == 1)
						Me[i].setFrame(0);

				}

				Me[i].Draw(dg, Me1);

			}

			else if (Me[i].getFrame() >= 2 && Me[i].getFrame() <= 3) {

				// A hit mermaid shows frame 2 for one step and frame 3 for the next, then goes
				// back to frame 0 parked at x = Width, with Alive already 0 from the collision.
				Me[i].Draw(dg, Me1);

				if (Me[i].getFrame() == 2) {

					Me[i].setFrame(3);
					Me[i].Frames = 1;

				} else if (Me[i].getFrame() == 3) {

					Me[i].setFrame(0);
					Me[i].X = Width;
					Me[i].Alive = 0;
					Me[i].Moving = 0;
					Me[i].Frames = 1;
				}

			}

		}

		// Big mermaids fall 3 pixels a frame; frame 2 is the half-dead look after a first hit,
		// frames 3 and 4 the final hit.
		for (int i = 0; i < LevelBigMe; i++) {

			if (BigMe[i].Alive == 1 && BigMe[i].getFrame() >= 0
					&& BigMe[i].getFrame() <= 2) {

				if (BigMe[i].Moving == 1) {

					BigMe[i].Y = BigMe[i].Y + 3;

					if (BigMe[i].Y > 128) {

						BigMe[i].X = Width;
						BigMe[i].Y = Height;
						BigMe[i].Alive = 0;
						BigMe[i].Moving = 0;
						BigMe[i].Frames = 1;
						// Every playable level adds 2 escapes for a big mermaid.
						switch (currentLevel) {
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:						
						case 6:						
						case 7:						
						case 8:						
						case 9:						
						case 10:						
								MermaidCounter = MermaidCounter + 2;						
							break;					
						}	
						if (MermaidCounter >= LevelMermaidCounter) {
							GameOver = 0;
						}

					}

				}

				// In frame 2 the sprite stops flapping and counts Frames up; BigColBrick1 reads
				// that count before allowing the second hit.
				if (BigMe[i].getFrame() == 0)
					BigMe[i].setFrame(1);
				else if (BigMe[i].getFrame() == 1)
					BigMe[i].setFrame(0);
				else if (BigMe[i].getFrame() == 2)
					BigMe[i].Frames++;

				BigMe[i].Draw(dg, BigMe1);

			} else if (BigMe[i].getFrame() >= 3
					&& BigMe[i].getFrame() <= 4) {

				// Death frames 3 and 4 show one step each, then the slot goes back to frame 0
				// parked at the right edge.
				BigMe[i].Draw(dg, BigMe1);

				if (BigMe[i].getFrame() == 3)
					BigMe[i].setFrame(4);
				else if (BigMe[i].getFrame() == 4) {

					BigMe[i].setFrame(0);
					BigMe[i].X = Width;

				}

			}

		}		
		
		// Colour-cycling mermaids exist only from level 6 on; they fall 2 pixels a frame and
		// escape past Height, costing 2.
		if (currentLevel >= 6  && currentLevel<=10){												

			for (int i = 0; i < LevelMagicalMe; i++) {

				if (MagicalBigMe[i].Alive == 1 && MagicalBigMe[i].getFrame() >= 0
						&& MagicalBigMe[i].getFrame() <= 7) {

					if (MagicalBigMe[i].Moving == 1) {

						MagicalBigMe[i].Y = MagicalBigMe[i].Y + 2;

						if (MagicalBigMe[i].Y > Height) {

							MagicalBigMe[i].X = Width;
							MagicalBigMe[i].Y = Height;
							MagicalBigMe[i].Alive = 0;
							MagicalBigMe[i].Moving = 0;
							MagicalBigMe[i].Frames = 1;
							
							switch (currentLevel) {
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:							
							case 6:							
							case 7:							
							case 8:							
							case 9:							
							case 10:							
									MermaidCounter = MermaidCounter + 2;							
								break;							
							}	
							if (MermaidCounter >= LevelMermaidCounter) {
								GameOver = 0;
							}
						}

					}

					// The frame moves from 0 to 7 and wraps, one step per frame, so a full colour
					// cycle lasts eight frames.
					if (MagicalBigMe[i].getFrame() == 0)
						MagicalBigMe[i].setFrame(1);
					else if (MagicalBigMe[i].getFrame() == 1)
						MagicalBigMe[i].setFrame(2);
					else if (MagicalBigMe[i].getFrame() == 2)
						MagicalBigMe[i].setFrame(3);
					else if (MagicalBigMe[i].getFrame() == 3)
						MagicalBigMe[i].setFrame(4);
					else if (MagicalBigMe[i].getFrame() == 4)
						MagicalBigMe[i].setFrame(5);
					else if (MagicalBigMe[i].getFrame() == 5)
						MagicalBigMe[i].setFrame(6);
					else if (MagicalBigMe[i].getFrame() == 6)
						MagicalBigMe[i].setFrame(7);
					else if (MagicalBigMe[i].getFrame() == 7)
						MagicalBigMe[i].setFrame(0);

					// Each pair of frames borrows another image set: the frame is set to 0 or 1
					// just for the Draw call and then restored, so 2 and 3 show red, 4 and 5
					// black, 6 and 7 green.
					if (MagicalBigMe[i].getFrame() == 0
							|| MagicalBigMe[i].getFrame() == 1)
						MagicalBigMe[i].Draw(dg, MagicalBigMe1);
					else if (MagicalBigMe[i].getFrame() == 2) {
						MagicalBigMe[i].setFrame(0);
						MagicalBigMe[i].Draw(dg, RedBigMe1);
						MagicalBigMe[i].setFrame(2);
					} else if (MagicalBigMe[i].getFrame() == 3) {
						MagicalBigMe[i].setFrame(1);
						MagicalBigMe[i].Draw(dg, RedBigMe1);
						MagicalBigMe[i].setFrame(3);
					} else if (MagicalBigMe[i].getFrame() == 4) {
						MagicalBigMe[i].setFrame(0);
						MagicalBigMe[i].Draw(dg, BlackBigMe1);
						MagicalBigMe[i].setFrame(4);
					} else if (MagicalBigMe[i].getFrame() == 5) {
						MagicalBigMe[i].setFrame(1);
						MagicalBigMe[i].Draw(dg, BlackBigMe1);
						MagicalBigMe[i].setFrame(5);
					} else if (MagicalBigMe[i].getFrame() == 6) {
						MagicalBigMe[i].setFrame(0);
						MagicalBigMe[i].Draw(dg, GreenBigMe1);
						MagicalBigMe[i].setFrame(6);
					} else if (MagicalBigMe[i].getFrame() == 7) {
						MagicalBigMe[i].setFrame(1);
						MagicalBigMe[i].Draw(dg, GreenBigMe1);
						MagicalBigMe[i].setFrame(7);
					}

				} else if (MagicalBigMe[i].getFrame() >= 8
						&& MagicalBigMe[i].getFrame() <= 16) {

					// Frames 8 to 15 run as pairs: the even frame moves to the odd one, and the
					// odd one returns to frame 0 parked at x = Width.
					MagicalBigMe[i].Draw(dg, MagicalBigMe1);

					if (MagicalBigMe[i].getFrame() == 8) {

						MagicalBigMe[i].setFrame(9);

					} else if (MagicalBigMe[i].getFrame() == 9) {
						MagicalBigMe[i].setFrame(0);
						MagicalBigMe[i].X = Width;

					} else if (MagicalBigMe[i].getFrame() == 10) {
						MagicalBigMe[i].setFrame(11);

					} else if (MagicalBigMe[i].getFrame() == 11) {
						MagicalBigMe[i].setFrame(0);
						MagicalBigMe[i].X = Width;

					} else if (MagicalBigMe[i].getFrame() == 12) {
						MagicalBigMe[i].setFrame(13);

					} else if (MagicalBigMe[i].getFrame() == 13) {
						MagicalBigMe[i].setFrame(0);
						MagicalBigMe[i].X = Width;

					} else if (MagicalBigMe[i].getFrame() == 14) {
						MagicalBigMe[i].setFrame(15);

					} else if (MagicalBigMe[i].getFrame() == 15) {
						MagicalBigMe[i].setFrame(0);
						MagicalBigMe[i].X = Width;

					}

				}

			}

		}
		
		// Penalty mermaids are handled from level 3 on: they fall 3 pixels a frame and add 2
		// escapes if they pass Height.
		if (currentLevel >= 3  && currentLevel<=10){								

			for (int i = 0; i < LevelBlackMe; i++) {

				if (BlackBigMe[i].Alive == 1 && BlackBigMe[i].getFrame() >= 0
						&& BlackBigMe[i].getFrame() <= 1) {

					if (BlackBigMe[i].Moving == 1) {

						BlackBigMe[i].Y = BlackBigMe[i].Y + 3;

						if (BlackBigMe[i].Y > Height) {

							BlackBigMe[i].X = Width;
							BlackBigMe[i].Y = Height;
							BlackBigMe[i].Alive = 0;
							BlackBigMe[i].Moving = 0;
							BlackBigMe[i].Frames = 1;
							
							switch (currentLevel) {
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:							
							case 6:							
							case 7:							
							case 8:							
							case 9:							
							case 10:							
									MermaidCounter = MermaidCounter + 2;							
								break;							
							}	
							if (MermaidCounter >= LevelMermaidCounter) {
								GameOver = 0;
							}

						}

					}

					if (BlackBigMe[i].getFrame() == 0)
						BlackBigMe[i].setFrame(1);
					else if (BlackBigMe[i].getFrame() == 1)
						BlackBigMe[i].setFrame(0);
					else if (BlackBigMe[i].getFrame() == 2)
						BlackBigMe[i].Frames++;

					BlackBigMe[i].Draw(dg, BlackBigMe1);

				} else if (BlackBigMe[i].getFrame() >= 2
						&& BlackBigMe[i].getFrame() <= 3) {

					BlackBigMe[i].Draw(dg, BlackBigMe1);

					if (BlackBigMe[i].getFrame() == 2)
						BlackBigMe[i].setFrame(3);
					else if (BlackBigMe[i].getFrame() == 3) {

						BlackBigMe[i].setFrame(0);
						BlackBigMe[i].X = Width;

					}

				}

			}

		}						

		// A heart not thrown is drawn in place; a thrown one moves 5 pixels right per frame and,
		// past x 128, is dropped to y 128 and marked free so Animate can respawn it.
		for (int i = 0; i < 4; i++) {

			if (Brick[i].Alive == 1
					&& (Brick[i].getFrame() == 0 || Brick[i].getFrame() == 1)) {

				if (Brick[i].Moving == 1) {

					Brick[i].X = Brick[i].X + 5;

					if (Brick[i].X > 128) {

						Brick[i].Y = 128;
						Brick[i].Alive = 0;
						Brick[i].Moving = 0;
						Brick[i].Frames = 1;

					}

				}

				Brick[i].Draw(dg, Brick1);

			} else if (Brick[i].Alive == 0 && (Brick[i].getFrame() == 1 || Brick[i].getFrame() == 2)) {

				// A heart taken out by a hit shows its hit frame for one step and then goes back
				// to frame 0.
				if (Brick[i].getFrame() == 1)
					Brick[i].setFrame(0);
				else if (Brick[i].getFrame() == 2)
					Brick[i].setFrame(0);

				Brick[i].Draw(dg, Brick1);

			}

		}

		// Bombs move 3 pixels left per frame and are parked again once they pass the left edge.
		if (currentLevel >= 1 && currentLevel <= 10) {

			if (Bomb[0].Alive == 1) {

				Bomb[0].X = Bomb[0].X - 3;

				if (Bomb[0].X < 0) {

					Bomb[0].X = Width;
					Bomb[0].Y = Height;
					Bomb[0].Alive = 0;
					Bomb[0].Moving = 0;
					Bomb[0].Frames = 1;
					Bomb[0].setFrame(0);

				}

				Bomb[0].Draw(dg, Bomb1);

			}

			if (Bomb[1].Alive == 1) {

				Bomb[1].X = Bomb[1].X - 3;

				if (Bomb[1].X < 0) {

					Bomb[1].X = Width;
					Bomb[1].Y = Height;
					Bomb[1].Alive = 0;
					Bomb[1].Moving = 0;
					Bomb[1].Frames = 1;
					Bomb[1].setFrame(0);

				}

				Bomb[1].Draw(dg, Bomb1);

			}

		}
		
		// Bonuses show only on levels 3 to 10, blink between two frames and expire on their own:
		// the first after 35 frames, the second after 55.
		if (currentLevel >= 3  && currentLevel<=10){
			
			if (Life[0].Alive == 1) {

				Life[0].Frames++;

				if (Life[0].Frames > 35) {

					Life[0].X = 176;
					Life[0].Y = 208;
					Life[0].Alive = 0;
					Life[0].Moving = 0;
					Life[0].Frames = 1;
					Life[0].setFrame(0);

				}

				if (Life[0].getFrame() == 0)
					Life[0].setFrame(1);
				else if (Life[0].getFrame() == 1)
					Life[0].setFrame(0);

				Life[0].Draw(dg, Life1);

			}
			
			if (Life[1].Alive == 1) {

				Life[1].Frames++;

				if (Life[1].Frames > 55) {

					Life[1].X = 176;
					Life[1].Y = 208;
					Life[1].Alive = 0;
					Life[1].Moving = 0;
					Life[1].Frames = 1;
					Life[1].setFrame(0);

				}

				if (Life[1].getFrame() == 0)
					Life[1].setFrame(1);
				else if (Life[1].getFrame() == 1)
					Life[1].setFrame(0);

				Life[1].Draw(dg, Life1);

			}
			
		}
		

		// The throwing frame set by ReleaseBrick goes back to 0 when frames reaches 3, two paints
		// after the throw reset frames to 1.
		if (Wing.Alive == 1) {

			Wing.Draw(dg, Wing1);

			if (frames == 3) {

				if (Wing.getFrame() == 1)
					Wing.setFrame(0);

				frames = 1;

			}

		}
		
		
	}

	/**
	 * Removes a bomb whose top-left point lies inside the sailor's box, edges included; it changes
	 * nothing else.
	 */
	public void BombColFarmer()
	{
		
		if(Bomb[0].Alive==1)
		{
			if(Bomb[0].X >= Wing.X && Bomb[0].X <= Wing.X+Wing.Width)
			{
				if(Bomb[0].Y >= Wing.Y && Bomb[0].Y <= Wing.Y+Wing.Height)
				{
					Bomb[0].X = Width;
					Bomb[0].Y = Height;
					Bomb[0].Alive = 0;
					Bomb[0].Frames = 1;
					Bomb[0].Moving = 0;
					Bomb[0].setFrame(0);
				}
			}
			
		}
		
		if(Bomb[1].Alive==1)
		{
			if(Bomb[1].X >= Wing.X && Bomb[1].X <= Wing.X+Wing.Width)
			{
				if(Bomb[1].Y >= Wing.Y && Bomb[1].Y <= Wing.Y+Wing.Height)
				{
					Bomb[1].X = Width;
					Bomb[1].Y = Height;
					Bomb[1].Alive = 0;
					Bomb[1].Frames = 1;
					Bomb[1].Moving = 0;
					Bomb[1].setFrame(0);
				}
			}
			
		}
		
	}

	/**
	 * Draws the two tile copies at their offsets and five more rows below them through drawTile,
	 * then moves the offsets up 5 pixels. When the second offset reaches 0 both snap back, e.g.
	 * with 32-pixel tiles from 0 and 32 they reach -35 and -3 after seven frames and reset to -1
	 * and 31.
	 */
	public void drawBG(Graphics g) {

		int rx = 0;
		int ry = 0;
		for (int i = 0; i < 2; i++) {

			g.drawImage(tileBg[i], 0, tileBgX[i], (Graphics.TOP | Graphics.LEFT));
			g.drawImage(tileBg[i], 0, tileBgX[i], (Graphics.TOP | Graphics.LEFT));

		}

		drawTile(g, 1);
		drawTile(g, 2);
		drawTile(g, 3);
		drawTile(g, 4);
		drawTile(g, 5);

		tileBgX[0] -= 5;
		tileBgX[1] -= 5;

		if (tileBgX[1] <= 0) {
			for (int i = 0; i < 2; i++) {

				tileBgX[i] = (i * (tileBg[1].getHeight())) - 1;
			}

		}
	}

	/**
	 * Draws both tile copies shifted down by aih tile heights, filling the column below the first
	 * pair.
	 */
	public void drawTile(Graphics g, int aih) {

		int rx = 0;
		int ry = 0;
		for (int i = 0; i < 2; i++) {

			g.drawImage(tileBg[i], 0, tileBgX[i] + (tileBg[i].getHeight() * aih),
					(Graphics.TOP | Graphics.LEFT));
			g.drawImage(tileBg[i], 0, tileBgX[i] + (tileBg[i].getHeight() * aih),
					(Graphics.TOP | Graphics.LEFT));

		}

	}

	/**
	 * Moves small mermaid In one step by its Dir. Dir 0 falls 2 pixels on level 2, 3 on levels 3
	 * and 4, 4 on 5 and 6, and 5 on 7 to 10. Dir 1 and 2 move 5 pixels sideways and undo a step
	 * past x 128 or into the heart column, with 2 then switching back to falling. Dir 3 and 4 move
	 * one pixel diagonally.
	 */
	void MoveMe(int In)
	{

		
		switch (Me[In].Dir) {
		
		case 0:
			
			switch(currentLevel)
			{
				case 2:
					
					Me[In].Y = Me[In].Y+2;
					break;
					
				case 3:
					
					Me[In].Y = Me[In].Y+3;
					break;
					
				case 4:
					
					Me[In].Y = Me[In].Y+3;
					break;										
					
				case 5:
					
					Me[In].Y = Me[In].Y+4;
					break;										
					
				case 6:
					
					Me[In].Y = Me[In].Y+4;
					break;										
					
				case 7:
					
					Me[In].Y = Me[In].Y+5;
					break;										
					
				case 8:
					
					Me[In].Y = Me[In].Y+5;
					break;										
					
				case 9:
					
					Me[In].Y = Me[In].Y+5;
					break;										
					
				case 10:
					
					Me[In].Y = Me[In].Y+5;
					break;										
					
			}
			
			break;
			
		case 1:
			
			Me[In].X+=5;
			if (Me[In].X > 128) {

				Me[In].X -= 5;			
			}
			break;
			
		case 2:
			
			Me[In].X-=5;
			if (Me[In].X < (BrickPos[0].X+Brick1[0].getWidth())) {
				Me[In].X+=5;
				Me[In].Dir = 0;
			}
			break;
			
		case 3:
			
			Me[In].X-=1;
			Me[In].Y+=1;

			if (Me[In].X > 128) {
				Me[In].Y-=1;
				Me[In].X+=1;			
			}
			break;
			
		case 4:
			
			Me[In].X+=1;
			Me[In].Y+=1;

			if ((Me[In].X+Me1[0].getWidth())<(BrickPos[0].X+Brick1[0].getWidth())) {
				Me[In].Y-=1;
				Me[In].X-=1;			
			}
			break;							
					
		}
		
	}
	
	/**
	 * Scans the timed big mermaids and, for the first that is moving with X + 2 in one of three
	 * bands, drops an egg into the first free Egg slot; e.g. X 40 gives 42, which is in the 37 to
	 * 51 band. At most one egg is released per call.
	 */
	public void ReleaseEgg() {

		boolean Stop = false;

		for (int i = 0; i < (LevelBigMe-LevelEgg); i++) {

			Stop = false;

			if (BigMe[i].Alive == 1 && BigMe[i].Moving == 1) {

				if (BigMe[i].X + 2 >= 10 && BigMe[i].X + 2 < 25) {

					if (Egg[0].Alive == 0) {

						Egg[0].X = BigMe[i].X + 2;
						Egg[0].Y = BigMe[i].Y + 3;
						Egg[0].Alive = 1;
						Egg[0].Frames = 1;

						framerate = 1;

						Stop = true;

						break;

					} else if (Egg[1].Alive == 0) {

						Egg[1].X = BigMe[i].X + 2;
						Egg[1].Y = BigMe[i].Y + 3;
						Egg[1].Alive = 1;
						Egg[1].Frames = 1;

						Stop = true;

						framerate = 1;

						break;

					}

				} else if (BigMe[i].X + 2 >= 37 && BigMe[i].X + 2 < 52) {

					if (Egg[0].Alive == 0) {

						Egg[0].X = BigMe[i].X + 2;
						Egg[0].Y = BigMe[i].Y + 3;
						Egg[0].Alive = 1;
						Egg[0].Frames = 1;

						Stop = true;

						framerate = 1;

						break;

					} else if (Egg[1].Alive == 0) {

						Egg[1].X = BigMe[i].X + 2;
						Egg[1].Y = BigMe[i].Y + 3;
						Egg[1].Alive = 1;
						Egg[1].Frames = 1;

						Stop = true;

						framerate = 1;

						break;

					}

				} else if (BigMe[i].X + 2 >= 64 && BigMe[i].X + 2 < 79) {

					if (Egg[0].Alive == 0) {

						Egg[0].X = BigMe[i].X + 2;
						Egg[0].Y = BigMe[i].Y + 3;
						Egg[0].Alive = 1;
						Egg[0].Frames = 1;

						Stop = true;

						framerate = 1;

						break;

					} else if (Egg[1].Alive == 0) {

						Egg[1].X = BigMe[i].X + 2;
						Egg[1].Y = BigMe[i].Y + 3;
						Egg[1].Alive = 1;
						Egg[1].Frames = 1;

						Stop = true;

						framerate = 1;

						break;

					}

				}

			}

			// Stop is set only when an egg was placed, so the outer scan ends after the first
			// release.
			if (Stop == true)
				break;

		}

	}

	void EggColBrick() {

		int i = 0;
		int j = 0;

		// Checks each of the four heart rows against bombs and bonuses.
		for (i = 0; i < 4; i++) {

			EggColBrick1(i);

		}

	}

	public void EggColBrick1(int P1) {

		// Only a heart still in play can collide. A bomb that touches it removes both; a bonus
		// that touches it removes both and sets PowerUp.
		if (Brick[P1].Alive == 1) {

			for (int j = 0; j < 2; j++) {

				if (Bomb[j].Alive == 1
						&& Col(Bomb[j].X, Bomb[j].Y, Bomb[j].Width,
								Bomb[j].Height, Brick[P1].X, Brick[P1].Y,
								Brick[P1].Width, Brick[P1].Height) == 1) {

					
					Bomb[j].Alive = 0;
					Bomb[j].Moving = 0;
					Bomb[j].Frames = 1;
					Bomb[j].X = Width;
					Bomb[j].Y = Height;

					Brick[P1].Alive = 0;
					Brick[P1].Moving = 0;
					Brick[P1].Frames = 1;
					Brick[P1].setFrame(1);

				}

				if (Life[j].Alive == 1
						&& Col(Life[j].X, Life[j].Y, Life[j].Width,
								Life[j].Height, Brick[P1].X, Brick[P1].Y,
								Brick[P1].Width, Brick[P1].Height) == 1) {

					Life[j].Alive = 0;
					Life[j].Moving = 0;
					Life[j].Frames = 1;
					Life[j].setFrame(0);
					Life[j].X = 176;
					Life[j].Y = 240;

					PowerUp = 1;

					Brick[P1].Alive = 0;
					Brick[P1].Moving = 0;
					Brick[P1].Frames = 1;
					Brick[P1].setFrame(1);
					// The heart is already out after a bonus hit, so the loop stops instead of
					// testing more slots against it.
					break;
				}

			}

		}

	}

	public void ResetSprites() {

		int i = 0;

		// Parks every sprite at (Width, Height) and clears it, restores the bonus countdowns, the
		// tile offsets and the score-bar icon, and ends any PowerUp. The sailor stays Alive but
		// parked until InsidePageInitial places it again.
		Wing.X = Width;
		Wing.Y = Height;
		Wing.Alive = 1;

		for (i = 0; i < 8; i++) {

			Me[i].X = Width;
			Me[i].Y = Height;
			Me[i].Alive = 0;
			Me[i].Moving = 0;
			Me[i].Frames = 1;
			Me[i].setFrame(0);

		}

		for (i = 0; i < 4; i++) {

			Brick[i].X = Width;
			Brick[i].Y = Height;
			Brick[i].Alive = 0;
			Brick[i].Moving = 0;
			Brick[i].Frames = 1;
			Brick[i].setFrame(0);

			BlackBigMe[i].X = Width;
			BlackBigMe[i].Y = Height;
			BlackBigMe[i].Alive = 0;
			BlackBigMe[i].Moving = 0;
			BlackBigMe[i].Frames = 1;
			BlackBigMe[i].setFrame(0);
			
		}

		

		Egg[0].X = Width;
		Egg[0].Y = Height;
		Egg[0].Alive = 0;

		Egg[1].X = Width;
		Egg[1].Y = Height;
		Egg[1].Alive = 0;

		Bomb[0].X = Width;
		Bomb[0].Y = Height;
		Bomb[0].Alive = 0;
		Bomb[0].Moving = 0;
		Bomb[0].Frames = 1;
		Bomb[0].setFrame(0);

		Bomb[1].X = Width;
		Bomb[1].Y = Height;
		Bomb[1].Alive = 0;
		Bomb[1].Moving = 0;
		Bomb[1].Frames = 1;
		Bomb[1].setFrame(0);

		for (i = 0; i < 5; i++) {

			BigMe[i].X = Width;
			BigMe[i].Y = Height;
			BigMe[i].Alive = 0;
			BigMe[i].Moving = 0;
			BigMe[i].Frames = 1;
			BigMe[i].setFrame(0);

		}
		
		// Uses the array length, so all five colour-cycling slots are cleared, including ones the
		// current level did not use.
		for (i = 0; i < MagicalBigMe.length; i++) {

			MagicalBigMe[i].X = Width;
			MagicalBigMe[i].Y = Height;
			MagicalBigMe[i].Alive = 0;
			MagicalBigMe[i].Moving = 0;
			MagicalBigMe[i].Frames = 1;
			MagicalBigMe[i].setFrame(0);

		}

		Life[0].X = 176;
		Life[0].Y = 208;
		Life[0].Alive = 0;
		Life[0].Moving = 0;
		Life[0].setFrame(0);
		Life[0].Frames = 1 + ((int) (random
				.nextInt() >>> 1) % (15));

		Life[1].X = 176;
		Life[1].Y = 208;
		Life[1].Alive = 0;
		Life[1].Moving = 0;
		Life[1].setFrame(0);
		Life[1].Frames = 1 + ((int) (random
				.nextInt() >>> 1) % (15));

		framerate = 0;

		for (i = 0; i < 2; i++) {
			tileBgX[i] = (i * tileBg[1].getHeight());

		}

		TempOGX = 80;
		TempOGY = 4;

		TempOGX1 = (Width / 2) - 35;
		TempOGY1 = (Height / 2) + 3;
		PowerUp = 0;

	}

	public void Animate(DirectGraphics dg,Graphics g) {

		// The power-up counts from 1 up to 45 and then stays there, so it remains non-zero until
		// the next reset.
		if (PowerUp >= 1 && PowerUp <= 44) {
			PowerUp++;
		}
		
		g.setColor(255,204,102);
		
		g.fillRect(0,0,Width,Height);
		
		DrawBGS(dg,g);
		
		// A finished level moves to the banner page before anything is updated; otherwise one play
		// step runs.
		if (GameOver == 1) {

			page = 103;

		} else 

		if (page == 41) {

			// One timer second is five frames: a 60-second level ends when TimerSec reaches 60,
			// after 300 frames.
			TimerFrame = TimerFrame + 1;

			if ((int) TimerFrame % 5 == 0)
				TimerSec++;

			if (TimerSec < TimerLimit[TimerCurrent]) {

				// Each heart that has been used and is idle counts Frames up and returns to its
				// row once Frames passes BrickSpeed; with BrickSpeed 8 and Frames starting at 1
				// that happens on the eighth frame.
				for (int j = 0; j < 4; j++) {

					if (Brick[j].Alive == 0 && Brick[j].Moving == 0) {

						if (Brick[j].Frames >= 1
								&& Brick[j].Frames <= BrickSpeed)
							Brick[j].Frames++;

						if (Brick[j].Frames > BrickSpeed) {

							Brick[j].X = BrickPos[j].X;
							Brick[j].Y = BrickPos[j].Y;
							Brick[j].Alive = 1;
							Brick[j].Moving = 0;
							Brick[j].Frames = 0;

						}

					}

				}

				// Idle small mermaids count up and respawn once Frames passes MeSpeed, at a random
				// x right of the heart column and at y -10 minus 20 per slot, so slots enter in
				// turn.
				for (int j = 0; j < LevelMe; j++) {

					if (Me[j].Alive == 0 && Me[j].Moving == 0) {

						if (Me[j].Frames >= 1 && Me[j].Frames <= MeSpeed)
							Me[j].Frames++;
						else if (Me[j].Frames > MeSpeed) {

							// X is 1 past the heart column plus a random amount below the room
							// left; e.g. with Width 128 and both images 10 wide, that room is 128
							// - 28 = 100, so X runs from 24 to 123.
							Me[j].X = 1 + BrickPos[0].X + Brick1[0].getWidth() + (int)(((random
									.nextInt() >>> 1) % (Width - (BrickPos[0].X + Brick1[0].getWidth() + Me1[0].getWidth() + 5))));
							Me[j].Y = -10 - (j * 20);
							Me[j].Alive = 1;
							Me[j].Moving = 1;
							Me[j].Frames = 0;
							Me[j].setFrame(0);

						}

						else if (Me[j].Frames <= 0)
							Me[j].Frames++;

					}

				}

				// Only the timed slots, not the egg slots, spawn here, and the break means only
				// the first idle slot counts down on each frame.
				for (int j = 0; j < (LevelBigMe-LevelEgg); j++) {

					if (BigMe[j].Alive == 0 && BigMe[j].Moving == 0) {

						if (BigMe[j].Frames >= 1
								&& BigMe[j].Frames <= BigMeSpeed)
							BigMe[j].Frames++;
						else if (BigMe[j].Frames > BigMeSpeed) {

							BigMe[j].X = 1 + BrickPos[0].X
									+ Brick1[0].getWidth()
									+ (int)(((random
											.nextInt() >>> 1) % (Width
													- (BrickPos[0].X + Brick1[0].getWidth() + BigMe1[0].getWidth() + 5))));
										
							// Slot j starts between 200(j + 1) and 200(j + 1) + 79 pixels above
							// the screen; at 3 pixels a frame slot 0 takes about 67 to 93 frames
							// to appear.
							BigMe[j].Y = -((int)((random
									.nextInt() >>> 1) % (80))) - ((j + 1) * 200);
							BigMe[j].Alive = 1;
							BigMe[j].Moving = 1;
							BigMe[j].Frames = 0;
							BigMe[j].setFrame(0);

						}

						else if (BigMe[j].Frames <= 0)
							BigMe[j].Frames++;

						break;

					}					

				}
				
				// Penalty mermaids spawn the same way as big ones, one idle slot per frame.
				for (int j = 0; j < LevelBlackMe; j++) {

					if (BlackBigMe[j].Alive == 0 && BlackBigMe[j].Moving == 0) {

						if (BlackBigMe[j].Frames >= 1
								&& BlackBigMe[j].Frames <= BlackMeSpeed)
							BlackBigMe[j].Frames++;
						else if (BlackBigMe[j].Frames > BlackMeSpeed) {

							BlackBigMe[j].X = 1 + BrickPos[0].X
									+ Brick1[0].getWidth()
									+ (int)(((random
											.nextInt() >>> 1) % (Width
													- (BrickPos[0].X + Brick1[0].getWidth() + BlackBigMe1[0].getWidth() + 5))));
										
							BlackBigMe[j].Y = -((int)((random
									.nextInt() >>> 1) % (80))) - ((j + 1) * 200);
							BlackBigMe[j].Alive = 1;
							BlackBigMe[j].Moving = 1;
							BlackBigMe[j].Frames = 0;
							BlackBigMe[j].setFrame(0);

						}

						else if (BlackBigMe[j].Frames <= 0)
							BlackBigMe[j].Frames++;

						break;

					}					

				}
				
				// Colour-cycling mermaids spawn only on levels 6 to 10, with the same timing and
				// start height as the others.
				if (currentLevel >= 6  && currentLevel<=10){				
					
					
				for (int j = 0; j < LevelMagicalMe; j++) {

					if (MagicalBigMe[j].Alive == 0 && MagicalBigMe[j].Moving == 0) {

						if (MagicalBigMe[j].Frames >= 1
								&& MagicalBigMe[j].Frames <= MagicalMeSpeed)
							MagicalBigMe[j].Frames++;
						else if (MagicalBigMe[j].Frames > MagicalMeSpeed) {

							MagicalBigMe[j].X = 1 + BrickPos[0].X
									+ Brick1[0].getWidth()
									+ (int)(((random
											.nextInt() >>> 1) % (Width
													- (BrickPos[0].X + Brick1[0].getWidth() + MagicalBigMe1[0].getWidth() + 5))));
										
							MagicalBigMe[j].Y = -((int)((random
									.nextInt() >>> 1) % (80))) - ((j + 1) * 200);
							MagicalBigMe[j].Alive = 1;
							MagicalBigMe[j].Moving = 1;
							MagicalBigMe[j].Frames = 0;
							MagicalBigMe[j].setFrame(0);

						}

						else if (MagicalBigMe[j].Frames <= 0)
							MagicalBigMe[j].Frames++;

						break;

					}					

				}										
				
				}

				
				
				if (currentLevel >= 3  && currentLevel<=10){				
					
					// Only the first bonus slot spawns here; the second is never set Alive by this
					// loop.
					for (int j = 0; j < 1; j++) {
						if (Life[j].Alive == 0 && Life[j].Moving == 0) {

							if (Life[j].Frames >= 1
									&& Life[j].Frames <= LifeSpeed)
								Life[j].Frames++;
							else if (Life[j].Frames > LifeSpeed) {

								Life[j].X = 1 + BrickPos[0].X + Brick1[0].getWidth() + (int)(((random
										.nextInt() >>> 1) % (Width - (BrickPos[0].X + Brick1[0].getWidth() + Life1[0].getWidth() + 5))));
								// The bonus lands at a random y from the top of the first heart
								// row down to just above the bottom of the fourth.
								Life[j].Y = BrickPos[0].Y + ((int) (random
										.nextInt() >>> 1) % (BrickPos[3].Y
										+ Brick1[0].getHeight() - BrickPos[0].Y));
								Life[j].Alive = 1;
								Life[j].Moving = 1;
								Life[j].Frames = 0;
								Life[j].setFrame(0);

							}

							else if (Life[j].Frames <= 0)
								Life[j].Frames++;

						}

					}					
					
				}
								
				// Chooses which collision checks run for the level; small-mermaid hits are checked
				// for every level after redraw_plane, so level 1 checks them twice.
				switch (currentLevel)
				{
				
					case 1:
						
						MeColBrick();
						
						break;
						
					case 2:
						
						BigColBrick();
						
						BlackColBrick();
						
						break;
						
					case 3:
						
						BigColBrick();	
						BlackColBrick();
						EggColBrick();
						
						BombColFarmer();
						
						break;
						
					case 4:
						
						BigColBrick();
						BlackColBrick();
						EggColBrick();
						
						BombColFarmer();
						
						break;
						
					case 5:
						
						BigColBrick();		
						BlackColBrick();
						
						
						// frames2 stays at 10, so this runs every frame; a bomb can drop while
						// framerateb is 0, and after a drop framerateb counts from 1 past 25 back
						// to 0 before the next one.
						if (frames2 % 5 == 0) {
							if (framerateb == 0)
								ReleaseBomb();
							else {
								framerateb++;
								if (framerateb > 25)
									framerateb = 0;
							}

						}
						
						EggColBrick();
						BombColFarmer();
						
						break;
						
					case 6:
						
						BigColBrick();			
						BlackColBrick();
						MagicalColBrick();						
						
						if (frames2 % 5 == 0) {
							if (framerateb == 0)
								ReleaseBomb();
							else {
								framerateb++;
								if (framerateb > 25)
									framerateb = 0;
							}

						}
						
						EggColBrick();
						BombColFarmer();
						
						break;
						
					case 7:
						
					case 8:
						
					case 9:
						
					case 10:
						
						BigColBrick();									
						
						if (frames2 % 5 == 0) {
							if (framerateb == 0)
								ReleaseBomb();
							else {
								framerateb++;
								if (framerateb > 25)
									framerateb = 0;
							}

						}
						
						EggColBrick();
						BombColFarmer();
						MagicalColBrick();	
						BlackColBrick();
						
						break;	
				}
				
				// Moves and draws the sprites after the collision checks, then runs the
				// small-mermaid check against the new positions.
				redraw_plane(dg);

				// The score bar is drawn after the sprites so it stays on top, and the loss check
				// comes last so it sees this frame's score and escapes.
				MeColBrick();
				

				DrawScoreBoard(g);
				CheckForGameOver(g);
				

			} else {

				// Timer done: marks the level finished; on the next paint the check at the top of
				// Animate moves to the banner page.
				GameOver = 1;
				frames = 1;

			}

		}

		

	}

	/**
	 * Draws the top bar: heart icon and score, a time bar that shrinks as TimerSec rises, and the
	 * sliding icon with the escape count.
	 */
	public void DrawScoreBoard(Graphics g) {

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));

		g.setColor(72, 188, 250);

		g.fillRoundRect(0, 0, Width, 11, 1, 1);

		g.setColor(0, 0, 0);
		// The leading spaces leave room for the heart icon drawn at x 7.
		g.drawString("        :" + Score, 1, 2, (Graphics.TOP | Graphics.LEFT));

		g.drawImage(Brick1[0], 7, 2, (Graphics.TOP | Graphics.LEFT));

		int ITMin = TimerLimit[TimerCurrent] - 1 - TimerMin;

		int ITSec = 59 - TimerSec;

		if (ITMin < 0) {

			ITMin = 0;
			ITSec = 0;

		}

		// The filled part is 100 - TimerSec * 100 / limit pixels: with a 60-second limit and 15
		// seconds gone it is 75 pixels wide.
		int limit = TimerLimit[TimerCurrent];
		int progress = TimerSec;

		g.setColor(0, 0, 0);

		g.fillRect(15, 13, 100, 5);

		g.setColor(112, 96, 252);

		g.fillRect(15, 13, 100 - (progress) * 100 / (limit), 5);

		g.setColor(0, 0, 0);

		g.drawRect(15, 13, 100, 5);

		// Icon motion: from x 60 it moves one pixel on even frames; past 80 it pauses for five
		// calls and then jumps back to 60.
		g.drawImage(Away, TempOGX, TempOGY, (Graphics.TOP | Graphics.LEFT));

		g.drawString(":" + MermaidCounter, 100, 2, (Graphics.TOP | Graphics.LEFT));

		if (TempOGX == 60)
			TempVar = 0;
		else if ((TempOGX > 80) && (TempVar < 5))
			TempVar++;
		else if ((TempOGX > 80) && (TempVar >= 5)) {
			TempOGX = 60;
			TempVar = 0;

		}

		if (TempVar == 0 && (frames % 2) == 0)
			TempOGX++;

	}

	/**
	 * Drops a bomb from the first moving big mermaid whose Y + 2 lies inside a heart row, into a
	 * free bomb slot, and starts the cooldown.
	 */
	public void ReleaseBomb() {

		boolean Stop = false;

		

		
		for (int i = 0; i < (LevelBigMe); i++) {

			Stop = false;

			if (BigMe[i].Alive == 1 && BigMe[i].Moving == 1) {

				if (BigMe[i].Y + 2 >= BrickPos[0].Y
						&& BigMe[i].Y + 2 < BrickPos[0].Y + Brick1[0].getHeight()) {

					// If a bomb is already in that row, the whole scan stops without dropping
					// another.
					if (Bomb[0].Y >= BrickPos[0].Y
							&& Bomb[0].Y < BrickPos[0].Y + Brick1[0].getHeight()
							|| Bomb[1].Y >= BrickPos[0].Y
							&& Bomb[1].Y < BrickPos[0].Y + Brick1[0].getHeight() ) {

						Stop = true;
						break;

					}

					if (Bomb[0].Alive == 0) {

						Bomb[0].X = BigMe[i].X + 2;
						Bomb[0].Y = BigMe[i].Y + 3;
						Bomb[0].Alive = 1;
						Bomb[0].Frames = 1;
						framerateb = 1;

						Stop = true;

						break;

					} else if (Bomb[1].Alive == 0) {

						Bomb[1].X = BigMe[i].X + 2;
						Bomb[1].Y = BigMe[i].Y + 3;
						Bomb[1].Alive = 1;
						Bomb[1].Frames = 1;
						Stop = true;

						framerateb = 1;

						break;

					}

				} else if (BigMe[i].Y + 2 >= BrickPos[1].Y
						&& BigMe[i].Y + 2 < BrickPos[1].Y + Brick1[0].getHeight()) {

					if (Bomb[0].Y >= BrickPos[1].Y
							&& Bomb[0].Y < BrickPos[1].Y + Brick1[0].getHeight()
							|| Bomb[1].Y >= BrickPos[1].Y
							&& Bomb[1].Y < BrickPos[1].Y + Brick1[0].getHeight() ) {

						Stop = true;
						break;

					}

					if (Bomb[0].Alive == 0) {

						Bomb[0].X = BigMe[i].X + 2;
						Bomb[0].Y = BigMe[i].Y + 3;
						Bomb[0].Alive = 1;
						Bomb[0].Frames = 1;

						Stop = true;

						framerateb = 1;

						break;

					} else if (Bomb[1].Alive == 0) {

						Bomb[1].X = BigMe[i].X + 2;
						Bomb[1].Y = BigMe[i].Y + 3;
						Bomb[1].Alive = 1;
						Bomb[1].Frames = 1;
						Stop = true;
						framerateb = 1;
						break;

					}

				} else if (BigMe[i].Y + 2 >= BrickPos[2].Y
						&& BigMe[i].Y + 2 <BrickPos[2].Y + Brick1[0].getHeight()) {

					if (Bomb[0].Y >= BrickPos[2].Y
							&& Bomb[0].Y < BrickPos[2].Y+Brick1[0].getHeight()
							|| Bomb[1].Y >= BrickPos[2].Y
							&& Bomb[1].Y < BrickPos[2].Y+Brick1[0].getHeight() ) {

						Stop = true;
						break;

					}

					if (Bomb[0].Alive == 0) {

						Bomb[0].X = BigMe[i].X + 2;
						Bomb[0].Y = BigMe[i].Y + 3;
						Bomb[0].Alive = 1;
						Bomb[0].Frames = 1;

						Stop = true;

						framerateb = 1;

						break;

					} else if (Bomb[1].Alive == 0) {

						Bomb[1].X = BigMe[i].X + 2;
						Bomb[1].Y = BigMe[i].Y + 3;
						Bomb[1].Alive = 1;
						Bomb[1].Frames = 1;

						Stop = true;

						framerateb = 1;

						break;

					}

				}

			}

			if (Stop == true)
				break;

		}

	}

	void BlackColBrick() {

		int i = 0;
		int j = 0;

		for (i = 0; i < 4; i++) {

			BlackColBrick1(i);

		}

	}
	
	/**
	 * A penalty mermaid hit by a heart in play goes to frame 2 and costs 10 points on every level;
	 * the heart is removed unless a power-up is active.
	 */
	public void BlackColBrick1(int P1) {

		if (Brick[P1].Alive == 1) {

			for (int k = 0; k < LevelBlackMe; k++) {

				if (BlackBigMe[k].Alive == 1 && BlackBigMe[k].Moving == 1
						&& Col(BlackBigMe[k].X, BlackBigMe[k].Y,
								BlackBigMe[k].Width, BlackBigMe[k].Height,
								Brick[P1].X, Brick[P1].Y, Brick[P1].Width,
								Brick[P1].Height) == 1) {
										

					BlackBigMe[k].Alive = 0;
					BlackBigMe[k].Moving = 0;
					BlackBigMe[k].Frames = 1;
					BlackBigMe[k].Dir = 0;
					BlackBigMe[k].setFrame(2);

					switch (currentLevel) {

					case 1:

						Score = Score - 10;

						break;

					case 2:

					case 3:

					case 4:

					case 5:

					case 6:

						Score = Score - 10;

						break;

					case 7:

						Score = Score - 10;

						break;

					case 8:

					case 9:
					case 10:

						Score = Score - 10;

						break;

					}				
					
					// A score of 0 or less after the penalty ends the level as a loss, e.g. 5
					// points minus 10.
					if (Score <= 0) {

						GameOver = 0;

					}

					if (PowerUp == 0) {
						Brick[P1].X = 176;
						Brick[P1].Y = 208;
						Brick[P1].Alive = 0;
						Brick[P1].Moving = 0;
						Brick[P1].Frames = 1;
						Brick[P1].setFrame(1);
					}

				}

			}

		}

	}
	
	void MagicalColBrick() {

		int i = 0;
		int j = 0;

		for (i = 0; i < 4; i++) {

			MagicalColBrick1(i);

		}

	}
	
	/**
	 * A colour-cycling mermaid hit by a heart in play is removed, scored by its frame, plays the
	 * hit sound and, with no power-up, takes the heart out.
	 */
	public void MagicalColBrick1(int P1) {

		if (Brick[P1].Alive == 1) {

			for (int k = 0; k < LevelMagicalMe; k++) {

				if (MagicalBigMe[k].Alive == 1 && MagicalBigMe[k].Moving == 1
						&& Col(MagicalBigMe[k].X, MagicalBigMe[k].Y,
								MagicalBigMe[k].Width, MagicalBigMe[k].Height,
								Brick[P1].X, Brick[P1].Y, Brick[P1].Width,
								Brick[P1].Height) == 1) {
										

					MagicalBigMe[k].Alive = 0;
					MagicalBigMe[k].Moving = 0;
					MagicalBigMe[k].Frames = 1;
					MagicalBigMe[k].Dir = 0;
					
					// Frames 0 or 1 become 4 and frames 2 or 3 become 6; frames 4 to 7 are kept.
					if(MagicalBigMe[k].getFrame()==0
						||MagicalBigMe[k].getFrame()==1	)
					{
						MagicalBigMe[k].setFrame(4);
					}
					else if(MagicalBigMe[k].getFrame()==2
							||MagicalBigMe[k].getFrame()==3	)
					{
						MagicalBigMe[k].setFrame(6);
					}								

					

					// The points follow the frame after that change: 4 costs 10, 5 and 6 add 5, 7
					// changes nothing; so a hit on frame 0 costs 10 and one on frame 2 adds 5.
					switch (currentLevel) {

					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
						
						if(MagicalBigMe[k].getFrame()== 0
							||MagicalBigMe[k].getFrame()== 1)
						{
							Score+=5;
						}
						else if(MagicalBigMe[k].getFrame()== 2
								||MagicalBigMe[k].getFrame()== 3)
						{
							Score+=5;
						}
						else if(MagicalBigMe[k].getFrame()== 3
								||MagicalBigMe[k].getFrame()== 4)
						{
							Score-=10;
						}
						else if(MagicalBigMe[k].getFrame()== 5
								||MagicalBigMe[k].getFrame()== 6)
						{
							Score+=5;
						}																																								

						break;

					}

					

					// Here only a negative score ends the level.
					if (Score < 0) {

						GameOver = 0;

					}
					
					if(sndEnable)
					{
						MySound.stopSounds();
						MySound.playDead();						
					}

					if (PowerUp == 0) {
						Brick[P1].X = 176;
						Brick[P1].Y = 208;
						Brick[P1].Alive = 0;
						Brick[P1].Moving = 0;
						Brick[P1].Frames = 1;
						Brick[P1].setFrame(1);
					}

				}

			}

		}

	}
	
	/**
	 * Moves the sailor up or down one row and places it at that row's spot; up accepts upKey, 50
	 * or -1, down accepts downKey, 56 or -2, and the row stays within 0 to 3.
	 */
	public void MoveWing(int I) {

		if (I == upKey || I == 50 || I == -1) {

			if (WingCurrent - 1 < 0)
				WingCurrent = 0;
			else
				WingCurrent--;

			Wing.X = WingXY[WingCurrent].X;
			Wing.Y = WingXY[WingCurrent].Y;

		} else if (I == downKey || I == 56 || I == -2) {

			if (WingCurrent + 1 > 3) {
				WingCurrent = 3;
			} else
				WingCurrent++;

			Wing.X = WingXY[WingCurrent].X;
			Wing.Y = WingXY[WingCurrent].Y;

		}

	}

	/**
	 * Throws the heart of the sailor's row if it is in place and not already flying; resetting
	 * frames times the sailor's throwing frame in redraw_plane.
	 */
	void ReleaseBrick() {

		if ((Brick[WingCurrent].Alive == 1 && Brick[WingCurrent].Moving == 0)) {

			Brick[WingCurrent].Moving = 1;
			frames = 1;
			Wing.setFrame(1);

			if (sndEnable) {

				MySound.stopSounds();
				MySound.playBrick();

			}

		}

	}

	/**
	 * Returns 1 if any corner or the centre of box (x, y, w, h) lies inside box (bx, by, bw, bh),
	 * edges included, or if the centre of the second box lies inside the first; otherwise 0. E.g.
	 * (0, 0, 10, 10) against (8, 8, 10, 10) matches on the corner (10, 10).
	 */
	public int Col(int x, int y, int w, int h, int bx, int by, int bw, int bh) {

		int rt = 0;

		if (rt == 0)
			if ((x >= bx && x <= bx + bw) && (y >= by && y <= by + bh))
				rt = 1;

		if (rt == 0)
			if (((x + w) >= bx && (x + w) <= bx + bw)
					&& (y >= by && y <= by + bh))
				rt = 1;

		if (rt == 0)
			if ((x >= bx && x <= bx + bw) && ((y + h) >= by && (y + h) <= by
					+ bh))
				rt = 1;

		if (rt == 0)
			if (((x + w) >= bx && (x + w) <= bx + bw)
					&& ((y + h) >= by && (y + h) <= by + bh))
				rt = 1;

		if (rt == 0)
			if (((int) (x + w + x) / 2 >= bx && (int) (x + w + x) / 2 <= bx
					+ bw)
					&& ((int) (y + h + y) / 2 >= by && (int) (y + h + y) / 2 <= by
							+ bh))
				rt = 1;

		if (rt == 0)
			if (((int) (bx + bw + bx) / 2 >= x && (int) (bx + bw + bx) / 2 <= x
					+ w)
					&& ((int) (by + bh + by) / 2 >= y && (int) (by + bh + by) / 2 <= y
							+ h))
				rt = 1;

		return (rt);

	}

	void MeColBrick() {

		int i = 0;
		int j = 0;

		for (i = 0; i < 4; i++) {

			MeColBrick1(i);

		}

	}

	/**
	 * A moving small mermaid hit by a heart in play goes to frame 2 and gives 1 point; without a
	 * power-up the heart parks off screen.
	 */
	public void MeColBrick1(int P1) {

		if (Brick[P1].Alive == 1) {

			for (int k = 0; k < LevelMe; k++) {

				if (Me[k].Alive == 1 && Me[k].Moving == 1
						&& Col(Me[k].X, Me[k].Y,
								Me[k].Width, Me[k].Height,
								Brick[P1].X, Brick[P1].Y, Brick[P1].Width,
								Brick[P1].Height) == 1) {
								
					Me[k].Alive = 0;
					Me[k].Moving = 0;
					Me[k].Frames = 1;
					Me[k].Dir = 0;
					Me[k].setFrame(2);

					
					Score+=1;
					
					if(sndEnable)
					{
						MySound.stopSounds();
						MySound.playDead();						
					}

					if (PowerUp == 0) {
						Brick[P1].X = 176;
						Brick[P1].Y = 208;
						Brick[P1].Alive = 0;
						Brick[P1].Moving = 0;
						Brick[P1].Frames = 1;
						Brick[P1].setFrame(1);
					}

				}

			}

		}

	}

	void BigColBrick() {

		int i = 0;
		int j = 0;

		for (i = 0; i < 4; i++) {

			BigColBrick1(i);

		}

	}
	
	/**
	 * Big mermaids take two hits: the first switches frame 0 or 1 to the half-dead frame 2 and
	 * leaves the heart flying; a later hit finishes it and, without a power-up, removes the heart.
	 */
	public void BigColBrick1(int P1) {

		if (Brick[P1].Alive == 1) {

			for (int k = 0; k < LevelBigMe; k++) {

				if (BigMe[k].Alive == 1 && BigMe[k].Moving == 1
						&& Col(BigMe[k].X, BigMe[k].Y, BigMe[k].Width,
								BigMe[k].Height, Brick[P1].X, Brick[P1].Y,
								Brick[P1].Width, Brick[P1].Height) == 1) {

					if(BigMe[k].getFrame()==0
						||BigMe[k].getFrame()==1	)
					{
						BigMe[k].setFrame(2);
						BigMe[k].Frames = 1;
						
						if(sndEnable)
						{
							MySound.stopSounds();
							MySound.playDead();							
						}
						
					}
					else if(BigMe[k].getFrame()==2	)
					{
						// Frames must reach 5 first, so a heart still overlapping in the frames
						// after the first hit cannot finish the mermaid at once.
						if(BigMe[k].Frames >= 5)
						{
							
						
						BigMe[k].Alive = 0;
						BigMe[k].Moving = 0;
						BigMe[k].Frames = 1;
						BigMe[k].Dir = 0;
						BigMe[k].setFrame(3);
						
						if(sndEnable)
						{
							MySound.stopSounds();
							MySound.playDead();							
						}
						
						
						if (PowerUp == 0) {
							Brick[P1].X = 176;
							Brick[P1].Y = 208;
							Brick[P1].Alive = 0;
							Brick[P1].Moving = 0;
							Brick[P1].Frames = 1;
							Brick[P1].setFrame(1);
						}
						
						}
						
						
					}					

				}

			}

		}

	}

	/**
	 * Turns a loss into the lost-level page 110; turns a finished level into the banner page 103,
	 * or page 104 when level 10 was the last.
	 */
	public void CheckForGameOver(Graphics g) {

		if (GameOver == 0) {

			frames=1;
			page=110;
			ResetSprites();

		} else if (GameOver == 1) {

			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));
			frames=1;
			page=103;
			ResetSprites();

			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));

			g.setColor(72, 188, 250);

			g.fillRoundRect((Width / 2) - 35, (Height / 2) - 15, 60, 15, 5, 5);

			g.setColor(72, 188, 250);

			g.drawRoundRect((Width / 2) - 35, (Height / 2) - 15, 60, 15, 5, 5);

			g.setColor(0, 0, 0);

			// currentLevel + 1 equal to 11 means level 10 has just ended, so the game-over page is
			// used instead of "Level Over".
			if ((currentLevel + 1) == 11) {

				page = 104;

			} else
				g.drawString("Level Over", (Width / 2) - 31, (Height / 2) - 11,
						(Graphics.TOP | Graphics.LEFT));
			DrawScoreBoard(g);

		}

	}

	/**
	 * One-based position of the latest high-score entry.
	 */
	public int wheretoinsert() {
		return number + 1;
	}
	
	/**
	 * Finds the first table slot whose score is at or below Score and, when one is found, rewrites
	 * the lower slots through GameDataManager and stores the slot in number. It returns 1 then and
	 * 0 otherwise; a score of 0 never qualifies.
	 */
	public int CheckForInsert() {
		int i;
		for (i = 0; i < MAX_TOP_SCORES; i++) {

			// Ties go above the old entry: with scores 50, 30, 0 a score of 30 takes index 1.
			if (rscores[i] <= Score && Score!=0) {

				// shift the lower entries down one place
				for (int k = MAX_TOP_SCORES - 1; k > i; k--) {

					GameDataManager.number = (int) k + 1;
					GameDataManager.nameStr = rnames[(int) (k - 1)];
					GameDataManager.Score = rscores[(int) (k - 1)];
					GameDataManager.saveRecords();

				}
				// The slot is zero-based; ShowHiScore and wheretoinsert add 1.
				number = (int) i;
				return 1;

			}

		}

		return 0;

	}
		
	/**
	 * Handles one key per press; the first match among right soft key, fire, left/right, up, down
	 * and the digit keys decides what happens on the current page.
	 */
	protected void keyPressed(int keyCode) {

		// Repeats are ignored until keyReleased clears the latch.
		if (keyTemp == 0) {

			keyTemp = 1;
			// -7 is the key under the right-hand labels: it pauses play from setup or play pages,
			// leaves the exit prompt, and leaves the help and controls screens.
			if (keyCode == -7) {
				switch (page) {
				case 1:
					break;
				case 2:
					break;
				case 4:
				case 41:
					ingame = true;
					CurrentOption = 1;
					page = 101;
					break;
				// Declining exit returns to whichever menu the prompt came from.
				case 600:
					if (ingame == false) {

						page = 2;
					} else {

						page = 101;
					}
					break;
				case 31:

					if (ctrPage < 1) {

						if (ingame == false) {

							page = 2;
							CurrentOption = 3;
						} else {

							page = 101;
							CurrentOption = 4;
						}
						break;
					}
					break;

				// Setting helppage to 0 makes the check below always pass, so this key leaves help
				// from any page and frees the text.
				case 21:
					helppage = 0;
					if (helppage < 2) {

						if (ingame == false) {

							page = 2;
							CurrentOption = 2;

						} else {

							page = 101;
							CurrentOption = 3;

						}
					}

					helpTextarr = null;

					break;

				}
			} else if (keyCode == fireKey || keyCode == 53) {
				// The fire key or digit 5 (code 53) confirms menu choices, turns screen pages and
				// throws a heart during play.
				switch (page) {
				// Leaving the new-entry screen clears the whole game state, including both music
				// counters, and returns to the main menu.
				case 11:

					CurrentOption = 1;
					GameDataManager.nameStr = "";
					number = 1;
					currentLevel = 0;
					GameOver = -1;
					LevelMermaidCounter = -1;
					CurrentOption = 1;
					music1 = 0;
					music = 0;
					Score = 0;
					OriginalScore = 0;
					ingame = false;
					MermaidCounter = 0;
					page = 2;

					break;
				case 1:

					if (medialoaded)
						page = 2;

					break;
				// Main menu choice: 1 starts a game, 2 help, 3 controls, 4 score table, 5
				// settings, 6 about, 7 exit prompt.
				case 2:

					switch (CurrentOption) {

					// A new game clears level, score and flags and goes to level setup, where
					// RestartLevel starts level 1.
					case 1:
						CurrentOption = 1;
						ingame = true;
						music = 0;
						GameDataManager.nameStr = "";
						number = 1;
						currentLevel = 0;
						GameOver = -1;
						LevelMermaidCounter=-1;
						CurrentOption = 1;
						Score = 0;
						OriginalScore = 0;
						page = 4;
						repaint();
						break;
					case 2:

						// The array must exist before readHelp fills it; 20 entries is the most
						// the help file may hold.
						helpTextarr = new String[20];

						readHelp();

						helppage = 0;
						page = 21;
						break;

					case 3:
						
						ctrPage = 0;
						tempFrame = 0;
						page = 31;

						break;

					case 4:

						music1 = 0;
						music = 0;
						page = 12;
						break;

					case 5:
						page = 221;
						CurrentOption = 1;

						break;

					case 6:
						abtTextarr = new String[15];
						readAbout();

						page = 61;
						break;

					case 7:
						page = 600;

						break;

					}

					break;
				case 12:

					page = 13;

					break;
				case 13:

					if (ingame == false) {

						page = 2;
						CurrentOption = 4;
					} else {

						page = 101;
						CurrentOption = 5;
					}

					break;
				// During play fire throws the heart of the sailor's row.
				case 41:

					ReleaseBrick();

					break;

				case 4:

					break;
				case 51:

					page = 101;
					break;
				case 99:

					switch (CurrentOption) {

					case 1:

						page = 4;

						break;

					case 2:

						page = 4;

						break;

					case 3:
						page = 4;
						break;
					}

					break;
				case 61:

					if (ingame == false) {

						page = 2;
						CurrentOption = 6;
					} else {

						page = 101;
						CurrentOption = 7;
					}

					abtTextarr = null;

					break;
				case 62:

					if (ingame == false) {
						page = 2;
						CurrentOption = 6;
					} else {
						page = 101;
						CurrentOption = 7;
					}
					abtTextarr = null;
					break;
				// Each press shows the next help page; the third press returns to the menu and
				// frees the text.
				case 21:

					helppage++;

					if (helppage >= 3) {

						if (ingame == false) {

							page = 2;
							CurrentOption = 2;

						} else {

							page = 101;
							CurrentOption = 3;

						}
						helppage = 0;
						helpTextarr = null;
					}

					break;
				case 22:

					if (ingame == false) {

						page = 2;
						CurrentOption = 2;
					} else {

						page = 101;
						CurrentOption = 3;
					}

					break;
				// The first press shows the scoring legend, the second returns to the menu and
				// selects the controls row there.
				case 31:

					ctrPage++;

					if (ctrPage > 1) {

						if (ingame == false) {

							page = 2;
							CurrentOption = 3;
						} else {

							page = 101;
							CurrentOption = 4;
						}
					}

					break;

				case 32:
					page = 2;
					break;

				// Pause menu: 1 continues play, 2 starts a new game, 3 help, 4 controls, 5 scores,
				// 6 settings, 7 about, 8 exit prompt, in the order DrawSubMenu draws them.
				case 101:

					switch (CurrentOption) {

					case 1:
						page = 41;
						break;
					case 2:
						CurrentOption = 1;
						music = 0;
						GameDataManager.nameStr = "";
						number = 1;
						currentLevel = 0;
						GameOver = -1;
						LevelMermaidCounter=-1;
						CurrentOption = 1;
						Score = 0;
						OriginalScore = 0;
						page = 4;
						repaint();
						break;
					case 3:

						helpTextarr = new String[20];

						readHelp();

						helppage = 0;
						page = 21;
						break;

					case 4:

						ctrPage = 0;
						tempFrame = 0;
						page = 31;

						break;

					case 5:

						music1 = 0;
						music = 0;
						page = 12;
						break;

					case 7:

						abtTextarr = new String[15];
						readAbout();

						page = 61;
						break;

					case 6:
						CurrentOption = 1;
						page = 221;
						break;

					case 8:
						page = 600;

						break;

					}

					break;
				case 103:
					break;

				case 104:
					break;

				// Settings: row 1 flips sound and saves 1 or 0 under "settings", row 2 clears the
				// high scores and shows the table, row 3 returns to the menu that opened it.
				case 221:

					switch (CurrentOption) {

					case 1:

						if (!sndEnable) {
							sndEnable = true;

							gdm.saveSettings(1, "settings");

						} else if (sndEnable) {
							sndEnable = false;

							gdm.saveSettings(0, "settings");

							MySound.stopSounds();

						}

						break;

					case 2:
						gdm.resetHiScores();
						page = 12;
						break;

					case 3:
						if (ingame == false) {

							page = 2;
							CurrentOption = 5;
						} else {

							page = 101;
							CurrentOption = 6;
						}
						break;
					}

					break;

				case 222:

					break;

				case 600:

					// Only the fire key -6 exits here; digit 5 reaches this case but does nothing.
					if (keyCode == -6) {
						midlet.exitMIDlet();
					}

					break;
					
				}

			} else if (keyCode == -3 || keyCode == leftKey || keyCode == -4
					|| keyCode == rightKey) 
			{
				switch (page) {

				case 2:

					break;

				case 31:				
					break;

				case 41:
					break;

				}
			} else if (keyCode == -1 || keyCode == upKey) {

				// Up moves the menu selection and wraps from the first row to the last; during
				// play it moves the sailor.
				switch (page) {

				case 2:

					if (CurrentOption - 1 < 1) {

						CurrentOption = 7;
					} else {

						CurrentOption--;
					}

					break;

				case 41:

					MoveWing(keyCode);

					break;

				case 51:

					break;

				case 99:

					if (CurrentOption - 1 < 1) {

						CurrentOption = 3;
					} else {

						CurrentOption--;
					}

					break;

				case 101:

					if (CurrentOption - 1 < 1) {

						CurrentOption = 8;
					} else {

						CurrentOption--;
					}

					break;
				case 221:

					if (CurrentOption - 1 < 1) {

						CurrentOption = 3;
					} else {

						CurrentOption--;
					}

					break;

				}

			} else if (keyCode == -2 || keyCode == downKey) {

				// Down moves the selection and wraps from the last row to the first; during play
				// it moves the sailor.
				switch (page) {

				case 2:

					if (CurrentOption + 1 > 7) {

						CurrentOption = 1;
					} else {

						CurrentOption++;
					}
					break;

				case 41:

					MoveWing(keyCode);

					break;

				case 99:

					if (CurrentOption + 1 > 3) {

						CurrentOption = 1;
					} else {

						CurrentOption++;
					}

					break;

				case 101:

					if (CurrentOption + 1 > 8) {

						CurrentOption = 1;
					} else {

						CurrentOption++;
					}

					break;

				case 221:

					if (CurrentOption + 1 > 3) {

						CurrentOption = 1;
					} else {

						CurrentOption++;
					}

					break;

				}
			} else if (keyCode == 56) {

				// Digits 8 and 2 move the sailor too, using the same codes MoveWing accepts.
				switch (page) {

				case 41:

					MoveWing(keyCode);

					break;
				}
			} else if (keyCode == 50) {

				switch (page) {

				case 41:

					MoveWing(keyCode);

					break;
				}

			}

		}

	}

	/**
	 * Releasing any key allows the next press.
	 */
	protected void keyReleased(int keyCode) {

		keyTemp = 0;
	}

	public void endgame() {
	}

	/**
	 * Reads about.txt one byte at a time into abtTextarr, each "~" ending an entry; text after the
	 * last "~" is not stored. The caller must create the array first, and the file may hold at
	 * most 15 entries.
	 */
	public void readAbout() {
		String abtStr1 = "";
		int abtI = 0;
		try {

			// open inputstream from the resource txt file
			InputStream inStream = getClass().getResourceAsStream("/about.txt");

			String strRead = "";

			byte[] b = new byte[1];

			// Each byte becomes its own String, so only single-byte characters come through
			// intact.
			while ((inStream.read(b)) != -1) {
				strRead = new String(b);

				if (strRead.equals("~")) {

					abtTextarr[abtI] = abtStr1;
					abtStr1 = "";
					abtI++;
					continue;

				}

				abtStr1 = abtStr1 + new String(b);

			}

			inStream.close();
			inStream = null;
		} catch (IOException ioE) {
			ioE.printStackTrace();
		}

	}

	/**
	 * Same reader for help.txt into helpTextarr, which the caller creates with 20 slots.
	 */
	public void readHelp() {

		String abtStr1 = "";
		int abtI = 0;
		try {

			// open inputstream from the resource txt file
			InputStream inStream = getClass().getResourceAsStream("/help.txt");

			String strRead = "";

			byte[] b = new byte[1];

			while ((inStream.read(b)) != -1) {

				strRead = new String(b);

				if (strRead.equals("~")) {

					helpTextarr[abtI] = abtStr1;
					abtStr1 = "";
					abtI++;
					continue;

				}

				abtStr1 = abtStr1 + new String(b);

			}

			inStream.close();
			inStream = null;
		} catch (IOException ioE) {
			ioE.printStackTrace();
		}

	}

	public void destroy() {

		System.gc(); // request gc

	}

	/**
	 * If the canvas is hidden during a game, it switches to the pause menu with Continue selected
	 * and repaints right away.
	 */
	public void hideNotify() {

		if (ingame == true) {

			ingame = true;
			page = 101;
			CurrentOption = 1;

			repaint();
			serviceRepaints();

		}
		repaint();
		serviceRepaints();

	}
	
	/**
	 * Background loader started once by DrawTitle: loads images, builds sprites, the score table
	 * and timer, then creates GameDataManager and SoundPlayer and marks loading done.
	 */
	class GameDataLoader extends Thread {
		boolean flag;
		GameCanvas parent;

		GameDataLoader(GameCanvas canvas, GameCanvas parent) {
			flag = true;
			this.parent = parent;
			flag = true;
		}

		/**
		 * The loop body ends by setting flag to false, so it runs once.
		 */
		public void run() {
			while (flag) {

				Me1 = new Image[8];

				Brick1 = new Image[2];
				Wing1 = new Image[2];
				BigMe1 = new Image[5];
				MagicalBigMe1 = new Image[4];
				Bomb1 = new Image[1];
				
				BlackBigMe1 = new Image[4];

				Life1 = new Image[2];
				GreenBigMe1 = new Image[4];
				RedBigMe1 = new Image[4];
				

				Egg = new Sprite[2];

				Egg[0] = new Sprite();
				Egg[1] = new Sprite();

				try {
					/*
					 * Load medias
					 */

					Me1[0] = Image.createImage("/smallmer1.png");
					// Each step raises loadedMedia for the title progress bar; the numbers are
					// progress marks, not image counts.
					loadedMedia = 1;
					Me1[1] = Image.createImage("/smallmer2.png");
					loadedMedia = 2;
					Me1[2] = Image.createImage("/smallmerfade1.png");
					loadedMedia = 3;
					Me1[3] = Image.createImage("/smallmerfade2.png");
					loadedMedia = 4;

					Brick1[0] = Image.createImage("/heart1.png");	
					
					loadedMedia = 5;
					
					Brick1[1] = Image.createImage("/heart2.png");
					loadedMedia = 6;

					Wing1[0] = Image.createImage("/wing1.png");
					Wing1[1] = Image.createImage("/wing2.png");
					loadedMedia = 7;

					BigMe1[0] = Image.createImage("/bigmer1.png");
					loadedMedia = 8;
					BigMe1[1] = Image.createImage("/bigmer2.png");
					loadedMedia = 9;
					BigMe1[2] = Image.createImage("/bigmerhalfdead.png");
					loadedMedia = 10;
					BigMe1[3] = Image.createImage("/bigmerfade1.png");
					loadedMedia = 11;
					BigMe1[4] = Image.createImage("/bigmerfade2.png");
					loadedMedia = 12;
					
					

					title = Image.createImage("/title.png");
					loadedMedia = 13;

					// The second egg copies the first egg's image instead of loading the file
					// again.
					Egg[0].CreateImage("/egg.png");
					Egg[1].Copy(Egg[0]);

					loadedMedia = 14;
					
					MagicalBigMe1[0] = Image.createImage("/magmer1.png");
					loadedMedia = 15;
					MagicalBigMe1[1] = Image.createImage("/magmer2.png");
					loadedMedia = 16;
					MagicalBigMe1[2] = Image.createImage("/magmerfade1.png");
					loadedMedia = 17;
					MagicalBigMe1[3] = Image.createImage("/magmerfade2.png");
					loadedMedia = 18;
					
					
					
					loadedMedia = 19;

					

					
					loadedMedia = 20;
					

					loadedMedia = 21;
					loadedMedia = 22;
					Bomb1[0] = Image.createImage("/bomb.png");

					loadedMedia = 23;
					
					BlackBigMe1[0] = Image.createImage("/blackmer1.png");
					loadedMedia = 24;
					BlackBigMe1[1] = Image.createImage("/blackmer2.png");
					loadedMedia = 25;
					BlackBigMe1[2] = Image.createImage("/blackmerfade1.png");
					loadedMedia = 26;
					BlackBigMe1[3] = Image.createImage("/blackmerfade2.png");
					loadedMedia = 27;					
			

					Away = Image.createImage("/away.png");

					loadedMedia = 28;
					
					// Tile offsets start at 0 and one tile height, stacking the two copies.
					tileBg=new Image[2];
					 
					tileBgX=new int[2];
					tileBg[0] = Image.createImage("/tilebg.png");
					tileBg[1] = Image.createImage("/tilebg.png");

					loadedMedia = 29;
					
					for (int i = 0; i < 2; i++) {
						tileBgX[i] = (i * tileBg[1].getHeight());

					}
										
					Life1[0] = Image.createImage("/life.png");
					Life1[1] = Image.createImage("/life.png");
					
					// The bonus sprites are built inside the try, so they exist only if the images
					// before them loaded.
					Life=new AnimSprite[2];
					
					for(int i=0;i<2;i++)
					{
						Life[i]=new AnimSprite(2,Life1[0].getWidth(),Life1[0].getHeight());							
						
					}
					

					loadedMedia = 30;
					
					
				
					loadedMedia = 31;
					
					GreenBigMe1[0] = Image.createImage("/greenmer1.png");
					loadedMedia = 32;
					GreenBigMe1[1] = Image.createImage("/greenmer2.png");
					loadedMedia = 33;
					GreenBigMe1[2] = Image.createImage("/greenmerfade1.png");
					loadedMedia = 34;
					GreenBigMe1[3] = Image.createImage("/greenmerfade2.png");
					loadedMedia = 35;
					
					RedBigMe1[0] = Image.createImage("/redmer1.png");
					loadedMedia = 36;
					RedBigMe1[1] = Image.createImage("/redmer2.png");
					loadedMedia = 37;
					RedBigMe1[2] = Image.createImage("/redmerfade1.png");
					loadedMedia = 38;
					RedBigMe1[3] = Image.createImage("/redmerfade2.png");
					loadedMedia = 39;
			
				} catch (Exception e) {

					// A failed load only prints the exception and the code below still runs; it
					// reads the sizes of the first image of several arrays, so those images must
					// have loaded.
					System.out.println("" + e);

				}
				
				// Row and sailor positions are created empty here and filled by InsidePageInitial
				// at the start of each level.
				BrickPos = new XY[4];
				WingXY = new XY[4];

				BrickPos[0] = new XY();
				BrickPos[1] = new XY();
				BrickPos[2] = new XY();
				BrickPos[3] = new XY();

				WingXY[0] = new XY();
				WingXY[1] = new XY();
				WingXY[2] = new XY();
				WingXY[3] = new XY();

				// Each sprite takes its frame count and the size of its first image, so collision
				// boxes match the artwork.
				Me = new AnimSprite[8];

				for (int c = 0; c < 8; c++) {

					Me[c] = new AnimSprite(4,
							Me1[0].getWidth(), Me1[0].getHeight());

				}	
				
				BigMe = new AnimSprite[5];

				for (int c = 0; c < 5; c++) {

					BigMe[c] = new AnimSprite(5,
							BigMe1[0].getWidth(), BigMe1[0].getHeight());

				}
				
				MagicalBigMe = new AnimSprite[5];

				for (int c = 0; c < 5; c++) {

					MagicalBigMe[c] = new AnimSprite(4,
							MagicalBigMe1[0].getWidth(), MagicalBigMe1[0].getHeight());

				}

				BlackBigMe = new AnimSprite[4];	
				
				Brick = new AnimSprite[4];

				for (int c = 0; c < 4; c++) {
					
					BlackBigMe[c] = new AnimSprite(4,
							BlackBigMe1[0].getWidth(), BlackBigMe1[0].getHeight());	
					Brick[c] = new AnimSprite(3,
							Brick1[0].getWidth(), Brick1[0].getHeight());						

				}	

				Wing = new AnimSprite(2,
						Wing1[0].getWidth(), Wing1[0].getHeight());				

				Bomb = new AnimSprite[2];

				for (int c = 0; c < 2; c++) {

					Bomb[c] = new AnimSprite(1,
							Bomb1[0].getWidth(), Bomb1[0].getHeight());

				}
				
				
		
				// Defaults of "***" and 0 are in place before the stored records are read.
				rnames = new String[MAX_TOP_SCORES];
				rscores = new int[MAX_TOP_SCORES];

				String defaultname = "***";

				for (int i = 0; i < MAX_TOP_SCORES; i++) {

					rnames[i] = new String(defaultname);

					rscores[i] = 0;

				}

				
		
				// The level length starts at 60 so DrawScoreBoard never divides by zero before the
				// first level loads its own limit.
				TimerLimit = new int[1];
				
				TimerLimit[0] = 60;				
			
				
				gdm = new GameDataManager(parent);
				
				gdm.object.getRecords();				
				gdm.getSettings("settings");

				// The sound player is created last, after settings are read, and needs the MIDlet.
				MySound = new SoundPlayer(midlet);										

				// Ends the loop and sets the progress to full whether or not every image loaded,
				// so the title page leaves the loading view.
				flag = false;
				loadedMedia = GameCanvas.totalMedia;
				medialoaded = true;

			}

		}
	}	


}
