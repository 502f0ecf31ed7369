/*
 * Runs a hockey game as a MIDlet. startApp builds the canvas and the season state, then starts a
 * thread whose startGame loads settings, images and sounds and calls runFrame until exit is set.
 * runFrame draws the screen named in screenName, and processInput moves between screens and
 * changes the season state; confirmation prompts set cupStarted so that keys go to closeDialog
 * instead. A match runs inside startMatch's own loop over the players array: slot 0 is the puck, 1
 * to 11 and 12 to 22 are the two sides, and 23 is the actor drawn from strip 350. A ring of
 * snapshots records match frames for replays. Nearly all state lives in shared fields that the
 * menus, the match loop and the cup flow read and reset, so the order of calls such as
 * setupKickoff, beginTurn and update matters.
 */
package Hockey;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

/**
* Logica principale del gioco
*/
public class MainPRG extends MIDlet implements Runnable {

	/**
	 * Per side: entries 0 and 1 hold the one-based roster indices of a queued swap (the player
	 * going off, then the one coming on), and entry 2 counts the swaps made this match.
	 * handleSelection, updateActor2 and checkBench fill and consume it, and drawHud shows it.
	 */
	int[][] chanceCircle = new int[2][3];
	/**
	 * updateBestRecord sets score and chance when a queued swap brings on roster index 7 or
	 * higher. score is that incoming index and chance is the actor index of the outgoing player,
	 * with 11 added on side 1. resetPlayerCounters zeroes both.
	 */
	int score = 0;
	int chance = 0;
	/**
	 * keeper and status hold the puck position taken when legNum reaches deflect; update compares
	 * them later to see whether the puck moved during the wait.
	 */
	int keeper;
	int status;
	/**
	 * A slot number within a side. setupKickoff searches it downwards from 6 to the first visible
	 * actor, and updateAiPlayer gives that slot a special position at set plays.
	 */
	int goalkeeper = 10;
	int gameTick = 0;
	/**
	 * Role codes compared against homePenaltyTime. startMatch gives playerA to slot 1 of each
	 * side, which is drawn from strip 250 and steered by updateDefender. It gives moment to actor
	 * 23, which is drawn from strip 350 and steered by followPuck.
	 */
	int playerA = 1;
	int moment = 2;
	/**
	 * True when the current shootout attempt number is even. update uses it to pick which side
	 * shoots next and which tally receives the goal.
	 */
	boolean puttingDown = false;
	/**
	 * Kind of full-screen wipe drawn by drawTransition, 1 to 7, with 0 meaning none. idleFrames is
	 * its progress, and updateMotion and resetPlayer also reuse idleFrames.
	 */
	int teamSide = 0;
	int idleFrames = 0;
	String homeName = "";
	/**
	 * The side whose off-screen actors are updated this frame. The match loop flips it between 0
	 * and 1 on every play frame.
	 */
	int slot = 0;
	/**
	 * Holds the absolute value of scrollY1 each frame, which is the kind of restart in progress;
	 * the values 4, 5 and 10 switch on rovescio, rovescioInc and free.
	 */
	int lineIndex = 1;
	/**
	 * Computer skill term from setupKickoff: 50 minus four times the sum of difficulty and score
	 * gap. The AI uses it in its random thresholds for passing, blocking and chasing.
	 */
	int accuracy = 0;
	/**
	 * terrain is the actor that the camera and actor 23 go to while play waits for a restart
	 * taker; afterGoal sets it to the last toucher. scorer is the actor given a timed exit by
	 * setKickCooldown; the camera follows it and its number is drawn above it.
	 */
	int terrain = 0;
	int scorer = 0;
	/**
	 * The last toucher when a goal went in. While it is nonzero the camera follows it, and
	 * updateAiPlayer sends it towards its own end.
	 */
	int statusCount;
	/**
	 * Frame count at which update takes the restart snapshot; play restarts once legNum passes
	 * deflect plus 15.
	 */
	int deflect = 0;
	int deflectSpeed = 0;
	int lapX = 0;
	int powerBar = 0;
	int whistleCount = 0;
	/**
	 * evolveFree is set only around the match loop's call to handleGameInput, so hiding the canvas
	 * opens the match menu from a match but not from the menus. rovescio, rovescioInc and free are
	 * derived from lineIndex on every play frame.
	 */
	boolean evolveFree;
	boolean rovescio;
	boolean rovescioInc;
	boolean golden;
	boolean free;
	boolean isLoading = false;
	/**
	 * Copy of startMatch's dirtyFlag. When it is set, a tie after three periods leads to overtime
	 * and then to a shootout instead of ending the match.
	 */
	boolean freeWait = false;
	/**
	 * Previous puck position, saved each frame by savePosition. targetX to targetZ are midpoints
	 * between it and the current position, used to place the puck trail images.
	 */
	int camX;
	int camY;
	int camZ;
	int targetX;
	int targetY;
	int targetZ;
	/**
	 * File extension and MIME type appended to the sound paths in startGame.
	 */
	String musicExt = "";
	String musicMime = "";
	Thread gameThread = new Thread(this);
	String picsPath = "/pics";
	/**
	 * Puck position kept by saveAnchor, used by beginTurn to place the puck for a restart.
	 */
	int frames = 0;
	int playerX = 0;
	int lineMax = 0;
	int pass = 0;
	/**
	 * Frame threshold used twice: a carrier who holds the puck longer than this charges a shot on
	 * its own, and actor 23 drops the puck after this many frames at a face-off.
	 */
	int matchLength = 60;
	/**
	 * beginTurn clears this for the restart behind the goal; while it is false, updateActor lets
	 * no actor pick up the puck.
	 */
	boolean flash = true;
	/**
	 * True from the start of startMatch until it returns. Screens reached from the in-match menu
	 * test it to resume play instead of starting a new match.
	 */
	boolean paused = false;
	/**
	 * Request to leave. Menus and closeDialog set it. startMatch and runMatchMenu end their loops
	 * when it is true, and startMatch then awards four goals to the computer side.
	 */
	boolean flashWalkLeft = true;
	/**
	 * Set to close the in-match menu and resume play.
	 */
	boolean musicFading = false;
	/**
	 * playerBInc is true once some actor picked up the puck this frame; without it the carrier is
	 * cleared. playerAInc marks the match as over, after which half counts 35 more frames before
	 * the loop ends.
	 */
	boolean playerBInc = false;
	boolean playerAInc = false;
	/**
	 * While true, syncCoordinates may copy the skating direction of a non-carrier into its other
	 * push axis.
	 */
	boolean flashSelect = true;
	int half = 0;
	/**
	 * lastTick is the number of periods ended; the HUD shows it as lastTick % 3 + 1, or lastTick %
	 * 2 + 1 in overtime. hudTeam is the clock value at which a period ends; the first overtime
	 * halves it.
	 */
	int lastTick = 0;
	int hudTeam = 0;
	/**
	 * Key codes for the up, down, left and right moves, followed by the charge key and the replay
	 * key. The last two also confirm in menus.
	 */
	int playerStatus;
	int redCardPlayer;
	int kicking;
	int faceXY;
	int indicX;
	int indicY;
	/**
	 * The actor nearest the puck over both sides and its half Manhattan distance. They are rebuilt
	 * each play frame by findNearestTargets, starting from 100000.
	 */
	int faceDelay = 0;
	int trbnCycles = 0;
	/**
	 * Frames since anyone held the puck; it is zeroed on each pickup.
	 */
	int dirZ = 0;
	/**
	 * Frames since a goal. It drives when recording stops, when the replay starts and when the
	 * kickoff happens.
	 */
	int cCount = 0;
	/**
	 * Sign of the end where a goal went in (+1 or -1), or 0 while none is pending. startMatch
	 * starts it at 1, so setupKickoff begins the match with the face-off kind of restart.
	 */
	int passCount = 0;
	/**
	 * Frames a restart has been waiting; update compares it with deflect.
	 */
	int legNum = 0;
	/**
	 * Restart requested by update. Its magnitude is the kind (1, 2, 4 or 5, or 20 after a period
	 * ends) and its sign is the side. beginTurn copies it into scrollY1 and then clears it.
	 */
	int frameToDraw = 0;
	/**
	 * scrollX1 is set to 1 by a trip and to 2 for a shootout-style restart, and update turns it
	 * into frameToDraw. scrollY1 is the restart in progress, where 0 means open play. scrollX2 is
	 * the stoppage countdown: no shot is aimed while it is above 0, and the whistle sounds at 19.
	 */
	int scrollX1 = 0;
	int scrollY1 = 0;
	int scrollX2 = 0;
	/**
	 * Lets scrollX2 count down; beginTurn, setupKickoff and a pickup during a set play set it.
	 */
	boolean camGoal = false;
	/**
	 * True in open play: no goal pending, no restart requested and none running.
	 */
	boolean chosePower = false;
	int scrollY2 = 0;
	/**
	 * Pickup reach terms reset for each actor in updateActor: the base reach, the extra width for
	 * the slot-1 role, and that role's height tolerance.
	 */
	int blackCarpetDelay = 0;
	int silverCarpetDelay = 0;
	int bronzeCarpetDelay = 0;
	/**
	 * Actor state codes stored in penaltiesHome. updateActor2 chooses animations from them and
	 * returns an actor to phaseIdle when a one-shot animation ends.
	 */
	int phaseIdle = 0;
	int phaseFaceoff = 1;
	int phasePlay = 2;
	int phaseGoal = 3;
	int phasePenalty = 4;
	int phaseFoul = 5;
	int phasePeriodEnd = 6;
	int phaseReplay = 7;
	int phaseMatchEnd = 8;
	int phaseTimeout = 10;
	int phaseShootout = 11;
	int phaseResult = 20;
	/**
	 * replayStart is the game clock of the current period, shown through formatTime as minutes and
	 * seconds. replayPos counts the shootout attempts begun.
	 */
	int replayStart = 0;
	int replayEnd = 0;
	int replayPos = 0;
	int replayDelay = 0;
	int replayFrame = 0;
	/**
	 * redCard means the clock has passed hudTeam, chooseDir means overtime has begun, and
	 * powerBarShown means a shootout is running.
	 */
	boolean redCard = false;
	boolean chooseDir = false;
	boolean powerBarShown = false;
	/**
	 * Shootout delay counter. It counts down to 0, where update sets up the next attempt, and is
	 * -1 when idle; the shot code sets it to 15 or 40 to space out attempts.
	 */
	int menuIndex = 0;
	int menuOffset = 0;
	/**
	 * Consecutive touches by one side. It rises when a teammate of the last toucher takes the puck
	 * from a hold of fewer than 10 frames, and is otherwise reset to 1.
	 */
	int menuCount = 0;
	/**
	 * Animation frame lists built by initAnimations. Each buffer array holds strip frame numbers
	 * and index holds their count; updateActor2 points every actor's buffer at one of them.
	 */
	IntBuffer skateHome;
	IntBuffer skateAway;
	IntBuffer shotHome;
	IntBuffer shotAway;
	IntBuffer passHome;
	IntBuffer passAway;
	IntBuffer checkHome;
	IntBuffer checkAway;
	IntBuffer fallHome;
	IntBuffer fallAway;
	IntBuffer cheerHome;
	IntBuffer cheerAway;
	IntBuffer keeperSave;
	IntBuffer keeperDive;
	IntBuffer keeperIdle;
	IntBuffer refereeSkate;
	IntBuffer refereeWhistle;
	IntBuffer puckSpin;
	IntBuffer puckShadow;
	IntBuffer stickSwing;
	IntBuffer netShake;
	IntBuffer goalLight;
	IntBuffer crowdWave;
	IntBuffer scoreBoard;
	IntBuffer cursorBlink;
	IntBuffer flagWave;
	IntBuffer trophySpin;
	IntBuffer lightsFlash;
	IntBuffer screenFade;
	/**
	 * Scratch values shared by drawField (the projected centre spot and an end corner) and
	 * drawIndicator (the position and step of the net pieces).
	 */
	int puckX = 0;
	int puckY = 0;
	int puckZ = 0;
	int puckSpeed = 0;
	/**
	 * Projected screen points of rink marks, refreshed by drawField each frame. drawIndicator
	 * reads pointX12 and pointX13, so drawField must run first. pointX23 and pointY23 are instead
	 * set once in startMatch and used as depths.
	 */
	int pointX1;
	int pointY1;
	int pointX2;
	int pointY2;
	int pointX3;
	int pointY3;
	int pointX4;
	int pointY4;
	int pointX5;
	int pointY5;
	int pointX6;
	int pointY6;
	int pointX7;
	int pointY7;
	int pointX8;
	int pointY8;
	int pointX9;
	int pointY9;
	int pointX10;
	int pointY10;
	int pointX11;
	int pointY11;
	int pointX12;
	int pointY12;
	int pointX13;
	int pointY13;
	int pointX14;
	int pointY14;
	int pointX15;
	int pointY15;
	int pointX16;
	int pointY16;
	int pointX17;
	int pointY17;
	int pointX18;
	int pointY18;
	int pointX19;
	int pointY19;
	int pointX20;
	int pointY20;
	int pointX21;
	int pointY21;
	int pointX22;
	int pointY22;
	int pointX23;
	int pointY23;
	int pointX24;
	int pointY24;
	int shotPower = 0;
	int shotAngle = 0;
	int shotTimer = 0;
	int shotCount = 0;
	int shotDelay = 0;
	/**
	 * Camera height passed to every project call. followPlayer moves it a quarter of the way
	 * towards -25000 each frame, so from -35000 the first step gives -32500.
	 */
	int camAnimation = -35000;
	/**
	 * Rink size in world units. The derived sizes below work out to 2000, 1000, 500 and 250, with
	 * sideLimit 3000 and farLimit 12000. The length runs along the period field (x) and the width
	 * along timeLeft (depth).
	 */
	int rinkHalfLength = 4000;
	/**
	 * Depth added before projecting, so that the rink lies in front of the camera.
	 */
	int viewDistance = 10000;
	int rinkHalfWidth = rinkHalfLength >> 1;
	int rinkQuarterWidth = rinkHalfWidth >> 1;
	int rinkEighthWidth = rinkQuarterWidth >> 1;
	int rinkSixteenthWidth = rinkEighthWidth >> 1;
	int sideLimit = rinkHalfWidth + rinkQuarterWidth;
	int farLimit = viewDistance + rinkHalfWidth;
	/**
	 * Camera centre in world units. followPlayer eases it towards the followed actor, using viewZ
	 * and viewAngle as the per-frame steps.
	 */
	int viewX = 0;
	int viewY = 0;
	int viewZ = 0;
	int viewAngle = 0;
	/**
	 * Phase of the sway of the stands drawn by drawField; it advances 40 per play frame.
	 */
	int viewZoom = 0;
	/**
	 * Replay ring of historySize frames. historyHead is the newest saved frame and historyTail the
	 * one shown. historyMode is 0 while recording, 1 while recording is held, 2 while playing
	 * forward, and 3 when paused on a frame.
	 */
	int historySize = 100;
	int historyHead = 0;
	int historyTail = 0;
	int historyMode = 0;
	/**
	 * Indexed as [actor][frame]. initHistoryCells fills only actors 0 to 23.
	 */
	GameSnapshot[][] historyCells = new GameSnapshot[26][historySize];
	/**
	 * Live actors: 0 is the puck, 1 to 11 side 0, 12 to 22 side 1, and 23 the actor with role
	 * moment.
	 */
	GameSnapshot[] players = new GameSnapshot[26];
	/**
	 * Per-side match data: attack direction, goals, tactic, controlled actor, nearest-actor lists
	 * and shootout tallies.
	 */
	ScanState[] sides = new ScanState[2];
	/**
	 * The side the user plays. applyActiveSide gives it the tactic picked on the formation screen
	 * when play resumes.
	 */
	int activeSide = 0;
	/**
	 * Actor index for each draw rank, rebuilt by sortPlayersByOrder.
	 */
	int[] playerOrder = new int[26];
	/**
	 * Floating text trail. Entry 0 is the fixed point at the screen centre, and entries 1 to 4
	 * chase it.
	 */
	int entryCount = 5;
	Stats[] entries = new Stats[entryCount];
	int entryIndex = 0;
	/**
	 * Text of the floating message and the frames it has left.
	 */
	String message = "";
	int messageTimer = 0;
	Display display;
	GameCanvas canvas;
	boolean started = false;
	boolean update = false;
	int frameCount = 0;
	boolean rendering = false;
	boolean exit = false;
	/**
	 * x of the skating animation on the sliding screens, eased by slideMenu; pos sets its starting
	 * side.
	 */
	private int marginX = 12;
	private int marginY = 12;
	/**
	 * Horizontal offset of the cursor arrows most recently drawn, taken from pulse.
	 */
	private int listHeight;
	/**
	 * The dispatch compares this with == against literals, so only string literals may ever be
	 * assigned to it.
	 */
	String screenName = "mainmenu";
	/**
	 * difficulty is the selected main menu row (1 to iconIndex), periodCount the match options row
	 * (1 to 5), and menuSpeed the match menu row (1 to 3).
	 */
	int difficulty = 1;
	int periodCount = 1;
	int menuSpeed = 1;
	/**
	 * On the formation screen editPending means a swap is being picked. On the player editor,
	 * editing means name entry is active.
	 */
	boolean editPending = false;
	boolean editing = false;
	/**
	 * Two roster indices for a swap; cursorStep says which one the keys move.
	 */
	int[] cursor = new int[2];
	int cursorStep = 0;
	/**
	 * visibleRows is the number of roster rows that fit on screen, and scrollOffset is the first
	 * roster row shown.
	 */
	int visibleRows = 0;
	int scrollOffset = 0;
	/**
	 * Number of main menu rows.
	 */
	int iconIndex = 7;
	int lineHeight = 16;
	/**
	 * Cup grouping mode chosen first: 1 uses the preset groups, 2 manual placement, 3 a random
	 * preset.
	 */
	int scrollDir = 1;
	/**
	 * Cup setup stage. selectingFlag is the mode choice, selectingGroup is placing teams
	 * (flagLocked once a team is taken and a place is being chosen), and selectingSlot is picking
	 * the user's team. All false means the choice awaits confirmation.
	 */
	boolean selectingGroup = false;
	boolean flagLocked = false;
	boolean selectingFlag = true;
	boolean selectingSlot = false;
	/**
	 * A confirmation prompt is open; while it is set, processInput hands keys to closeDialog.
	 */
	boolean cupStarted = false;
	/**
	 * cupFinished makes the cup screen show group tables instead of the bracket. cupLost means the
	 * options screen is waiting for a key to bind.
	 */
	boolean cupFinished = false;
	boolean cupWon = false;
	boolean cupLost = false;
	boolean confirmShown = false;
	/**
	 * optionFlags is true for each save slot that is empty, and scorers holds the team stored in
	 * each slot.
	 */
	boolean[] optionFlags = new boolean[3];
	/**
	 * Delete mode on the load and save screens.
	 */
	boolean showHelp = false;
	/**
	 * The new-cup (true) or load-cup (false) choice.
	 */
	boolean menuKeyscan = true;
	int[] scorers = new int[3];
	/**
	 * goalCount is the row on the load and save screens, 0 to 3, where 3 is the delete switch.
	 * penaltyCount is the row on the options screen, 0 to 6.
	 */
	int goalCount = 0;
	int penaltyCount = 0;
	/**
	 * phase is the team currently being placed into groups, and sPlayer is the team being edited.
	 */
	int phase = 1;
	int sPlayer = 0;
	/**
	 * Column (0 to 3) and row of the grid cursor on the flag and group screens.
	 */
	int hoverIndex = 0;
	int rowIndex = 0;
	/**
	 * Horizontal scroll of the bracket, moved in steps of columns.
	 */
	int columnIndex = 0;
	int columns = 2;
	/**
	 * Row heights derived from the screen height in loadSplashImages.
	 */
	int[] cellSizes = new int[4];
	SeasonState gameState;
	StateArrays rink;
	static final boolean DEBUG = false;
	/**
	 * Counter cycled by changeSave; loadTeamTotals also uses it as an accumulator.
	 */
	int save = 0;
	boolean slideDone = false;
	/**
	 * Vertical shift of the sliding logos and their band away from the screen centre.
	 */
	int slideOffsetY = -30;
	int slideTopY = 0;
	int slideBottomY = 0;
	int leftSlideY = 0;
	int rightSlideY = 0;
	public int selectedFlag = 0;
	boolean waitingKey = false;
	/**
	 * Accumulators and result of loadTeamTotals. lastKey is the average rating that the rating bar
	 * shows.
	 */
	int repeatDelay = 0;
	int keyCode = 0;
	int lastKey = 0;
	/**
	 * Eased y of the main menu highlight.
	 */
	int keyTimer = 0;
	int pointerX = 0;
	int pointerY = 0;
	int dragX = 0;
	int dragY = 0;
	/**
	 * Passed to drawIndicator, where 1 lights the red lamp.
	 */
	int zoomLevel = 1;
	int fadeStep = 0;
	int fadeLevel = 0;
	int fadeTarget = 0;

	/**
	* Implementazione Runnable per avvio game thread
	*/
	public void run() { startGame(); }

	/**
	* Avvio applicazione
	*/
	public void startApp() {
		// Plays a one-sample tone; any exception is ignored so that start-up continues.
		try {
			Manager.playTone(1,1,1);

		} catch(Exception e) {}

		// The canvas must exist before SeasonState, whose constructor takes it.
		display = Display.getDisplay(this);
		canvas = new GameCanvas();
		gameState = new SeasonState(canvas);
		// If showing the canvas throws, the error is swallowed and the game thread is started
		// anyway.
		try {
			display.setCurrent(canvas);
		} catch (Exception e) {
			
		}
		(new Thread(this)).start();
		
	}

	/**
	 * Reads the counter kept in record 1 of store HockeyST, returning 1 when the store has no
	 * records. The store is closed on both paths.
	 */
	int getSave() {
		canvas.openRecordStore("HockeyST");
		if (canvas.getNumRecords(canvas.recordStore) == 0) {
			canvas.closeRecordStore();
			return 1;	
		}
			
		int save = Integer.parseInt(canvas.getRecord(1));
		canvas.closeRecordStore();
		return save;
	}
	
	/**
	 * Removes the whole store, so the next getSave returns 1.
	 */
	void clearSave() { canvas.deleteRecordStore("HockeyST"); }	
	
	/**
	 * Cycles the counter 1, 2, 3, 4, 1 and stores it as record 1, appending it when the store is
	 * empty. For example, 4 becomes 5, which wraps to 1.
	 */
	void changeSave() {
		canvas.openRecordStore("HockeyST");	
		save++;
			
		if (save > 4) save = 1;
		if (canvas.getNumRecords(canvas.recordStore) == 0)
			canvas.appendRecord(Integer.toString(save));
		else canvas.setRecord(Integer.toString(save), 1);
		
		canvas.closeRecordStore();
	}	

	/**
	 * Runs once on the game thread. It sets up a 176 by 208 screen, loads language, keys, sound,
	 * images and sounds in that order, calls runFrame until exit is set, and then closes the
	 * MIDlet.
	 */
	public void startGame() {
		
		canvas.setupScreen(176, 208);

		canvas.resetTimer();		
		// Must precede everything that uses sin and cos, such as the intro wave and the menu
		// highlight.
		canvas.initTrig();

		canvas.loadResourceIndex("/pics/resource");
		
// LOAD LANGUAGE RESOURCES -----------------------------------------------------------------------
		
		canvas.langIndex = 0;

		// langIndex is forced to 0 first, so a missing record leaves 0 and the test below falls
		// back to language 1.
		loadLanguage();
		
		System.out.println(canvas.langIndex);
		if (canvas.langIndex != 0) {
			canvas.selectLanguage(canvas.langIndex, true);
		} else {
			canvas.selectLanguage(1, true);
		}
		
		// Writes the chosen language back, which also creates the record on the first run.
		saveLanguage();

// ====================================================================================================
// FORMATO AUDIO
// ======================================

		musicExt = ".mid";
		musicMime = "audio/midi";

// ====================================================================================================
// IMPOSTAZIONI
// ======================================

		loadKeyBindings();
		// Keys load before sound. Each loader replaces its defaults only when its store holds a
		// record.
		loadSoundSetting();

		// Shows the intro image for 4000 ms before anything else is loaded.
		playIntroAnimation("/pics/microforum.png", 4000);
		
		// reset transition
		canvas.transition(1, 0, 0, 0);	
				
		// Builds image 1, the menu background, from the splash pictures.
		loadSplashImages();

		gameState.saveTeams();
		
		loadPlayerImages();

		// Image 500 is the screen-sized buffer that drawSideBanner captures into.
		loadScreenImage();

		// Every history frame needs its snapshot objects before the first match records into them.
		initHistoryCells();

		canvas.loadPalette("/data/splash.pal");

// LOADING IMAGES and SPRITES ===========================================================================

		canvas.packedResources = true;
		// The two flags are set only around this load, and packedResources is cleared before the
		// next loads.
		canvas.reservedFlag = true;
		canvas.loadImage(1, "/pics/splash");
		canvas.packedResources = false;
	
		canvas.loadImage(5, "/pics/aniball");
		canvas.loadImage(6, "/pics/homeaway");

		canvas.loadImage(10, picsPath + "/tex");
		canvas.loadImage(11, picsPath + "/tex02");

		// Sound 1 is the menu music and sound 2 the whistle. The music is stopped right after
		// loading so that it starts only at playSound below.
		canvas.loadSound(1, "/sound/music"+musicExt, musicMime);
		canvas.loadSound(2, "/sound/whistle"+musicExt, musicMime);
		canvas.stopSound(1);

		// bobHeight(303) is valid here because loadPlayerImages already loaded image 303. The left
		// logo rests 4 pixels above the screen centre and the right one 4 below, both moved by
		// slideOffsetY; with sh 208 the right logo sits at 104 + 4 - 30 = 78.
		slideTopY = canvas.sh/2-4-canvas.bobHeight(303)+slideOffsetY; // Y SLIDING LOGO (LEFT)
		slideBottomY = canvas.sh/2+4+slideOffsetY; // Y SLIDING LOGO (RIGHT)
		leftSlideY = slideTopY;
		rightSlideY = slideBottomY;

		canvas.playSound(1, 100, canvas.volume, 100);

		// Menu loop. It ends when closeDialog sets exit after the quit prompt on the main menu.
		while(!exit) {
			runFrame();
		}
		canvas.transition(1, 0, 0, 0);
   		canvas.transition(1, 255, 255, 255);

		canvas.unloadSound(1);

		destroyApp(false);
	}

	/**
	 * One menu frame: clear, fit the loaded resources to the current screen, draw it, handle keys,
	 * flush and pace.
	 */
	void runFrame() {
		canvas.clearScreen(); //FILL BACKBUFFER WITH BLACK

		// Runs before drawing so that the rink and kit images a screen needs exist when it is
		// drawn.
		updateScreenResources();
	
		// Identity tests against literals; each branch draws one screen.
		if (screenName == "mainmenu")
			drawMainMenu();
		else if (screenName == "homeaway")
			drawHomeAway();
		else if (screenName == "selectflag")
			drawSelectFlag();
		else if (screenName == "matchoption")
			drawEditScreen();
		else if (screenName == "matchmenu")
			drawResultScreen();
		else if (screenName == "formation")
			drawTeamScreen();
		else if (screenName == "cup_selectflag")
			drawCupSelectFlag();
		else if (screenName == "eurocup")
			drawMatchScreen();
		else if (screenName == "teamedit")
			drawTeamEdit();
		else if (screenName == "playeredit")
			drawPlayerEdit();
		else if (screenName == "options")
			drawOptionsScreen();
		else if (screenName == "losercup")
			drawMessageScreen(gameState.selectedTeam);
		else if (screenName == "winnercup")
			drawDialogScreen(gameState.selectedTeam);
		else if (screenName == "newloadcup")
			drawScoreSlide();
		else if (screenName == "loadgame")
			drawPlayerList(true);


		// A separate test, because none of the names in the chain above matches the save screen.
		if (screenName == "savegame")
			drawPlayerList(false);

		processInput();
		// Outside a match evolveFree is false, so this call only flushes the back buffer.
		handleGameInput();

		canvas.syncFrame(canvas.maxPercent);
	}


	/**
	 * Loads the menu sprites, the rink textures, the goal and puck images, and the two
	 * palette-tinted strips used by actor 23 and the slot-1 role. loadTotal and loadCount drive
	 * the progress display.
	 */
	void loadPlayerImages() {
// LOADING SPRITES ===========================================================================

		canvas.loadTotal = 23;
		canvas.loadCount = 0;
		canvas.showBroadcast = true;
		
		// Slots 300 to 306 hold the menu frame, logos, rating bar, sliding logos, cup menu and the
		// lamp panel.
		canvas.loadImage(300, "/pics/topmenu");
		canvas.loadImage(301, "/pics/logotop");
		
		canvas.loadImage(302, "/pics/powerteam");
		canvas.loadImage(303, "/pics/slide_sx");
		canvas.loadImage(304, "/pics/slide_dx");
		canvas.loadImage(305, "/pics/cupmenu");
		canvas.loadImage(306, "/pics/lights");
	
// LOADING IMAGES ===========================================================================

		canvas.loadImage(10, picsPath + "/tex");
		canvas.loadImage(11, picsPath + "/tex02");
		canvas.loadImage(12, picsPath + "/circle");
		canvas.loadImage(13, picsPath + "/center");
		canvas.loadImage(14, picsPath + "/shadow");
		canvas.loadImage(15, picsPath + "/current");
		canvas.loadImage(16, picsPath + "/tex03");

		canvas.loadImage(20, picsPath + "/spalti_02a");
		canvas.loadImage(21, picsPath + "/spalti_01b");
		
		canvas.loadImage(30, picsPath + "/sponsor_01");		
		canvas.loadImage(35, "/pics/injured");

// GOALKEEPER ANIMATIONS ===========================================================================

		canvas.loadImage(40, picsPath + "/portasx");
		canvas.loadImage(41, picsPath + "/portadx");
		canvas.loadImage(42, picsPath + "/portaupsx");
		canvas.loadImage(43, picsPath + "/portaupdx");
		canvas.loadImage(44, picsPath + "/portapsx");
		canvas.loadImage(45, picsPath + "/portapdx");

		// Puck frames; strip frame 46 is the one skateHome points to.
		canvas.loadImage(46, picsPath + "/ball_01");
		canvas.loadImage(47, picsPath + "/ball_01");

		// Trail images that updateActor2 draws behind a fast puck.
		canvas.loadImage(49, picsPath + "/ball_02_shd_01");
		canvas.loadImage(50, picsPath + "/ball_02_shd_02");		

		isLoading = false;

	// The palette is loaded before loadGraphics changes entries in it, and the images loaded after
	// it take those colours, as setKitColors also relies on.
	canvas.loadPalette("/data/player.pal");

	//LOAD INTERFACCIA
	loadGraphics(canvas.rgb(0, 0, 0), canvas.rgb(0, 0, 0), canvas.rgb(10, 10, 10), canvas.rgb(50, 50, 50));
	
	// Strip for actor 23, with 13 frames.
	canvas.loadImage(350, "/pics/stripref");
	canvas.loadFrames(350, "/data/stripref", 13);
	
	//LOAD GIOCATORI
	canvas.packedResources = true;

	// Sets orange tones before the slot-1 role strip 250 is loaded. Entry 10 is black here, while
	// the match loads set it to a skin tone.
	loadGraphics(canvas.rgb(250, 170, 0), canvas.rgb(250, 170, 0), canvas.rgb(250, 200, 0), canvas.rgb(100, 100, 100));
	canvas.setPaletteEntry(10, 0, 0, 0);
	
	canvas.reservedFlag = true;
	canvas.loadImage(250, "/pics/stripgk");
	canvas.loadFrames(250, "/data/stripgk", 1);
	canvas.reservedFlag = false;
	
	canvas.packedResources = false;
	
	canvas.showBroadcast = false;

	}

	/**
	 * Advances the head, wrapping from 99 to 0, and copies actors 0 to 23 into that frame. Once
	 * the ring is full this overwrites the oldest frame.
	 */
	void saveHistoryFrame() {
		historyHead++;
		if (historyHead >= historySize)
			historyHead = 0;
		for (int i = 0; i <= 23; i++)
			historyCells[i][historyHead].copyFrom(players[i]);
	}

	/**
	 * In play-forward mode the tail advances before copying. In paused mode the same frame is
	 * copied again, so scrubbing keeps showing it.
	 */
	void restoreHistoryFrame() {
		if (historyMode == 2) {
			historyTail++;
			if (historyTail >= historySize)
				historyTail = 0;
		}
		for (int i = 0; i <= 23; i++)
			players[i].copyFrom(historyCells[i][historyTail]);
	}

	/**
	 * Advances the wipe by 8 per match frame while one is active.
	 */
	void advanceTransition() {
		if (teamSide != 0) {
			idleFrames += 8;
		}
	}

	/**
	 * Draws image 500, the captured screen, moving away over the live view. Kind 1 spirals, 2
	 * slides down-right, 3 combines both, and 4 to 7 stretch or shrink it vertically. A wipe ends
	 * once idleFrames passes halfHeight; with halfHeight 104, the 14th step (112) ends it.
	 */
	void drawTransition() {
		if (teamSide != 0) {
			// Spiral offset: the angle turns 4 units and the radius grows by idleFrames each step.
			// The >> 7 removes the scale of 128 that sin and cos carry throughout this code.
			int cx = canvas.cos(idleFrames<<2)*idleFrames>>7;
			int cy = canvas.sin(idleFrames<<2)*idleFrames>>7;
			if (teamSide == 1) {
				canvas.drawBob(500, canvas.halfWidth + cx, canvas.halfHeight + cy, canvas.anchorMiddle);
				if (idleFrames > canvas.halfHeight) {
					teamSide = 0;
				}
			} else if (teamSide == 2) {
				canvas.drawBob(500, canvas.halfWidth + (idleFrames<<1), canvas.halfHeight + (idleFrames<<1), canvas.anchorMiddle);			
				if (idleFrames > canvas.halfHeight) {
					teamSide = 0;
				}
			} else if (teamSide == 3) {
				canvas.drawBob(500, canvas.halfWidth + cx + (idleFrames<<1), canvas.halfHeight + cy + (idleFrames<<1), canvas.anchorMiddle);
				if (idleFrames > canvas.halfHeight) {
					teamSide = 0;
				}
			} else if (teamSide == 4) {
				// drawBobScaled takes the picture's x, top and bottom, so changing the top and
				// bottom edges squeezes or stretches it.
				canvas.drawBobScaled(500, canvas.halfWidth + cx, cy, canvas.sh + cy - (idleFrames<<1));
				if (idleFrames > canvas.halfHeight) {
					teamSide = 0;
				}
			} else if (teamSide == 5) {
				canvas.drawBobScaled(500, canvas.halfWidth + cx, cy + (idleFrames<<1), canvas.sh + cy);
				if (idleFrames > canvas.halfHeight) {
					teamSide = 0;
				}
			} else if (teamSide == 6) {
				canvas.drawBobScaled(500, canvas.halfWidth + cx, idleFrames + cy, canvas.sh + cy - idleFrames);
				if (idleFrames > canvas.halfHeight) {
					teamSide = 0;
				}
			} else if (teamSide == 7) {
				canvas.drawBobScaled(500, canvas.halfWidth - cx, idleFrames - cy, canvas.sh - cy - idleFrames);
				if (idleFrames > canvas.halfHeight) {
					teamSide = 0;
				}
			}
		}
	}

	/**
	 * Mutable screen-sized image that drawSideBanner paints the current frame into.
	 */
	void loadScreenImage() {
		canvas.imgBob[500] = Image.createImage(canvas.sw, canvas.sh);				
	}

	/**
	 * Allocates a snapshot for actors 0 to 23 in every history frame; rows 24 and 25 stay empty.
	 */
	void initHistoryCells() {
		for (int j = 0; j < historySize; j++) {
			for (int i = 0; i <= 23; i++) {
				historyCells[i][j] = new GameSnapshot();
			}
		}
	}

	/**
	 * Builds the menu background (image 1) off-screen from two pictures loaded in turn through
	 * slot 2, then derives the row sizes used by the lists and the cup results.
	 */
	void loadSplashImages() {
		canvas.canDraw = true;
		canvas.clearScreen(); //FILL BACKBUFFER WITH BLACK
  
		canvas.imgBob[1]= Image.createImage(canvas.sw, canvas.sh);
      
		Graphics g = canvas.imgBob[1].getGraphics();
      
		canvas.loadImage(2, "/pics/splash");
		g.drawImage(canvas.imgBob[2], canvas.halfWidth, canvas.halfHeight, canvas.anchorMiddle);
		
		canvas.loadImage(2, "/pics/microforum");
		g.drawImage(canvas.imgBob[2], canvas.halfWidth, canvas.sh-(canvas.halfHeight>>2)-5, canvas.anchorMiddle);

		canvas.setFontType(64, 0, 8);

			// Rows that fit in half the area between the top and bottom bars, at 12 pixels each;
			// with sh 208, (208 - 32) / 2 / 12 gives 7.
			visibleRows = ((canvas.sh-(lineHeight<<1))>>1)/12;

			// With sh 208 these are 18, 41, 69 and 104.
			cellSizes[0] = canvas.sh/11;
			cellSizes[1] = canvas.sh/5;
			cellSizes[2] = canvas.sh/3;
			cellSizes[3] = canvas.sh/2;
		
	}

/**
* Interrompe il thread per ms millisecondi
* @param ms
*/
void sleepMillis(int ms) {
	// An interruption only ends the wait early.
	try {
		Thread.sleep(ms);
	} catch (Exception e) {}
}

/**
 * Fills the rink wire model that drawFormation draws. setEntry stores point i as (x, height,
 * depth), and setPair makes line i join two point indices. With the rink sizes the border corners
 * are (plus or minus 2000, 0, plus or minus 4000).
 */
void buildRinkGeometry() {

		// border
		rink.setEntry(0, -rinkHalfWidth, 0, -rinkHalfLength);
		rink.setEntry(1, -rinkHalfWidth, 0, rinkHalfLength);
		rink.setEntry(2, rinkHalfWidth, 0, rinkHalfLength);
		rink.setEntry(3, rinkHalfWidth, 0, -rinkHalfLength);

		// center line
		rink.setEntry(4, -rinkHalfWidth, 0, 0);
		rink.setEntry(5, rinkHalfWidth, 0, 0);

		// Small boxes in front of each end line, 1000 wide and 500 deep.
		rink.setEntry(14, -rinkEighthWidth, 0, -rinkHalfLength);
		rink.setEntry(15, -rinkEighthWidth, 0, -rinkHalfLength+rinkEighthWidth);
		rink.setEntry(16, rinkEighthWidth, 0, -rinkHalfLength+rinkEighthWidth);
		rink.setEntry(17, rinkEighthWidth, 0, -rinkHalfLength);

		rink.setEntry(18, -rinkEighthWidth, 0, rinkHalfLength);
		rink.setEntry(19, -rinkEighthWidth, 0, rinkHalfLength-rinkEighthWidth);
		rink.setEntry(20, rinkEighthWidth, 0, rinkHalfLength-rinkEighthWidth);
		rink.setEntry(21, rinkEighthWidth, 0, rinkHalfLength);

		// center circle
		rink.setEntry(22, -rinkQuarterWidth, 0, rinkSixteenthWidth);
		rink.setEntry(23, -rinkSixteenthWidth, 0, rinkQuarterWidth);

		rink.setEntry(24, rinkSixteenthWidth, 0, rinkQuarterWidth);
		rink.setEntry(25, rinkQuarterWidth, 0, rinkSixteenthWidth);

		rink.setEntry(26, rinkQuarterWidth, 0, -rinkSixteenthWidth);
		rink.setEntry(27, rinkSixteenthWidth, 0, -rinkQuarterWidth);

		rink.setEntry(28, -rinkSixteenthWidth, 0, -rinkQuarterWidth);
		rink.setEntry(29, -rinkQuarterWidth, 0, -rinkSixteenthWidth);


		// Lines across the rink at depth plus and minus 2000, which drawFormation colours blue.
		rink.setEntry(30, -rinkHalfWidth, 0, -rinkHalfWidth);
		rink.setEntry(31, rinkHalfWidth, 0, -rinkHalfWidth);

		rink.setEntry(32, -rinkHalfWidth, 0, rinkHalfWidth);
		rink.setEntry(33, rinkHalfWidth, 0, rinkHalfWidth);

		rink.setEntry(34, rinkHalfWidth, 0, -rinkHalfWidth-rinkQuarterWidth);
		rink.setEntry(35, -rinkHalfWidth, 0, -rinkHalfWidth-rinkQuarterWidth);

		// Box beside the rink, drawn only on the formation screen because drawFormation keeps
		// lines above 31 for that screen only.
		rink.setEntry(48, rinkHalfWidth+rinkEighthWidth, 0, -rinkQuarterWidth);
		rink.setEntry(49, rinkHalfWidth+rinkQuarterWidth, 0, -rinkQuarterWidth);
		rink.setEntry(50, rinkHalfWidth+rinkQuarterWidth, 0, rinkQuarterWidth);
		rink.setEntry(51, rinkHalfWidth+rinkEighthWidth, 0, rinkQuarterWidth);

		rink.setEntry(56, -rinkHalfWidth-rinkEighthWidth, 0, -rinkHalfWidth);
		rink.setEntry(57, -rinkHalfWidth-rinkEighthWidth, 0, rinkHalfWidth);

		rink.setEntry(58, -rinkHalfWidth-rinkEighthWidth-rinkSixteenthWidth, 0, rinkHalfWidth-rinkSixteenthWidth);
		rink.setEntry(59, -rinkHalfWidth-rinkEighthWidth+rinkSixteenthWidth, 0, rinkHalfWidth-rinkSixteenthWidth);

		rink.setPair(0, 0, 1); //border
		rink.setPair(1, 1, 2); //border
		rink.setPair(2, 2, 3); //border
		rink.setPair(3, 3, 0); //border

 		rink.setPair(4, 4, 5); //center line	

		rink.setPair(5, 6, 7);
		rink.setPair(6, 7, 8);
		rink.setPair(7, 8, 9);
 
		rink.setPair(8, 10, 11);
		rink.setPair(9, 11, 12);
		rink.setPair(10, 12, 13);

		rink.setPair(11, 14, 15);
		rink.setPair(12, 15, 16);
		rink.setPair(13, 16, 17);

		rink.setPair(14, 18, 19);
		rink.setPair(15, 19, 20);
		rink.setPair(16, 20, 21);

		rink.setPair(17, 22, 23); //center circle
		rink.setPair(18, 23, 24); //center circle
		rink.setPair(19, 24, 25); //center circle
		rink.setPair(20, 25, 26); //center circle
		rink.setPair(21, 26, 27); //center circle
		rink.setPair(22, 27, 28); //center circle
		rink.setPair(23, 28, 29); //center circle
		rink.setPair(24, 29, 22); //center circle

		rink.setPair(25, 30, 31);
		rink.setPair(26, 32, 33);
		rink.setPair(27, 34, 34);

		rink.setPair(28, 35, 35);

		rink.setPair(29, 56, 57);
		rink.setPair(30, 57, 58);
		rink.setPair(31, 57, 59);

		rink.setPair(32, 48, 49);
		rink.setPair(33, 49, 50);
		rink.setPair(34, 50, 51);
		rink.setPair(35, 51, 48);

}

	/**
	 * Keeps memory use per screen. The rink model and its tactic exist only on the home/away and
	 * formation screens, and the kit images 7 and 8 only on match options; each is released when
	 * its screen is left. The canvas timer is restarted after each load or release.
	 */
	void updateScreenResources() {

		if (screenName.compareTo("homeaway") == 0 || screenName.compareTo("formation") == 0) {
			if (rink == null) {
				rink = new StateArrays(canvas, true, 60);
				buildRinkGeometry();
				// The model's entries 36 to 46 come from the current tactic file, so the tactic is
				// loaded right after the geometry.
				loadTactics(gameState.quarter);
			}
		} else {
			if (rink != null) {
				rink.release();
				rink = null;
				// Asks the VM to reclaim the released model.
				System.gc(); // Free the memory
				canvas.resetTimer();
			}
		}

		if (screenName.compareTo("matchoption") == 0) {
			// Kits are rebuilt only when either image is missing, so changing the kit choice calls
			// updateKits directly.
			if (canvas.imgBob[7] == null || canvas.imgBob[8] == null) {
				updateKits();
				canvas.resetTimer();
			}
		} else {
			if (canvas.imgBob[7] != null || canvas.imgBob[8] != null) {
				canvas.imgBob[7] = null;
				canvas.imgBob[8] = null;
				System.gc();
				canvas.resetTimer();
			}
		}

		if (screenName.compareTo("eurocup") == 0) {
		}

	}


/**
 * Draws the top logo, image 301, anchored at its top centre.
 */
void drawSpriteAt(int posX, int posY)	{
	canvas.drawBob(301, posX, posY, canvas.anchorTopMiddle);
}	

	// STARTING MENU
	void drawMainMenu() {
		drawBackground(1);
		drawBottomBar();

		drawSpriteAt(canvas.sw/2+6, 1);
		// The list is centred on halfHeight and shows iconIndex rows.
		drawScrollingList(canvas.halfWidth, canvas.halfHeight, iconIndex);
		drawCursor(canvas.sw-canvas.bobWidth(5)+8, 10);
	
		// An empty right label draws no right soft key.
		drawSoftKeys(canvas.languageStrings[21], "");
	}

	// MATCH HOME-AWAY
	void drawHomeAway() {
		drawBackground(1);
		drawBottomBar();
		// Draws the skating animation and eases it towards the chosen side.
		slideMenu(gameState.userControlled);
		drawTitle(canvas.languageStrings[17]);

		canvas.g.setColor(125, 125, 160);
		// Horizontal band behind the two labels, moved with slideOffsetY like the logos.
		canvas.g.fillRect(0, canvas.sh/2-10+slideOffsetY, canvas.sw, 20);
		
		canvas.drawBob(303, 0, leftSlideY, canvas.anchorTopLeft);
	
		canvas.drawBob(304, canvas.sw, rightSlideY, canvas.anchorTopRight); 

		canvas.setFontType(0, 1, 0);

		if (gameState.userControlled) {
			canvas.g.setColor(206, 40, 28);
			canvas.drawText(0, 10, leftSlideY+6+canvas.bobHeight(303), canvas.languageStrings[23], 2);
		
			canvas.g.setColor(250, 250, 250);
			canvas.drawText(1, canvas.sw-10, rightSlideY+3+canvas.g.getFont().getHeight()/2, canvas.languageStrings[24], -1);

			// The left logo rises towards slideTopY while the right one sinks towards
			// slideBottomY; the else branch below reverses this.
			if (leftSlideY > slideTopY) {
				leftSlideY -= 2;
			}
			if (rightSlideY < slideBottomY) {
				rightSlideY += 2;
			}
		} else {
			canvas.g.setColor(250, 250, 250);
			canvas.drawText(1, 10, leftSlideY+6+canvas.bobHeight(303), canvas.languageStrings[23], 2);
			
			canvas.g.setColor(206, 40, 28);
			canvas.drawText(0, canvas.sw-10, rightSlideY+3+canvas.g.getFont().getHeight()/2, canvas.languageStrings[24], -1);

			if (leftSlideY < slideBottomY) {
				leftSlideY += 2;
			}
			if (rightSlideY > slideTopY) {
				rightSlideY -= 2;
			}
		}

		canvas.g.setColor(255, 255, 255);
				
		drawSoftKeys(canvas.languageStrings[21], canvas.languageStrings[22]);
	}	

	// SELECTFLAG
	void drawSelectFlag() {	
		drawBackground(1);
		drawBottomBar();

		drawTitle(canvas.languageStrings[17]);
		
		drawFlagGrid();
		drawTeamHeaders();

		drawSoftKeys(canvas.languageStrings[21], canvas.languageStrings[22]);
	}

	// CUPSELECTFLAG
	void drawCupSelectFlag() {		
		drawBackground(1);
		drawBottomBar();
		drawMenuSelection();
		drawFlagGrid();

		drawTitle(canvas.languageStrings[18]);

		if (selectingFlag || selectingGroup || selectingSlot) {
			drawSoftKeys(canvas.languageStrings[21], canvas.languageStrings[22]);
		}
		if (!selectingFlag && !selectingGroup && !selectingSlot) {
			drawSoftKeys(canvas.languageStrings[33], canvas.languageStrings[34]);
		}
	}

	// TEAM FORMATION - EDIT TEAM
	void drawTeamEdit() {	
		drawBackground(1);
		drawBottomBar();
	
		drawFlagGrid();
	
		drawTitle(canvas.languageStrings[19]);	

		canvas.g.setColor(255, 255, 0);
		canvas.setFontType(0, 1, 8);
		canvas.drawText(1, canvas.halfWidth, canvas.sh>>2, canvas.languageStrings[49], 0);

		drawSoftKeys(canvas.languageStrings[21], canvas.languageStrings[22]);
	}

	// PLAYER EDITOR
	void drawPlayerEdit() {	
		drawBackground(1);
		drawBottomBar();

		drawTitle(canvas.languageStrings[19]);
		
		// Flags of the edited team in both top corners.
		drawSizedText(sPlayer, 2, 2, 1, true);
		drawSizedText(sPlayer, canvas.sw-18, 2, 1, true);

		canvas.g.setColor(255, 255, 0);
		canvas.setFontType(0, 1, 16);
		canvas.drawText(1, canvas.halfWidth, canvas.sh>>2, canvas.languageStrings[sPlayer], 0);

		drawPlayerRoster();

		if (!editing) {		
			drawSoftKeys(canvas.languageStrings[60], canvas.languageStrings[22]);
		} else {
			drawSoftKeys(canvas.languageStrings[37], canvas.languageStrings[22]);
			
			// Reads text input on every frame while editing and stores it as the nickname of the
			// selected roster entry of the team loaded into side 0.
			gameState.players[0][cursor[0]].nickname = canvas.textInput(gameState.players[0][cursor[0]].nickname);
		}
	}


    /**
     * Match options: the two toggles (single match only), match length, difficulty stars and the
     * two kits, with pulsing arrows on row periodCount + 1. Rows are an eighth of the screen
     * height, so with sh 208 each is 26 pixels.
     */
    void drawMatchOptions() {
        if (!canvas.canDraw) {
            return;
        }
        int colW = canvas.sw >> 3;
        int rowH = canvas.sh >> 3;
        canvas.g.setColor(255, 255, 255);
        canvas.setFontType(0, 0, 8);
        // In a single match the two toggles fill rows 2 and 3; in the cup, row 2 shows the two
        // team names instead.
        if (gameState.autoPlay) {
            canvas.drawText(1, colW * 5, -4 + rowH * 2, canvas.languageStrings[29] + ":", -1);
            canvas.drawText(1, colW * 5, -4 + rowH * 3, canvas.languageStrings[30] + ":", -1);
        }
        canvas.drawText(1, colW * 5, -4 + rowH * 4, canvas.languageStrings[27] + ":", -1);
        canvas.drawText(1, colW * 5, -4 + rowH * 5, canvas.languageStrings[28] + ":", -1);
        canvas.drawText(1, canvas.halfWidth, 2 + rowH * 6, canvas.languageStrings[31], 0);
        canvas.g.setColor(255, 255, 0);
        if (!gameState.autoPlay) {
            canvas.g.setColor(255, 255, 255);
            canvas.drawText(1, canvas.sw >> 2, -4 + (rowH << 1), canvas.languageStrings[gameState.roundResults[0]], 0);
            canvas.drawText(1, (canvas.sw >> 2) * 3, -4 + (rowH << 1), canvas.languageStrings[gameState.roundResults[1]], 0);
        } else {
            canvas.g.setColor(255, 255, 0);
            // The labels read 34 when the toggle is off and 33 when it is on.
            if (!gameState.playing) {
                canvas.drawText(1, colW * 6, -4 + (rowH << 1), canvas.languageStrings[34], 0);
            } else {
                canvas.drawText(1, colW * 6, -4 + (rowH << 1), canvas.languageStrings[33], 0);
            }
        }
        if (gameState.autoPlay) {
            canvas.g.setColor(255, 255, 0);
            if (!gameState.running) {
                canvas.drawText(1, colW * 6, -4 + rowH * 3, canvas.languageStrings[34], 0);
            } else {
                canvas.drawText(1, colW * 6, -4 + rowH * 3, canvas.languageStrings[33], 0);
            }
        }
        canvas.g.setColor(255, 255, 0);
        // Match length: seedPoints at the chosen index, followed by unit label 101.
        canvas.drawText(1, colW * 6, -4 + rowH * 4,
                Integer.toString(gameState.seedPoints[gameState.turn]) + " " + canvas.languageStrings[101], 0);
        // one marker per difficulty level
        for (int star = 1; star <= gameState.roundType; star++) {
            if (gameState.autoPlay) {
                // The green fades by 40 per star, so star 1 is 215 and star 6 is 15.
                canvas.g.setColor(255, 255 - star * 40, 0);
            } else {
                canvas.g.setColor(220, 220, 220);
            }
            canvas.drawRoundRect(4, colW * 6 - 15 + star * 6 - 3, -6 + rowH * 5, 5, 5, 10, 10);
        }
        canvas.g.setColor(255, 255, 0);
        canvas.drawBob(7, canvas.sw / 6 + 4, 2 + rowH * 6, canvas.anchorMiddle);
        canvas.drawBob(8, canvas.sw / 6 * 5 - 4, 2 + rowH * 6, canvas.anchorMiddle);
        canvas.g.setColor(255, 255, 80);
        // Row 5, the kits, sits 6 pixels lower than the text rows, matching the kit images drawn
        // at 2 + rowH * 6.
        if (periodCount < 5) {
            drawCursorArrows(-4 + rowH * (periodCount + 1));
        } else if (periodCount == 5) {
            drawCursorArrows(2 + rowH * (periodCount + 1));
        }
    }

    /**
     * Blocks while a black rounded square grows from the screen centre, flushing after each step,
     * until its radius passes the screen height; with sh 208 that takes 104 steps. Types other
     * than 1 return at once.
     */
    void transition(int type) {
        int done = 0;
        int radius = 1;
        int size = 1;
        if (type == 1) {
            // growing black rounded rectangle from the screen centre
            while (done == 0) {
                if (canvas.canDraw) {
                    canvas.g.setColor(0);
                    canvas.drawRoundRect(4, canvas.halfWidth - radius, canvas.halfHeight - radius, size, size, size, size);
                }
                radius += 2;
                size = radius << 1;
                if (radius > canvas.sh) {
                    done = 1;
                }
                canvas.flushScreen();
            }
            return;
        }
    }

    /**
     * Puts the skating animation on the side of the current choice for the home/away and new/load
     * screens, and restarts both logos at their resting rows. With sw 176 the two x positions are
     * 33 and 143.
     */
    void pos(String what) {
        if (what == "homeaway") {
            if (gameState.userControlled) {
                marginX = (canvas.sw >> 4) * 3;
            } else {
                marginX = (canvas.sw >> 4) * 13;
            }
        } else if (what == "newloadcup") {
            if (menuKeyscan) {
                marginX = (canvas.sw >> 4) * 3;
            } else {
                marginX = (canvas.sw >> 4) * 13;
            }
        }
        slideTopY = canvas.sh / 2 - 4 - canvas.bobHeight(303) + slideOffsetY;
        slideBottomY = canvas.sh / 2 + 4 + slideOffsetY;
        leftSlideY = slideTopY;
        rightSlideY = slideBottomY;
    }

    /**
     * Five-line arrow, 7 pixels wide, whose point is at x - 3 for direction 1 and x + 2 otherwise.
     */
    void drawArrow(int direction, int x, int y) {
        if (direction == 1) {
            canvas.g.drawLine(-10 + x, y - 1, -4 + x, y - 1);
            canvas.g.drawLine(-10 + x, y, -3 + x, y);
            canvas.g.drawLine(-10 + x, y + 1, -4 + x, y + 1);
            canvas.g.drawLine(-5 + x, y - 2, -5 + x, y + 2);
            canvas.g.drawLine(-6 + x, y - 3, -6 + x, y + 3);
        } else {
            canvas.g.drawLine(3 + x, y - 1, 9 + x, y - 1);
            canvas.g.drawLine(2 + x, y, 9 + x, y);
            canvas.g.drawLine(3 + x, y + 1, 9 + x, y + 1);
            canvas.g.drawLine(4 + x, y - 2, 4 + x, y + 2);
            canvas.g.drawLine(5 + x, y - 3, 5 + x, y + 3);
        }
    }

    /**
     * Left and right arrows at row y that pulse up to 5 pixels in from the screen edges.
     */
    void drawCursorArrows(int y) {
        listHeight = pulse(5, true);
        if (canvas.canDraw) {
            drawArrow(1, canvas.sw - listHeight, y);
            drawArrow(-1, listHeight, y);
        }
    }

    /**
     * Five-line triangles about 9 pixels wide, pointing in the named direction.
     */
    void drawArrowUp(int x, int y) {
        canvas.g.drawLine(x - 4, y + 2, x + 4, y + 2);
        canvas.g.drawLine(x - 3, y + 1, x + 3, y + 1);
        canvas.g.drawLine(x - 2, y, x + 2, y);
        canvas.g.drawLine(x - 1, y - 1, x + 1, y - 1);
        canvas.g.drawLine(x, y - 2, x, y - 2);
    }

    void drawArrowDown(int x, int y) {
        canvas.g.drawLine(x - 4, y - 2, x + 4, y - 2);
        canvas.g.drawLine(x - 3, y - 1, x + 3, y - 1);
        canvas.g.drawLine(x - 2, y, x + 2, y);
        canvas.g.drawLine(x - 1, y + 1, x + 1, y + 1);
        canvas.g.drawLine(x, y + 2, x, y + 2);
    }

    void drawArrowLeft(int x, int y) {
        canvas.g.drawLine(x + 2, y - 4, x + 2, y + 4);
        canvas.g.drawLine(x + 1, y - 3, x + 1, y + 3);
        canvas.g.drawLine(x, y - 2, x, y + 2);
        canvas.g.drawLine(x - 1, y - 1, x - 1, y + 1);
        canvas.g.drawLine(x - 2, y, x - 2, y);
    }

    void drawArrowRight(int x, int y) {
        canvas.g.drawLine(x - 2, y - 4, x - 2, y + 4);
        canvas.g.drawLine(x - 1, y - 3, x - 1, y + 3);
        canvas.g.drawLine(x, y - 2, x, y + 2);
        canvas.g.drawLine(x + 1, y - 1, x + 1, y + 1);
        canvas.g.drawLine(x + 2, y, x + 2, y);
    }

    // time-based oscillation scaled to the given amplitude
    int pulse(int amplitude, boolean absolute) {
        int wave;
        if (absolute) {
            wave = 128 - canvas.abs(canvas.sin((int) (System.currentTimeMillis() / 5L % 360L)));
        } else {
            wave = 128 - canvas.sin((int) (System.currentTimeMillis() / 5L % 360L));
        }
        return wave * amplitude / 128;
    }

    /**
     * Draws the rink model turning slowly: a green floor polygon from the four border corners,
     * then the lines, with the centre marks red and the two cross lines blue.
     */
    void drawFormation(int x, int y) {
        if (!canvas.canDraw) {
            return;
        }
        // Projection set-up for the small turning rink, seen from above the near end.
        canvas.projCenterX = -1 + canvas.halfWidth;
        canvas.projCenterY = -5 + canvas.halfHeight;
        canvas.focalX = 1000;
        canvas.focalY = 1000;
        canvas.depthScale = 100;
        canvas.depthOffset = 15000;
        canvas.camX = 0;
        canvas.camY = rinkHalfWidth + rinkQuarterWidth;
        canvas.camZ = -(rinkHalfLength + rinkHalfWidth);
        // update is called before the projected vals3 and vals4 are read. index advances the turn
        // by 2 each frame and wraps past 360.
        rink.update();
        rink.index += 2;
        if (rink.index > 360) {
            rink.index -= 360;
        }
        canvas.g.setColor(0, 150, 0);
        canvas.drawPolygon(16, x + rink.vals3[rink.vals1[0]], y + rink.vals4[rink.vals1[0]],
                x + rink.vals3[rink.vals1[1]], y + rink.vals4[rink.vals1[1]],
                x + rink.vals3[rink.vals1[2]], y + rink.vals4[rink.vals1[2]],
                x + rink.vals3[rink.vals1[3]], y + rink.vals4[rink.vals1[3]], 0, 0);
        canvas.g.setColor(150, 150, 150);
        for (int line = 0; line < StateArrays.size; line++) {
            // && binds tighter than ||, so lines below 29 are always drawn and lines above 31 only
            // on the formation screen.
            if (line < 29 || line > 31 && screenName == "formation") {
                // Colour by the line's first point: 4, 5 and 22 to 29 red, 30 to 33 blue, the rest
                // grey.
                if (rink.vals1[line] == 4 | rink.vals1[line] == 5
                        | rink.vals1[line] >= 22 & rink.vals1[line] <= 29) {
                    canvas.g.setColor(247, 132, 115);
                } else if (rink.vals1[line] >= 30 & rink.vals1[line] <= 33) {
                    canvas.g.setColor(120, 150, 255);
                } else {
                    canvas.g.setColor(150, 150, 150);
                }
                canvas.g.drawLine(x + rink.vals3[rink.vals1[line]], y + rink.vals4[rink.vals1[line]],
                        x + rink.vals3[rink.vals2[line]], y + rink.vals4[rink.vals2[line]]);
            }
        }
    }

    /**
     * One frame of an 8-frame, 68-pixel-wide strip, clipped to a 68 by 106 window around (x, y).
     */
    void drawPlayerAnim(int x, int y) {
        if (!canvas.canDraw) {
            return;
        }
        canvas.g.setClip(x - 34, y - 35, 68, 106);
        // one of 8 frames, each 68 pixels wide
        int frameX = x - (int) ((System.currentTimeMillis() >> 7) % 8L) * 68;
        canvas.drawBob(6, frameX - 34, y - 35, canvas.anchorTopLeft);
        canvas.g.setClip(0, 0, canvas.sw, canvas.sh);
    }

    /**
     * Draws the animation and eases marginX towards the chosen side by an eighth of the remaining
     * gap plus one. With sw 176, moving left from 143 gives a step of -((143 - 22) >> 3) - 1 =
     * -16, to 127.
     */
    void slideMenu(boolean left) {
        drawPlayerAnim(marginX, marginY + canvas.halfHeight + 5);
        if (left && marginX > (canvas.sw >> 4) * 3) {
            marginX += -((marginX - (canvas.sw >> 3) >> 3) + 1);
        } else if (!left && marginX < (canvas.sw >> 4) * 13) {
            marginX += ((canvas.sw >> 3) * 7 - marginX >> 3) + 1;
        }
    }

    /**
     * Home then away team pick. The first confirm fixes home and gives away a first guess
     * different from it: 1, or 2 when home is 1. The second confirm applies the colours and opens
     * match options.
     */
    void nextTeam() {
        if (gameState.roundIndex < 1) {
            gameState.roundIndex++;
            if (gameState.roundResults[gameState.roundIndex - 1] != 1) {
                gameState.roundResults[gameState.roundIndex] = 1;
            } else {
                gameState.roundResults[gameState.roundIndex] = 2;
            }
            loadTeamTotals(gameState.roundResults[gameState.roundIndex]);
        } else {
            // Both teams are chosen; row 1 and kit 1 start selected.
            gameState.applyTeamColors();
            periodCount = 1;
            gameState.gameState = 1;
            if (gameState.userControlled) {
                gameState.selectedTeam = gameState.roundResults[0];
            } else {
                gameState.selectedTeam = gameState.roundResults[1];
            }
            screenName = "matchoption";
            initMenuScreen();
        }
    }

    /**
     * Plays one cup round. The pair containing the user's team is loaded and played first, then
     * every other pair is simulated while a progress bar shows the user's score. Results are
     * stored, shown, the bracket advances and the cup is saved to its slot.
     */
    void playRound() {
        int homeScore = 0;
        int awayScore = 0;
        // Sets the prompt flag while the round is running, so drawSoftKeys shows its confirm
        // labels; it is cleared at the end.
        confirmShown = true;
        boolean controlled = true;
        for (int pair = 0; pair < gameState.activeCount / 2; pair++) {
            if (gameState.pairs[0][pair] == gameState.selectedTeam || gameState.pairs[1][pair] == gameState.selectedTeam) {
                gameState.loadTeam(gameState.pairs[0][pair], true);
                gameState.loadTeam(gameState.pairs[1][pair], false);
                // A match left from the in-match menu sets dirty, which skips nothing here but
                // sends the pair to simulation below.
                if (!gameState.dirty) {
                    startMatch(gameState.pairs[0][pair], gameState.pairs[1][pair], controlled);
                }
                if (gameState.dirty) {
                    // an abandoned match is simulated and the user's team gets an extra goal against
                    gameState.dirty = false;
                    gameState.simulateGames(gameState.pairs[0][pair], gameState.pairs[1][pair], gameState.goals, controlled);
                    // Whichever slot holds the selected team gets one more goal, and the other
                    // slot is set to 0.
                    if (gameState.pairs[0][pair] == gameState.selectedTeam) {
                        gameState.goals[1] = 0;
                        gameState.goals[0]++;
                    } else {
                        gameState.goals[0] = 0;
                        gameState.goals[1]++;
                    }
                }
                homeScore = gameState.goals[0];
                awayScore = gameState.goals[1];
                storeResult(pair);
            }
        }
        // Progress counts one step per pair.
        canvas.loadTotal = gameState.activeCount >> 1;
        canvas.loadCount = 0;
        for (int pair = 0; pair < gameState.activeCount >> 1; pair++) {
            drawProgress(canvas.languageStrings[56], gameState.roundResults[0], gameState.roundResults[1], homeScore, awayScore);
            gameState.loadTeam(gameState.pairs[0][pair], true);
            gameState.loadTeam(gameState.pairs[1][pair], false);
            if (gameState.pairs[0][pair] != gameState.selectedTeam && gameState.pairs[1][pair] != gameState.selectedTeam) {
                gameState.simulateGames(gameState.pairs[0][pair], gameState.pairs[1][pair], gameState.goals, controlled);
                storeResult(pair);
            }
        }
        showResults();
        // Moves on to the next bracket stage before the state is saved.
        gameState.bracketMode++;
        gameState.arrangeMatchups(gameState.bracketMode);
        gameState.saveGame(gameState.saveSlot);
        confirmShown = false;
    }

    /**
     * Stores pair scores in ratings. While 16 or more teams are active, it also updates the table
     * per team id (1-based): attack counts wins, speed losses and defense draws, while passing
     * adds goals for and shooting goals against.
     */
    void storeResult(int pair) {
        gameState.ratings[0][pair] = gameState.goals[0];
        gameState.ratings[1][pair] = gameState.goals[1];
        if (gameState.activeCount >= 16) {
            if (gameState.goals[0] > gameState.goals[1]) {
                gameState.attack[gameState.pairs[0][pair] - 1]++;
                gameState.speed[gameState.pairs[1][pair] - 1]++;
            } else if (gameState.goals[0] < gameState.goals[1]) {
                gameState.speed[gameState.pairs[0][pair] - 1]++;
                gameState.attack[gameState.pairs[1][pair] - 1]++;
            } else if (gameState.goals[0] == gameState.goals[1]) {
                gameState.defense[gameState.pairs[0][pair] - 1]++;
                gameState.defense[gameState.pairs[1][pair] - 1]++;
            }
            gameState.passing[gameState.pairs[0][pair] - 1] += gameState.goals[0];
            gameState.passing[gameState.pairs[1][pair] - 1] += gameState.goals[1];
            gameState.shooting[gameState.pairs[0][pair] - 1] += gameState.goals[1];
            gameState.shooting[gameState.pairs[1][pair] - 1] += gameState.goals[0];
        }
    }

    /**
     * Full-screen progress frame with the user's score. The bar width is (sw - 20) * loadCount /
     * loadTotal, so with sw 176 and 1 of 4 pairs done it is 39 pixels.
     */
    void drawProgress(String text, int home, int away, int homeScore, int awayScore) {
        canvas.canDraw = true;
        canvas.clearScreen();
        drawScoreBoard(home, away, homeScore, awayScore);
        canvas.loadCount++;
        if (canvas.loadCount > canvas.loadTotal) {
            canvas.loadCount = canvas.loadTotal;
        }
        canvas.saveClip();
        canvas.g.setClip(10 + canvas.minx, canvas.maxy - 35, (canvas.sw - 20) * canvas.loadCount / canvas.loadTotal, 15);
        canvas.g.setColor(150, 10, 10);
        canvas.drawRoundRect(4, 10 + canvas.minx, canvas.maxy - 35, (canvas.sw - 20) * canvas.loadCount / canvas.loadTotal, 15, 13, 13);
        canvas.resetClip();
        canvas.g.setColor(255, 255, 255);
        canvas.drawRoundRect(3, 10 + canvas.minx, canvas.maxy - 35, canvas.sw - 20, 15, 8, 8);
        canvas.drawText(1, canvas.halfWidth, canvas.maxy - 27, text, 0);
        canvas.flushScreen();
    }

    /**
     * Shows the final score until fire or either confirm key is pressed, then resets the game when
     * the match was abandoned.
     */
    void showScore() {
        canvas.releaseAllKeys();
        while (!canvas.firePressed() & !canvas.isKeyDown(indicY) & !canvas.isKeyDown(indicX)) {
            canvas.clearScreen();
            drawScoreBoard(gameState.roundResults[0], gameState.roundResults[1], gameState.goals[0], gameState.goals[1]);
            drawSoftKeys(canvas.languageStrings[37], "");
            canvas.flushScreen();
            canvas.syncFrame(100);
        }
        if (gameState.dirty) {
            resetGame();
        }
        canvas.waitAllKeysReleased();
    }

    void drawScoreBoard(int home, int away, int homeScore, int awayScore) {
        drawBackground(1);
        drawBottomBar();
        drawSizedText(home, (canvas.sw >> 2) - 8, canvas.halfHeight - 5, 0, true);
        drawSizedText(away, (canvas.sw >> 2) * 3 - 8, canvas.halfHeight - 5, 0, true);
        canvas.g.setColor(255, 255, 255);
        canvas.setFontType(0, 0, 8);
        canvas.drawText(1, canvas.sw >> 2, canvas.halfHeight - 20, canvas.languageStrings[home], 0);
        canvas.drawText(1, (canvas.sw >> 2) * 3, canvas.halfHeight - 20, canvas.languageStrings[away], 0);
        canvas.g.setColor(255, 255, 0);
        canvas.setFontType(0, 1, 16);
        canvas.drawText(1, canvas.sw >> 2, canvas.halfHeight + 20, Integer.toString(homeScore), 0);
        canvas.drawText(1, (canvas.sw >> 2) * 3, canvas.halfHeight + 20, Integer.toString(awayScore), 0);
        canvas.setFontType(0, 0, 8);
    }

    /**
     * Lists every pair's result until confirmed. From bracket stage 4 on, the row height comes
     * from cellSizes[bracketMode - 3] and the list starts one row higher.
     */
    void showResults() {
        int firstRow = 2;
        int rowSize = 0;
        if (gameState.bracketMode > 3) {
            rowSize = gameState.bracketMode - 3;
            firstRow = 1;
        }
        while (!canvas.firePressed() & !canvas.isKeyDown(indicY) & !canvas.isKeyDown(indicX)) {
            canvas.clearScreen();
            drawBackground(1);
            drawBottomBar();
            drawTitle(canvas.languageStrings[55]);
            drawSoftKeys(canvas.languageStrings[37], "");
            canvas.setFontType(64, 0, 8);
            for (int pair = 0; pair < gameState.activeCount >> 1; pair++) {
                canvas.g.setColor(255, 255, 0);
                // Team names are clipped to leave room for the score at the right edge.
                canvas.g.setClip(0, lineHeight, canvas.sw - canvas.stringWidth(" 0 - 0 "), canvas.sh - lineHeight);
                canvas.drawText(1, 2, cellSizes[rowSize] * (pair + firstRow) + 4,
                        canvas.languageStrings[gameState.pairs[0][pair]] + " - " + canvas.languageStrings[gameState.pairs[1][pair]],
                        1);
                canvas.g.setColor(255, 255, 255);
                canvas.g.setClip(0, 0, canvas.sw, canvas.sh);
                canvas.drawText(1, canvas.sw - 2, cellSizes[rowSize] * (pair + firstRow) + 4,
                        gameState.ratings[0][pair] + " - " + gameState.ratings[1][pair], -1);
            }
            // Flushes the frame; evolveFree is false here.
            handleGameInput();
            canvas.syncFrame(canvas.maxPercent);
        }
        canvas.waitAllKeysReleased();
    }

    /**
     * Acts on the main menu row: 1 single match, 2 cup, 3 team editor, 4 options, 5 help text, 6
     * credits text, 7 quit prompt.
     */
    void mainMenuSelect() {
        if (difficulty == 1) {
            gameState.dirty = false;
            gameState.autoPlay = true;
            gameState.roundType = 3;
            screenName = "homeaway";
            pos(screenName);
            initMenuScreen();
        } else if (difficulty == 2) {
            gameState.dirty = false;
            gameState.autoPlay = false;
            menuKeyscan = true;
            screenName = "newloadcup";
            pos(screenName);
        } else if (difficulty == 3) {
            screenName = "teamedit";
        } else if (difficulty == 4) {
            screenName = "options";
        } else if (difficulty == 5) {
            // The text file name carries the language index.
            canvas.showScrollText("/res/help0" + canvas.langIndex + ".txt", 1);
        } else if (difficulty == 6) {
            canvas.showScrollText("/res/about0" + canvas.langIndex + ".txt", 1);
        } else if (difficulty == 7) {
            // Opens the quit prompt; confirming it in closeDialog sets exit.
            cupStarted = true;
        }
    }

    /**
     * Match menu row 1 starts the match, or resumes it when paused (inside a match), row 2 opens
     * the formation, and row 3 opens the quit prompt.
     */
    void matchMenuSelect() {
        if (menuSpeed == 1) {
            if (!paused) {
                if (gameState.autoPlay) {
                    // A single match runs to the end inside startMatch, after which the menu is
                    // reset and the music restarts.
                    startMatch(gameState.roundResults[0], gameState.roundResults[1], gameState.running);
                    resetGame();
                    canvas.releaseAllKeys();
                    screenName = "mainmenu";
                    flashWalkLeft = true;
                    canvas.playSound(1, 100, canvas.volume, 100);
                } else {
                    playRound();
                    screenName = "eurocup";
                }
            } else {
                // Ends runMatchMenu's loop so that play resumes.
                musicFading = true;
            }
        } else if (menuSpeed == 2) {
            screenName = "formation";
        } else if (menuSpeed == 3) {
            cupStarted = true;
        }
    }

    /**
     * Left or right on a match option row: 3 cycles the match length index 0 to 3, 4 the
     * difficulty 1 to 6 (single match only), 1 and 2 flip the toggles (held off in the cup), and 5
     * cycles the kit choice 1 to 4 and rebuilds the kit images.
     */
    void changeOption(String direction) {
        if (periodCount == 3) {
            if (direction == "left") {
                gameState.turn--;
                if (gameState.turn < 0) {
                    gameState.turn = 3;
                }
            } else {
                gameState.turn++;
                if (gameState.turn > 3) {
                    gameState.turn = 0;
                }
            }
        } else if (periodCount == 4 & gameState.autoPlay) {
            if (direction == "left") {
                gameState.roundType--;
                if (gameState.roundType < 1) {
                    gameState.roundType = 6;
                }
            } else {
                gameState.roundType++;
                if (gameState.roundType > 6) {
                    gameState.roundType = 1;
                }
            }
        } else if (periodCount == 1) {
            if (!gameState.autoPlay) {
                gameState.playing = false;
            } else if (gameState.playing) {
                gameState.playing = false;
            } else {
                gameState.playing = true;
            }
        } else if (periodCount == 2) {
            if (!gameState.autoPlay) {
                gameState.running = false;
            } else if (gameState.running) {
                gameState.running = false;
            } else {
                gameState.running = true;
            }
        } else if (periodCount == 5) {
            if (direction == "left") {
                gameState.gameState--;
                if (gameState.gameState < 1) {
                    gameState.gameState = 4;
                }
                updateKits();
            } else {
                gameState.gameState++;
                if (gameState.gameState > 4) {
                    gameState.gameState = 1;
                }
                updateKits();
            }
        }
    }

    /**
     * Returns menus, cup flags, cursors and the bracket slots to their starting values, with
     * difficulty row 1, eight active teams and teams 1 and 1 selected, then resets the season
     * state.
     */
    void resetGame() {
        gameState.activeCount = 8;
        gameState.started = false;
        gameState.finished = false;
        cupFinished = false;
        gameState.roundResults[0] = 1;
        gameState.roundResults[1] = 1;
        gameState.roundIndex = 0;
        menuSpeed = 1;
        periodCount = 1;
        difficulty = 1;
        gameState.userControlled = true;
        cupStarted = false;
        selectingGroup = false;
        flagLocked = false;
        selectingFlag = true;
        selectingSlot = false;
        gameState.playing = true;
        gameState.running = true;
        editPending = false;
        editing = false;
        scrollDir = 1;
        hoverIndex = 0;
        rowIndex = 0;
        columnIndex = 0;
        cursor[0] = 0;
        cursor[1] = 0;
        cursorStep = 0;
        for (int stat = 0; stat < 15; stat++) {
            gameState.slots[stat] = 0;
        }
        gameState.reset();
    }

    /**
     * Applies the team colours, then rebuilds kit images 7 and 8 with the home and away colours.
     */
    void updateKits() {
        gameState.applyTeamColors();
        setKitColors(7, gameState.colorsPrimary[0], gameState.colorsSecondary[0], gameState.colorsAccent[0], gameState.colorsOutline[0]);
        setKitColors(8, gameState.colorsPrimary[1], gameState.colorsSecondary[1], gameState.colorsAccent[1], gameState.colorsOutline[1]);
    }


	/**
	 * Cup setup caption by stage: the grouping mode with arrows, the team picked by the cursor,
	 * the team being placed with its flag (arrows while it is not yet placed, a green box once
	 * taken), or the confirm text.
	 */
	void drawMenuSelection() {
		canvas.g.setColor(0xff, 0xff, 0x00);
		canvas.setFontType(0, 1, 0);
		if (selectingFlag) {
			canvas.drawText(1, canvas.halfWidth, canvas.sh >> 2, canvas.languageStrings[45 + scrollDir], 0);
			canvas.g.setColor(0xff, 0xff, 0xff);
			drawCursorArrows(canvas.sh >> 2);
		}
		else if (selectingSlot) {
			canvas.drawText(1, canvas.halfWidth, (canvas.sh >> 2) - 14, canvas.languageStrings[49], 0);
			canvas.g.setColor(0xff, 0xff, 0x40);
			canvas.setFontType(0, 1, 8);
			canvas.drawText(1, canvas.halfWidth, (canvas.sh >> 1) + 54, canvas.languageStrings[gameState.bracket[hoverIndex][
					rowIndex]], 0);
			canvas.setFontType(0, 1, 0);
		}
		else if (selectingGroup) {
			canvas.drawText(1, canvas.halfWidth - 10, canvas.sh >> 2, canvas.languageStrings[phase], 0);
			if (!flagLocked) {
				canvas.g.setColor(0xff, 230 - canvas.abs(canvas.cos((int)((System.currentTimeMillis() / 5l) % 360l))), 0);
				drawArrowLeft(canvas.sw - 6, (canvas.sh >> 2));
				drawArrowRight(canvas.sw - 40, (canvas.sh >> 2));
			}
			else {
				canvas.g.setColor(0x00, 0xff, 0);
				canvas.drawPrimitive(1, canvas.sw - 32, (canvas.sh >> 2) - 7, 18, 13);
			}
			drawSizedText(phase, canvas.sw - 30, (canvas.sh >> 2) - 5, 0, true);
		}
		else if (!selectingFlag & !selectingSlot & !selectingGroup) {
			canvas.drawText(1, canvas.halfWidth, canvas.sh >> 2, canvas.languageStrings[50], 0);
		}
	}

	/**
	 * Averages three stats of a team from its record store TEAMn, where n is the team id minus 1,
	 * and subtracts 12. It reads fields 5, 6 and 7 of each player record. For example, sums
	 * totalling 340 over 20 players give 17 - 12 = 5. Team 0 is an empty place and leaves lastKey
	 * unchanged.
	 */
	void loadTeamTotals(int team) {
		if (team == 0) return;
		String str = "";
		save = 0;
		repeatDelay = 0;
		keyCode = 0;
		canvas.openRecordStore("TEAM" + (team - 1));
		for( int i = 0; i < SeasonState.PLAYERS_PER_TEAM; i++ ) {
			str = canvas.getRecord(i + 1);
			save += Integer.parseInt( canvas.splitField( str, 5, ',' ) );
			keyCode += Integer.parseInt( canvas.splitField( str, 6, ',' ) );
			repeatDelay += Integer.parseInt( canvas.splitField( str, 7, ',' ) );
		}
		int temp = (save + keyCode + repeatDelay) / SeasonState.PLAYERS_PER_TEAM;
		lastKey = temp - 12;
		canvas.closeRecordStore();
	}

	/**
	 * Rating bar: a frame 9 * (cols - 1) wide, with image 302 clipped to value * (cols - 1)
	 * pixels. With halfWidth 88, cols is 9 and becomes 8, so a rating of 5 shows 40 pixels.
	 */
	void drawRatingBar(int x, int y, int cols, int value) {
		--cols;
		updateSide();
		canvas.g.setColor(190,190,200);
		canvas.drawRoundRect( 3, x, y + 13, 9 * cols, canvas.fontHeight - 2, 8, 8 );
		canvas.g.setColor(gameState.colorC);
		canvas.saveClip();
		// only the part of the frame covered by the rating stays visible
		canvas.g.setClip(x + 1, y + 15, value * cols, 8);
		canvas.drawBob( 302, x + 1, y + 15, canvas.anchorTopLeft);
		canvas.resetClip();
	}

	/**
	 * Flag grid of two rows of four. Team t sits in column (t - 1) % 4 and row (t - 1) / 4, at x =
	 * sw / 5 * (column + 1) - 8 and y = sh / 3 - 10 + (sh / 3 * 2 / 5) * (row + 1); with 176 by
	 * 208 the columns are 27, 62, 97 and 132 and the rows 86 and 113. On the cup screens the rows
	 * are groups and the cells show the bracket.
	 */
	void drawFlagGrid() {
		if( !canvas.canDraw ) return;
		int i = 1;
		// The rating bar appears while picking teams for a single match or the user's cup team.
		if (screenName == "selectflag" | (screenName == "cup_selectflag" & selectingSlot)) {
			drawRatingBar( canvas.halfWidth - (canvas.halfWidth / 2) + 8, canvas.bobHeight( 302 ) + 24,
					canvas.halfWidth / 9, lastKey );
		}
		canvas.g.setColor(0x7d, 0x7d, 0xa0);
		canvas.g.fillRect(0, (canvas.sh / 2 - 27), canvas.sw, 54);
		canvas.saveClip();
		canvas.g.setClip(0, canvas.sh / 2 - 19 - canvas.bobHeight(303) + 5, canvas.bobWidth(303), 19);
		canvas.drawBob(303, 0, canvas.sh / 2 - 27 - canvas.bobHeight(303) + 5, canvas.anchorTopLeft);
		canvas.g.setClip(canvas.sw - canvas.bobWidth(303), canvas.sh / 2 + 27 - 5,
				canvas.bobWidth(303), 8);
		canvas.drawBob(304, canvas.sw, canvas.sh / 2 + 27 - 5, canvas.anchorTopRight);
		canvas.resetClip();
		for (int j = 0; j < 2; j++) {
			for (int k = 0; k < 4; k++) {
				if (screenName == "selectflag") {
					// Home is framed green once the away pick has started. The team at the current
					// pick pulses green for home and red for away.
					if (((gameState.roundResults[0] - 1) % 4 == k) && ((gameState.roundResults[0] - 1) / 4 == j)) {
						if (gameState.roundIndex > 0) {
							canvas.g.setColor(0x00, 0xe6, 0x00);
							canvas.drawPrimitive(1, canvas.sw / 5 * (k + 1) - 10,
									canvas.sh / 3 - 10 + canvas.sh / 3 * 2 / 5 * (j + 1) - 2, 18, 13);
							canvas.drawPrimitive(1, canvas.sw / 5 * (k + 1) - 11,
									canvas.sh / 3 - 10 + canvas.sh / 3 * 2 / 5 * (j + 1) - 3, 20, 15);
						}
					}
					if (((gameState.roundResults[1] - 1) % 4 == k) && ((gameState.roundResults[1] - 1) / 4 == j)) {
						if (gameState.roundIndex > 1) {
							canvas.g.setColor(230, 0, 0);
							canvas.drawPrimitive(1, canvas.sw / 5 * (k + 1) - 10,
									canvas.sh / 3 - 10 + canvas.sh / 3 * 2 / 5 * (j + 1) - 2, 18, 13);
							canvas.drawPrimitive(1, canvas.sw / 5 * (k + 1) - 11,
									canvas.sh / 3 - 10 + canvas.sh / 3 * 2 / 5 * (j + 1) - 3, 20, 15);
						}
					}
					if (((gameState.roundResults[gameState.roundIndex] - 1) % 4 == k)
							&& ((gameState.roundResults[gameState.roundIndex] - 1) / 4 == j)) {
						if (gameState.roundIndex < 2) {
							if (gameState.roundIndex == 0) {
								canvas.g.setColor(0, 230 - canvas.abs(canvas.cos((int)((System.currentTimeMillis() / 5l) % 360l))), 0);
							}
							else {
								canvas.g.setColor(230 - canvas.abs(canvas.cos((int)((System.currentTimeMillis() / 5l) % 360l))), 0, 0);
							}
							canvas.drawPrimitive(1, canvas.sw / 5 * (k + 1) - 10,
									canvas.sh / 3 - 10 + canvas.sh / 3 * 2 / 5 * (j + 1) - 2, 18, 13);
							canvas.drawPrimitive(1, canvas.sw / 5 * (k + 1) - 11,
									canvas.sh / 3 - 10 + canvas.sh / 3 * 2 / 5 * (j + 1) - 3, 20, 15);
						}
					}
					drawSizedText(i++, canvas.sw / 5 * (k + 1) - 8,
							canvas.sh / 3 - 10 + canvas.sh / 3 * 2 / 5 * (j + 1), 0, false);
				}
				else {
					// Team editor: every flag is shown, with a pulsing frame at the cursor.
					if (screenName == "teamedit") {
						drawSizedText(i++, canvas.sw / 5 * (k + 1) - 8,
								canvas.sh / 3 - 10 + canvas.sh / 3 * 2 / 5 * (j + 1), 0, false);
						canvas.g.setColor(0, 230 - canvas.abs(canvas.cos((int)((System.currentTimeMillis() / 5l) % 360l))), 0);
						canvas.drawPrimitive(1, canvas.sw / 5 * (hoverIndex + 1) - 10,
								canvas.sh / 3 - 12 + canvas.sh / 3 * 2 / 5 * (rowIndex + 1), 18, 13);
					}
					else {
						// An empty bracket place is a white box.
						if (gameState.bracket[k][j] == 0) {
							canvas.g.setColor(0xff, 0xff, 0xff);
							canvas.drawPrimitive( 1, 10 + canvas.sw / 5 * (k + 1) - 8,
									canvas.sh / 3 - 10 + canvas.sh / 3 * 2 / 5 * (j + 1), 14, 9);
						}
						else {
							drawSizedText(gameState.bracket[k][j], 10 + canvas.sw / 5 * (k + 1) - 8,
									canvas.sh / 3 - 10 + canvas.sh / 3 * 2 / 5 * (j + 1), 0, false);
						}
					}
				}
			}
			if (screenName == "cup_selectflag") {
				canvas.g.setColor(0xff, 0xff, 0x00);
				canvas.setFontType(0, 0, 8);
				// group letter: A, B, ...
				canvas.drawText( 1, 4, canvas.sh / 3 - 10 + canvas.sh / 3 * 2 / 5 * (j + 1) + 5,
						(((char)(0x41 + j)) + "."), 1);
			}
		}
		// Cursor frames: pulsing while picking the user's team or a place, solid green while the
		// choice awaits confirmation.
		if( selectingSlot ) {
			canvas.g.setColor(0, 230 - canvas.abs(canvas.cos((int)((System.currentTimeMillis() / 5l) % 360l))), 0);
			canvas.drawPrimitive(1, 8 + canvas.sw / 5 * (hoverIndex + 1) - 8,
					canvas.sh / 3 - 12 + canvas.sh / 3 * 2 / 5 * (rowIndex + 1), 18, 13);
		}
		if( !selectingFlag && !selectingGroup && !selectingSlot ) {
			canvas.g.setColor(0, (0xff), 0);
			canvas.drawPrimitive( 1, 8 + canvas.sw / 5 * (hoverIndex + 1) - 8,
					canvas.sh / 3 - 12 + canvas.sh / 3 * 2 / 5 * (rowIndex + 1), 18, 13);
		}
		if( selectingGroup && flagLocked ) {
			canvas.g.setColor(0, 230 - canvas.abs(canvas.cos((int)((System.currentTimeMillis() / 5l) % 360l))), 0);
			canvas.drawPrimitive(1, 8 + canvas.sw / 5 * (hoverIndex + 1) - 8,
					canvas.sh / 3 - 12 + canvas.sh / 3 * 2 / 5 * (rowIndex + 1), 18, 13);
		}
	}

	/**
	 * Labels and names of the two picks below the grid. The labels swap when the user plays away,
	 * since updateSide sets gameTick to 1 then.
	 */
	void drawTeamHeaders() {
		canvas.setFontType(0, 1, 8);
		canvas.g.setColor(0xff, 0xff, 0x00);
		updateSide();
		canvas.drawText(1, 2, (canvas.sh / 2) + 25 + (lineHeight + 2) +
				canvas.bobCount, canvas.languageStrings[25 + gameTick], 1);
		canvas.drawText( 1, canvas.sw - 2, ((canvas.sh / 2) + 25) + (lineHeight +
				2) + canvas.bobCount, canvas.languageStrings[26 - gameTick], -1);
		canvas.g.setColor(0xff, 0xff, 0xff);
		canvas.drawText(1, 2, ((canvas.sh / 2) + 25 + (lineHeight + 4)) +
				(canvas.getFontHeight() + canvas.bobCount), canvas.languageStrings[gameState.roundResults[0]], 1);
		if (gameState.roundIndex > 0) {
			canvas.drawText(1, canvas.sw - 2, ((canvas.sh / 2) + 25 +
					(lineHeight + 4)) + (canvas.getFontHeight() + canvas.bobCount), canvas.languageStrings[gameState.roundResults[1]], -1);
		}
	}

	/**
	 * Background image next to the home team's name.
	 */
	void drawPlayerName() {
		canvas.drawBob( 1, (canvas.sw >> 2) - 10, canvas.sh >> 2,
				canvas.anchorMiddle );
		canvas.setFontType(0, 1, 0);
		canvas.g.setColor(0xff, 0xff, 0xff);
		canvas.drawText( 1, canvas.halfWidth + 20, (canvas.sh >> 2),
				canvas.languageStrings[gameState.roundResults[0]], 0 );
	}

	/**
	 * Top bar image and the line above the bottom bar.
	 */
	void drawBottomBar() {
		if (!canvas.canDraw) return;
		canvas.g.setColor(0xff, 0xff, 0xff);
		canvas.drawBob(300, 0, 0, canvas.anchorTopLeft);
		canvas.drawPrimitive(0, 0, canvas.sh - lineHeight, canvas.sw,
				canvas.sh - lineHeight);
	}

	/**
	 * Fills the screen, then draws image img centred and clipped between the top and bottom bars.
	 */
	void drawBackground(int img) {
		if (!canvas.canDraw) return;
		canvas.g.setColor(172, 170, 206);
		canvas.g.fillRect(0, 0, canvas.sw, canvas.sh);
		canvas.saveClip();
		canvas.g.setClip(0, lineHeight, canvas.sw, canvas.sh - (lineHeight << 1));
		canvas.drawBob(img, canvas.halfWidth, canvas.halfHeight, canvas.anchorMiddle);
		canvas.resetClip();
	}

	/**
	 * Main menu list of seven fixed rows around offsetY, with a clipped slice of image 302 as a
	 * highlight that swings sideways and eases towards the row of difficulty.
	 */
	void drawScrollingList(int img, int offsetY, int maxVisibleRows) {
		if( !canvas.canDraw ) return;
		canvas.setFontType(0, 1, 8);
		int firstTextBaseline = (offsetY - ((maxVisibleRows * lineHeight) >> 1)) + canvas.bobCount;
		// cos stays within plus or minus 128, so the % 400 leaves it unchanged and the swing is
		// plus or minus 64 pixels.
		pointerX = (canvas.cos((int)(System.currentTimeMillis() >> 3)) % 400) >> 1;
		pointerY = ((firstTextBaseline - 2) + (lineHeight * (difficulty - 1))) + 2;
		// the highlight moves halfway towards the selected row each frame
		if (keyTimer < pointerY)
			keyTimer += (canvas.abs(pointerY - keyTimer) >> 1) + 1;
		if (keyTimer > pointerY)
			keyTimer -= (canvas.abs(pointerY - keyTimer) >> 1) + 1;
		pointerX -= canvas.bobWidth(302) >> 2;
		canvas.saveClip();
		canvas.g.setClip(canvas.sw / 2 + pointerX, keyTimer, canvas.bobWidth(302) >> 2,
				canvas.bobHeight(302));
		canvas.drawBob( 302, canvas.sw / 2 + pointerX, keyTimer, canvas.anchorTopLeft );
		canvas.resetClip();
		canvas.g.setColor(240, 240, 80);
		canvas.drawText( 1, canvas.halfWidth, firstTextBaseline + canvas.bobCount, canvas.languageStrings[17], 0 );
		if (DEBUG)
			canvas.g.setColor(192, 192, 192);
		canvas.drawText( 1, canvas.halfWidth, firstTextBaseline + (lineHeight * 1) + canvas.bobCount, canvas.languageStrings[18],
				0 );
		canvas.drawText( 1, canvas.halfWidth, firstTextBaseline + (lineHeight * 2) + canvas.bobCount, canvas.languageStrings[19],
				0 );
		canvas.drawText( 1, canvas.halfWidth, firstTextBaseline + (lineHeight * 3) + canvas.bobCount, canvas.languageStrings[65],
				0 );
		if (DEBUG)
			canvas.g.setColor(240, 240, 80);
		canvas.drawText(1, canvas.halfWidth, firstTextBaseline + (lineHeight * 4) + canvas.bobCount, canvas.languageStrings[66],
				0);
		canvas.drawText(1, canvas.halfWidth, firstTextBaseline + (lineHeight * 5) + canvas.bobCount, canvas.languageStrings[67],
				0);
		canvas.drawText(1, canvas.halfWidth, firstTextBaseline + (lineHeight * 6) + canvas.bobCount, canvas.languageStrings[20],
				0);
	}

	void drawCursor(int x, int y) {
		if (!canvas.canDraw) return;
		canvas.drawBob(5, x - 8, y - 8, canvas.anchorTopLeft);
	}

	/**
	 * Tactic name, read from the tactic file into lastError, with pulsing arrows on both sides.
	 */
	void drawShadowedText( int x, int y ) {
		canvas.setFontType( 64, 0, 0);
		canvas.g.setColor(0xff, 0xff, 0xff);
		canvas.drawText( 1, x, y, gameState.lastError, 0 );
		canvas.g.setColor(0xff,
				230 - canvas.abs(canvas.cos((int)(((System.currentTimeMillis() >> 3) % 360l)))),
				0);
		drawArrowRight( x - ((canvas.stringWidth( gameState.lastError )) - 10), y );
		drawArrowLeft( x + ((canvas.stringWidth( gameState.lastError )) - 10), y );
	}

	/**
	 * Three bars for the player at the active cursor. Their lengths are goalsAgainst, goalsFor and
	 * draws times (width - 1). The first bar's colour depends on whether the player's code is "G".
	 */
	void drawStatBars( int x, int y, int width ) {
		--width;
		canvas.g.setColor(70,70,70);
		canvas.drawRoundRect( 4, x, y, 9 * width, 3, 0, 0 );
		canvas.drawRoundRect( 4, x, y + 6, 9 * width, 3, 0, 0 );
		canvas.drawRoundRect( 4, x, y + 12, 9 * width, 3, 0, 0 );
		updateSide();
		if( gameState.players[gameTick][cursor[cursorStep]].code.compareTo( "G" ) == 0 ) {
			canvas.g.setColor( gameState.colorA );
		}
		else {
			canvas.g.setColor( gameState.colorB );
		}
		canvas.drawRoundRect( 4, x, y, gameState.players[gameTick][cursor[cursorStep]].goalsAgainst * width, 3, 0, 0 );
		canvas.g.setColor( gameState.colorC );
		canvas.drawRoundRect( 4, x, y + 6, gameState.players[gameTick][cursor[cursorStep]].goalsFor * width, 3, 0, 0 );
		canvas.g.setColor( gameState.colorD );
		canvas.drawRoundRect( 4, x, y + 12, gameState.players[gameTick][cursor[cursorStep]].draws * width, 3, 0, 0 );
	}

	/**
	 * Reads /tactics/<id>.dat: the first line is the tactic name, and each of the next 11 lines
	 * gives x and depth as comma fields 1 and 2. They become rink entries 36 to 46, which
	 * drawTeamScreen draws as dots.
	 */
	void loadTactics(int teamId) {
		String str = "";
		int i = 44 - 8;
		canvas.openStream( "/tactics/" + teamId + ".dat" );
		gameState.lastError = canvas.readLine();
		for( int j = 0; j < 11; j++ ) {
			str = canvas.readLine();
			rink.setEntry(i + j,  Integer.parseInt(canvas.splitField(str,1,',')),
					0,  Integer.parseInt(canvas.splitField(str,2,',')));
		}
		canvas.closeStream();
	}

	/**
	 * Keeps roster row number inside the visible window after a cursor move. Moving down past the
	 * bottom scrolls by one (up to the last page), and wrapping to the top resets to 0. Moving up
	 * past the top scrolls back by one, and wrapping to the bottom jumps to the last page.
	 */
	void updateScroll( int number, boolean left ) {
		if( ( number >= visibleRows + scrollOffset ) || ( number < scrollOffset ) ) {
			if( !left ) {
				if( number >= visibleRows + scrollOffset ) {
					if( scrollOffset < ( SeasonState.PLAYERS_PER_TEAM - visibleRows ) ) {
						scrollOffset++;
					}
				}
				else {
					scrollOffset = 0;
				}
			}
			else if( left ) {
				if (number < scrollOffset) {
					if (scrollOffset > 0) {
						--scrollOffset;
					}
					else {
						scrollOffset = SeasonState.PLAYERS_PER_TEAM - visibleRows;
					}
				}
				else {
					scrollOffset = SeasonState.PLAYERS_PER_TEAM - visibleRows;
				}
			}
		}
	}

	/**
	 * Swaps the two roster entries of a team by reference.
	 */
	void swapSlots( int teamNum, int playerOne, int playerTwo ) {
		PlayerStats empty = new PlayerStats();
		PlayerStats temp = gameState.players[teamNum][playerOne];
		gameState.players[teamNum][playerOne] = gameState.players[teamNum][playerTwo];
		gameState.players[teamNum][playerTwo] = temp;
		temp = empty;
		empty = null;
	}

	/**
	 * Formation screen confirm. The first press starts picking, the second fixes the first player,
	 * and the third fixes the second and acts. Slots up to range (0 to 5) are the six on the ice.
	 * During a match a swap between ice and bench is queued for checkBench: the leaving player is
	 * marked injured, the arriving one captain, and the menu closes. Otherwise the two entries
	 * swap at once.
	 */
	void handleSelection() {
		int range = 5;
		boolean allowed = true;
		updateSide();
		if( !editPending ) {
			cursorStep = 0;
			scrollOffset = 0;
			editPending = true;
		}
		else {
			if( cursorStep < 1 ) {
				// Players with age above 0, injured or captain cannot be picked.
				if( ( gameState.players[gameTick][cursor[0]].age > 0 ) || ( gameState.players[gameTick][cursor[0]].injured )
					|| ( gameState.players[gameTick][cursor[0]].captain ) ) {
					allowed = false;
				}
				if( allowed ) {
					cursorStep++;
					cursor[1] = cursor[0];
				}
			}
			else {
				// Non-short-circuit operators: a bench pick is refused while a swap is queued or
				// after three swaps.
				if( ( gameState.players[gameTick][cursor[1]].age > 0 ) || ( gameState.players[gameTick][cursor[1]].injured )
					|| ( gameState.players[gameTick][cursor[1]].captain )  | ( ( chanceCircle[gameTick][2] > 2 ) & ( cursor[1] > range ) )
					| ( ( chanceCircle[gameTick][1] > 0 ) & ( cursor[1] > range ) ) ) {
					allowed = false;
				}
				if( allowed ) {
					System.gc();
					editPending = false;
					if( ( cursor[1] > range | cursor[0] > range ) & paused ) {
						musicFading = true;
						if( cursor[1] > range ) {
							if( cursor[0] <= range ) {
								chanceCircle[gameTick][0] = cursor[0] + 1;
								chanceCircle[gameTick][1] = cursor[1] + 1;
								chanceCircle[gameTick][2]++;
								gameState.players[gameTick][cursor[0]].injured = true;
								gameState.players[gameTick][cursor[1]].captain = true;
							}
						}
						else if( cursor[0] > range ) {
							chanceCircle[gameTick][1] = cursor[0] + 1;
							chanceCircle[gameTick][0] = cursor[1] + 1;
							chanceCircle[gameTick][2]++;
							gameState.players[gameTick][cursor[1]].injured = true;
							gameState.players[gameTick][cursor[0]].captain = true;
						}
					}
					else {
						swapSlots( gameTick, cursor[0], cursor[1] );
					}
				}
			}
		}
	}

	/**
	 * Volume from record 1 of store Sound, or the default when getRecord yields the "null" marker.
	 */
	void loadSoundSetting() {
		canvas.openRecordStore("Sound");
		if (canvas.getRecord(1) == "null") {
			canvas.closeRecordStore();
			return;
		}
		canvas.volume = Integer.parseInt(canvas.getRecord(1));
		canvas.closeRecordStore();
	}

	/**
	 * Deleting first keeps the value in record 1.
	 */
	void saveSoundSetting() {
		canvas.deleteRecordStore("Sound");
		canvas.openRecordStore("Sound");
		canvas.appendRecord(Integer.toString(canvas.volume));
		canvas.closeRecordStore();
	}

	void loadLanguage() {
		canvas.openRecordStore("Lang");
		if (canvas.getRecord(1) == "null") {
			canvas.closeRecordStore();
			return;
		}
		canvas.langIndex = Integer.parseInt(canvas.getRecord(1));
		canvas.closeRecordStore();
	}

	void saveLanguage() {
		canvas.deleteRecordStore("Lang");
		canvas.openRecordStore("Lang");
		canvas.appendRecord(Integer.toString(canvas.langIndex));
		canvas.closeRecordStore();
	}

	/**
	 * Default bindings are the canvas arrow codes, 53 for charging and 48 for replay, which the
	 * options screen shows as the characters 5 and 0. Stored values are read back in the order
	 * saveKeyBindings writes them, and a value is applied only when the restored code is above
	 * -255.
	 */
	void loadKeyBindings() {
		playerStatus = canvas.kUp;
		redCardPlayer = canvas.kDown;
		kicking = canvas.kLeft;
		faceXY = canvas.kRight;
		indicX = 53;
		indicY = 48;
		canvas.openRecordStore("Keys");
		if (canvas.getRecord(1) == "null") {
			canvas.closeRecordStore();
			return;
		}
		// key codes are stored shifted by 256 so negative codes stay positive
		int temp = 0;
		try {
			temp = Integer.parseInt(canvas.getRecord(1)) - 256;
		}
		catch (Exception e) {
		}
		if (temp > 0 - 255) playerStatus = temp;
		try {
			temp = Integer.parseInt(canvas.getRecord(2)) - 256;
		}
		catch (Exception e) {
		}
		if (temp > 0 - 255) redCardPlayer = temp;
		try {
			temp = Integer.parseInt(canvas.getRecord(3)) - 256;
		}
		catch (Exception e) {
		}
		if (temp > 0 - 255) kicking = temp;
		try {
			temp = Integer.parseInt(canvas.getRecord(4)) - 256;
		}
		catch (Exception e) {
		}
		if (temp > 0 - 255) faceXY = temp;
		try {
			temp = Integer.parseInt(canvas.getRecord(5)) - 256;
		}
		catch (Exception e) {
		}
		if (temp > 0 - 255) indicX = temp;
		try {
			temp = Integer.parseInt(canvas.getRecord(6)) - 256;
		}
		catch (Exception e) {
		}
		if (temp > 0 - 255) indicY = temp;
		canvas.closeRecordStore();
	}

	/**
	 * Rewrites all six codes, each plus 256, as records 1 to 6.
	 */
	void saveKeyBindings() {
		canvas.deleteRecordStore("Keys");
		canvas.openRecordStore("Keys");
		canvas.appendRecord(Integer.toString(playerStatus + 256));
		canvas.appendRecord(Integer.toString(redCardPlayer + 256));
		canvas.appendRecord(Integer.toString(kicking + 256));
		canvas.appendRecord(Integer.toString(faceXY + 256));
		canvas.appendRecord(Integer.toString(indicX + 256));
		canvas.appendRecord(Integer.toString(indicY + 256));
		canvas.closeRecordStore();
	}

	/**
	 * Applies the grouping mode: 1 loads the preset groups and goes straight to picking the user's
	 * team, 2 clears the groups for manual placement, and 3 loads one of presets 1 to 9 at random.
	 */
	void applyMenuMode() {
		if( scrollDir == 1 ) {
			gameState.loadGroups(0);
			selectingFlag = false;
			selectingGroup = false;
			selectingSlot = true;
			hoverIndex = 0;
			rowIndex = 0;
		}
		else if( scrollDir == 2 ) {
			gameState.clearBracket();
			selectingFlag = false;
			selectingGroup = true;
			selectingSlot = false;
			flagLocked = false;
			hoverIndex = 0;
			rowIndex = 0;
		}
		else if( scrollDir == 3 ) {
			gameState.loadGroups(canvas.random(9) + 1);
			selectingFlag = false;
			selectingGroup = false;
			selectingSlot = true;
			hoverIndex = 0;
			rowIndex = 0;
		}
	}

	/**
	 * Confirm on the cup setup screen, stage by stage. Placing a team takes two presses, one to
	 * take the team and one to put it at the cursor; then the next free team comes up, and once
	 * both groups are full the user picks a team. The last press starts the cup with that team.
	 */
	void handleSelectKey(){
		if( selectingFlag ) {
			applyMenuMode();
			loadTeamTotals(gameState.bracket[0][0]);
		}
		else if( selectingSlot ) {
			selectingFlag = false;
			selectingSlot = false;
			selectingGroup = false;
		}
		else if( selectingGroup ) {
			if( !flagLocked ) {
				flagLocked = true;
			}
			else {
				gameState.bracket[hoverIndex][rowIndex] = phase;
				phase = nextFreeTeam(true);
				flagLocked = false;
				if( groupsComplete() ) {
					selectingFlag = false;
					selectingGroup = false;
					selectingSlot = true;
					flagLocked = false;
					hoverIndex = 0;
					rowIndex = 0;
					loadTeamTotals(gameState.bracket[hoverIndex][rowIndex]);
				}
			}
		}
		else if( !selectingFlag & !selectingSlot & !selectingGroup ) {
			gameState.selectedTeam = gameState.bracket[hoverIndex][rowIndex];
			// The chosen row is the user's group and becomes the group shown first.
			gameState.matchday = rowIndex + 1;
			resetTournament();
		}
	}

	/**
	 * Clears the table stats of every team, then arranges the first stage (mode 4), ranks the
	 * user's group and shows the cup screen.
	 */
	void resetTournament() {
		for( int i = 0; i < SeasonState.TEAM_COUNT; i++ ) {
			gameState.attack[i] = 0;
			gameState.defense[i] = 0;
			gameState.speed[i] = 0;
			gameState.passing[i] = 0;
			gameState.shooting[i] = 0;
			gameState.overall[i] = 0;
		}
		gameState.flattenLineup();
		gameState.bracketMode = 4;
		gameState.arrangeMatchups(gameState.bracketMode);
		gameState.rankTeams(gameState.matchday);
		screenName = "eurocup";
	}


    // table of one group: wins, draws, losses, goals scored, goals conceded, points
    void drawGroupTable(int group, int y)
    {
        // Column x is an eighth of the screen width and row height a tenth of its height; rows are
        // taken in ranking order.
        int colWidth = canvas.sw >> 3;
        int rowHeight = canvas.sh / 10;
        drawTitle(canvas.languageStrings[18]);
        canvas.setFontType(64, 1, 0);
        canvas.g.setColor(255, 255, 255);
        // (char) (group + 64) turns group 1 into 'A'.
        canvas.drawText(1, canvas.halfWidth, canvas.sh >> 2, new StringBuffer().append(canvas.languageStrings[52]).append(" ").append((char) (group + 64)).toString(), 0);
        canvas.g.setColor(255, 255, 0);
        drawCursorArrows(canvas.sh >> 2);
        canvas.drawText(1, colWidth * 2, y, "W", 0);
        canvas.drawText(1, colWidth * 3, y, "N", 0);
        canvas.drawText(1, colWidth * 4, y, "L", 0);
        canvas.drawText(1, colWidth * 5, y, "GM", 0);
        canvas.drawText(1, colWidth * 6, y, "GE", 0);
        canvas.drawText(1, colWidth * 7, y, "pt", 0);
        for (int row = 0; row < 4; row++)
        {
            canvas.g.setColor(255, 255, 255);
            canvas.setFontType(64, 0, 8);
            // bracket[ranking[row] - 1][group - 1] is a team id, and the stat arrays are indexed
            // by id minus 1.
            canvas.drawText(1, colWidth * 2, y + rowHeight * (row + 1) + 6, Integer.toString(gameState.attack[gameState.bracket[gameState.ranking[row] - 1][group - 1] - 1]), 0);
            canvas.drawText(1, colWidth * 3, y + rowHeight * (row + 1) + 6, Integer.toString(gameState.defense[gameState.bracket[gameState.ranking[row] - 1][group - 1] - 1]), 0);
            canvas.drawText(1, colWidth * 4, y + rowHeight * (row + 1) + 6, Integer.toString(gameState.speed[gameState.bracket[gameState.ranking[row] - 1][group - 1] - 1]), 0);
            canvas.drawText(1, colWidth * 5, y + rowHeight * (row + 1) + 6, Integer.toString(gameState.passing[gameState.bracket[gameState.ranking[row] - 1][group - 1] - 1]), 0);
            canvas.drawText(1, colWidth * 6, y + rowHeight * (row + 1) + 6, Integer.toString(gameState.shooting[gameState.bracket[gameState.ranking[row] - 1][group - 1] - 1]), 0);
            canvas.drawText(1, colWidth * 7, y + rowHeight * (row + 1) + 6, Integer.toString(gameState.overall[gameState.bracket[gameState.ranking[row] - 1][group - 1] - 1]), 0);
            drawSizedText(gameState.bracket[gameState.ranking[row] - 1][group - 1], 10, y + rowHeight * (row + 1), 0, false);
        }
    }

    // knockout tree: 8 teams, then 4, 2 and the winner, joined by lines
    void drawBracket(int xOffset)
    {
        // Knockout tree drawn from the slots array: 0 to 7 are the first round, 8 to 11, 12 and 13
        // the later rounds, and 14 the winner. Each later entry sits halfway between the two it
        // joins. With cellSizes[0] 18, slots 0 and 1 are at 36 and 54 and slot 8 at 45.
        int row = 0;
        // Title by teams left: "1 / n" with label 62 for more than four, then labels 63, 62 and
        // 59.
        if (gameState.activeCount > 4)
        {
            drawTitle(new StringBuffer().append("1 / ").append(Integer.toString(gameState.activeCount >> 1)).append(" ").append(canvas.languageStrings[62])
                    .toString());
        }
        else if (gameState.activeCount == 4)
        {
            drawTitle(canvas.languageStrings[63]);
        }
        else if (gameState.activeCount == 2)
        {
            drawTitle(canvas.languageStrings[62]);
        }
        else if (gameState.activeCount == 1)
        {
            drawTitle(canvas.languageStrings[59]);
        }
        canvas.g.setColor(255, 255, 255);
        for (int slot = 0; slot < 15; slot++)
        {
            if (slot < 8)
            {
                drawSizedText(gameState.slots[slot], 4 + xOffset, cellSizes[0] * (slot + 2), 0, false);
                canvas.drawPrimitive(5, 22 + xOffset, cellSizes[0] * (slot + 2) + 5, 14, 0);
                if (slot % 2 == 0)
                {
                    canvas.drawPrimitive(5, 37 + xOffset, cellSizes[0] * (slot + 2) + 5, 0, cellSizes[0]);
                }
            }
            if (slot < 12 && slot > 7)
            {
                int index = slot - 8;
                drawSizedText(gameState.slots[slot], 54 + xOffset, cellSizes[0] * ((index << 1) + 2) + (cellSizes[0] >> 1), 0, false);
                canvas.drawPrimitive(5, 50 + xOffset, cellSizes[0] * ((index << 1) + 2) + (cellSizes[0] >> 1) + 5, -13, 0);
                canvas.drawPrimitive(5, 72 + xOffset, cellSizes[0] * ((index << 1) + 2) + (cellSizes[0] >> 1) + 5, 14, 0);
                if (index % 2 == 0)
                {
                    canvas.drawPrimitive(5, 87 + xOffset, cellSizes[0] * ((index << 1) + 2) + (cellSizes[0] >> 1) + 5, 0, cellSizes[0] << 1);
                }
            }
            if (slot < 14 && slot > 11)
            {
                int index = slot - 12;
                drawSizedText(gameState.slots[slot], 104 + xOffset, cellSizes[0] * (index * 4 + 3) + (cellSizes[0] >> 1), 0, false);
                canvas.drawPrimitive(5, 100 + xOffset, cellSizes[0] * (index * 4 + 3) + (cellSizes[0] >> 1) + 5, -13, 0);
                canvas.drawPrimitive(5, 122 + xOffset, cellSizes[0] * (index * 4 + 3) + (cellSizes[0] >> 1) + 5, 14, 0);
                if (index % 2 == 0)
                {
                    canvas.drawPrimitive(5, 137 + xOffset, cellSizes[0] * (index * 4 + 3) + (cellSizes[0] >> 1) + 5, 0, cellSizes[0] << 2);
                }
            }
            if (slot == 14)
            {
                drawSizedText(gameState.slots[slot], 154 + xOffset, cellSizes[0] * 5 + (cellSizes[0] >> 1), 0, false);
                canvas.drawPrimitive(5, 150 + xOffset, cellSizes[0] * 5 + (cellSizes[0] >> 1) + 5, -13, 0);
            }
        }
    }

    /**
     * Advances the cup after a save or load. If the cup goes on, match options open at the match
     * length row, unless the cupWon branch clears the flag. The cup ends on the winner or loser
     * screen.
     */
    void advanceCup()
    {
        gameState.advanceRound();
        if (!gameState.finished)
        {
            if (!gameState.playoffOver)
            {
                if (gameState.activeCount < 16 && cupWon)
                {
                    cupWon = false;
                }
                else
                {
                    periodCount = 3;
                }
            }
            else
            {
                screenName = "winnercup";
            }
        }
        else
        {
            screenName = "losercup";
        }
    }

    /**
     * Reads each of the three save stores. An empty slot is flagged and shows label 77; otherwise
     * record 1 is the team stored.
     */
    void loadSaveSlots()
    {
        for (int slot = 0; slot < 3; slot++)
        {
            canvas.openRecordStore(new StringBuffer().append("SaveGame").append(slot).toString());
            if (canvas.getRecord(1) == "null")
            {
                scorers[slot] = 0;
                optionFlags[slot] = true;
            }
            else if (canvas.getRecord(1) != "null")
            {
                scorers[slot] = Integer.parseInt(canvas.getRecord(1));
                optionFlags[slot] = false;
            }
            canvas.closeRecordStore();
        }
    }

    // next team, forwards or backwards and wrapping round, that is in no group yet
    int nextFreeTeam(boolean forward)
    {
        int tries = 0;
        int step = 0;
        int taken;
        do
        {
            if (forward)
            {
                step++;
            }
            else
            {
                step--;
            }
            if (phase + step < 1)
            {
                step = SeasonState.TEAM_COUNT - phase;
            }
            int candidate = phase + step;
            if (candidate > SeasonState.TEAM_COUNT)
            {
                step = -(phase - 1);
            }
            taken = 0;
            for (int col = 0; col < 4 && taken == 0; col++)
            {
                for (int row = 0; row < 4 && taken == 0; row++)
                {
                    if (this.gameState.bracket[row][col] == phase + step)
                    {
                        taken = 1;
                    }
                }
            }
            if (step == 0)
            {
                return phase;
            }
        } while (taken != 0);
        return phase + step;
    }

    /**
     * True when both groups have all four places filled.
     */
    boolean groupsComplete()
    {
        for (int col = 0; col < 2; col++)
        {
            for (int row = 0; row < 4; row++)
            {
                if (gameState.bracket[row][col] == 0)
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Team editor confirm: the preset groups give the team at the cursor, the grid is cleared
     * again, and that team is loaded into side 0 for editing.
     */
    void startPlayerEdit()
    {
        gameState.loadGroups(0);
        sPlayer = gameState.bracket[hoverIndex][rowIndex];
        gameState.clearBracket();
        cursor[0] = 0;
        cursorStep = 0;
        gameState.editing = true;
        editPending = true;
        gameState.loadTeam(sPlayer, true);
        screenName = "playeredit";
    }

    // slots 0..2 are save games, 3 switches delete mode
    void selectSaveSlot()
    {
        if (goalCount < 3 && !showHelp)
        {
            if (screenName == "loadgame" && !optionFlags[goalCount])
            {
                cupStarted = true;
            }
            else if (screenName == "savegame")
            {
                cupStarted = true;
            }
        }
        else if (goalCount < 3 && showHelp && !optionFlags[goalCount])
        {
            cupStarted = true;
        }
        if (goalCount == 3)
        {
            if (showHelp)
            {
                showHelp = false;
            }
            else
            {
                showHelp = true;
            }
        }
    }

    /**
     * New cup goes to group setup, load cup to the slot list.
     */
    void startCupOrLoad()
    {
        if (menuKeyscan)
        {
            screenName = "cup_selectflag";
            initCup();
        }
        else if (!menuKeyscan)
        {
            screenName = "loadgame";
            loadSaveSlots();
        }
    }

    /**
     * Same as advanceCup, but it also switches to match options when the cup goes on.
     */
    void advanceCupToMatch()
    {
        gameState.advanceRound();
        if (!gameState.finished)
        {
            if (!gameState.playoffOver)
            {
                if (gameState.activeCount < 16 && cupWon)
                {
                    cupWon = false;
                }
                else
                {
                    periodCount = 3;
                    screenName = "matchoption";
                }
            }
            else
            {
                screenName = "winnercup";
            }
        }
        else
        {
            screenName = "losercup";
        }
    }

    // flags 1..8 lie in two rows of four; the second player may not take the first one's flag
    void flagDown()
    {
        gameState.roundResults[gameState.roundIndex] -= 4;
        if (gameState.roundResults[gameState.roundIndex] < 1)
        {
            gameState.roundResults[gameState.roundIndex] += 8;
        }
        if (gameState.roundIndex == 1 && gameState.roundResults[gameState.roundIndex] == gameState.roundResults[gameState.roundIndex - 1])
        {
            gameState.roundResults[gameState.roundIndex] -= 4;
        }
        if (gameState.roundResults[gameState.roundIndex] < 1)
        {
            gameState.roundResults[gameState.roundIndex] += 8;
        }
        loadTeamTotals(gameState.roundResults[gameState.roundIndex]);
    }

    void flagUp()
    {
        gameState.roundResults[gameState.roundIndex] += 4;
        if (gameState.roundResults[gameState.roundIndex] > 8)
        {
            gameState.roundResults[gameState.roundIndex] -= 8;
        }
        if (gameState.roundIndex == 1 && gameState.roundResults[gameState.roundIndex] == gameState.roundResults[gameState.roundIndex - 1])
        {
            gameState.roundResults[gameState.roundIndex] += 4;
        }
        if (gameState.roundResults[gameState.roundIndex] > 8)
        {
            gameState.roundResults[gameState.roundIndex] -= 8;
        }
        loadTeamTotals(gameState.roundResults[gameState.roundIndex]);
    }

    /**
     * Moves the pick one team, wrapping between 1 and 8, skipping home when picking away. For
     * example, 8 right gives 1, and if home is 1 it gives 2.
     */
    void flagLeft()
    {
        gameState.roundResults[gameState.roundIndex]--;
        if (gameState.roundResults[gameState.roundIndex] < 1)
        {
            gameState.roundResults[gameState.roundIndex] = 8;
        }
        if (gameState.roundIndex == 1 && gameState.roundResults[gameState.roundIndex] == gameState.roundResults[gameState.roundIndex - 1])
        {
            gameState.roundResults[gameState.roundIndex]--;
        }
        if (gameState.roundResults[gameState.roundIndex] < 1)
        {
            gameState.roundResults[gameState.roundIndex] = 8;
        }
        loadTeamTotals(gameState.roundResults[gameState.roundIndex]);
    }

    void flagRight()
    {
        gameState.roundResults[gameState.roundIndex]++;
        if (gameState.roundResults[gameState.roundIndex] > 8)
        {
            gameState.roundResults[gameState.roundIndex] = 1;
        }
        if (gameState.roundIndex == 1 && gameState.roundResults[gameState.roundIndex] == gameState.roundResults[gameState.roundIndex - 1])
        {
            gameState.roundResults[gameState.roundIndex]++;
        }
        if (gameState.roundResults[gameState.roundIndex] > 8)
        {
            gameState.roundResults[gameState.roundIndex] = 1;
        }
        loadTeamTotals(gameState.roundResults[gameState.roundIndex]);
    }


	/**
	 * Menu key handling for one frame. A pending key binding takes the next key first, and an open
	 * prompt takes all keys. Otherwise each of up, down, left, right, confirm and back is tested
	 * in its own if, so several can act in one frame; each branch releases its key so that holding
	 * it does not repeat.
	 */
	void processInput() {
		if (cupLost && canvas.getPressedKey() != 0) {
			final int pressed = canvas.getPressedKey();
			// A key that is already bound is rejected, and binding ends either way.
			if (pressed != playerStatus && pressed != redCardPlayer && pressed != kicking
					&& pressed != faceXY && pressed != indicX
					&& pressed != indicY) {
				if (penaltyCount == 1)
					playerStatus = canvas.getPressedKey();
				if (penaltyCount == 2)
					redCardPlayer = canvas.getPressedKey();
				if (penaltyCount == 3)
					kicking = canvas.getPressedKey();
				if (penaltyCount == 4)
					faceXY = canvas.getPressedKey();
				if (penaltyCount == 5)
					indicX = canvas.getPressedKey();
				if (penaltyCount == 6)
					indicY = canvas.getPressedKey();
			}
			canvas.releaseAllKeys();
			cupLost = false;
			return;
		}

		if (cupStarted) {
			closeDialog();
			return;
		}

		// ── UP ──
		if (canvas.upPressed()) {

			if (screenName == "mainmenu") {
				canvas.releaseUp();
				// With DEBUG set, the main menu moves only within rows 1 to 5.
				if (DEBUG) {
					if (difficulty == 5)
						difficulty = 1;
					else
						difficulty--;
				} else
					difficulty--;
				if (difficulty < 1)
					difficulty = iconIndex;
			} else if (screenName == "selectflag") {
				canvas.releaseUp();
				flagDown();
			} else if (screenName == "matchoption") {
				canvas.releaseUp();
				periodCount--;
				// In the cup the toggle rows 1 and 2 are skipped, so the cursor stays within 3 to
				// 5.
				if (gameState.autoPlay) {
					if (periodCount < 1)
						periodCount = 5;
				} else {
					if (periodCount < 3)
						periodCount = 5;
				}
			} else if (screenName == "options") {
				canvas.releaseUp();
				if (!cupLost)
					if (penaltyCount > 0)
						penaltyCount--;
			} else if (screenName == "matchmenu") {
				canvas.releaseUp();
				menuSpeed--;
				if (menuSpeed < 1)
					menuSpeed = 3;
			} else if (screenName == "formation") {
				canvas.releaseUp();
				// While picking a swap, up moves the active cursor with wrap; otherwise it scrolls
				// the list.
				if (editPending) {
					cursor[cursorStep]--;
					if (cursor[cursorStep] < 0)
						cursor[cursorStep] = gameState.PLAYERS_PER_TEAM - 1;
					updateScroll(cursor[cursorStep], true);
				} else {
					if (scrollOffset > 0)
						scrollOffset--;
				}
			}

			else if (screenName == "teamedit") {
				canvas.releaseUp();
				rowIndex--;
				if (rowIndex < 0)
					rowIndex = 3;
			} else if (screenName == "cup_selectflag") {
				canvas.releaseUp();
				if (selectingSlot || (selectingGroup && flagLocked)) {
					rowIndex--;
					if (rowIndex < 0)
						rowIndex = 1;
					loadTeamTotals(gameState.bracket[hoverIndex][rowIndex]);
				}
			} else if (screenName == "playeredit") {
				canvas.releaseUp();
				if (!editing) {
					cursor[cursorStep]--;
					if (cursor[cursorStep] < 0)
						cursor[cursorStep] = gameState.PLAYERS_PER_TEAM - 1;
					updateScroll(cursor[cursorStep], true);
				}
			} else if (screenName == "loadgame" || screenName == "savegame") {
				canvas.releaseUp();
				goalCount = 1;
				loadSaveSlots();
			}
		}
		// ── DOWN ──
		if (canvas.downPressed()) {

			if (screenName == "mainmenu") {
				canvas.releaseDown();
				if (DEBUG) {
					if (difficulty == 1)
						difficulty = 5;
					else
						difficulty++;
				} else
					difficulty++;
				if (difficulty > iconIndex)
					difficulty = 1;
			} else if (screenName == "selectflag") {
				canvas.releaseDown();
				flagUp();
			} else if (screenName == "matchoption") {
				canvas.releaseDown();
				periodCount++;
				if (gameState.autoPlay) {
					if (periodCount > 5)
						periodCount = 1;
				} else {
					if (periodCount > 5)
						periodCount = 3;
				}
			} else if (screenName == "options") {
				canvas.releaseDown();
				if (!cupLost)
					if (penaltyCount < 6)
						penaltyCount++;
			} else if (screenName == "matchmenu") {
				canvas.releaseDown();
				menuSpeed++;
				if (menuSpeed > 3)
					menuSpeed = 1;
			} else if (screenName == "formation") {
				canvas.releaseDown();
				if (editPending) {
					cursor[cursorStep]++;
					if (cursor[cursorStep] >= gameState.PLAYERS_PER_TEAM)
						cursor[cursorStep] = 0;
					updateScroll(cursor[cursorStep], false);
				} else {
					if (scrollOffset + visibleRows < gameState.PLAYERS_PER_TEAM)
						scrollOffset++;
				}
			}

			else if (screenName == "teamedit") {
				canvas.releaseDown();
				rowIndex++;
				if (rowIndex > 3)
					rowIndex = 0;
			} else if (screenName == "cup_selectflag") {
				canvas.releaseDown();
				if (selectingSlot || (selectingGroup && flagLocked)) {
					rowIndex++;
					if (rowIndex > 1)
						rowIndex = 0;
					loadTeamTotals(gameState.bracket[hoverIndex][rowIndex]);
				}
			} else if (screenName == "playeredit") {
				canvas.releaseDown();
				if (!editing) {
					cursor[0]++;
					if (cursor[0] >= gameState.PLAYERS_PER_TEAM)
						cursor[0] = 0;
					updateScroll(cursor[0], false);
				}
			} else if (screenName == "loadgame" || screenName == "savegame") {
				canvas.releaseDown();
				goalCount = 3;
				loadSaveSlots();
			} else if (screenName == "eurocup") {
				canvas.releaseDown();
				screenName = "savegame";
				loadSaveSlots();
			}
		}

		// ── LEFT ──
		if (canvas.leftPressed() && screenName != "mainmenu") {

			if (screenName == "homeaway") {
				canvas.releaseLeft();
				gameState.userControlled = true;
			} else if (screenName == "selectflag") {
				canvas.releaseLeft();
				flagLeft();
			} else if (screenName == "matchoption") {
				canvas.releaseLeft();
				changeOption("left");
			} else if (screenName == "options") {
				canvas.releaseLeft();
				if (canvas.volume > 0) {
					// Volume changes in steps of 16, clamped to 0 and 100, and the music is
					// restarted as a preview.
					canvas.volume -= 16;
					canvas.stopSound(1);
					if (canvas.volume > 0)
						canvas.playSound(1, 1, canvas.volume, 100);
					else
						canvas.volume = 0;
				}
			} else if (screenName == "formation") {
				canvas.releaseLeft();
				// Tactic ids cycle from 1 to lastRound, and the rink dots are reloaded.
				if (gameState.quarter <= 1)
					gameState.quarter = gameState.lastRound;
				else
					gameState.quarter--;
				loadTactics(gameState.quarter);
			} else if (screenName == "teamedit") {
				canvas.releaseLeft();
				hoverIndex--;
				if (hoverIndex < 0)
					hoverIndex = 3;
			} else if (screenName == "cup_selectflag") {
				canvas.releaseLeft();
				if (selectingFlag) {
					if (scrollDir > 1)
						scrollDir--;
					else
						scrollDir = 3;
				} else if (selectingSlot || (selectingGroup && flagLocked)) {
					hoverIndex--;
					if (hoverIndex < 0)
						hoverIndex = 3;
					loadTeamTotals(gameState.bracket[hoverIndex][rowIndex]);
				} else if (selectingGroup && !flagLocked) {
					phase = nextFreeTeam(false);
				}
			} else if (screenName == "eurocup") {
				// With the tables shown, left and right cycle the group 1 to 4; otherwise they
				// scroll the bracket in steps of columns, up to 176 - sw pixels.
				if (cupFinished) {
					canvas.releaseLeft();
					gameState.matchday--;
					if (gameState.matchday < 1)
						gameState.matchday = 4;
					gameState.rankTeams(gameState.matchday);
				} else {
					if (columnIndex <= -columns) {
						columnIndex += columns;
					}
				}
			} else if (screenName == "loadgame" || screenName == "savegame") {
				canvas.releaseLeft();
				if (goalCount > 0)
					goalCount--;
				loadSaveSlots();
			} else if (screenName == "newloadcup") {
				canvas.releaseLeft();
				menuKeyscan = true;
			}
		}
		// ── RIGHT ──
		if (canvas.rightPressed() && screenName != "mainmenu") {

			if (screenName == "homeaway") {
				canvas.releaseRight();
				gameState.userControlled = false;
			} else if (screenName == "selectflag") {
				canvas.releaseRight();
				flagRight();
			} else if (screenName == "matchoption") {
				canvas.releaseRight();
				changeOption("right");
			} else if (screenName == "options") {
				canvas.releaseRight();
				if (canvas.volume < 100) {
					canvas.volume += 16;
					if (canvas.volume > 100)
						canvas.volume = 100;
					canvas.stopSound(1);
					canvas.playSound(1, 1, canvas.volume, 100);
				}
			} else if (screenName == "formation") {
				canvas.releaseRight();
				if (gameState.quarter >= gameState.lastRound)
					gameState.quarter = 1;
				else
					gameState.quarter++;
				loadTactics(gameState.quarter);
			} else if (screenName == "teamedit") {
				canvas.releaseRight();
				hoverIndex++;
				if (hoverIndex > 3)
					hoverIndex = 0;
			} else if (screenName == "cup_selectflag") {
				canvas.releaseRight();
				if (selectingFlag) {
					if (scrollDir < 3)
						scrollDir++;
					else
						scrollDir = 1;
				} else if (selectingSlot || (selectingGroup && flagLocked)) {
					hoverIndex++;
					if (hoverIndex > 3)
						hoverIndex = 0;
					loadTeamTotals(gameState.bracket[hoverIndex][rowIndex]);
				} else if (selectingGroup && !flagLocked) {
					phase = nextFreeTeam(true);
				}
			} else if (screenName == "eurocup") {
				if (cupFinished) {
					canvas.releaseRight();
					gameState.matchday++;
					if (gameState.matchday > 4)
						gameState.matchday = 1;
					gameState.rankTeams(gameState.matchday);
				} else {
					if (columnIndex > -(176 - canvas.sw)) {
						columnIndex -= columns;
					}
				}
			} else if (screenName == "loadgame" || screenName == "savegame") {
				canvas.releaseRight();
				if (goalCount < 3)
					goalCount++;
				loadSaveSlots();
			} else if (screenName == "newloadcup") {
				canvas.releaseRight();
				menuKeyscan = false;
			}
		}

		// ── SELECT ──
		if (canvas.firePressed() | canvas.isKeyDown(indicY)
				| canvas.isKeyDown(indicX)) {
			if (screenName == "mainmenu") {
				canvas.releaseAllKeys();
				mainMenuSelect();
			} else if (screenName == "homeaway") {
				canvas.releaseAllKeys();
				screenName = "selectflag";
				loadTeamTotals(1);
			} else if (screenName == "selectflag") {
				canvas.releaseAllKeys();
				nextTeam();
			} else if (screenName == "matchoption") {
				// Leaving match options drops the kit images at once and loads both teams for the
				// match.
				canvas.releaseAllKeys();
				screenName = "matchmenu";
				menuSpeed = 1;
				updateScreenResources();
				gameState.loadTeam(gameState.roundResults[0], true);
				gameState.loadTeam(gameState.roundResults[1], false);
			} else if (screenName == "options") {
				canvas.releaseAllKeys();
				// Confirming an options row other than volume starts waiting for a key to bind.
				if (!cupLost) {
					if (penaltyCount > 0)
						cupLost = true;
				}
			} else if (screenName == "matchmenu") {
				canvas.releaseAllKeys();
				matchMenuSelect();
			} else if (screenName == "formation") {
				canvas.releaseAllKeys();
				handleSelection();
			} else if (screenName == "cup_selectflag") {
				canvas.releaseAllKeys();
				handleSelectKey();
			} else if (screenName == "eurocup") {
				canvas.releaseAllKeys();
				advanceCupToMatch();
			} else if (screenName == "losercup") {
				canvas.releaseAllKeys();
				resetGame();
				canvas.resetTimer();
				screenName = "mainmenu";
				flashWalkLeft = true;
				canvas.playSound(1, 100, canvas.volume, 100);
			} else if (screenName == "winnercup") {
				canvas.releaseAllKeys();
				resetGame();
				canvas.resetTimer();
				screenName = "mainmenu";
				flashWalkLeft = true;
				canvas.playSound(1, 100, canvas.volume, 100);
			}

			else if (screenName == "teamedit") {
				canvas.releaseAllKeys();
				startPlayerEdit();
			} else if (screenName == "playeredit") {
				canvas.releaseAllKeys();
				if (!editing)
					editing = true;
				else
					editing = false;
				// While editing a name, the canvas stops releasing keys for the menus so that it
				// can take the text.
				canvas.releaseKeys = !editing;
			} else if (screenName == "loadgame" || screenName == "savegame") {
				canvas.releaseAllKeys();
				selectSaveSlot();
			} else if (screenName == "newloadcup") {
				canvas.releaseAllKeys();
				startCupOrLoad();
			}
		}

		// ── BACK / MARKER ──
		if (canvas.isKeyDown(canvas.rightSoftKey)) {
			if (screenName == "homeaway") {
				canvas.releaseKey(canvas.rightSoftKey);
				gameState.userControlled = true;
				canvas.resetTimer();
				screenName = "mainmenu";
				flashWalkLeft = true;
				canvas.playSound(1, 100, canvas.volume, 100);
			} else if (screenName == "selectflag") {
				canvas.releaseKey(canvas.rightSoftKey);
				// Back while picking away returns to the home pick; back from home returns to the
				// home/away screen.
				if (gameState.roundIndex > 0) {
					gameState.roundResults[gameState.roundIndex] = 1;
					gameState.roundIndex--;
				} else {
					gameState.roundResults[gameState.roundIndex] = 1;
					screenName = "homeaway";
					pos(screenName);
				}
			} else if (screenName == "matchoption") {
				canvas.releaseKey(canvas.rightSoftKey);
				if (gameState.autoPlay)
					screenName = "selectflag";
				else
					screenName = "eurocup";
			} else if (screenName == "options") {
				canvas.releaseKey(canvas.rightSoftKey);
				// Leaving options saves keys and volume.
				saveKeyBindings();
				saveSoundSetting();
				canvas.resetTimer();
				screenName = "mainmenu";
				canvas.resetTimer();
				flashWalkLeft = true;
				canvas.playSound(1, 100, canvas.volume, 100);
			} else if (screenName == "matchmenu") {
				canvas.releaseKey(canvas.rightSoftKey);
				cupStarted = true;
			} else if (screenName == "formation") {
				canvas.releaseKey(canvas.rightSoftKey);
				// Back while picking a swap cancels it; otherwise it returns to the match menu.
				if (editPending) {
					editPending = false;
					cursor[0] = 0;
					cursor[1] = 0;
				} else {
					cursorStep = 0;
					scrollOffset = 0;
					editPending = false;
					screenName = "matchmenu";
				}
			}

			else if (screenName == "teamedit") {
				canvas.releaseKey(canvas.rightSoftKey);
				resetGame();
				canvas.resetTimer();
				screenName = "mainmenu";
				flashWalkLeft = true;
				canvas.playSound(1, 100, canvas.volume, 100);
			} else if (screenName == "playeredit") {
				canvas.releaseKey(canvas.rightSoftKey);
				// Saves the edited team under its zero-based store number.
				gameState.saveTeam(sPlayer - 1);
				screenName = "teamedit";
				editing = false;
				canvas.releaseKeys = true;
			} else if (screenName == "cup_selectflag") {
				canvas.releaseKey(canvas.rightSoftKey);
				if (selectingFlag) {
					screenName = "newloadcup";
				} else if (selectingGroup) {
					if (flagLocked)
						flagLocked = false;
					else {
						gameState.clearBracket();
						selectingFlag = true;
						selectingGroup = false;
						selectingSlot = false;
					}
				} else if (selectingSlot) {
					gameState.clearBracket();
					selectingFlag = true;
					selectingGroup = false;
					selectingSlot = false;
				} else if (!selectingFlag && !selectingSlot && !selectingGroup) {
					selectingFlag = false;
					selectingGroup = false;
					selectingSlot = true;
				}
			} else if (screenName == "eurocup") {
				canvas.releaseKey(canvas.rightSoftKey);
				cupStarted = true;
			} else if (screenName == "loadgame") {
				canvas.releaseKey(canvas.rightSoftKey);
				showHelp = false;
				goalCount = 0;
				screenName = "newloadcup";
			} else if (screenName == "savegame") {
				canvas.releaseKey(canvas.rightSoftKey);
				showHelp = false;
				goalCount = 0;
				screenName = "eurocup";
				advanceCup();
			} else if (screenName == "newloadcup") {
				canvas.releaseKey(canvas.rightSoftKey);
				canvas.resetTimer();
				screenName = "mainmenu";
				flashWalkLeft = true;
				canvas.playSound(1, 100, canvas.volume, 100);
			}
		}
	}

	/**
	 * Confirm prompt. Confirm acts on the current screen: quit the game, abandon the cup, leave
	 * the match, load or delete a slot, or save or delete a slot. Back closes the prompt.
	 */
	void closeDialog() {
		if (canvas.firePressed() | canvas.isKeyDown(indicY)
				| canvas.isKeyDown(indicX)) {
			canvas.releaseAllKeys();
			cupStarted = false;
			if (screenName == "mainmenu")
				exit = true;
			if (screenName == "eurocup") {
				canvas.resetTimer();
				screenName = "mainmenu";
				flashWalkLeft = true;
				canvas.playSound(1, 100, canvas.volume, 100);
				resetGame();
			} else if (screenName == "matchmenu") {
				// Leaving a match: a single match returns to the main menu and a cup match to the
				// cup screen. dirty and flashWalkLeft end both the in-match menu and the match
				// loop.
				if (!cupWon) {
					if (gameState.autoPlay) {
						canvas.resetTimer();
						screenName = "mainmenu";
						// Inside a match the reset is skipped; playRound and showScore handle what
						// follows.
						if (!paused) {
							resetGame();
						}
						gameState.dirty = true;
					} else {
						screenName = "eurocup";
					}
					flashWalkLeft = true;
					canvas.playSound(1, 100, canvas.volume, 100);
				} else {
					screenName = "eurocup";
					gameState.dirty = true;
					flashWalkLeft = true;
					cupWon = false;
				}
			} else if (screenName == "loadgame") {
				if (!showHelp) {
					gameState.loadGame(goalCount);
					gameState.saveSlot = goalCount;
					screenName = "eurocup";
					gameState.autoPlay = false;
					advanceCup();
				} else if (showHelp) {
					gameState.deleteGame(goalCount);
					loadSaveSlots();
					showHelp = false;
				}
			} else if (screenName == "savegame") {
				if (!showHelp) {
					gameState.saveGame(goalCount);
					gameState.saveSlot = goalCount;
					loadSaveSlots();
					screenName = "eurocup";
					advanceCup();
				} else if (showHelp) {
					gameState.deleteGame(goalCount);
					loadSaveSlots();
					showHelp = false;
				}
			}
		}
		if (canvas.isKeyDown(canvas.rightSoftKey)) {
			canvas.releaseKey(canvas.rightSoftKey);
			cupStarted = false;
			cupWon = false;
		}
	}

	@Override
	public void pauseApp() {
		// Pausing ends the MIDlet rather than suspending it.
		notifyDestroyed();
	}

	@Override
	public void destroyApp(final boolean arg0) {
		notifyDestroyed();
	}

	public static void noOp() {
	}

	public void quit() {
		notifyDestroyed();
	}

	/**
	 * Loops, flushing the screen, until key code 48 is down, then releases it.
	 */
	public void waitForKey0(final int code) {
		while (true) {
			if (canvas.isKeyDown(48)) {
				canvas.releaseKey(48);
				break;
			}
			canvas.flushScreen();
		}
	}


/**
 * Plays one match from set-up to final score. It fills both sides, creates the actors, loads
 * team-tinted images, then loops: play frames update, record and draw, and replay frames show
 * history. It ends when the match is over or left, and writes the goals into gameState.
 */
void startMatch(int homeTeam, int awayTeam, boolean dirtyFlag)
{
	int a;

	// Marks a match as running for the menus reached from it.
	paused = true;
	flashWalkLeft = false;
	freeWait = dirtyFlag;

	canvas.transition(1, 0, 0, 0, "");
	canvas.stopSound(1);
	canvas.packedResources = false;
	canvas.canDraw = true;
	initAnimations();

	gameState.roundResults[0] = homeTeam;
	gameState.roundResults[1] = awayTeam;
	 sides[0] = new ScanState();
    sides[1] = new ScanState();

   	 // Side 0 attacks towards +x and side 1 towards -x; constCount counts goals. gotoIndex -1
   	 // means computer control. Computer sides get a random tactic from 1 to 3, and the user's side
   	 // gets the chosen tactic and starts with gotoIndex 0.
   	 sides[0].negativeSign = 1;
   	 sides[0].constCount = 0;
   	 sides[0].stateLabel = canvas.languageStrings[homeTeam];
   	 sides[0].neighbourMode = teamIcon(homeTeam);
   	 sides[0].gotoIndex = -1;
   	 sides[0].decimalFlag = (canvas.random(3) + 1);
   	 sides[0].firstFrame = 0;
   	 sides[0].flyingHeight = 0;
   	 sides[0].maxFrames = 0;
	for ( a = 0; a < 5; a++)
	    sides[0].dontExpandMacros[a] = false;
	chanceCircle[0][2] = 0;
	if (homeTeam == gameState.selectedTeam)
    {
	    activeSide = 0;
	    sides[0].gotoIndex = 0;
	    sides[0].decimalFlag = gameState.quarter;
    }
    sides[1].negativeSign = -1;
    sides[1].constCount = 0;
    sides[1].stateLabel = canvas.languageStrings[awayTeam];
    sides[1].neighbourMode=teamIcon(awayTeam);
    sides[1].decimalFlag = gameState.quarter;
    sides[1].gotoIndex = -1;
    sides[1].decimalFlag = (canvas.random(3) + 1);
    sides[1].firstFrame = 0;
    sides[1].flyingHeight = 0;
    sides[1].maxFrames = 0;
	for ( a = 0; a < 5; a++)
	    sides[1].dontExpandMacros[a] =false;
	chanceCircle[1][2] = 0;
	if (awayTeam == gameState.selectedTeam) {
	    activeSide = 1;
	    sides[1].gotoIndex = 0;
	    sides[1].decimalFlag = gameState.quarter;
    }

	// Creates the 11 actors of each side from the tactic positions. Slot 1 gets role playerA,
	// strip 250 and a lower acceleration of 80, and the others use the side's strip, 51 or 151.
	for (int side = 0; side <= 1; side++) {
		resetPlayerCounters(side);
		for (int slot = 1; slot < 12; slot++) {
			if (slot == 1){
				createEntity(side, slot + 11 * side, 2, sides[side].values.sizes[slot], sides[side].values.scores[slot]);
				players[slot + 11 * side].homePenaltyTime = playerA;
				players[slot + 11 * side].delay = 80;
			}
			else {
				createEntity(side, slot + 11 * side, side, sides[side].values.sizes[slot],sides[side].values.scores[slot]);
			}
		}
		// slots 7..11 start off the ice
		for (a = 7; a < 12; a++) {
			// Slots 7 to 11 start off the ice. homeSkaters -10000 keeps the clock from bringing
			// them back.
			players[a + 11 * side].visible = false;
			players[a + 11 * side].homeSkaters = -10000;
		}

	}

	setupStartPositions();

	canvas.loadImage(53, "/pics/photo01");
	canvas.loadImage(54, "/pics/photo02");

	// Photos are tinted with each side's colours in turn, for the loading screen that layoutHud
	// draws.
	canvas.packedResources = true;
	canvas.reservedFlag = true;

	isLoading = false;

	canvas.loadPalette("/data/player.pal");
	loadGraphics(gameState.colorsPrimary[0], gameState.colorsSecondary[0], gameState.colorsAccent[0], gameState.colorsOutline[0]);
	canvas.setPaletteEntry(10, 214, 165, 123);
	canvas.reloadImage(55, "/pics/photo03");


	if (isLoading)
		showMessage("", false);
	loadGraphics(gameState.colorsPrimary[1], gameState.colorsSecondary[1], gameState.colorsAccent[1], gameState.colorsOutline[1]);
	canvas.setPaletteEntry(10, 214, 165, 123);
	canvas.reloadImage(56, "/pics/photo04");
	if (isLoading)
		showMessage("", false);
	canvas.canDraw = true;
	canvas.itemsCounter = 0;
	layoutHud();

	// isLoading makes each showMessage call below advance the loading display.
	isLoading = true;
	canvas.loadTotal = 5;
	canvas.loadCount = 0;
	if (isLoading)
		showMessage("", false);
	loadGraphics(gameState.colorsPrimary[0], gameState.colorsSecondary[0], gameState.colorsAccent[0], gameState.colorsOutline[0]);
	canvas.setPaletteEntry(10, 214, 165, 123);
	if (isLoading)
		showMessage("", false);
	// Side 0's strip in slot 51 is loaded under side 0's palette, then side 1's in slot 151 under
	// its own.
	canvas.loadImage(51, "/pics/strippla");
	canvas.loadFrames(51, "/data/strippla", 23);

	if (isLoading)
		showMessage("", false);
	loadGraphics(gameState.colorsPrimary[1], gameState.colorsSecondary[1], gameState.colorsAccent[1], gameState.colorsOutline[1]);
	canvas.setPaletteEntry(10, 214, 165, 123);


	if (isLoading)
		showMessage("", false);
	canvas.loadImage(151, "/pics/strippla");
	canvas.loadFrames(151, "/data/strippla", 23);
	if (isLoading)
		showMessage("", false);
	canvas.packedResources = false;
	isLoading = false;

	for (a = 0; a < entryCount; a++)
	    entries[a] =  new Stats();



	viewX = 0;
	viewY=0;
	historyMode = 0;
	// Depths of the face-off spots used by drawField: 13000 and 11000.
	pointX23 = viewDistance + sideLimit;
	pointY23 = viewDistance + rinkQuarterWidth;


	// Actor 23 gets role moment and acceleration 300, so followPuck steers it.
	createEntity(1, 23, 3, 0, 0);



	players[23].homePenaltyTime = moment;
	players[23].delay = 300;


	// The puck is a fresh snapshot whose state phaseResult selects the puck animation, and it is
	// drawn first in rank 0.
	players[0] = new GameSnapshot ();
	players[0].frame = 0;
	players[0].penaltiesHome = phaseResult;
	players[0].awaySkaters = 1;
	players[0].awayPenaltyTime = -1;
	players[0].visible = true;
	players[0].cursor = 0;
	resetGridCells();

	canvas.setFontType(0, 1, 8);
	replayStart=0;
	lastTick=0;
	playerAInc =false;
	half=0;
	passCount = 1;
	replayEnd = 0;
	redCard = false;
	replayPos = 0;
	chooseDir = false;
	replayDelay = 0;
	powerBarShown = false;
	rovescioInc=false;
		scrollY1=0;
		flash=true;
		playerBInc =false;
		playerAInc =false;
		flashSelect=true;
		// Clock value at which a period ends.
		hudTeam=1200221;
		replayFrame=0;
	canvas.soundPriority[1] = 10;
	canvas.soundPriority[2] = 20;
	canvas.soundPriority[3] = 15;
	canvas.stopSound(1);
	canvas.stopSound(2);
	// Reads roster stats into the actors before the first face-off.
	copyCellState(-1);
	setupKickoff(1);

	startFloatingText(canvas.languageStrings[84], 40, 0);
	canvas.transition(1, 0, 0, 0, "");
	canvas.resetTimer();

	int playFrameCount=0;
	boolean quitMatchLoop;
	// One match frame per pass. Play frames run the actors and the puck, check goals and record
	// history, and replay frames show recorded ones. Both kinds then draw and pace, and the loop
	// ends on a leave request or 36 frames after the match is decided.
	for (quitMatchLoop = false; !quitMatchLoop;) {
		if (historyMode < 2) {
			viewZoom += 40;
			if (playerX++ > 15)
				playerX = 0;
			playerBInc = false;

			// Open play only when no goal is pending, no restart was requested and none is
			// running.
			chosePower = passCount == 0 & frameToDraw == 0 & scrollY1==0;
			lineIndex = canvas.abs(scrollY1);
			rovescio = lineIndex==4;
			rovescioInc= lineIndex==5|powerBarShown;
			free = lineIndex== 10;

			// sides take turns each frame
			slot = 1 - slot;
			if (sides[slot].operators > 0) {
				sides[slot].operators--;
			}
			handleConfirmKey();

			// Reset here and rebuilt by findNearestTargets in the calls below.
			faceDelay = 0;
			trbnCycles = 100000;
			// Order: actor 23, then on-ice slots 12 to 17, then 1 to 6.
			updatePlayers(1,23,23);
			updatePlayers(1,12,17);
			updatePlayers(0,1,6);

			// For a held puck, the carrier's zone flags, pass candidates and pass target are
			// refreshed for the AI and the pass marker.
			if (players[0].homeShots != 0) {
				int idx=players[0].homeShots;
				updateZoneFlags(idx, players[idx].awayPenaltyTime);
				findNearestPlayers(idx, players[idx].awayPenaltyTime, true, true);
				players[idx].passTarget = selectPass(idx, players[idx].awayPenaltyTime, sides[players[idx].awayPenaltyTime].gotoIndex < 0, true);

			}
			updateActorPhysics(0, 0);
			updateParticles();
			// Camera priority: a queued bench player, the scorer, the restart taker, the hurt
			// player, otherwise the puck.
			if (score>0)
				followPlayer(0);
			else if (statusCount > 0) {
				followPlayer(statusCount);
			} else if (terrain > 0) {
				followPlayer(terrain);
			} else if (scorer > 0) {
				followPlayer(scorer);
			} else
				followPlayer(0);

			update();
			// Possession is re-established on every frame by the pickup test in updateActor; a
			// frame without a pickup clears the carrier. While it holds, the carrier's hold time
			// grows.
			if (!playerBInc) {
				players[players[0].homeShots].homeShots = 0;
				players[players[0].awayShots].awayShots = 0;
				players[0].homeShots = 0;
				players[0].awayShots = 0;
				dirZ++;

			} else {
				if (players[0].homeShots != 0) {
					players[players[0].homeShots].homeShots++;
				}
				if (players[0].awayShots !=0)
					players[players[0].awayShots].awayShots++;
			}

			// Recording stops in mode 1, 10 frames after a goal, so the replay ends on the goal.
			if (historyMode == 0)
				saveHistoryFrame();

		} else {
			// replay mode
			followPlayer(0);
			// Mode 2 plays forward until the tail reaches the head. Confirm jumps to the newest
			// frame and resumes play.
			restoreHistoryFrame();

			if (historyTail == historyHead)
				historyMode = 0;
			if (canvas.firePressed()|canvas.isKeyDown(indicY)|canvas.isKeyDown(indicX))
			{
				canvas.releaseAllKeys();
				historyTail = historyHead - 1;
				if (historyTail < 0)
					historyTail = historySize - 1;
				restoreHistoryFrame();
				historyMode = 0;
			}

			// Scrubbing one frame at a time, kept two frames away from the head in either
			// direction, leaves the replay paused in mode 3.
			if (canvas.rightPressed()) {
				historyTail++;
				if (historyTail >= historySize)
					historyTail = 0;
				if (((historyTail > historyHead - 2 ? 1 : 0) & (historyTail < historyHead ? 1 : 0)) != 0)
					historyTail = historyHead - 2;
				historyMode = 3;
			}
			if (canvas.leftPressed()) {
				historyTail--;
				if (historyTail < 0)
					historyTail = historySize - 1;
				if (((historyTail < historyHead + 2 ? 1 : 0) & (historyTail > historyHead ? 1 : 0)) != 0)
					historyTail = historyHead + 2;
				historyMode = 3;
			}
		}

		// drawField must come before updateDrag, because the goal drawing reads the points
		// drawField projects.
		if (canvas.canDraw) {
			drawField();
			sortPlayersByOrder();
			updateDrag();
			drawHealthBar(players[0].homeShots);
			drawHud();
			drawTransition();
		}
		advanceTransition();


		tickBlink();
		evolveFree = true;
		handleGameInput();
		evolveFree = false;
		canvas.syncFrame(canvas.maxPercent);
		// The star or pound key hides the canvas, which opens the match menu on the next
		// handleGameInput.
		if (canvas.isKeyDown(42) | canvas.isKeyDown(35))
			canvas.hidden = true;
		if (playerAInc) {
			half++;
		}
		if ((flashWalkLeft)| (half > 35))
			quitMatchLoop =true;
	}
	canvas.stopSound(1);
	canvas.stopSound(2);
	gameState.goals[0] = sides[0].constCount;
	gameState.goals[1] = sides[1].constCount;
	// a quit match is awarded to the computer side
	if (flashWalkLeft) {
		if (sides[0].gotoIndex == -1)
			gameState.goals[0] += 4;
		else
			gameState.goals[1] += 4;

	}
	flashWalkLeft = false;
	paused = false;
	canvas.transition(1, 0, 0, 0, "");
	int unusedTail = 0;
}

/**
 * Blink counter: 2, 4, 6, 8, 10, then 0. Tests of frameCount > 5 are true on half of the frames.
 */
void tickBlink() {
	frameCount += 2;

	if (frameCount > 10)
		frameCount = 0;
}

/**
 * Loading screen: the photos, with the two team photos centred against image 53, and both flags in
 * the top corners.
 */
void layoutHud() {
	canvas.saveClip();

	canvas.drawBob(53, 0, canvas.sh / 2, canvas.anchorLeft);
	canvas.drawBob(54, canvas.sw / 2, 20, canvas.anchorTopMiddle);

	canvas.drawBob(55, 0, canvas.sh / 2 + canvas.abs(canvas.bobHeight(53) - canvas.bobHeight(55)) / 2, canvas.anchorLeft);
	canvas.drawBob(56, canvas.sw, canvas.sh / 2 + canvas.abs(canvas.bobHeight(53) - canvas.bobHeight(56)) / 2, canvas.anchorRight);


	canvas.drawFlag(sides[0].neighbourMode, 2, 5, 0);
	canvas.drawFlag(sides[1].neighbourMode, canvas.sw - 18, 5, 0);
	canvas.resetClip();


}




void drawText(int posX, int posY, String text)
{
	canvas.g.setColor(255,255,255);
	canvas.drawText(1, posX, posY, text, 1);
}

/**
 * Depth sort by swapping draw ranks between on-screen actors. The actor with the smaller depth
 * ends up with the larger rank and is drawn later, in front. Ranks start equal to the actor index,
 * so off-screen actors keep theirs, and playerOrder is then rebuilt from the ranks.
 */
void sortPlayersByOrder() {
	int front = 0;
	int back = 0;
	int swapPair = 0;

	for (int outer = 0; outer < 23; outer++) {
		if (!players[outer].overtime)
			continue;
		for (int inner = outer + 1; inner <= 23; inner++) {
			if (!players[inner].overtime)
				continue;
			if (((players[outer].timeLeft < players[inner].timeLeft ? 1 : 0) & (players[outer].cursor < players[inner].cursor ? 1 : 0)
					| (players[outer].timeLeft > players[inner].timeLeft ? 1 : 0) & (players[outer].cursor > players[inner].cursor ? 1 : 0)) != 0) {
				swapPair = players[outer].cursor;
				players[outer].cursor = players[inner].cursor;
				players[inner].cursor = swapPair;
			}
		}
	}
	for (int outer = 0; outer <= 23; outer++) {
		playerOrder[players[outer].cursor] = outer;
	}
}

/**
 * Draws the goal back, then the on-screen actors in rank order, then the goal front. The goal is
 * drawn only once the camera is past plus or minus 2000, where an end is in view.
 */
void updateDrag() {
	if (viewX > rinkHalfWidth)
		drawIndicator(0, false);
	else if (viewX < -rinkHalfWidth)
		drawIndicator(1, false);
	for (int rank = 0; rank <= 23; rank++) {
		if (players[playerOrder[rank]].visible == true) {
			if (players[playerOrder[rank]].overtime)
				updateActor2(playerOrder[rank], players[playerOrder[rank]].awayPenaltyTime);
		}
	}
	if (viewX > rinkHalfWidth)
		drawIndicator(0, true);
	else if (viewX < -rinkHalfWidth)
		drawIndicator(1, true);
}





/**
 * Match HUD: the score box with flags in attack order, a clock box showing the shootout label,
 * overtime, extra time or the period and time, and the replay marker or substitution status. Below
 * them come the line with the actor's number and name, and the shootout results.
 */
void drawHud() {

	canvas.g.setColor(50, 50, 128);
	canvas.g.fillRoundRect(5, 15 - (canvas.bobHeight(305) >> 1) - 1, 76, canvas.bobHeight(305) - 1, 15, 15);
	canvas.g.setColor(255, 255, 255);
	canvas.g.drawRoundRect(4, 15 - (canvas.bobHeight(305) >> 1) - 2, 77, canvas.bobHeight(305), 15, 15);

	canvas.g.setColor(255, 255, 255);
	canvas.setFontType(64, 1, 8);
	// After the sides swap ends, the flags and scores are shown in the other order, so the left
	// one belongs to the side attacking towards +x.
	if (sides[0].negativeSign < 0) {
		canvas.drawWavingFlag(sides[1].neighbourMode, 10, 8, 0);
		canvas.drawText(1, 43, 15, new StringBuffer().append(sides[1].constCount).append(" - ").append(sides[0].constCount).toString(), 0);

		canvas.drawWavingFlag(sides[0].neighbourMode, 60, 8, 0);
	} else {
		canvas.drawWavingFlag(sides[0].neighbourMode, 10, 8, 0);
		canvas.drawText(1, 43, 15, new StringBuffer().append(sides[0].constCount).append(" - ").append(sides[1].constCount).toString(), 0);

		canvas.drawWavingFlag(sides[1].neighbourMode, 60, 8, 0);

	}
	if (powerBarShown) {
		canvas.g.setColor(50, 50, 128);
		canvas.g.fillRoundRect(canvas.sw - 9 - canvas.stringWidth(canvas.languageStrings[85]), (15 - (canvas.bobHeight(305) >> 1)) - 1, canvas.stringWidth(canvas.languageStrings[85]) + 8, canvas.bobHeight(305) - 1, 15, 15);

		canvas.g.setColor(255, 255, 255);
		canvas.g.drawRoundRect(canvas.sw - 10 - canvas.stringWidth(canvas.languageStrings[85]), 15 - (canvas.bobHeight(305) >> 1) - 2, canvas.stringWidth(canvas.languageStrings[85]) + 9, canvas.bobHeight(305), 15, 15);
		canvas.g.setColor(255, 200, 0);
		canvas.drawText(1, canvas.sw - 5, 15, canvas.languageStrings[85], -1);

	} else {
		if (chooseDir) {
			canvas.g.setColor(50, 50, 128);
			canvas.g.fillRoundRect(canvas.sw - 9 - canvas.stringWidth((lastTick % 2 + 1) + " " + formatTime(replayStart, 1, 2)), 15 - (canvas.bobHeight(305) >> 1) - 1, canvas.stringWidth((lastTick % 2 + 1) + " " + formatTime(replayStart, 1, 2)) + 8, canvas.bobHeight(305) - 1, 15, 15);
			canvas.g.setColor(255, 255, 255);
			canvas.g.drawRoundRect(canvas.sw - 10 - canvas.stringWidth((lastTick % 2 + 1) + " " + formatTime(replayStart, 1, 2)), 15 - (canvas.bobHeight(305) >> 1) - 2, canvas.stringWidth((lastTick % 2 + 1) + " " + formatTime(replayStart, 1, 2)) + 9, canvas.bobHeight(305), 15, 15);
			canvas.g.setColor(255, 200, 0);
			canvas.drawText(1, canvas.sw - 5, 15, (lastTick % 2 + 1) + " " + formatTime(replayStart, 1, 2), -1);
			canvas.g.setColor(255, 30, 30);
			canvas.drawText(1, canvas.sw - 1, 15 + canvas.bobHeight(305) - 2, canvas.languageStrings[86], -1);
		} else {
			if (redCard) {
				canvas.g.setColor(255, 0, 0);
				canvas.drawText(1, canvas.sw - 5, 15, canvas.languageStrings[87] + " " + (lastTick % 2 + 1) + " " + formatTime(replayStart, 1, 2), -1);
			} else {
				canvas.g.setColor(50, 50, 128);
				canvas.g.fillRoundRect(canvas.sw - 9 - canvas.stringWidth((lastTick % 3 + 1) + " " + formatTime(replayStart, 1, 2)), 15 - (canvas.bobHeight(305) >> 1) - 1, canvas.stringWidth((lastTick % 3 + 1) + " " + formatTime(replayStart, 1, 2)) + 8, canvas.bobHeight(305) - 1, 15, 15);
				canvas.g.setColor(255, 255, 255);
				canvas.g.drawRoundRect(canvas.sw - 10 - canvas.stringWidth((lastTick % 3 + 1) + " " + formatTime(replayStart, 1, 2)), 15 - (canvas.bobHeight(305) >> 1) - 2, canvas.stringWidth((lastTick % 3 + 1) + " " + formatTime(replayStart, 1, 2)) + 9, canvas.bobHeight(305), 15, 15);
				canvas.g.setColor(255, 255, 255);
				canvas.drawText(1, canvas.sw - 5, 15, (lastTick % 3 + 1) + " " + formatTime(replayStart, 1, 2), -1);
			}
		}
	}
	canvas.g.setColor(255, 255, 255);

	drawParticles();

	int actorIndex = 0;
	if (historyMode>1)
	{
		// The R blinks with frameCount.
		if (frameCount > 5) {
			canvas.setFontType(64, 1, 16);
			canvas.drawText(1, canvas.sw - 5, canvas.sh - canvas.hFontHeight - 5, "R", -1);
			canvas.setFontType(64, 1, 8);
		}


		// replay position bar
		if (historyMode == 3) {
			canvas.g.setColor(0, 0, 0);
			canvas.drawPrimitive(2, 5, canvas.sh - canvas.fontHeight - 15, canvas.sw - 10, 5);
			canvas.g.setColor(255, 255, 255);
			canvas.drawPrimitive(1, 5, canvas.sh - canvas.fontHeight - 15, canvas.sw - 10, 5);
			if (frameCount > 5) {
				int unusedBar = 0;
				int markerX;
				// Marker position along the bar, with the oldest frame at the left. With sw 176,
				// head 50 and tail 30 it is 166 * 80 / 100 = 132; a tail of 70, which is older
				// than the head, gives 166 * 20 / 100 = 33.
				if (((historyTail > 0 ? 1 : 0) & (historyTail <= historyHead ? 1 : 0)) != 0)
					markerX = (canvas.sw - 10) * (historyTail - historyHead + historySize) / historySize;
				else
					markerX = (canvas.sw - 10) * (historyTail - historyHead) / historySize;

				canvas.g.setColor(255, 0, 0);
				canvas.drawPrimitive(2, 5 + markerX, canvas.sh - canvas.fontHeight - 15, 5, 5);
				canvas.g.setColor(0, 0, 0);
				canvas.drawPrimitive(1, 5 + markerX, canvas.sh - canvas.fontHeight - 15, 5, 5);
			}
		}
	}
	else
	{
		// Substitution status: S, the swap count, then the points of the outgoing and incoming
		// players. It also lets updateBestRecord pick up a bench swap.
		if (chanceCircle[0][1] > 0 | chanceCircle[1][1] > 0) {
			canvas.g.setColor(255, 255, 255);
			String status="";
			if (chanceCircle[0][1] > 0) {
				status="S"+chanceCircle[0][2]+":"+
						gameState.players[0][chanceCircle[0][0]-1].points+"/"+
						gameState.players[0][chanceCircle[0][1]-1].points;
			} else if (chanceCircle[1][1] > 0) {
				status= "S" + chanceCircle[1][2] + ":" + gameState.players[1][chanceCircle[1][0]-1].points + "/" + gameState.players[1][chanceCircle[1][1]-1].points;

			}
			canvas.drawText(1, canvas.sw - 5, canvas.sh - canvas.hFontHeight - 5, status, -1);
			updateBestRecord();
		}
		if (score>0) {
			actorIndex = chance;
		}
		else if (scorer > 0) {
			actorIndex = scorer;
			if (players[actorIndex].awayPenaltyTime == 0) {
				homeName=" "+canvas.languageStrings[88];
			} else
				homeName= " " + canvas.languageStrings[89];

		}
	}
	if (actorIndex == 0) {
		homeName="";
		// Status lamp: red after a goal while the clock is running, green while a foul restart
		// waits or the clock stands at zero.
		if ((canvas.abs(passCount) == 1 & replayStart >0) )
		{
			drawIndicator(zoomLevel);
		}
		if ((canvas.abs(frameToDraw) == 4 | replayStart ==0) & !free)
		{

			drawIndicator(dragY);
		}

		actorIndex = players[0].awayScore;
	}
	if (actorIndex != 0) {


			// A queued swap shows both players, the incoming one with a green arrow and the
			// outgoing one with a red arrow.
			if (score != 0 && actorIndex == chance) {
			homeName="";
			int baseY= canvas.sh - 5 - canvas.hFontHeight;
			canvas.g.setColor(255, 255, 255);
			canvas.drawText(1, 15, baseY, gameState.players[players[actorIndex].awayPenaltyTime][chanceCircle[players[actorIndex].awayPenaltyTime][1]-1].points + " " + gameState.players[players[actorIndex].awayPenaltyTime][chanceCircle[players[actorIndex].awayPenaltyTime][1]-1].nickname + homeName, 1);
			canvas.g.setColor(0, 255, 0);
			drawArrow(1, 13, baseY);
			baseY -= canvas.fontHeight;
			canvas.g.setColor(255, 255, 255);
			canvas.drawText(1, 15, baseY, gameState.players[players[actorIndex].awayPenaltyTime][chanceCircle[players[actorIndex].awayPenaltyTime][0]-1].points + " " + gameState.players[players[actorIndex].awayPenaltyTime][chanceCircle[players[actorIndex].awayPenaltyTime][0]-1].nickname + homeName, 1);
			canvas.g.setColor(255, 0, 0);
			drawArrow(-1, 0, baseY);
		} else if (scorer == 0) {
				canvas.g.setColor(10, 10, 100);
			canvas.drawText(0, 5, canvas.sh - 5 - canvas.hFontHeight, players[actorIndex].lastScorer + " " + players[actorIndex].awayName + homeName, 1);
		} else {

			canvas.g.setColor(255, 30, 30);
			canvas.drawText(1, 5, canvas.sh - 5 - canvas.hFontHeight, players[actorIndex].lastScorer + " " + players[actorIndex].awayName, 1);
			canvas.g.setColor(200, 80, 80);
			canvas.drawText(1, canvas.sw / 2, canvas.sh - 5 - canvas.hFontHeight - canvas.getFontHeight(), homeName.toUpperCase(), 0);
		}
	}
		// shootout results per team
		if (powerBarShown) {
			// Five boxes per side, green for a scored attempt and red for a missed one, drawn in a
			// translated frame near the right edge.
			canvas.g.translate(canvas.sw - 45, 0);
			for (int b = 0; b < 2; b++) {
				for (int a = 0; a < 5; a++) {
					if (a < sides[b].firstFrame) {
						if (sides[b].dontExpandMacros[a])
							canvas.g.setColor(0, 255, 0);
						else
							canvas.g.setColor(255, 0, 0);
						canvas.drawPrimitive(2, a << 3, (canvas.fontHeight << 1) + (b << 3), 6, 4);
					}
					canvas.g.setColor(0);
					canvas.drawPrimitive(1, a << 3, (canvas.fontHeight << 1) + (b << 3), 6, 4);
				}
			}
			canvas.g.translate(-canvas.sw + 45, 0);
		}



}


   /**
    * Shot charge above an actor: a full green bar below a charge of 15, then a red bar 10 + 2 *
    * (charge - 15) wide, so 25 gives 30 pixels.
    */
   void drawHealthBar(int index) {
      if(this.players[index].powerPlayTime > 0) {
         if(this.players[index].powerPlayTime < 15) {
            this.canvas.g.setColor(0, 255, 0);
            this.canvas.drawPrimitive(2, this.players[index].cameraX - 20, this.players[index].cameraY - 35, 40, 4);
         } else {
            this.canvas.g.setColor(255, 0, 0);
            this.canvas.drawPrimitive(2, this.players[index].cameraX - 20, this.players[index].cameraY - 35, 10 + (this.players[index].powerPlayTime - 15 << 1), 4);
         }

         this.canvas.g.setColor(0, 0, 0);
         this.canvas.drawPrimitive(1, this.players[index].cameraX - 20, this.players[index].cameraY - 35, 40, 4);
      }

   }

   /**
    * Lamp panel at the bottom right, lighting the left lamp green for status 0 or the right lamp
    * red for 1.
    */
   void drawIndicator(int status) {
      this.canvas.g.setColor(50, 50, 128);
      this.canvas.g.fillRoundRect(this.canvas.sw - 10 - this.canvas.bobWidth(306) - 3, this.canvas.sh - 9 - this.canvas.bobHeight(306), this.canvas.bobWidth(306) + 6, this.canvas.bobHeight(306) + 6, 20, 20);
      this.canvas.g.setColor(30, 30, 80);
      this.canvas.g.drawRoundRect(this.canvas.sw - 10 - this.canvas.bobWidth(306) - 4, this.canvas.sh - 10 - this.canvas.bobHeight(306), this.canvas.bobWidth(306) + 8, this.canvas.bobHeight(306) + 8, 20, 20);
      this.canvas.g.drawRoundRect(this.canvas.sw - 10 - this.canvas.bobWidth(306) - 5, this.canvas.sh - 11 - this.canvas.bobHeight(306), this.canvas.bobWidth(306) + 10, this.canvas.bobHeight(306) + 10, 20, 20);
      this.canvas.drawBob(306, this.canvas.sw - 10, this.canvas.sh - 6, this.canvas.anchorBottomRight);
      switch(status) {
      case 0:
         this.canvas.g.setColor(0, 255, 0);
         this.canvas.g.fillArc(this.canvas.sw - 10 - this.canvas.bobWidth(306) + 3, this.canvas.sh - 6 - this.canvas.bobHeight(306) + 4, 9, 9, 0, 360);
         break;
      case 1:
         this.canvas.g.setColor(255, 0, 0);
         this.canvas.g.fillArc(this.canvas.sw - 10 - this.canvas.bobWidth(306) / 2 + 3, this.canvas.sh - 6 - this.canvas.bobHeight(306) + 4, 9, 9, 0, 360);
      }

   }

   /**
    * Refreshes targets for actors first to last, then moves every visible one that is on screen,
    * or whose side's turn it is. For actor 23 (first == 23), its scroll vector to the puck leads
    * the puck by a quarter of its velocity.
    */
   void updatePlayers(int side, int first, int last) {
      int index;
      if(first == 23) {
         for(index = first; index <= last; ++index) {
            this.players[index].scrollX = this.players[0].period + (this.players[0].velocityX >> 2) - this.players[index].period;
            this.players[index].scrollY = this.players[0].timeLeft + (this.players[0].velocityY >> 2) - this.players[index].timeLeft;
         }
      } else {
         this.findNearestTargets(side, first, last);
      }

      for(index = first; index <= last; ++index) {
         // | binds tighter than &&: (on screen or this side's turn) and visible.
         if(this.players[index].overtime | this.slot == side && this.players[index].visible) {
            this.updateActor(index, side);
            this.applyFriction(index, side);
         }
      }

   }

   /**
    * Eases the camera towards the actor: each frame moves a quarter of the gap, capped at 300 per
    * axis, after the centre is held within x plus or minus 3000 and depth 378 to 950. For example,
    * an actor at x 2000 with the view at 0 gives a step of 500, capped to 300.
    */
   void followPlayer(int index) {
      this.scrollY2 = index;
      this.viewZ = this.players[index].period - this.viewX >> 2;
      this.viewAngle = this.players[index].timeLeft - this.viewY >> 2;
      this.camAnimation += -25000 - this.camAnimation >> 2;
      if(this.viewZ > 300) {
         this.viewZ = 300;
      }

      if(this.viewZ < -300) {
         this.viewZ = -300;
      }

      if(this.viewAngle > 300) {
         this.viewAngle = 300;
      }

      if(this.viewAngle < -300) {
         this.viewAngle = -300;
      }

      if(this.viewX < -this.rinkHalfLength + this.rinkQuarterWidth) {
         this.viewX = -this.rinkHalfLength + this.rinkQuarterWidth;
      }

      if(this.viewX > this.rinkHalfLength - this.rinkQuarterWidth) {
         this.viewX = this.rinkHalfLength - this.rinkQuarterWidth;
      }

      if(this.viewY < -this.rinkHalfWidth + this.rinkHalfWidth + this.rinkSixteenthWidth + 128) {
         this.viewY = -this.rinkHalfWidth + this.rinkHalfWidth + this.rinkSixteenthWidth + 128;
      }

      if(this.viewY > this.rinkQuarterWidth - this.rinkSixteenthWidth + 200) {
         this.viewY = this.rinkQuarterWidth - this.rinkSixteenthWidth + 200;
      }

      this.viewX += this.viewZ;
      this.viewY += this.viewAngle;
   }

   /**
    * Gives control to the nearest teammate, or failing that the second nearest, that is on screen
    * and not the slot-1 role (unless allowOwnTeam). The held direction carries over so the move
    * continues. In a shootout the slot-1 role is never taken.
    */
   void updateTarget(int side, boolean allowOwnTeam) {
      int previousTarget = this.sides[side].gotoIndex;
      if(this.rovescioInc) {
         allowOwnTeam = false;
      }

      if(this.sides[side].constants[1] != 0 & (this.players[this.sides[side].constants[1]].homePenaltyTime != this.playerA | allowOwnTeam) & this.players[this.sides[side].constants[1]].selected) {
         this.sides[side].gotoIndex = this.sides[side].constants[1];
      } else if(this.sides[side].constants[2] != 0 & (this.players[this.sides[side].constants[2]].homePenaltyTime != this.playerA | allowOwnTeam) & this.players[this.sides[side].constants[2]].selected) {
         this.sides[side].gotoIndex = this.sides[side].constants[2];
      }

      if(((previousTarget != this.sides[side].gotoIndex ? 1 : 0) & (previousTarget > 0 ? 1 : 0) & (this.sides[side].gotoIndex > 0 ? 1 : 0)) != 0) {
         this.players[this.sides[side].gotoIndex].homeHits = this.players[previousTarget].homeHits;
         this.players[this.sides[side].gotoIndex].awayHits = this.players[previousTarget].awayHits;
      }

   }

   /**
    * Decides whether a non-carrier on a computer side, or the controlled actor, in idle or skating
    * state and free of a check delay, rushes (paused) or checks (shootout). With a carrier present
    * it rushes when within 640. With none it checks within 600 once its side's check cooldown is
    * over.
    */
   void flagReceivers(int index, int side) {
      this.players[index].paused = false;
      this.players[index].shootout = false;
      if(this.players[index].checkTimer < 1 && ((this.sides[side].gotoIndex == -1 ? 1 : 0) | (this.sides[side].gotoIndex == index ? 1 : 0)) != 0 && ((this.players[index].penaltiesHome == this.phaseFaceoff ? 1 : 0) | (this.players[index].penaltiesHome == this.phaseIdle ? 1 : 0)) != 0 && this.players[index].homePenaltyTime != this.playerA) {
         if(this.players[0].homeShots != 0) {
            if(this.players[index].awaySkaters < 1 && this.distanceBetween(index, 0) < 640) {
               this.players[index].paused = true;
            }
         } else if(this.sides[side].operators <= 0 && this.distanceBetween(index, 0) < 600) {
            this.players[index].shootout = true;
         }
      }

   }

   /**
    * Turns the held push on one axis into a drift sign. Right after receiving the puck the drift
    * also goes to the puck. With flashSelect, a non-carrier whose drift already points at the puck
    * takes the puck direction on the other axis.
    */
   void syncCoordinates(int axis, int index) {
      if(axis == 0) {
         this.players[index].homePasses = this.canvas.sign(this.players[index].homeHits);
      } else {
         this.players[index].awayPasses = this.canvas.sign(this.players[index].awayHits);
      }

      if(this.players[0].awayShots == index && this.dirZ < 5 && this.players[index].homeHits == 0 && this.players[index].awayHits == 0) {
         if(axis == 0) {
            this.players[0].homeHits = this.canvas.sign(this.players[index].homeHits);
         } else {
            this.players[0].awayHits = this.canvas.sign(this.players[index].awayHits);
         }
      }

      if(this.flashSelect && this.players[0].homeShots != index && this.canvas.sign(this.players[index].scrollY >> 7) == this.canvas.sign(this.players[index].awayPasses) && this.canvas.sign(this.players[index].scrollX >> 7) == this.canvas.sign(this.players[index].homePasses)) {
         if(axis == 0) {
            this.players[index].awayHits = this.canvas.sign(this.players[index].scrollY >> 7);
         } else {
            this.players[index].homeHits = this.canvas.sign(this.players[index].scrollX >> 7);
         }
      }

   }

   /**
    * User control of one actor. Direction keys push its axis values by 2, capped at plus or minus
    * 2. Holding the charge key raises the charge by 6 per frame while it is below 30, and
    * releasing it passes (below 15), shoots, or for a non-carrier checks, rushes or sprints.
    */
   void updatePlayer(int index, int side) {
      if(this.canvas.isKeyDown(this.faceXY)) {
         if(this.players[index].homeHits < 2) {
            // A value still on the other side after adding 2 flips straight to 2, so the turn is
            // instant.
            this.players[index].homeHits += 2;
            if(this.players[index].homeHits < 0) {
               this.players[index].homeHits = 2;
            }
         }

         this.syncCoordinates(0, index);
      }

      if(this.canvas.isKeyDown(this.kicking)) {
         if(this.players[index].homeHits > -2) {
            this.players[index].homeHits += -2;
            if(this.players[index].homeHits > 0) {
               this.players[index].homeHits = -2;
            }
         }

         this.syncCoordinates(0, index);
      }

      if(this.canvas.isKeyDown(this.playerStatus)) {
         if(this.players[index].awayHits < 2) {
            this.players[index].awayHits += 2;
            if(this.players[index].awayHits < 0) {
               this.players[index].awayHits = 2;
            }
         }

         this.syncCoordinates(1, index);
      }

      if(this.canvas.isKeyDown(this.redCardPlayer)) {
         if(this.players[index].awayHits > -2) {
            this.players[index].awayHits += -2;
            if(this.players[index].awayHits > 0) {
               this.players[index].awayHits = -2;
            }
         }

         this.syncCoordinates(1, index);
      }

      this.players[index].shooting = false;
      boolean autoCharge = this.players[index].homeShots > this.matchLength;
      boolean lowCharge = this.players[index].powerPlayTime < 25;
      // Charging also starts by itself when the carrier has held longer than matchLength frames
      // and the charge is below 25.
      if((this.canvas.isKeyDown(this.indicX) | autoCharge & lowCharge) & this.players[index].powerPlayTime < 30) {
         this.players[index].shotPower = 1;
         this.players[index].shooting = true;
         if(!this.free) {
            this.players[index].powerPlayTime += 6;
         } else {
            this.players[index].powerPlayTime = 10;
         }
      }

      if(this.players[index].shotPower == 1 && ((this.players[index].penaltiesHome == this.phaseIdle ? 1 : 0) | (this.players[index].penaltiesHome == this.phaseFaceoff ? 1 : 0) | (this.players[index].penaltiesHome == this.phaseMatchEnd ? 1 : 0)) != 0) {
         if(((this.players[0].homeShots == index ? 1 : 0) | (this.players[0].homeShots == index ? 1 : 0)) != 0) {
            if(!this.players[index].shooting) {
               if(((this.players[0].possession == index ? 1 : 0) & (this.players[index].homePenaltyTime != this.playerA ? 1 : 0)) != 0) {
                  this.resetActorState(index, this.phaseIdle);
               }

               // For example, three frames of charge give 18, a shot with power 13; two frames
               // give 12, a pass.
               if(((this.players[index].powerPlayTime < 15 ? 1 : 0) & (!this.rovescioInc ? 1 : 0)) != 0) {
                  this.selectPass(index, side, false, false);
               } else if(((this.players[0].possession == index ? 1 : 0) & (this.scrollY1 != 0 ? 1 : 0)) != 0) {
                  this.scrollY1 = 0;
                  this.players[0].homeShots = 0;
                  this.players[0].homeShots = 0;
                  if(this.rovescioInc) {
                     this.menuIndex = 40;
                  }
               } else {
                  this.aimShot(index, -1, side, this.players[index].powerPlayTime - 5);
                  if(this.rovescioInc) {
                     this.menuIndex = 15;
                  }
               }

               this.players[index].shotPower = 0;
               this.players[index].powerPlayTime = 0;
            }
         } else {
            this.flagReceivers(index, side);
            if(this.players[index].shootout) {
               this.knockDown(index, side);
            } else if(this.players[index].paused) {
               this.fleePlayer(index, 5);
            } else if(this.players[index].homeGoalie == 0 && this.players[index].homeAssists + this.players[index].awayAssists >> 1 < 1800) {
               for(int i = 1; i <= 3; ++i) {
                  this.applyAcceleration(index);
               }
            }

            this.players[index].shotPower = 0;
            this.players[index].powerPlayTime = 0;
         }
      }

      // The restart taker is held in its ready state until play starts.
      if(this.players[0].possession == index) {
         if(this.players[0].homeShots == index) {
            this.resetActorState(index, this.phaseMatchEnd);
         } else {
            this.resetActorState(index, this.phaseIdle);
         }
      }

   }

   /**
    * The replay key starts a replay only in open recording with no goal pending and no shootout.
    * The tail is set just past the head, which is the oldest frame in the ring.
    */
   void handleConfirmKey() {
      if(this.canvas.isKeyDown(this.indicY)) {
         this.canvas.releaseKey(this.indicY);
         if(this.historyMode == 0 && ((this.passCount == 0 ? 1 : 0) & (!this.rovescioInc ? 1 : 0)) != 0) {
            this.historyMode = 2;
            this.historyTail = this.historyHead + 1;
         }
      }

   }

   /**
    * True when the actor is beyond the side's line pendingVar in its attack direction.
    */
   boolean isPastLine(int index, int side) {
      return (this.players[index].period - this.sides[side].pendingVar) * this.sides[side].negativeSign > 0;
   }

   /**
    * Sets the side's line: by default the far goal line (4000 in the attack direction), but 1500
    * ahead when the puck is near centre ice and 1500 behind when it is deep in the other end.
    */
   void clampSideTarget(int side, boolean clampBack, boolean clampFront) {
      this.sides[side].pendingVar = this.rinkHalfLength * this.sides[side].negativeSign;
      if(clampFront && this.canvas.abs(this.players[0].period) < this.rinkQuarterWidth + this.rinkEighthWidth) {
         this.sides[side].pendingVar = this.sides[side].negativeSign * (this.rinkQuarterWidth + this.rinkEighthWidth);
      }

      if(clampBack && this.players[0].period * this.sides[side].negativeSign + (this.rinkQuarterWidth + this.rinkEighthWidth) < 0) {
         this.sides[side].pendingVar = -(this.sides[side].negativeSign * (this.rinkQuarterWidth + this.rinkEighthWidth));
      }

   }

   /**
    * Keeps the side's three visible actors nearest the puck's point a few frames ahead in
    * constants[1..3], nearest first, with their half Manhattan distances in hexLimits.
    * constants[0] is scratch. It also lowers the frame-wide nearest (trbnCycles, faceDelay).
    */
   void findNearestTargets(int side, int first, int last) {
      this.sides[side].constants[3] = 0;
      this.sides[side].hexLimits[3] = 100000;
      this.sides[side].constants[2] = 0;
      this.sides[side].hexLimits[2] = 100000;
      this.sides[side].constants[1] = 0;
      this.sides[side].hexLimits[1] = 100000;
      this.sides[side].constants[0] = 0;
      this.sides[side].hexLimits[0] = 100000;

      for(int index = first; index <= last; ++index) {
         if(this.players[index].visible) {
            this.players[index].scrollX = this.players[0].period + (this.players[0].velocityX >> 3) - this.players[index].period;
            this.players[index].scrollY = this.players[0].timeLeft + (this.players[0].velocityY >> 3) - this.players[index].timeLeft;
            this.sides[side].constants[0] = index;
            this.sides[side].hexLimits[0] = this.canvas.abs(this.players[index].scrollX) + this.canvas.abs(this.players[index].scrollY) >> 1;

            // insert slot 0 into the sorted slots 1..3, nearest first
            for(int slot = 1; slot <= 3; ++slot) {
               // Insertion: entries from slot down shift by one and the new one takes slot;
               // setting slot to 3 ends the scan. For example, distances 200, 500 and a new 300
               // give 200, 300, 500.
               if(this.sides[side].hexLimits[0] < this.sides[side].hexLimits[slot]) {
                  for(int shift = 3; shift >= slot; --shift) {
                     this.sides[side].constants[shift] = this.sides[side].constants[shift - 1];
                     this.sides[side].hexLimits[shift] = this.sides[side].hexLimits[shift - 1];
                  }

                  this.sides[side].constants[slot] = this.sides[side].constants[0];
                  this.sides[side].hexLimits[slot] = this.sides[side].hexLimits[0];
                  slot = 3;
               }
            }

            if(this.sides[side].hexLimits[1] < this.trbnCycles) {
               this.trbnCycles = this.sides[side].hexLimits[1];
               this.faceDelay = this.sides[side].constants[1];
            }
         }
      }

   }

   /**
    * Straight-line distance over x and depth.
    */
   int distanceBetween(int first, int second) {
      int dx = this.players[first].period - this.players[second].period;
      int dy = this.players[first].timeLeft - this.players[second].timeLeft;
      return GameCanvas.sqrt((long)(dx * dx + dy * dy));
   }

   /**
    * Half the Manhattan distance over x and depth.
    */
   int manhattanDistance(int first, int second) {
      return this.canvas.abs(this.players[first].period - this.players[second].period) + this.canvas.abs(this.players[first].timeLeft - this.players[second].timeLeft) >> 1;
   }

   /**
    * Picks a pass target from findNearestPlayers' candidates (menuIndex nearest, replayIndex
    * second) and passes, or with queryOnly only returns it. preferA takes the nearest with power
    * 20 and the second with 12; otherwise the second gets 18 and the nearest 12. 0 means no
    * teammate, which aims at the goal.
    */
   int selectPass(int index, int side, boolean preferA, boolean queryOnly) {
      if(preferA) {
         if(this.players[index].menuIndex != 0) {
            if(queryOnly) {
               return this.players[index].menuIndex;
            }

            this.aimShot(index, this.players[index].menuIndex, side, 20);
         } else if(this.players[index].replayIndex != 0) {
            if(queryOnly) {
               return this.players[index].replayIndex;
            }

            this.aimShot(index, this.players[index].replayIndex, side, 12);
         } else {
            if(queryOnly) {
               return 0;
            }

            this.aimShot(index, 0, side, 20);
         }
      } else if(this.players[index].replayIndex != 0) {
         if(queryOnly) {
            return this.players[index].replayIndex;
         }

         this.aimShot(index, this.players[index].replayIndex, side, 18);
      } else if(this.players[index].menuIndex != 0) {
         if(queryOnly) {
            return this.players[index].menuIndex;
         }

         this.aimShot(index, this.players[index].menuIndex, side, 12);
      } else {
         if(queryOnly) {
            return 0;
         }

         this.aimShot(index, 0, side, 18);
      }

      return 0;
   }

   /**
    * Check: sets the side's cooldown, lunges at the puck and enters the check state.
    */
   void knockDown(int index, int side) {
      this.pokeCheck(index, side);
      this.resetActorState(index, this.phaseTimeout);
   }

   /**
    * Sets a velocity of length 1024 (rush) or 2048 (flee) towards the puck's point a little ahead.
    * For example, a gap of (300, 400) has length 500 and gives (614, 819) for a rush.
    */
   void rushPlayer(int index, int mode) {
      this.resetActorState(index, this.phasePenalty);
      this.players[index].awaySkaters = mode;
      int dx = this.players[0].period + (this.players[0].velocityX >> 4) - this.players[index].period;
      int dy = this.players[0].timeLeft + (this.players[0].velocityY >> 4) - this.players[index].timeLeft;
      int length = GameCanvas.sqrt((long)(dx * dx + dy * dy));
      this.players[index].velocityX = (dx << 10) / length;
      this.players[index].velocityY = (dy << 10) / length;
   }

   void fleePlayer(int index, int mode) {
      this.resetActorState(index, this.phaseReplay);
      this.players[index].awaySkaters = mode;
      int dx = this.players[0].period + (this.players[0].velocityX >> 4) - this.players[index].period;
      int dy = this.players[0].timeLeft + (this.players[0].velocityY >> 4) - this.players[index].timeLeft;
      int length = GameCanvas.sqrt((long)(dx * dx + dy * dy));
      this.players[index].velocityX = (dx << 11) / length;
      this.players[index].velocityY = (dy << 11) / length;
   }

   /**
    * Sends the puck from carrier index: to a receiver (its position led by a quarter of its
    * velocity), or by code 0 at the goal, -1 as a clear, -2 at the actor's target or -3 backwards.
    * Direction times power is normalised to 75 * power. A strong shot (power above 18 or a
    * restart, not in a shootout) adds more speed and lift than a soft one. The shooter then cannot
    * retake the puck for 10 frames.
    */
   void aimShot(int index, int receiver, int side, int power) {
      int dirX = 0;
      int dirY = 0;
      // No shot during a stoppage countdown.
      if(this.scrollX2 > 0) {
         return;
      }

      if(((this.players[0].homeShots == index ? 1 : 0) & (this.players[index].checkTimer == 0 ? 1 : 0)) != 0) {
         int shotY;
         int shotX;
         if(receiver > 0) {
            shotX = this.players[receiver].period - this.players[index].period + (this.players[receiver].velocityX >> 2);
            shotY = this.players[receiver].timeLeft - this.players[index].timeLeft + (this.players[receiver].velocityY >> 2);
            this.players[receiver].checkTimer = 0;
            this.players[receiver].shotPower = 0;
            this.players[receiver].powerPlayTime = 0;
            this.resetActorState(index, this.phasePlay);
            if(this.sides[side].gotoIndex != -1) {
               this.sides[side].gotoIndex = receiver;
            }
         } else {
            if(receiver == 0) {
               // At the goal: x 3250 in the facing direction, and depth towards the near post, 250
               // off centre.
               dirX = (this.rinkHalfLength - this.rinkQuarterWidth + this.rinkSixteenthWidth) * this.players[index].homeSaves - this.players[index].period;
               dirY = this.canvas.sign(this.players[index].timeLeft) * this.rinkSixteenthWidth - this.players[index].timeLeft;
               if(this.sides[side].gotoIndex == -1 & this.rovescioInc) {
                  dirY = (this.rinkSixteenthWidth * (this.canvas.random(3) - 1) >> 1) - this.players[index].timeLeft;
                  dirX = (this.rinkHalfLength - this.rinkQuarterWidth + (this.rinkSixteenthWidth + 256)) * this.players[index].homeSaves - this.players[index].period;
               }

               if(this.players[index].penaltiesHome != this.phaseTimeout) {
                  this.resetActorState(index, this.phasePlay);
               }
            } else if(receiver == -1) {
               if((this.players[index].period - this.rinkQuarterWidth * this.sides[side].negativeSign) * this.sides[side].negativeSign > 0) {
                  dirX = (this.rinkHalfLength - this.rinkQuarterWidth + (this.rinkSixteenthWidth + 256)) * this.sides[side].negativeSign - this.players[index].period;
                  dirY = 0 - this.players[index].timeLeft;
               } else {
                  dirX = (this.players[index].velocityX >> 3) + (this.players[index].homeSaves << 6);
                  dirY = (this.players[index].velocityY >> 3) + (this.players[index].awaySaves << 6);
               }

               this.resetActorState(index, this.phasePlay);
            } else if(receiver == -2) {
               dirX = this.players[index].targetX - this.players[index].period;
               dirY = this.players[index].targetY - this.players[index].timeLeft;
            } else if(receiver == -3) {
               this.players[index].homeSaves = this.sides[side].negativeSign;
               this.players[index].homeSaves = -this.players[index].homeSaves;
               dirX = this.players[index].velocityX + (this.players[index].homeSaves << 6);
               dirY = (this.players[index].velocityY >> 1) + (this.players[index].awaySaves << 3);
               this.resetActorState(index, this.phasePlay);
            }

            // For example, receiver 0 from a gap of (3000, 0) with power 20 gives shotX 1500, a
            // puck speed of 256 + 3750 = 4006, and lift 2000 + 937 = 2937.
            shotY = GameCanvas.sqrt((long)(dirX * dirX + dirY * dirY));
            shotX = power * (dirX * 75) / shotY;
            shotY = power * (dirY * 75) / shotY;
         }

         this.players[0].spriteOffset = receiver;
         if((((power > 18 ? 1 : 0) | (this.players[0].possession == index ? 1 : 0)) & (!this.rovescioInc ? 1 : 0)) != 0) {
            this.players[0].velocityX = (this.canvas.sign(shotX) << 8) + (shotX * power >> 3);
            this.players[0].velocityY = (this.canvas.sign(shotY) << 8) + (shotY * power >> 3);
            this.players[0].homeGoalie = 2500 + ((this.canvas.abs(shotX) + this.canvas.abs(shotY)) * power >> 5);
            this.players[0].homeGoalie = 2000 + ((this.canvas.abs(shotX) + this.canvas.abs(shotY)) * power >> 5);
            // Lift is capped at 3200, and a puck already higher than 1200 gets only 500.
            if(this.players[0].homeGoalie > 3200) {
               this.players[0].homeGoalie = 3200;
            }

            if(this.players[0].faceoffSide > 1200) {
               this.players[0].homeGoalie = 500;
            }
         } else {
            this.players[0].velocityX = (this.canvas.sign(shotX) << 8) + (shotX * power >> 2);
            this.players[0].velocityY = (this.canvas.sign(shotY) << 8) + (shotY * power >> 2);
            this.players[0].homeGoalie = 1350;
         }

         this.clampSideTarget(side, true, true);
         this.players[index].passing = this.isPastLine(index, side);
         this.players[0].homeAssists = this.canvas.abs(this.players[0].velocityX);
         this.players[0].awayGoalie = this.canvas.abs(this.players[0].homeGoalie);
         this.players[0].awayAssists = this.canvas.abs(this.players[0].velocityY);
         this.players[0].homeShots = 0;
         this.players[0].homeShots = 0;
         if(!this.rovescioInc) {
            this.players[0].possession = 0;
         }

         this.scrollY1 = 0;
         // Human sides return to slot 2 after a shot; the target then moves to the nearest
         // on-screen teammate.
         if(this.sides[side].gotoIndex != -1) {
            this.sides[side].gotoIndex = side * 11 + 2;
         }

         if(this.sides[1 - side].gotoIndex != -1) {
            this.sides[1 - side].gotoIndex = (1 - side) * 11 + 2;
         }

         this.players[index].homeSaves = this.canvas.sign(this.players[0].velocityX >> 2);
         this.players[index].awaySaves = this.canvas.sign(this.players[0].velocityY >> 2);
         this.players[index].checkTimer = 10;
         this.players[index].shotPower = 0;
         this.players[index].powerPlayTime = 0;
      }

   }

   /**
    * Adds goals to the side attacking towards dir, the sign of the end where the puck went in, and
    * remembers that end in passCount. A goal in extra time puts the clock 1000 before hudTeam +
    * replayEnd.
    */
   void addPenalty(int dir, int amount) {
      if(this.sides[0].negativeSign == dir) {
         this.sides[0].constCount += amount;
      } else {
         this.sides[1].constCount += amount;
      }

      this.passCount = dir;
      if(this.redCard) {
         this.replayStart = this.hudTeam + this.replayEnd - 1000;
      }

   }

   /**
    * Remembers where play stopped, for beginTurn.
    */
   void saveAnchor() {
      this.frames = this.players[0].period;
      this.lineMax = 0;
      this.pass = this.players[0].timeLeft;
   }

   /**
    * A queued swap that brings on roster index 7 or higher is handed to checkBench through chance
    * and score, for side 0 first.
    */
   void updateBestRecord() {
      if(this.chanceCircle[0][1] > 6) {
         this.chance = this.chanceCircle[0][0];
         this.score = this.chanceCircle[0][1];
      } else if(this.chanceCircle[1][1] > 6) {
         this.chance = this.chanceCircle[1][0] + 11;
         this.score = this.chanceCircle[1][1];
      }

   }

   /**
    * Goal frame for skaters. Inside the box 125 to 375 beyond x 3000 at either end, within depth
    * 500 and below height 700, two slanted lines through x 3250 split the box. Crossing one line
    * is a side post: depth is reflected and set to plus or minus 500. Beyond both is the back bar,
    * inside neither the front; both reflect x, and the actor is set behind or in front with a
    * small sideways nudge.
    */
   void bounceOffWall(int index) {
      if(this.canvas.abs(this.players[index].period) > this.rinkHalfLength - this.rinkQuarterWidth + (this.rinkSixteenthWidth >> 1) && this.canvas.abs(this.players[index].period) < this.rinkHalfLength - this.rinkQuarterWidth + this.rinkSixteenthWidth + (this.rinkSixteenthWidth >> 1) && ((this.canvas.abs(this.players[index].timeLeft) < this.rinkEighthWidth ? 1 : 0) & (this.players[index].faceoffSide < 700 ? 1 : 0)) != 0) {
         int lineX = this.canvas.sign(this.players[index].period) * (this.rinkHalfLength - this.rinkQuarterWidth + this.rinkSixteenthWidth);
         int pastUpper = this.players[index].period > (this.players[index].timeLeft >> 2) + lineX ? 1 : 0;
         int pastLower = this.players[index].period > (-this.players[index].timeLeft >> 2) + lineX ? 1 : 0;
         // At the -x end the two tests are mirrored, so both results are flipped when they agree.
         if(this.players[index].period < 0 && pastUpper == pastLower) {
            pastUpper = pastUpper == 0 ? 1 : 0;
            pastLower = pastLower == 0 ? 1 : 0;
         }

         if(pastUpper != pastLower) {
            this.players[index].velocityY = -(this.players[index].velocityY >> 1);
            this.players[index].timeLeft = this.canvas.sign(this.players[index].timeLeft) * this.rinkEighthWidth;
         } else if((pastUpper & pastLower) != 0) {
            this.players[index].velocityX = -(this.players[index].velocityX >> 1);
            this.players[index].period = this.canvas.sign(this.players[index].period) * (this.rinkHalfLength - this.rinkQuarterWidth + this.rinkSixteenthWidth + (this.rinkSixteenthWidth >> 1));
            this.players[index].timeLeft += this.canvas.sign(this.players[index].timeLeft + this.canvas.random(2)) * 128;
         } else if(((pastUpper == 0 ? 1 : 0) & (pastLower == 0 ? 1 : 0)) != 0) {
            this.players[index].velocityX = -(this.players[index].velocityX >> 1);
            this.players[index].period = this.canvas.sign(this.players[index].period) * (this.rinkHalfLength - this.rinkQuarterWidth + (this.rinkSixteenthWidth >> 1));
            this.players[index].timeLeft += this.canvas.sign(this.players[index].timeLeft + this.canvas.random(2)) * 128;
         }
      }

   }


    /**
     * Match rules after the actors move. It handles the shootout turns and result, fouls and goals
     * in open play, the wait before a restart, and the puck inside the net after a goal. It also
     * keeps the puck on the rink, runs the clock, returns players from the penalty box, ends
     * periods, and starts overtime or the shootout.
     */
    void update() {
        // shootout: after a short delay the next shot is prepared and the result checked
        if (powerBarShown) {
            if (menuIndex > 0) {
                menuIndex--;
            } else if (menuIndex == 0) {
                scrollY1 = 0;
                menuIndex = -1;
                passCount = 0;
                // Even attempt numbers shoot with side 0 defending (puttingDown true).
                puttingDown = replayPos >> 1 << 1 == replayPos;
                if (replayPos > 0) {
                    if (puttingDown) {
                        sides[0].firstFrame++;
                    } else {
                        sides[1].firstFrame++;
                    }
                }
                if (replayPos < 10) {
                    // Within the first ten attempts, a lead larger than half the attempts left
                    // ends it: at attempt 6 the threshold is (11 - 6) >> 1 = 2, so a lead of 3
                    // wins. After ten, the first lead at the end of a pair wins.
                    if (canvas.abs(sides[0].flyingHeight - sides[1].flyingHeight) > 11 - replayPos >> 1) {
                        playerAInc = true;
                        if (sides[0].flyingHeight > sides[1].flyingHeight) {
                            sides[0].constCount++;
                        } else {
                            sides[1].constCount++;
                        }
                    }
                } else if (puttingDown && canvas.abs(sides[0].flyingHeight - sides[1].flyingHeight) != 0) {
                    playerAInc = true;
                    if (sides[0].flyingHeight > sides[1].flyingHeight) {
                        sides[0].constCount++;
                    } else {
                        sides[1].constCount++;
                    }
                }
                if (!playerAInc) {
                    // Every 10 attempts the markers and counts start over.
                    if (replayPos % 10 == 0) {
                        for (int i = 0; i < 5; i++) {
                            sides[0].dontExpandMacros[i] = false;
                            sides[1].dontExpandMacros[i] = false;
                        }
                        sides[0].firstFrame = 0;
                        sides[1].firstFrame = 0;
                        sides[0].maxFrames = 0;
                        sides[1].maxFrames = 0;
                    }
                    replayPos++;
                    if (puttingDown) {
                        players[0].awayScore = 1;
                    } else {
                        players[0].awayScore = 12;
                    }
                    saveAnchor();
                    frameToDraw = -5 * sides[players[players[0].awayScore].awayPenaltyTime].negativeSign;
                    startFloatingText(canvas.languageStrings[92], 40, 0);
                    scrollX2 = 20;
                    beginTurn();
                    // until the taker takes the puck, the camera and the referee go to him
                    terrain = players[0].possession;
                }
            }
        }
        if (frameToDraw == 0) {
            deflect = 25;
            if (scrollX1 == 1) {
                saveAnchor();
                frameToDraw = -4 * sides[players[players[0].awayScore].awayPenaltyTime].negativeSign;
                if (golden) {
                    startFloatingText(canvas.languageStrings[90], 40, 0);
                } else {
                    startFloatingText(canvas.languageStrings[91], 40, 0);
                }
                if (terrain > 0 | scorer > 0) {
                    if (sides[0].gotoIndex > -1) {
                        sides[0].gotoIndex = -2;
                    }
                    if (sides[1].gotoIndex > -1) {
                        sides[1].gotoIndex = -2;
                    }
                    deflect = 25;
                }
                scrollX2 = 20;
            }
            if (scrollX1 == 2) {
                saveAnchor();
                frameToDraw = -5 * sides[players[players[0].awayScore].awayPenaltyTime].negativeSign;
                startFloatingText(canvas.languageStrings[92], 40, 0);
                scrollX2 = 20;
            }
            // Board bounces at depth plus or minus 2000 and x plus or minus 4000 halve the speed.
            if (players[0].timeLeft < -rinkHalfWidth | players[0].timeLeft > rinkHalfWidth) {
                players[0].velocityY = -(players[0].velocityY >> 1);
                players[0].timeLeft = canvas.sign(players[0].timeLeft) * rinkHalfWidth;
            }
            if (canvas.abs(players[0].period) > rinkHalfLength) {
                players[0].period = rinkHalfLength * canvas.sign(players[0].period);
                players[0].velocityX = -(players[0].velocityX >> 1);
            }
            // Same slanted-line test as bounceOffWall at the goal mouth 3250 from centre.
            int one = canvas.sign(players[0].period) * (rinkHalfLength - rinkQuarterWidth + rinkSixteenthWidth);
            int two = players[0].period > (players[0].timeLeft >> 2) + one ? 1 : 0;
            int three = players[0].period > (-players[0].timeLeft >> 2) + one ? 1 : 0;
            if (players[0].period < 0 && two == three) {
                two = two == 0 ? 1 : 0;
                three = three == 0 ? 1 : 0;
            }
            // puck around the goal: bounce off the frame or count a goal
            if (canvas.abs(players[0].period) + canvas.abs(players[0].velocityX >> 7) > rinkHalfLength - rinkQuarterWidth + (rinkSixteenthWidth >> 1)
                    && canvas.abs(players[0].period) < rinkHalfLength - rinkQuarterWidth + rinkSixteenthWidth + (rinkSixteenthWidth >> 1) + canvas.abs(players[0].velocityX >> 7)
                    && (canvas.abs(players[0].timeLeft) < rinkEighthWidth - 140 + canvas.abs(players[0].velocityY >> 7) & players[0].faceoffSide < 700)) {
                if (two != three) {
                    players[0].velocityY = -(players[0].velocityY >> 1);
                    players[0].timeLeft = canvas.sign(players[0].timeLeft) * rinkEighthWidth;
                } else if ((two & three) != 0) {
                    players[0].velocityX = -(players[0].velocityX >> 1);
                    players[0].period = canvas.sign(players[0].period) * (rinkHalfLength - rinkQuarterWidth + rinkSixteenthWidth + (rinkSixteenthWidth >> 1));
                } else if (two == 0 & three == 0 & passCount == 0) {
                    passCount = canvas.sign(players[0].period);
                    players[0].velocityX = 0;
                    players[0].velocityY = 0;
                    if (powerBarShown) {
                        if (puttingDown) {
                            if (sides[1].firstFrame > 4) {
                                sides[1].firstFrame = 4;
                            }
                            sides[1].dontExpandMacros[sides[1].firstFrame] = true;
                            sides[1].flyingHeight++;
                        } else {
                            if (sides[0].firstFrame > 4) {
                                sides[0].firstFrame = 4;
                            }
                            sides[0].dontExpandMacros[sides[0].firstFrame] = true;
                            sides[0].flyingHeight++;
                        }
                    } else {
                        if (passCount == sides[players[players[0].awayScore].awayPenaltyTime].negativeSign) {
                            statusCount = players[0].awayScore;
                        } else {
                            statusCount = players[0].awayScore;
                        }
                        if (menuOffset >= 3) {
                            addPenalty(passCount, 3);
                        } else {
                            addPenalty(passCount, 1);
                        }
                    }
                    startFloatingText(canvas.languageStrings[94], 40, 3);
                    scrollX2 = 20;
                }
            }
            if (frameToDraw != 0) {
                if (powerBarShown & canvas.abs(frameToDraw) != 5) {
                    menuIndex = 5;
                }
                afterGoal();
            }
        } else if (passCount == 0) {
            if (canvas.abs(players[0].timeLeft) < rinkEighthWidth - 64 & players[0].faceoffSide < 1224) {
                players[0].timeLeft = canvas.sign(players[0].timeLeft) * (rinkEighthWidth - 64);
                players[0].velocityY -= players[0].velocityY >> 1;
            }
            if (score == 0) {
                legNum++;
            }
            if (legNum == deflect) {
                keeper = players[0].period;
                status = players[0].timeLeft;
            }
            if (legNum > deflect + 15) {
                terrain = 0;
                if (scorer == 0) {
                    legNum = 0;
                    if (frameToDraw == 20) {
                        setupKickoff(1);
                    } else {
                        beginTurn();
                    }
                    if (keeper != players[0].period | status != players[0].timeLeft) {
                        drawSideBanner(canvas.random(7) + 1);
                    }
                }
            }
        }
        // After a goal the puck is kept inside the net. cCount stops recording at 10, starts the
        // replay at 46 (not after a period end or in a shootout), and once the replay is over the
        // formation kickoff follows.
        if (passCount != 0) {
            if (players[0].faceoffSide > 1024 && canvas.abs(players[0].timeLeft) < rinkEighthWidth - 64 && canvas.abs(players[0].period) > rinkHalfLength) {
                players[0].faceoffSide = 1023;
                players[0].homeGoalie = -(players[0].homeGoalie >> 1);
            }
            if (canvas.abs(players[0].timeLeft) > rinkEighthWidth - 64) {
                players[0].timeLeft = canvas.sign(players[0].timeLeft) * (rinkEighthWidth - 64);
                players[0].velocityY = -(players[0].velocityY >> 1);
            }
            if (players[0].period * canvas.sign(players[0].period) > rinkHalfLength + rinkSixteenthWidth + 128) {
                players[0].period = (rinkHalfLength + rinkSixteenthWidth + 128 - 2) * canvas.sign(players[0].period);
                players[0].velocityX = -(players[0].velocityX >> 1);
            }
            if (!powerBarShown) {
                cCount++;
            }
            if (cCount == 10) {
                historyMode = 1;
                canvas.releaseAllKeys();
            }
            if (cCount > 45) {
                if (!powerBarShown && (cCount == 46 & frameToDraw != 20)) {
                    historyMode = 2;
                    historyTail = historyHead + 1;
                }
                if (historyMode != 2) {
                    historyMode = 0;
                    statusCount = 0;
                    setupKickoff(2);
                    startFloatingText(canvas.languageStrings[84], 40, 0);
                    cCount = 0;
                }
            }
        }
        // Outer limits x plus or minus 5000 and depth plus or minus 2250, with a quarter-speed
        // bounce.
        if (players[0].period > rinkHalfLength + rinkQuarterWidth) {
            players[0].period = rinkHalfLength + rinkQuarterWidth;
            players[0].velocityX = -(players[0].velocityX >> 2);
        } else if (-players[0].period > rinkHalfLength + rinkQuarterWidth) {
            players[0].period = -(rinkHalfLength + rinkQuarterWidth);
            players[0].velocityX = -(players[0].velocityX >> 2);
        }
        if (players[0].timeLeft > rinkHalfWidth + rinkSixteenthWidth) {
            players[0].timeLeft = rinkHalfWidth + rinkSixteenthWidth;
            players[0].velocityY = -(players[0].velocityY >> 2);
        } else if (-players[0].timeLeft > rinkHalfWidth + rinkSixteenthWidth) {
            players[0].timeLeft = -(rinkHalfWidth + rinkSixteenthWidth);
            players[0].velocityY = -(players[0].velocityY >> 2);
        }
        // game clock, penalty times and end of period
        if (!free & frameToDraw != 20) {
            if (scrollY1 == 0 && !powerBarShown) {
                // The clock advances 1800 / seedPoints[turn] per open-play frame; a seed of 9, for
                // instance, gives 200. Off-ice actors with a positive timer count it down by the
                // same amount and come back at (0, -2000) when it runs out; -10000 keeps bench
                // players off.
                replayStart += 1800 / gameState.seedPoints[gameState.turn];
                for (int i = 0; i < 23; i++) {
                    if (!players[i].visible) {
                        if (players[i].homeSkaters > 0) {
                            players[i].homeSkaters -= 1800 / gameState.seedPoints[gameState.turn];
                        } else if (players[i].homeSkaters > -10000) {
                            players[i].homeSkaters = 0;
                            players[i].visible = true;
                            players[i].period = 0;
                            players[i].timeLeft = -rinkHalfWidth;
                            players[i].homeSkaters = 0;
                        }
                    }
                }
            }
            // Past hudTeam the period moves into extra time, then ends: the sides swap ends and a
            // kickoff follows. After three periods a tie with freeWait gives overtime at half
            // length, and a second tie gives a shootout; otherwise the match is over.
            if (replayStart > hudTeam) {
                redCard = true;
                if (replayStart > hudTeam + replayEnd) {
                    replayStart = 0;
                    replayEnd = 0;
                    redCard = false;
                    sides[0].negativeSign = -sides[0].negativeSign;
                    sides[1].negativeSign = -sides[1].negativeSign;
                    passCount = 1;
                    frameToDraw = 20;
                    startFloatingText(canvas.languageStrings[97], 40, 0);
                    lastTick++;
                    if (lastTick >= 3) {
                        canvas.playSound(2, 1, canvas.volume, 3);
                        startFloatingText(canvas.languageStrings[98], 40, 0);
                        if (freeWait & sides[0].constCount == sides[1].constCount) {
                            if (chooseDir) {
                                sides[0].negativeSign = -sides[0].negativeSign;
                                sides[1].negativeSign = -sides[1].negativeSign;
                                startFloatingText(canvas.languageStrings[99], 40, 0);
                                sides[0].firstFrame = 0;
                                sides[1].firstFrame = 0;
                                sides[0].maxFrames = 0;
                                sides[1].maxFrames = 0;
                                frameToDraw = 0;
                                passCount = 0;
                                powerBarShown = true;
                                menuIndex = 5;
                            } else {
                                startFloatingText(canvas.languageStrings[100], 40, 0);
                                hudTeam /= 2;
                                lastTick = 2;
                                chooseDir = true;
                            }
                        } else {
                            playerAInc = true;
                        }
                    }
                }
            }
        }
        // The whistle sounds once, when the countdown is at 19.
        if (scrollX2 > 0) {
            if (scrollX2 == 19) {
                canvas.playSound(2, 1, canvas.volume, 1);
            }
            if (!free) {
                replayEnd = 0;
            }
            if (camGoal) {
                scrollX2--;
            }
        }
    }

    /**
     * Resets the actor's per-frame flags and sets its position from the tactic by role. The slot-1
     * role holds its own goal line (or the far post area in a shootout) and reacts to a puck
     * within its own end. Others aim at their position and react to a puck within 1000 by 400 of
     * it. checking and whistle mark being within 1500 by 450 and 1300 by 350 of the position.
     */
    void updateTargets(int index, int team) {
        players[index].checking = false;
        players[index].whistle = false;
        players[index].hasPuck = false;
        players[index].homePasses = 0;
        players[index].awayPasses = 0;
        players[index].posX = sides[team].values.sizes[players[index].homeScore];
        players[index].posY = sides[team].values.scores[players[index].homeScore];
        if (players[index].homePenaltyTime == playerA) {
            if (canvas.abs(players[0].timeLeft) < rinkQuarterWidth + rinkEighthWidth && canvas.abs(players[0].period + rinkHalfLength * sides[team].negativeSign) < rinkQuarterWidth + rinkQuarterWidth) {
                players[index].hasPuck = true;
            }
            players[index].posY += players[index].awayPasses;
            if (rovescioInc) {
                players[index].targetX = -(rinkHalfLength - rinkQuarterWidth) * sides[team].negativeSign;
            } else {
                players[index].targetX = players[index].posX;
            }
            players[index].targetY = players[0].timeLeft >> 3;
        } else {
            if (canvas.abs(players[0].period - players[index].posX) < 1000 && canvas.abs(players[0].timeLeft - players[index].posY) < 400) {
                players[index].hasPuck = true;
            }
            players[index].posX += players[index].homePasses;
            players[index].posY += players[index].awayPasses;
            players[index].targetX = players[index].posX;
            players[index].targetY = players[index].posY;
        }
        if (canvas.abs(players[index].period - players[index].posX) < 1500 && canvas.abs(players[index].timeLeft - players[index].posY) < 450) {
            players[index].checking = true;
            if (canvas.abs(players[index].period - players[index].posX) < 1300 && canvas.abs(players[index].timeLeft - players[index].posY) < 350) {
                players[index].whistle = true;
            }
        }
    }

    /**
     * Holds own goal line (x 3000 behind) at an eighth of the puck's depth.
     */
    void guardGoal(int index, int team) {
        players[index].targetX = -((rinkHalfLength - rinkQuarterWidth) * sides[team].negativeSign);
        players[index].targetY = players[0].timeLeft >> 3;
    }

    /**
     * Midway between the puck and own goal line; for example, a puck at x 2000 for side 0 gives
     * -1000.
     */
    void coverGoal(int index, int team) {
        players[index].targetX = players[0].period - rinkHalfLength * sides[team].negativeSign >> 1;
        players[index].targetY = players[0].timeLeft >> 3;
    }

    /**
     * Reaction of the slot-1 role to a shot. The puck's line of travel gives the actor's distance
     * from it. Within 150 (or when computeAim finds the puck coming straight on) it jumps for a
     * high puck; otherwise it dives sideways at the puck. On a human side in a shootout, a
     * computer actor may dive the wrong way.
     */
    void tryBlock(int index, int team) {
        int aim = -100;
        int vy = players[0].velocityY;
        int vx = players[0].velocityX;
        int lineC = -vx * players[0].timeLeft - vy * players[0].period;
        int px = players[index].period;
        int py = players[index].timeLeft;
        int puckX = players[0].period;
        int puckY = players[0].timeLeft;
        int cross = canvas.abs(vy * puckX + vx * puckY - vy * px - vx * py);
        // distance of the player from the puck's line of travel
        int lineDist = cross / GameCanvas.sqrt((long) (vy * vy + vx * vx));
        int side = -canvas.sign(vy * players[index].period + vx * players[index].timeLeft + lineC);
        if (rovescioInc && sides[team].gotoIndex != -1) {
            computeAim(index, team);
            aim = canvas.sign(players[index].angle);
        }
        // Non-short-circuit precedence: (close and no aim) or aim 0.
        if (lineDist < 150 & aim == -100 | aim == 0) {
            if (players[0].faceoffSide > 700) {
                resetActorState(index, phasePenalty);
                players[index].homeGoalie = 2000;
                players[index].faceoffSide = 10;
                players[index].awaySaves = 0;
                players[index].homeSaves = sides[team].negativeSign;
                if (aim == -100) {
                    if (rovescioInc) {
                        players[index].velocityX = 100 * sides[team].negativeSign;
                    } else {
                        players[index].velocityX = players[0].period + (players[0].velocityX >> 3) - players[index].period;
                    }
                    players[index].velocityY = players[0].timeLeft + (players[0].velocityY >> 2) - players[index].timeLeft;
                }
            }
        } else {
            resetActorState(index, phasePenalty);
            players[index].homeGoalie = 3000;
            players[index].faceoffSide = 10;
            if (aim == -100) {
                int dir = 1;
                if (rovescioInc && canvas.random(100) > 60 - accuracy) {
                    dir = -dir;
                }
                if (rovescioInc | canvas.abs(players[index].period) > rinkHalfLength - rinkEighthWidth) {
                    players[index].velocityX = 100 * sides[team].negativeSign;
                } else {
                    players[index].velocityX = (players[0].period + (players[0].velocityX >> 2) - players[index].period) * dir;
                }
                players[index].velocityY = (players[0].timeLeft + (players[0].velocityY >> 2) - players[index].timeLeft) * dir << 1;
            } else {
                players[index].velocityX = 100 * sides[team].negativeSign;
                players[index].velocityY = 1200 * aim;
            }
        }
        players[index].homeAssists = canvas.abs(players[index].velocityX);
        players[index].awayGoalie = canvas.abs(players[index].homeGoalie);
        players[index].awayAssists = canvas.abs(players[index].velocityY);
        players[index].homeSaves = canvas.sign(players[index].velocityX);
        players[index].awaySaves = canvas.sign(players[index].velocityY);
    }

    /**
     * Lunge at the puck 16 times the gap, and a 10-frame check cooldown for the side.
     */
    void pokeCheck(int index, int team) {
        sides[team].operators = 10;
        players[index].homeGoalie = 100;
        players[index].faceoffSide = 10;
        players[index].velocityX = players[0].period + (players[0].velocityX >> 6) - players[index].period << 4;
        players[index].velocityY = players[0].timeLeft + (players[0].velocityY >> 6) - players[index].timeLeft << 4;
        players[index].homeSaves = canvas.sign(players[index].velocityX);
        players[index].awaySaves = canvas.sign(players[index].velocityY);
        players[index].homeAssists = canvas.abs(players[index].velocityX);
        players[index].awayGoalie = canvas.abs(players[index].homeGoalie);
        players[index].awayAssists = canvas.abs(players[index].velocityY);
    }

    void jump(int index, int team) {
        players[index].homeGoalie = 1500;
        players[index].faceoffSide = 10;
    }

    /**
     * Actor 23 goes near the hurt player or the restart taker, or keeps 512 off the puck. At a
     * face-off it holds the puck and drops it after matchLength frames, which starts play and
     * hands human control to the nearest on-screen player.
     */
    void followPuck(int index, int team) {
        if (scorer > 0) {
            players[index].targetX = players[scorer].period - (canvas.sign(players[scorer].period + 1) << 8);
            players[index].targetY = players[scorer].timeLeft - (canvas.sign(players[scorer].timeLeft + 1) << 8);
        } else if (terrain > 0) {
            players[index].targetX = players[terrain].period + (canvas.sign(players[terrain].period + 1) << 8);
            players[index].targetY = players[terrain].timeLeft - (canvas.sign(players[terrain].timeLeft + 1) << 8);
        } else if (free | rovescio) {
            if (players[0].possession == index) {
                if (!players[index].moving) {
                    // When off screen it is placed 1500 from the camera on its own side so that it
                    // comes into view.
                    players[index].period = viewX + 1500 * canvas.sign(players[index].period - viewX);
                }
                players[index].targetX = players[0].period;
                players[index].targetY = players[0].timeLeft + (rinkSixteenthWidth >> 1);
                if (players[index].spriteIndex >= matchLength) {
                    players[0].homeGoalie = 0;
                    players[0].velocityY = -512;
                    players[0].possession = 0;
                    scrollX2 = 0;
                    free = false;
                    scrollY1 = 0;
                    if (sides[0].gotoIndex == -2 | sides[0].gotoIndex != -1) {
                        updateTarget(0, false);
                    }
                    if (sides[1].gotoIndex == -2 | sides[1].gotoIndex != -1) {
                        updateTarget(1, false);
                    }
                    players[index].spriteIndex = 0;
                } else {
                    players[index].spriteIndex++;
                    players[0].faceoffSide = 0;
                    players[0].homeGoalie = 0;
                }
            }
        } else {
            players[index].targetX = players[0].period - (canvas.sign(players[0].period + 1) << 9);
            players[index].targetY = players[0].timeLeft + (canvas.sign(players[0].timeLeft + 1) << 9);
        }
        updateDirection(index, team);
    }

    boolean checkBench(int index, int team) {
        // Only the selected player or a unit with leaving set goes to the bench, and not while the
        // puck waits for him to restart play.
        if (chance != index && players[index].homeSkaters < 1 || players[0].possession == index && scrollY1 != 0) {
            return false;
        }
        if (canvas.abs(players[index].period) > 256) {
            players[index].targetX = 0;
            players[index].targetY = -rinkHalfWidth;
        } else if (players[index].timeLeft > -rinkHalfWidth - rinkEighthWidth) {
            players[index].targetX = 0;
            players[index].targetY = -rinkHalfWidth - rinkQuarterWidth;
        } else {
            if (players[index].homeSkaters > 0) {
                players[index].visible = false;
            } else {
                copyCellState(1);
                gameState.players[team][chanceCircle[team][0] - 1].injured = true;
                gameState.players[team][chanceCircle[team][1] - 1].captain = false;
                swapSlots(team, chanceCircle[team][0] - 1, chanceCircle[team][1] - 1);
                copyCellState(-1);
                if (players[index].homePenaltyTime == 1) {
                    players[index].delay = 200;
                } else {
                    players[index].delay = 300;
                }
            }
            resetPlayerCounters(team);
            legNum = deflect + 25;
            scorer = 0;
            terrain = 0;
        }
        // True while the actor is heading off, which stops updateAiPlayer and updateDefender from
        // picking other targets.
        return true;
    }

    /**
     * Slot-1 role AI in open play. It takes the puck near its goal or clears it, passes when it
     * holds it, reacts to shots coming in from far away, and otherwise holds its goal line.
     */
    void updateDefender(int index, int team) {
        updateTargets(index, team);
        if (!checkBench(index, team) && (chosePower | players[0].possession == index) & scrollX2 == 0 & half == 0) {
            if (players[0].awayShots == index) {
                if (players[index].hasPuck) {
                    players[index].targetX = rinkHalfLength * sides[team].negativeSign;
                    players[index].targetY = canvas.sign(players[index].timeLeft) * rinkQuarterWidth;
                } else {
                    players[0].spriteIndex = index;
                    players[0].awayShots = 0;
                    players[index].homeSaves = sides[team].negativeSign;
                    selectPass(index, team, true, false);
                }
            } else if (players[0].spriteIndex == index) {
                if (players[index].hasPuck & players[0].possession != index) {
                    players[0].awayShots = index;
                    if (players[index].penaltiesHome != phasePenalty) {
                        players[index].velocityX = 0;
                        players[index].velocityY = 0;
                        players[index].homeSaves = 0;
                        players[index].awaySaves = 0;
                        resetActorState(index, phasePeriodEnd);
                    }
                }
                players[index].targetX = rinkHalfLength * sides[team].negativeSign;
                players[index].targetY = players[index].posY;
                if (players[0].possession == index) {
                    players[index].homeSaves = sides[team].negativeSign;
                    aimShot(index, 0, team, 25);
                } else if (!players[index].hasPuck) {
                    players[index].homeSaves = sides[team].negativeSign;
                    selectPass(index, team, true, false);
                }
            } else if (players[0].period * sides[team].negativeSign + rinkHalfWidth < 0) {
                if (dirZ > 1) {
                    if (players[0].checkTimer <= 0) {
                        int skill = 0;
                        if (sides[team].gotoIndex == -1) {
                            skill = accuracy;
                        }
                        // Blocks only a fast puck (average speed above 550) in front of it, moving
                        // towards its goal, within 750 less twice the skill.
                        if (players[0].homeAssists + players[0].awayAssists > 550
                                && canvas.sign(players[0].period - (players[index].period - (sides[team].negativeSign << 9))) == sides[team].negativeSign
                                && canvas.sign(players[0].velocityX) == -sides[team].negativeSign && distanceBetween(index, 0) < 750 - (skill << 1)) {
                            rushPlayer(index, 5);
                            tryBlock(index, team);
                        }
                    }
                    guardGoal(index, team);
                } else {
                    guardGoal(index, team);
                }
            } else if (players[0].period * sides[team].negativeSign + rinkHalfWidth < 0) {
                guardGoal(index, team);
            }
        }
        updateDirection(index, team);
    }


	/**
	 * Computer carrier: it heads for 2500 towards the far goal and curves out to the side once
	 * past its own end. It passes when an opponent closes in on a random roll, or at a restart;
	 * within 2000 of the far goal it may shoot instead.
	 */
	void steerPuckCarrier(int ai, int team) {
		players[ai].targetX = (rinkHalfLength - rinkQuarterWidth - rinkEighthWidth) * sides[team].negativeSign; // move towards the enemy goal
		if (players[ai].period * sides[team].negativeSign + (rinkHalfWidth + rinkQuarterWidth) > 0) players[ai].targetY = canvas.sign(players[ai].timeLeft + canvas.random(3) - 1) * rinkQuarterWidth; //try to curve the ball towards a goal
		else players[ai].targetY = players[ai].posY;

		// (opponent close and random roll) or restart taker.
		boolean shouldPass = (manhattanDistance(sides[1 - team].constants[1], 0) < (250 - accuracy)) & (canvas.random(100) > (60 + accuracy)) | (players[0].possession == ai);
		
		if (players[ai].goalScored & (players[0].homeShots == ai)) {
			shouldPass = false;
			if ((canvas.random(100) > 50) | ((players[ai].replayIndex == 0) & (players[ai].menuIndex == 0)) | rovescioInc) {
				players[ai].homeSaves = sides[team].negativeSign;
				if (canvas.abs(players[ai].period) < rinkHalfLength - rinkSixteenthWidth) aimShot(ai, 0, team, 25);
				else {
					aimShot(ai, -3, team, 20);
					if (rovescioInc) menuIndex = 15;
				}
			} else shouldPass = true;
		}
		if (rovescioInc & (lineIndex == 5) & (scrollX2 <= 0))
		{
			shouldPass = false;
			aimShot(ai, ai, team, 1);
			players[ai].powerPlayTime = 0;
			players[ai].homeShots = matchLength;
			if (rovescioInc) menuIndex = 40;
		}
		if (shouldPass & (!rovescioInc)) {
			selectPass(ai, team, true, false); //pass the ball
		}
		return;
	}

	/**
	 * Computer skater AI: the goal celebration and chase, open play (carrier, pass receiver,
	 * chaser or support), or set-play positions. The bench trip takes priority.
	 */
	void updateAiPlayer(int ai, int team) {
		int n;
		updateTargets(ai, team);
		// While the player skates to the bench no new target is chosen, but updateDirection at the
		// end still runs.
		if (checkBench(ai, team)) {
			;
		} else if (((players[players[0].homeShots].homePenaltyTime != playerA)
				| (players[players[0].homeShots].homeShots > matchLength)
				| (players[0].homeShots == 0)
				| (players[0].possession == ai)
				| rovescio)
				| free) {
			if (statusCount != 0)
			{
				// A nonzero foulCount is used as an actor index; that player heads for its own end,
				// and teammates with role > 4 chase it and may jump on a rare roll within
				// Manhattan distance 256.
				if (players[statusCount].awayPenaltyTime == team)
				{
					if (statusCount == ai)
					{
						players[ai].targetX = -rinkHalfLength * sides[team].negativeSign;
						players[ai].targetY = 0;
						if (canvas.random(100) > 90) {
							jump(ai, team);
							resetActorState(ai, phaseShootout);
						}
					} else {
						if (players[ai].homeScore > 4)
						{
							players[ai].targetX = players[statusCount].period;
							players[ai].targetY = players[statusCount].timeLeft;
							if (manhattanDistance(ai, statusCount) < 256) {
								if (canvas.random(100) > 95) {
									jump(ai, team);
									resetActorState(ai, phaseShootout);
								}
							}
						}
					}
				}
			} else if ((chosePower & (scrollX2 == 0) & (half == 0)) | (players[0].possession == ai))
			{
				if (players[0].possession == ai) {
					if (!players[ai].moving)
						players[ai].period = viewX + 1500 * canvas.sign(players[ai].period - viewX);
					if (players[0].homeShots != ai) {
						//follow the puck
						players[ai].targetX = players[0].period - (canvas.sign(sides[players[ai].awayPenaltyTime].negativeSign) << 6);
						players[ai].targetY = players[0].timeLeft + (canvas.sign(players[0].timeLeft) << 6);
					} else if (rovescioInc) {
						steerPuckCarrier(ai, team);
						;
					}
					if ((players[ai].homeShots >= (matchLength >> 1)) & !rovescioInc) selectPass(ai, team, true,
							false);
				} else if (players[0].homeShots == ai) steerPuckCarrier(ai, team);
				else {
					if ((players[0].spriteOffset == ai) | (
					(players[players[0].homeShots].awayPenaltyTime != players[ai].awayPenaltyTime) &
					(sides[team].constants[1] == ai)) | (
					(sides[team].constants[2] == ai) & (players[sides[team].constants[1]].homePenaltyTime == playerA))) {
						if (sides[team].constants[1] == ai) {
							if (canvas.random(100) > 25) {
								flagReceivers(ai, team);
								if ((canvas.random(100) > 50) // factor in some random
										& (canvas.sign(players[0].period - players[ai].period) == sides[team].negativeSign) // in front of us
										& (canvas.sign(players[ai].velocityX) == sides[team].negativeSign)) {
									if (players[ai].shootout) {
										knockDown(ai, team);
									}
								} else if (players[ai].paused & (canvas.random(100) > 90) & !players[players[0].homeShots].replaying) {
									fleePlayer(ai, 5);
								}
							}
						}
						if ((players[0].homeShots == 0)) {
							if ((dirZ > (accuracy >> 1)) | (sides[team].gotoIndex != -1) | (players[players[0].awayScore].awayPenaltyTime == team))
							{
								players[ai].targetX = players[0].period + (players[0].velocityX >> 4);
								players[ai].targetY = players[0].timeLeft + (players[0].velocityY >> 4);
							}
						} else if ((players[players[0].homeShots].awayPenaltyTime != players[ai].awayPenaltyTime) & (players[players[0].homeShots].homePenaltyTime != playerA)) {
							if ((players[players[0].homeShots].homeShots > accuracy) | (sides[team].gotoIndex != -1)) {
								players[ai].targetX = players[0].period + (players[0].velocityX >> 2);
								players[ai].targetY = players[0].timeLeft + (players[0].velocityY >> 2);
							}
						} else {
							players[ai].targetX = players[players[0].homeShots].period + (sides[team].negativeSign << 10);
							players[ai].targetY = -players[players[0].homeShots].posY;
						}
					}
				}
			} else if (!free) {
				if (players[0].possession != ai) {
					if (rovescio) {
						players[ai].targetX = sides[team].values.sizes[players[ai].homeScore] - (sides[team].negativeSign << 7);
						players[ai].targetY = sides[team].values.scores[players[ai].homeScore] - (sides[team].negativeSign << 6);
						if (ai == 3 + (team << 3) + (team << 1) + team) {
							players[ai].targetX = players[0].period - rinkSixteenthWidth * sides[team].negativeSign;
							players[ai].targetY = players[0].timeLeft;
						} else if (ai == 4 + (team << 3) + (team << 1) + team) {
							players[ai].targetX = players[0].period - rinkEighthWidth * sides[team].negativeSign;
							players[ai].targetY = players[0].timeLeft + rinkEighthWidth;
						} else if (ai == 5 + (team << 3) + (team << 1) + team) {
							players[ai].targetX = players[0].period - rinkEighthWidth * sides[team].negativeSign;
							players[ai].targetY = players[0].timeLeft - rinkEighthWidth;
						}
						if ((players[ai].targetX - players[0].period) * sides[team].negativeSign > 0) {
							players[ai].targetX = -players[ai].targetX;
						}
					} else {
						// spread around the puck by role
						n = players[ai].homeScore << 7;
						players[ai].targetX = players[0].period + (canvas.cos(n) << 3);
						players[ai].targetY = players[0].timeLeft + (canvas.sin(n) << 3);
						if (rovescioInc & (players[0].possession != 0)) {
							if ((players[ai].targetX * sides[players[players[0].possession].awayPenaltyTime].negativeSign) > 0) {
								players[ai].targetX = -players[ai].targetX;
							}
						}
						//keep the target inside the rink
						if (canvas.abs(players[ai].targetX) > rinkHalfLength - (rinkSixteenthWidth >> 2)) {
							players[ai].targetX = players[0].period - (canvas.cos(n) << 3);
						}
						if (canvas.abs(players[ai].targetY) > rinkHalfWidth - (rinkSixteenthWidth >> 2)) {
							players[ai].targetY = players[0].timeLeft - (canvas.sin(n) << 3);
						}
					}
				}
			} else {
				players[ai].targetX = sides[team].values.sizes[players[ai].homeScore] - (sides[team].negativeSign << 7);
				players[ai].targetY = sides[team].values.scores[players[ai].homeScore] - (sides[team].negativeSign << 6);
				if (ai == (goalkeeper + team * 11)) {
					players[ai].targetX = players[0].period - rinkSixteenthWidth * sides[team].negativeSign;
					players[ai].targetY = players[0].timeLeft;
				} else
				if (ai == (4 + (team << 3) + (team << 1) + team)) {
					players[ai].targetX = players[0].period - rinkEighthWidth * sides[team].negativeSign;
					players[ai].targetY = players[0].timeLeft + rinkEighthWidth;
				} else if (ai == (5 + (team << 3) + (team << 1) + team)) {
					players[ai].targetX = players[0].period - rinkEighthWidth * sides[team].negativeSign;
					players[ai].targetY = players[0].timeLeft - rinkEighthWidth;
				}
				if (players[ai].targetX * sides[team].negativeSign > 0) {
					players[ai].targetX = -players[ai].targetX;
				}
			}
		}
		updateDirection(ai, team);
	}

	/**
	 * Clears the queued swap of the team and both swap cursors, and the handed-over swap in chance
	 * and score.
	 */
	void resetPlayerCounters(int team)
	{
		chanceCircle[team][0] = 0;
		chanceCircle[team][1] = 0;
		cursor[0] = 0;
		cursor[1] = 0;
		chance = 0;
		score = 0;
		return;
	}

	/**
	 * Turns the gap to the target into pushes of plus or minus 1 per axis. Within 100 on an axis
	 * the actor snaps its speed to four times the gap (dragging the puck along when it carries it)
	 * and faces its attack direction on x, or towards centre on depth.
	 */
	void updateDirection(int ai, int team) {
		players[ai].stepX = players[ai].targetX - players[ai].period;
		players[ai].stepY = players[ai].targetY - players[ai].timeLeft;
		if (players[ai].stepX > 100) {
			players[ai].homeHits = 1;
		} else if (players[ai].stepX < -100) {
			players[ai].homeHits = -1;
		} else {
			if ((players[ai].awaySkaters == phaseIdle) | (players[ai].awaySkaters == phaseFaceoff))
				players[ai].velocityX = players[ai].stepX >> 1 << 3;
			if (players[0].homeShots == ai)
				players[0].velocityX = players[ai].velocityX;
			players[ai].homeSaves = sides[team].negativeSign;
		}
		if (players[ai].stepY > 100) {
			players[ai].awayHits = 1;
		} else if (players[ai].stepY < -100) {
			players[ai].awayHits = -1;
		} else {
			if ((players[ai].awaySkaters == phaseIdle) | (players[ai].awaySkaters == phaseFaceoff))
				players[ai].velocityY = players[ai].stepY >> 1 << 3;
			if (players[0].homeShots == ai)
				players[0].velocityY = players[ai].velocityY;
			players[ai].awaySaves = -canvas.sign(players[ai].timeLeft);
		}
		return;
	}

	/**
	 * Logo screen for 80 frames: a white panel, a light line sweeping over the logo clipped to it,
	 * and lines of text fading in from frame 10 and frame 30. It then waits 2 s.
	 */
	void showLogoIntro()
	{ // draw the logo intro
		canvas.loadImage(2, "/pics/microforum");
		canvas.resetTimer();
		boolean quit = false;
		byte loops = 0;
		while (!quit) {
			loops++;
			if (loops > 80) {
				quit = true;
				canvas.canDraw = true;
			}
			if (canvas.canDraw) {
				canvas.g.setColor(245, 245, 245);
				canvas.g.fillRect(0, 0, canvas.sw, canvas.sh);
				canvas.drawBob(2, canvas.halfWidth, canvas.halfHeight, canvas.anchorMiddle);//draw box borders
				canvas.g.setColor(205, 205, 205);
				canvas.g.drawRect(5, 5, canvas.sw - 10, canvas.sh - 10);
				if (loops > 10) { // shine sweeping across the logo, clipped to it
					int loc_x = (canvas.halfWidth - (canvas.bobWidth(2) >> 1)) + (((loops - 15) * canvas.bobWidth(2)) >> 3);
					int loc_y = canvas.halfHeight - (canvas.bobHeight(2) >> 1);
					canvas.saveClip();
					canvas.g.setClip((canvas.halfWidth - (canvas.bobWidth(2) >> 1)), canvas.halfHeight - (canvas.bobHeight(2) >> 1), canvas.bobWidth(2), canvas.bobHeight(2));
					canvas.g.setColor(225, 225, 225);
					canvas.drawPrimitive(0, loc_x - 1, loc_y + 4, loc_x - (canvas.bobHeight(2) >> 1) - 1, loc_y + (canvas.bobHeight(2)) - 2);
					canvas.g.setColor(255, 255, 255);
					canvas.drawPrimitive(0, loc_x, loc_y + 4, loc_x - (canvas.bobHeight(2) >> 1), loc_y + (canvas.bobHeight(2)) - 2);
					canvas.g.setColor(225, 225, 225);
					canvas.drawPrimitive(0, loc_x + 1, loc_y + 4, loc_x - (canvas.bobHeight(2) >> 1) + 1, loc_y + (canvas.bobHeight(2)) - 2);
					canvas.resetClip();
					//draw text
					int fade = loops - 10;
					// The colour falls by 5 per frame and becomes fixed after frame 48.
					if (fade < 49) {
						canvas.g.setColor(255 - fade * 5, 255 - fade * 5, 255 - fade * 3);
					} else {
						canvas.g.setColor(16, 41, 107);
					}
					canvas.setFontType(64, 0, 8);
					canvas.drawText(0, (canvas.halfWidth + (canvas.bobWidth(2) >> 1)), (canvas.halfHeight - (canvas.bobHeight(2) >> 2) - (canvas.hFontHeight)), "\u00ae", 0);
					canvas.setFontType(64, 1, 8);
					canvas.drawText(0, ((canvas.halfWidth + (canvas.bobWidth(2) >> 3))), ((canvas.halfHeight + (canvas.bobHeight(2) >> 1)) + ((canvas.hFontHeight) >> 1) + 1), "STUDIOS", 1);
					canvas.drawPrimitive(0, (canvas.halfWidth - (canvas.bobWidth(2) >> 1)), ((canvas.halfHeight + (canvas.bobHeight(2) >> 1)) + canvas.hFontHeight + 1), (canvas.halfWidth + (canvas.bobWidth(2) >> 3) - 2), (canvas.halfHeight + (canvas.bobHeight(2) >> 1)) + ((canvas.hFontHeight) + 1));
				}
				if (loops > 30) {
					int fade = loops - 30;
					if (fade < 43) {
						canvas.g.setColor(255 - fade * 3, 255 - fade * 3, 255 - fade * 3);
					} else {
						canvas.g.setColor(150, 150, 150);
					}
					canvas.setFontType(64, 0, 8);
					canvas.drawText(0, canvas.halfWidth, canvas.sh - (canvas.fontHeight << 1), "www.hockeystudio.example", 0);
				}
			}
			canvas.flushScreen();
			canvas.syncFrame(100);
		}
		sleepMillis(2000);
		return;
	}

	/**
	 * Reveals the image from its middle row outwards over one second, to about 95 percent of its
	 * height, with alternate lines swayed sideways. Lines near the bottom sway more, since the
	 * divisor falls from 20 to 4. It runs until delay ms have passed. For example, at 500 ms a
	 * 100-pixel image shows 47 rows each way.
	 */
	void playIntroAnimation(String intro_name, int delay) {
		long end_miliseconds;
		int miliseconds;
		int i, j, time_intro, height;
		Image bob_intro = null;
		miliseconds = 1000;
		byte bytes[] = canvas.readResource(intro_name);
		if (bytes != null) {
			try {
				bob_intro = Image.createImage(bytes, 0, bytes.length);
			} catch (Exception e) {
				System.out.println("LoadBob Failed From Res: " + intro_name);
			}
		}
		end_miliseconds = System.currentTimeMillis();
		bob_intro.getHeight();
		int x = canvas.halfWidth - (bob_intro.getWidth() / 2);
		int y = canvas.halfHeight;
		//draw background
		canvas.g.setColor(0, 0, 0);
		canvas.g.fillRect(0, 0, canvas.sw, canvas.sh);
		do { //calc time
			time_intro = (int) (System.currentTimeMillis() - end_miliseconds);
			i = (time_intro * 1000) / miliseconds;
			if (i > 1000) {
				i = 1000;
			}
			height = (bob_intro.getHeight() * i) / 1050;
			//mask background
			canvas.g.fillRect(0, y - height, canvas.sw, (height * 2) + 2);
			canvas.g.setClip(0, y - height, canvas.sw, height);
			canvas.g.drawImage(bob_intro, x, y - height, 20);
			//oscillate
			for (j = 0; j < height; j += 2) {
				canvas.g.setClip(0, y + j, canvas.sw, 1);
				canvas.g.drawImage(bob_intro,
						x + (canvas.cos(((time_intro / 4) + (j * 100)) % 360) / (20 - ((j * 16) / height)))
						, y - height + (j * 2) + 1, 20);
			}
			//flush screen
			canvas.g.setClip(0, 0, canvas.sw, canvas.sh);
			canvas.flushScreen();
		} //end check for end time.
		while ((System.currentTimeMillis() - end_miliseconds) < delay);
		bob_intro = null;
		bytes = null;
		System.gc();
	}

	/**
	 * Pass candidates for ai among teammates on slots 1 to 6 or 12 to 17, excluding the slot-1
	 * role. With defensiveF only those in the quarter ahead of its facing count, and with moveF
	 * only those within 1000. The nearest goes to menuIndex and the second to replayIndex, with
	 * the previous nearest moving down to second.
	 */
	void findNearestPlayers(int ai, int team, boolean defensiveF, boolean moveF) {
		int i, j, start_p, finish_p;

		// search range of the team's players
		if (team != 1) {
			start_p = 1;
			finish_p = 6;
		} else	{
			start_p = 12;
			finish_p = 17;
		}
		players[ai].menuIndex = 0;
		players[ai].replayIndex = 0;
		int xDir2 = 0;
		int yDir2 = 0;
		int i_zoneX = (players[ai].period / (rinkQuarterWidth + rinkEighthWidth) + canvas.sign(players[ai].period));
		int i_zoneY = 0;
		if (defensiveF) {
			xDir2 = canvas.sign(players[ai].homeSaves);
			yDir2 = canvas.sign(players[ai].awaySaves);
		}
		int dist_near2 = rinkHalfLength;
		int dist_second2 = rinkHalfLength;
		int dist = 0;
		int nearX = 0;
		int nearY = 0;
		int secondX = 0;
		int secondY = 0;
		// search for players
		for (i = start_p; i <= finish_p; i++) {
			if ((i != ai) & players[i].visible & (players[i].homePenaltyTime != playerA)) {
				j = (players[i].period / (rinkQuarterWidth + rinkEighthWidth) + canvas.sign(players[i].period));
				if (((((players[i].period - players[ai].period) * xDir2) >= 0)) & (((players[i].timeLeft - players[ai].timeLeft) * yDir2) >= 0)) {
					dist = (canvas.abs(players[i].period - players[ai].period) + canvas.abs(players[i].timeLeft - players[ai].timeLeft)) >> 1;
					//only within criteria values
					if (!moveF | (dist < rinkQuarterWidth)) {
						if ((dist < dist_near2) | (players[ai].menuIndex == 0)) {
							players[ai].replayIndex = players[ai].menuIndex;
							players[ai].menuIndex = i;
							dist_second2 = dist_near2;
							dist_near2 = dist;
						}
						else
							if ((dist < dist_second2) | (players[ai].replayIndex == 0)) {
								players[ai].replayIndex = i;
								dist_second2 = dist;
							}
					}
				}
			}
		}
	}

	/**
	 * Each trail entry moves half its gap towards the entry ahead plus a random jitter, so for
	 * example 40 behind 88 moves to 64. Entry 0 stays at the centre.
	 */
	void updateParticles() {
		if (messageTimer > 0) {
			for (int i = 1; i < entryCount; i++) {
				//make each particle inch closer to the one ahead
				entries[i].misses = ((entries[i - 1].length - entries[i].length) >> 1) + canvas.random(entryIndex);
				entries[i].overflows = ((entries[i - 1].hits - entries[i].hits) >> 1) + canvas.random(entryIndex);
				entries[i].length += entries[i].misses;
				entries[i].hits += entries[i].overflows;
			}
			messageTimer--;
		}
		return;
	}

	/**
	 * Draws entries from tail to head; entry 1 gets a white outline.
	 */
	void drawParticles()
	{
        if(messageTimer > 0) {
            int ticks = 0;
            for(int i = entryCount - 1; i > 0; i--) {     
                if(i == 1) {
                    // white outline behind the leading text
                    canvas.g.setColor(255,255,255);
                    canvas.drawText(0, entries[i].length-1, entries[i].hits, message, 0);
                    canvas.drawText(0, entries[i].length+1, entries[i].hits, message, 0);
                    canvas.drawText(0, entries[i].length, entries[i].hits-1, message, 0);
                    canvas.drawText(0, entries[i].length, entries[i].hits+1, message, 0);
                }
				canvas.g.setColor(entries[i].numberOfReads);
                canvas.drawText(0, entries[i].length, entries[i].hits, message, 0);
            }
        }
	}

	/**
	 * Adds acceleration per axis in the push direction, unless the actor is stunned. The slot-1
	 * role uses 40 in a shootout, 200 at kickoff and 80 otherwise.
	 */
	void applyAcceleration(int id)	{
		if (players[id].homePenaltyTime == playerA) {
			if (rovescioInc) players[id].delay = 40;
			else if (free) players[id].delay = 200;
			else players[id].delay = 80;
		}

		if (players[id].stunTimer <= 1) {
			if (players[id].homeHits > 0) players[id].velocityX += players[id].delay;
			else if (players[id].homeHits < 0) players[id].velocityX -= players[id].delay;
			if (players[id].awayHits > 0) players[id].velocityY += players[id].delay;
			else if (players[id].awayHits < 0) players[id].velocityY -= players[id].delay;
		}
	}

	/**
	 * Captures the current frame into image 500 with a double orange border and starts wipe kind
	 * team.
	 */
	void drawSideBanner(int team) {
		Graphics g = canvas.imgBob[500].getGraphics();
		g.drawImage(canvas.backBuffer, 0, 0, canvas.anchorTopLeft);
		g.setColor(255, 200, 0);
		g.drawRect(0, 0, canvas.sw - 1, canvas.sh - 1);
		g.drawRect(1, 1, canvas.sw - 3, canvas.sh - 3);
		teamSide = team;
		idleFrames = 0;
		g = null;
		return;
	}

	/**
	 * Starts a floating message. Entries 1 to 4 start at a random angle on an ellipse around the
	 * top-left corner, shaded from 255 down to 102.
	 */
	void startFloatingText(String text, int timer, int xspread)	{
		entryIndex = xspread;
		messageTimer = timer;
		message = text;
		int angle = canvas.random(360);
		//initial position
		entries[0].length = canvas.halfWidth;
		entries[0].hits = canvas.halfHeight;
		for (int i = 1; i < entryCount; i++) {
			entries[i].length = canvas.halfWidth * canvas.cos(angle) >> 7;
			entries[i].hits = canvas.halfHeight * canvas.sin(angle) >> 7;
			entries[i].misses = 0;
			entries[i].overflows = 0;
			int shade = 255 * (entryCount - i + 1) / entryCount;
			entries[i].numberOfReads = canvas.rgb(shade + 2, shade + 25, shade + 100);
		}
	}

	/**
	 * Puts the puck 64 ahead of the actor in its facing.
	 */
	void centerOnPlayer(int id)	{
		players[0].period = players[id].period + (players[id].homeSaves << 6);
		players[0].timeLeft = players[id].timeLeft + (players[id].awaySaves << 6) - 2;
	}

	/**
	 * Zone flags relative to the side's attack direction, within depth 1500: near its own goal
	 * (1250), near the far goal (1750), and within 2000 of the far goal.
	 */
	void updateZoneFlags(int id, int team) {
		players[id].vibrateOn = false;
		players[id].replaying = false;
		players[id].soundOn = false;
		players[id].goalScored = false;
		if (canvas.abs(players[id].timeLeft) < rinkQuarterWidth + rinkEighthWidth) {
			if (canvas.abs(players[id].period + (rinkHalfLength) * sides[team].negativeSign) < rinkQuarterWidth + rinkSixteenthWidth)
				players[id].vibrateOn = true;
			else if (canvas.abs(players[id].period - (rinkHalfLength) * sides[team].negativeSign) < rinkQuarterWidth + rinkSixteenthWidth + rinkEighthWidth) {
				players[id].replaying = true;
			}
			if (canvas.abs(players[id].period + (rinkHalfLength) * sides[team].negativeSign) < rinkQuarterWidth + rinkSixteenthWidth) players[id].soundOn
					= true;
			else if (canvas.abs(players[id].period - (rinkHalfLength) * sides[team].negativeSign) < rinkHalfWidth) players[id].goalScored = true;
		}
	}


    /**
     * Base pickup reach in updateActor.
     */
    private static final int  SEEK_ACCEL      = 128;

    /**
     * Copies player stats between the actors and {@code gameState}:
     * 1 writes the actors into the state, any other value reads them back.
     */
    void copyCellState(int tDirection) {
        if (tDirection == 1) {
            for (int tIndex = 1; tIndex <= SeasonState.PLAYERS_PER_TEAM; tIndex++) {
                gameState.players[players[tIndex].awayPenaltyTime][players[tIndex].homeScore - 1].rank = players[tIndex].shotAngle;
                gameState.players[players[tIndex].awayPenaltyTime][players[tIndex].homeScore - 1].age = players[tIndex].soundId;
                gameState.players[players[tIndex].awayPenaltyTime][players[tIndex].homeScore - 1].skill = players[tIndex].shotClock;
                gameState.players[players[tIndex].awayPenaltyTime][players[tIndex].homeScore - 1].points = players[tIndex].lastScorer;
                gameState.players[players[tIndex].awayPenaltyTime][players[tIndex].homeScore - 1].nickname = players[tIndex].awayName;
                gameState.players[players[tIndex].awayPenaltyTime][players[tIndex].homeScore - 1].code = players[tIndex].homeName;
                gameState.players[players[tIndex].awayPenaltyTime][players[tIndex].homeScore - 1].draws = players[tIndex].posZ;
                gameState.players[players[tIndex].awayPenaltyTime][players[tIndex].homeScore - 1].goalsFor = players[tIndex].animFrame;
                gameState.players[players[tIndex].awayPenaltyTime][players[tIndex].homeScore - 1].goalsAgainst = players[tIndex].replayTimer;
            }
        } else {
            for (int tIndex = 1; tIndex <= SeasonState.PLAYERS_PER_TEAM; tIndex++) {
                players[tIndex].shotAngle = gameState.players[players[tIndex].awayPenaltyTime][players[tIndex].homeScore - 1].rank;
                players[tIndex].soundId = gameState.players[players[tIndex].awayPenaltyTime][players[tIndex].homeScore - 1].age;
                players[tIndex].shotClock = gameState.players[players[tIndex].awayPenaltyTime][players[tIndex].homeScore - 1].skill;
                players[tIndex].lastScorer = gameState.players[players[tIndex].awayPenaltyTime][players[tIndex].homeScore - 1].points;
                players[tIndex].awayName = gameState.players[players[tIndex].awayPenaltyTime][players[tIndex].homeScore - 1].nickname;
                players[tIndex].homeName = gameState.players[players[tIndex].awayPenaltyTime][players[tIndex].homeScore - 1].code;
                players[tIndex].posZ = gameState.players[players[tIndex].awayPenaltyTime][players[tIndex].homeScore - 1].draws;
                players[tIndex].animFrame = gameState.players[players[tIndex].awayPenaltyTime][players[tIndex].homeScore - 1].goalsFor;
                players[tIndex].replayTimer = gameState.players[players[tIndex].awayPenaltyTime][players[tIndex].homeScore - 1].goalsAgainst;
            }
        }
    }

    /**
     * Sets a random kick timer on the player when more than five entities are active.
     */
    void setKickCooldown(int tPlayer, int tSide) {
        if (countActiveEntities(tSide) > 5) {
            players[tPlayer].soundId++;
            scorer = tPlayer;
            players[tPlayer].homeSkaters = 180033 * (1 + canvas.random(3));
        }
    }

    /**
     * True if {@code pType} wins the random contest for the puck against {@code pPuckTarget}.
     */
    boolean shouldPassTo(int pType, int pPuckTarget) {
        int tX3 = players[pType].animFrame;
        int tX4 = players[pPuckTarget].animFrame;
        int tX1;
        int tX1_end;

        if (pType == 0 | pPuckTarget == 0 | pType == pPuckTarget) return true;

        if ((players[pType].period - rinkQuarterWidth) * sides[players[pType].awayPenaltyTime].negativeSign > 0) tX1 = players[pType].posZ;
        else if ((players[pType].period + rinkQuarterWidth) * sides[players[pType].awayPenaltyTime].negativeSign < 0) tX1 = players[pType].replayTimer;
        else tX1 = players[pType].animFrame;

        if ((players[pPuckTarget].period - rinkQuarterWidth) * sides[players[pPuckTarget].awayPenaltyTime].negativeSign > 0)
            tX1_end = players[pPuckTarget].posZ;
        else if ((players[pPuckTarget].period + rinkQuarterWidth) * sides[players[pPuckTarget].awayPenaltyTime].negativeSign < 0)
            tX1_end = players[pPuckTarget].replayTimer;
        else tX1_end = players[pPuckTarget].animFrame;

        return canvas.random(tX1) > canvas.random(tX1_end) | players[pType].homePenaltyTime == playerA;
    }

    // ------------------------------------------------------------------
    // Per-frame update of a single actor (input reaction, AI, puck taking).
    // ------------------------------------------------------------------
    void updateActor(int pActor, int pSide) {
        int tDir, tDist;
        int tBounced = 0;

        if ((players[pActor].penaltiesHome == phaseFaceoff) | (players[pActor].penaltiesHome == phaseIdle) | (players[pActor].penaltiesHome == phaseMatchEnd) | (players[0].possession == pActor)) {
            if (!players[pActor].passing) {
                players[pActor].homeHits = players[pActor].homeHits - canvas.sign(players[pActor].homeHits);
                players[pActor].awayHits = players[pActor].awayHits - canvas.sign(players[pActor].awayHits);
            }

            //Input control
            if (((pActor == sides[pSide].gotoIndex) & (scrollX2 == 0) & (half == 0))) {
                updatePlayer(pActor, pSide);
            } else {
                if (players[pActor].homePenaltyTime == moment) followPuck(pActor, pSide);
                else if (players[pActor].homePenaltyTime == playerA)
                    updateDefender(pActor, pSide);
                else updateAiPlayer(pActor, pSide);

            }

            if (scrollY1 == 0 | players[0].homeShots != pActor | players[pActor].homePenaltyTime == playerA & players[0].possession == pActor) {
                if (rovescioInc & scrollY1 == 0 & players[0].possession != pActor) {
                    players[pActor].homeHits = 0;
                    players[pActor].awayHits = 0;
                }
                applyAcceleration(pActor);
            }
            if ((players[pActor].homeHits != 0) | (players[pActor].awayHits != 0)) {
                if (players[pActor].penaltiesHome == phaseIdle)
                    players[pActor].penaltiesHome = phaseFaceoff;
            } else {
                if (players[pActor].penaltiesHome == phaseFaceoff)
                    players[pActor].penaltiesHome = phaseIdle;
            }
        }

        if ((pActor != 0) & (pActor < 23)) {

            blackCarpetDelay = SEEK_ACCEL;
            silverCarpetDelay = 0;
            bronzeCarpetDelay = 0;

            // Pickup: an actor free of its 10-frame delay, in a state that can take the puck,
            // during open play or its own restart, takes it when its stick end lies within reach.
            // Skaters have a reach of 228 across and 278 along, and the slot-1 role more.
            if (players[pActor].checkTimer < 1) {
                if (((players[pActor].penaltiesHome == phaseIdle) |
                        (players[pActor].penaltiesHome == phaseFaceoff) |
                        (players[pActor].penaltiesHome == phasePenalty) |
                        (players[pActor].penaltiesHome == phasePeriodEnd) |
                        (players[pActor].penaltiesHome == phaseReplay) |
                        (players[pActor].penaltiesHome == phaseMatchEnd) |
                        (players[pActor].penaltiesHome == phaseTimeout)) &&
                        flash &&
                        ((players[0].spriteIndex == 0) | (players[0].spriteIndex == pActor)) &&
                        ((players[players[0].homeShots].awayShots < 15) | (players[0].homeShots == pActor)) &&
                        ((players[players[0].homeShots].stunTimer == 0) | (canvas.random(100) > 95)) &&
                        (chosePower | players[0].possession == pActor)) {

                    if (players[0].spriteOffset == pActor) blackCarpetDelay = SEEK_ACCEL;
                    if (players[pActor].homePenaltyTime == playerA) {
                        silverCarpetDelay = 64 + (players[0].homeAssists >> 12) + (players[0].awayAssists >> 12);
                        bronzeCarpetDelay = 850;
                    } else {
                        if ((players[pActor].penaltiesHome == phasePlay) | (players[pActor].penaltiesHome == phaseMatchEnd))
                            blackCarpetDelay = SEEK_ACCEL;

                        if (players[pActor].penaltiesHome == phaseReplay) {
                            blackCarpetDelay = SEEK_ACCEL;
                        }

                        if (players[pActor].penaltiesHome == phaseTimeout) {
                            blackCarpetDelay = 150;
                        }
                    }
                    //distance from the stick to the puck
                    tDist = canvas.abs(players[pActor].timeLeft + 64 * players[pActor].awaySaves - players[0].timeLeft);
                    tDir = canvas.abs(players[pActor].period + 64 * players[pActor].homeSaves - players[0].period);

                    if ((tDist < 100 + blackCarpetDelay + silverCarpetDelay) &&
                            (tDir < 150 + blackCarpetDelay + (silverCarpetDelay >> 3)) &&
                            (canvas.abs(players[pActor].faceoffSide - players[0].faceoffSide) < 150 + blackCarpetDelay + bronzeCarpetDelay | (players[0].spriteIndex == pActor)) &&
                            shouldPassTo(pActor, players[0].homeShots)) {

                        updateZoneFlags(pActor, pSide);

                        //a new player takes the puck
                        if (players[0].homeShots != pActor) {
                            if (players[0].awayScore != pActor) {
                                if (players[players[0].awayScore].awayPenaltyTime == pSide) {
                                    if (players[players[0].awayScore].homeShots < 10)
                                        menuCount++;
                                    else menuCount = 1;
                                } else menuCount = 1;
                            }
                            players[pActor].checkTimer = 0;
                            players[pActor].shotPower = 0;
                            players[pActor].awayShots = 0;
                            players[pActor].homeShots = 0;
                            players[pActor].spriteIndex = 0;

                            if (scrollY1 == 0) centerOnPlayer(pActor);

                            // With carrierMode set, the taker is placed at the puck, aimed and
                            // stopped.
                            if (scrollY1 != 0) {
                                terrain = 0;
                                resetPlayer(pActor, pSide);
                            }

                            if (players[0].homeShots != 0) {
                                //previous carrier loses the puck
                                players[players[0].homeShots].checkTimer = 10;
                                players[players[0].homeShots].shotPower = 0;
                                players[players[0].homeShots].awayShots = 0;
                                players[players[0].homeShots].homeShots = 0;
                                players[players[0].homeShots].spriteIndex = 0;

                                // A rushing taker within 180 of the carrier trips it: foul
                                // restart, and in one case in ten an injury and a timed exit for
                                // the taker.
                                if (players[pActor].penaltiesHome == phaseReplay && distanceBetween(pActor, players[0].homeShots) < 180) {
                                    updateZoneFlags(players[0].homeShots, players[players[0].homeShots].awayPenaltyTime);
                                    resetActorState(players[0].homeShots, phaseFoul);
                                    scrollX1 = 1;

                                    if (canvas.random(100) > 90) {
                                        players[players[0].homeShots].stunTimer = 200;
                                        players[players[0].homeShots].shotClock = 1;
                                        setKickCooldown(pActor, pSide);

                                    }
                                }
                            }
                        }

                        if ((players[pActor].penaltiesHome == phaseTimeout)) {
                            //immediate shot towards the team's direction
                            players[pActor].homeSaves = canvas.sign(sides[players[pActor].awayPenaltyTime].negativeSign);
                            players[0].awayScore = pActor;
                            players[0].homeShots = pActor;
                            if (players[pActor].homeGoalie > 0) players[pActor].homeGoalie = -1;
                            players[pActor].velocityX = players[pActor].velocityX >> 3;
                            aimShot(pActor, 0, pSide, 24);

                            players[pActor].homeGoalie = players[pActor].homeGoalie >> 1;

                        } else {
                            if (players[0].awayScore != pActor)
                                menuCount = 1;

                            // A diving blocker sends a puck faster than 3500 back at two thirds of
                            // its speed.
                            if ((players[pActor].penaltiesHome == phasePenalty) && ((players[0].homeAssists + players[0].awayAssists) > 3500)) {
                                //fast puck bounces off the blocker
                                players[0].velocityX = -(players[0].velocityX << 1) / 3;
                                players[0].period = players[pActor].period + (players[pActor].homeSaves << 7);
                                players[pActor].checkTimer = 10;

                                tBounced = 1;
                            }

                            // The slot-1 role holds a caught puck above itself and stops it.
                            if (players[0].spriteIndex == pActor) {
                                if (players[pActor].homePenaltyTime == playerA) {
                                    if (!players[pActor].whistle) {
                                        players[0].spriteIndex = 0;
                                        players[0].homeShots = pActor;
                                    }
                                    players[0].faceoffSide = players[pActor].faceoffSide + 500;
                                } else {
                                    players[0].faceoffSide = players[pActor].faceoffSide + 850;
                                }
                                if (scrollY1 == 0) centerOnPlayer(pActor);
                                players[0].velocityX = 0;
                                players[0].homeGoalie = 0;
                                players[0].velocityY = 0;
                                players[0].homeAssists = 0;
                                players[0].awayGoalie = 0;
                                players[0].awayAssists = 0;
                            } else if ((tBounced == 0) && ((scrollY1 == 0) & (players[pActor].penaltiesHome != phaseIdle))) {
                                centerOnPlayer(pActor);
                                players[0].velocityX = players[pActor].velocityX >> 1;
                                players[0].velocityY = players[pActor].velocityY >> 1;
                                players[0].homeAssists = canvas.abs(players[0].velocityX);
                                players[0].awayAssists = canvas.abs(players[0].velocityY);
                            }

                            players[0].spriteOffset = 0;
                            playerBInc = true;

                            if ((scrollY1 != 0)) {
                                terrain = 0;
                                camGoal = true;
                            }
                        }
                        if (sides[pSide].gotoIndex == -2 | sides[pSide].gotoIndex != -1) updateTarget(pSide, false);

                        players[0].awayScore = pActor;
                        players[0].homeShots = pActor;
                        dirZ = 0;
                    }
                }
            } else {
                players[pActor].checkTimer--;
            }
        }
    }

    /**
     * Recalculates heading from the push vector (or sweeps it automatically) and places the actor behind the puck.
     */
    void updateMotion(int pActor, int pSide) {
        if (rovescioInc) {
            players[pActor].heading = sides[pSide].negativeSign * 90 + (canvas.cos(idleFrames) >> 2);
            idleFrames += 15;
        } else {
            players[pActor].heading = players[pActor].heading - ((players[pActor].awayHits * canvas.sin(players[pActor].heading)) >> 5);
            players[pActor].heading = players[pActor].heading + ((players[pActor].homeHits * canvas.cos(players[pActor].heading)) >> 5);
        }

        players[pActor].homeHits = 0;
        players[pActor].awayHits = 0;
        players[pActor].targetX = players[0].period + (canvas.sin(players[pActor].heading) << 3);
        players[pActor].targetY = players[0].timeLeft + (canvas.cos(players[pActor].heading) << 3);
        players[pActor].period = players[0].period - (canvas.sin(players[pActor].heading) >> 1);
        players[pActor].timeLeft = players[0].timeLeft - (canvas.cos(players[pActor].heading) >> 1);
    }

    /**
     * Heading from the puck toward this actor's {@code targetX}/{@code targetY}.
     */
    int computeHeading(int pActor) {
        int tZ, tX, tDist;

        tZ = players[pActor].targetY - players[0].timeLeft;
        tX = players[pActor].targetX - players[0].period;
        tDist = GameCanvas.sqrt((long) (tZ * tZ + tX * tX));

        if (tDist != 0) return canvas.angleOf(((tZ << 7) / tDist), ((tX << 7) / tDist));

        return 0;
    }

    // ------------------------------------------------------------------
    //  Places an actor at the puck and aims him at his pass target.
    // ------------------------------------------------------------------
    void resetPlayer(int pActor, int pSide) {
        if (rovescio) {
            players[pActor].period = players[0].period - (canvas.sign(sides[pSide].negativeSign) << 6);
            players[pActor].timeLeft = players[0].timeLeft;
            players[pActor].targetX = rinkHalfLength * canvas.sign(sides[pSide].negativeSign);
            players[pActor].targetY = players[0].timeLeft;
        } else if (rovescioInc) {
            players[pActor].period = players[0].period - (canvas.sign(sides[pSide].negativeSign) << 6);
            players[pActor].timeLeft = players[0].timeLeft;
            players[pActor].targetX = rinkHalfLength * canvas.sign(players[0].timeLeft);
            players[pActor].targetY = players[0].timeLeft + ((canvas.random(11) - 5) << 7);
        }
        players[pActor].homeSaves = canvas.sign(players[0].period - players[pActor].period); //rotate to carrier
        players[pActor].awaySaves = canvas.sign(players[0].timeLeft - players[pActor].timeLeft);

        idleFrames = 0;

        findNearestPlayers(pActor, pSide, true, true);

        players[pActor].passTarget = selectPass(pActor, players[pActor].awayPenaltyTime, sides[players[pActor].awayPenaltyTime].gotoIndex < 0, true);

        if (rovescioInc) {
            players[pActor].targetX = rinkHalfLength * canvas.sign(players[0].period);
            players[pActor].targetY = 0;
        } else if (players[pActor].passTarget == 0) {
            players[pActor].targetX = (rinkHalfLength - (rinkSixteenthWidth << 1)) * canvas.sign(scrollY1);
            players[pActor].targetY = 0;
        } else {
            players[pActor].targetX = players[players[pActor].passTarget].period;
            players[pActor].targetY = players[players[pActor].passTarget].timeLeft;
        }

        players[pActor].heading = computeHeading(pActor);

        players[pActor].targetX = players[0].period + (canvas.sin(players[pActor].heading) << 3);
        players[pActor].targetY = players[0].timeLeft + (canvas.cos(players[pActor].heading) << 3);
        players[pActor].period = players[0].period - (canvas.sin(players[pActor].heading) >> 1);
        players[pActor].timeLeft = players[0].timeLeft - (canvas.cos(players[pActor].heading) >> 1);

        if (players[0].spriteIndex == pActor) resetActorState(pActor, phaseMatchEnd);
        else resetActorState(pActor, phaseIdle);
        players[pActor].velocityX = 0;
        players[pActor].velocityY = 0;
        players[pActor].homeSaves = canvas.sign(players[0].period - players[pActor].period); //rotate to carrier
        players[pActor].awaySaves = canvas.sign(players[0].timeLeft - players[pActor].timeLeft);
        players[pActor].homeHits = 0;
        players[pActor].awayHits = 0;
    }

    // Dotted line of 15 points from the first point to the second, dropping the puck height to zero.
    void drawTrail(int tX1, int tZ1, int tX2, int tZ2) {
        int tSteps = 15;
        int tounX = (tX1);
        int tounY = (tZ1);
        int tounZ = (players[0].faceoffSide);
        int _tX = (tX2 - tX1) >> 4;
        int _tY = (0 - players[0].faceoffSide) >> 4;
        int _tZ = (tZ2 - tZ1) >> 4;

        canvas.g.setColor(255, 200, 0);
        for (int i = 1; i <= tSteps; i++) {
            tounX = tounX + _tX;
            tounZ = tounZ + _tY;
            tounY = tounY + _tZ;
            canvas.project(tounX, camAnimation, tounY + viewDistance + rinkHalfWidth);
            canvas.drawPrimitive(2, canvas.px, canvas.py, 2, 2);
        }
    }

    // ------------------------------------------------------------------
    // Per-actor 3D kinematics: friction, bounce and air flag.
    // ------------------------------------------------------------------
    void releaseBlockedTarget(int pSide) {
        if (sides[pSide].gotoIndex > -1) {
            if (!players[sides[pSide].gotoIndex].shooting | sides[pSide].gotoIndex != sides[pSide].constants[1]) {
                updateTarget(pSide, false);
            }
        }
    }

    void savePosition(int pActor) {
        camX = players[pActor].period;
        camY = players[pActor].faceoffSide;
        camZ = players[pActor].timeLeft;
    }

    /**
     * Moves the puck through applyFriction after the human sides' control updates, saving its
     * position first for the trail.
     */
    void updateActorPhysics(int pPlayer, int pSide) {
        if ((dirZ > 3) & (dirZ < 10)) {
            //push along the slower axis in the last toucher's push direction
            if (players[pPlayer].awayAssists > players[pPlayer].homeAssists)
                players[pPlayer].velocityX = players[pPlayer].velocityX + (canvas.sign(players[players[0].awayScore].homeHits) << 8);
            else players[pPlayer].velocityY = players[pPlayer].velocityY + (canvas.sign(players[players[0].awayScore].awayHits) << 8);
        }
        releaseBlockedTarget(0);
        releaseBlockedTarget(1);

        savePosition(pPlayer);

        applyFriction(pPlayer, pSide);

    }

    /**
     * Moves by velocity / 32 on screen and / 16 off screen, where actors move on every other
     * frame, so the speed matches. On the ground it applies friction, bounces with half the
     * vertical speed and stops slow motion (below 64 across, 512 up). In the air it loses 800
     * vertical speed per frame. overtime marks being within 1550 by 2650 of the camera.
     */
    void applyFriction(int pPlayer, int pSide) {
        if (players[pPlayer].overtime) {
            players[pPlayer].period = players[pPlayer].period + (players[pPlayer].velocityX >> 5);
            players[pPlayer].faceoffSide = players[pPlayer].faceoffSide + (players[pPlayer].homeGoalie >> 5);
            players[pPlayer].timeLeft = players[pPlayer].timeLeft + (players[pPlayer].velocityY >> 5);
        } else {
            players[pPlayer].period = players[pPlayer].period + (players[pPlayer].velocityX >> 4);
            players[pPlayer].faceoffSide = players[pPlayer].faceoffSide + (players[pPlayer].homeGoalie >> 4);
            players[pPlayer].timeLeft = players[pPlayer].timeLeft + (players[pPlayer].velocityY >> 4);
        }

        if (players[pPlayer].stunTimer > 0) players[pPlayer].stunTimer--;


        if (players[pPlayer].faceoffSide <= 0) //ground touch
        {
            if (pPlayer == 0) {
                players[pPlayer].homeHits = 0;
                players[pPlayer].awayHits = 0;
            }

            players[pPlayer].faceoffSide = 0;
            if (players[pPlayer].stunTimer < 1) {
                // Friction removes a sixteenth of the speed plus 16 more when not pushing the same
                // way; 1000 with no push gives 922.
                players[pPlayer].velocityX = players[pPlayer].velocityX - ((players[pPlayer].velocityX >> 4) + (canvas.sign(canvas.sign(players[pPlayer].velocityX) - canvas.sign(players[pPlayer].homeHits)) << 4));
                players[pPlayer].velocityY = players[pPlayer].velocityY - ((players[pPlayer].velocityY >> 4) + (canvas.sign(canvas.sign(players[pPlayer].velocityY) - canvas.sign(players[pPlayer].awayHits)) << 4));
            }
            players[pPlayer].homeGoalie = -(players[pPlayer].homeGoalie >> 1);

            players[pPlayer].homeAssists = canvas.abs(players[pPlayer].velocityX);
            players[pPlayer].awayGoalie = canvas.abs(players[pPlayer].homeGoalie);
            players[pPlayer].awayAssists = canvas.abs(players[pPlayer].velocityY);

            if (players[pPlayer].homeAssists < 64) {
                players[pPlayer].velocityX = 0;
                players[pPlayer].homeAssists = 0;
            };

            if (players[pPlayer].awayAssists < 64) {
                players[pPlayer].velocityY = 0;
                players[pPlayer].awayAssists = 0;
            };

            if (players[pPlayer].awayGoalie < 512) {
                players[pPlayer].homeGoalie = 0;
                players[pPlayer].awayGoalie = 0;
            }

        } else {
            players[pPlayer].homeGoalie = players[pPlayer].homeGoalie - 800;  //free fall
            players[pPlayer].awayGoalie = canvas.abs(players[pPlayer].homeGoalie);
        };

        players[pPlayer].overtime = (canvas.abs(players[pPlayer].period - viewX) < 1550) & (canvas.abs(players[pPlayer].timeLeft - viewY) < 2650);
    }

    //Actor drawing-------------------------------------------------------------------------------------------------------------
    void computeDrawOffset(int layer, int pActor2, int tDiff, int sW) {
        int rX, rY;

        if (players[pActor2].awaySaves > 0) tDiff = tDiff + 5;

        rX = (players[pActor2].cameraX + (players[pActor2].frame - 2) * players[pActor2].homeSaves + (players[pActor2].homeSaves << 3) + tDiff);
        rY = (players[pActor2].cameraY + (players[pActor2].faceoffsWon - (players[pActor2].faceoffSide >> 5))) - 15 + sW;

        drawIndicator(dragY);
    }


	/**
	 * Draws one actor. The animation is picked from its state and direction and the animation
	 * speed set in dragX. It is projected and marked on screen (moving) or well inside (selected).
	 * Shadows, the injury mark and the board limits follow, then the control ring and pass marker,
	 * the puck trail, and the sprite from its strip. Its frame advances once the speed total
	 * passes 256.
	 */
	void updateActor2(int idx, int sideIdx) {
		this.dragX = 0;
		if (this.players[idx].penaltiesHome == this.phasePlay) {
			if (this.players[idx].homePenaltyTime == this.playerA) {
				if (this.players[idx].homeAssists >= this.players[idx].awayAssists) {
					if (this.players[idx].homeSaves >= 0) {
						this.players[idx].buffer = this.lightsFlash;
					} else if (this.players[idx].homeSaves < 0) {
						this.players[idx].buffer = this.screenFade;
					}
				}
			} else if (this.players[idx].homeAssists >= this.players[idx].awayAssists) {
				if (this.players[idx].homeSaves >= 0) {
					this.players[idx].buffer = this.stickSwing;
				} else if (this.players[idx].homeSaves < 0) {
					this.players[idx].buffer = this.netShake;
				}
			} else if (this.players[idx].awaySaves >= 0) {
				this.players[idx].buffer = this.goalLight;
			} else if (this.players[idx].awaySaves < 0) {
				this.players[idx].buffer = this.crowdWave;
			}
			this.dragX += 150;
		} else if (this.players[idx].penaltiesHome == this.phaseMatchEnd) {
			this.players[idx].frame = 0;
			this.players[idx].penaltiesAway = 0;
			this.players[idx].homeSaves = this.canvas.sign(this.players[idx].homePasses);
			this.players[idx].awaySaves = this.canvas.sign(this.players[idx].awayPasses);
			if (this.players[idx].awaySaves < 0) {
				if (this.players[idx].homeSaves > 0) {
					this.players[idx].buffer = this.lightsFlash;
				} else {
					this.players[idx].buffer = this.screenFade;
				}
			}
		} else if (this.players[idx].penaltiesHome == this.phaseFoul) {
			this.players[idx].faceoffsWon = 0;
			this.players[idx].idleTimer = 0;
			if (this.players[idx].velocityX >= 0) {
				if (this.players[idx].velocityY >= 0) {
					this.players[idx].buffer = this.flagWave;
				} else {
					this.players[idx].buffer = this.scoreBoard;
				}
			} else if (this.players[idx].velocityY >= 0) {
				this.players[idx].buffer = this.trophySpin;
			} else {
				this.players[idx].buffer = this.cursorBlink;
			}
			this.dragX += 200;
		} else if (this.players[idx].penaltiesHome == this.phasePenalty) {
			this.players[idx].homeSaves = this.sides[sideIdx].negativeSign;
			if (this.players[idx].homeSaves > 0) {
				if (this.players[0].timeLeft - this.players[idx].timeLeft > 0) {
					this.players[idx].buffer = this.flagWave;
				} else {
					this.players[idx].buffer = this.scoreBoard;
				}
			} else if (this.players[0].timeLeft - this.players[idx].timeLeft > 0) {
				this.players[idx].buffer = this.trophySpin;
			} else {
				this.players[idx].buffer = this.cursorBlink;
			}
			if (this.players[idx].homeAssists + this.players[idx].awayAssists < 2000) {
				this.players[idx].faceoffSide = 0;
				this.players[idx].idleTimer = 0;
				this.players[idx].velocityX = this.players[idx].velocityX >> 1;
				this.players[idx].velocityY = this.players[idx].velocityY >> 1;
				if (this.players[idx].homeAssists + this.players[idx].awayAssists < 200) {
					this.resetActorState(idx, this.phaseIdle);
				}
			}
			this.dragX = 0;
			this.players[idx].frame = 0;
			this.players[idx].penaltiesAway = 0;
		} else if (this.players[idx].penaltiesHome == this.phaseReplay) {
			if (this.players[idx].awayAssists >> 1 > this.players[idx].homeAssists) {
				if (this.players[idx].velocityY > 0) {
					this.players[idx].buffer = this.puckSpin;
				} else {
					this.players[idx].buffer = this.puckShadow;
				}
			} else if (this.players[idx].velocityX > 0) {
				this.players[idx].buffer = this.refereeSkate;
			} else {
				this.players[idx].buffer = this.refereeWhistle;
			}
			if (this.players[idx].animDelay <= 0) {
				this.resetActorState(idx, this.phaseFaceoff);
			}
			this.dragX = 0;
			this.players[idx].frame = 0;
			this.players[idx].penaltiesAway = 0;
		} else if (this.players[idx].penaltiesHome == this.phaseFaceoff) {
			if (this.players[idx].homePenaltyTime == this.playerA) {
				this.players[idx].homeSaves = this.sides[sideIdx].negativeSign;
				if (this.players[idx].homeSaves > 0) {
					if (this.players[0].timeLeft - this.players[idx].timeLeft > 0) {
						this.players[idx].buffer = this.checkAway;
					} else {
						this.players[idx].buffer = this.passAway;
					}
				} else if (this.players[0].timeLeft - this.players[idx].timeLeft > 0) {
					this.players[idx].buffer = this.fallHome;
				} else {
					this.players[idx].buffer = this.checkHome;
				}
			} else if (((this.players[idx].homeAssists != 0 ? 1 : 0) | (this.players[idx].awayAssists != 0 ? 1 : 0)) != 0) {
				this.players[idx].homeSaves = 0;
				this.players[idx].awaySaves = 0;
				if (this.players[idx].homeAssists > this.players[idx].awayAssists) {
					this.players[idx].homeSaves = this.canvas.sign(this.players[idx].homeHits);
					if (this.players[idx].homeHits > 0) {
						if (this.players[idx].homePenaltyTime != this.moment) {
							this.players[idx].buffer = this.refereeSkate;
						} else {
							this.players[idx].buffer = this.cheerAway;
						}
					} else if (this.players[idx].homePenaltyTime != this.moment) {
						this.players[idx].buffer = this.refereeWhistle;
					} else {
						this.players[idx].buffer = this.keeperSave;
					}
					this.dragX = 300 - (this.players[idx].homeAssists >> 4);
				} else {
					this.players[idx].awaySaves = this.canvas.sign(this.players[idx].awayHits);
					if (this.players[idx].awayHits > 0) {
						if (this.players[idx].homePenaltyTime != this.moment) {
							this.players[idx].buffer = this.puckSpin;
						} else {
							this.players[idx].buffer = this.keeperDive;
						}
					} else if (this.players[idx].homePenaltyTime != this.moment) {
						this.players[idx].buffer = this.puckShadow;
					} else {
						this.players[idx].buffer = this.keeperIdle;
					}
					this.dragX = 200 - (this.players[idx].homeAssists >> 4);
					if (this.players[idx].shotClock == 1) {
						this.players[idx].buffer.index = 3;
					}
				}
			} else {
				this.resetActorState(idx, this.phaseIdle);
			}
		} else if (this.players[idx].penaltiesHome == this.phaseTimeout) {
			if (((this.players[idx].homeAssists != 0 ? 1 : 0) | (this.players[idx].awayAssists != 0 ? 1 : 0)) != 0) {
				this.players[idx].velocityX -= this.players[idx].velocityX >> 2;
				this.players[idx].velocityY -= this.players[idx].velocityY >> 2;
				this.players[idx].homeAssists = this.canvas.abs(this.players[idx].velocityX);
				this.players[idx].awayAssists = this.canvas.abs(this.players[idx].velocityY);
				this.players[idx].homeSaves = this.canvas.sign(this.players[idx].velocityX);
				this.players[idx].awaySaves = this.canvas.sign(this.players[idx].velocityY);
				if (this.players[idx].homeAssists > this.players[idx].awayAssists) {
					if (this.players[idx].velocityX > 0) {
						this.players[idx].buffer = this.refereeSkate;
					} else {
						this.players[idx].buffer = this.refereeWhistle;
					}
					this.dragX = 200 - (this.players[idx].homeAssists >> 4);
				} else {
					if (this.players[idx].velocityY > 0) {
						this.players[idx].buffer = this.puckSpin;
					} else {
						this.players[idx].buffer = this.puckShadow;
					}
					this.dragX = 200 - (this.players[idx].homeAssists >> 4);
					if (this.players[idx].shotClock == 1) {
						this.players[idx].buffer.index = 3;
					}
				}
			} else {
				this.resetActorState(idx, this.phaseIdle);
			}
		} else if (this.players[idx].penaltiesHome == this.phaseIdle) {
			this.players[idx].frame = 0;
			this.players[idx].penaltiesAway = 0;
			this.players[idx].homeSaves = 0;
			this.players[idx].awaySaves = 0;
			if (this.players[idx].homePenaltyTime == this.playerA) {
				this.players[idx].homeSaves = this.sides[sideIdx].negativeSign;
				if (this.players[idx].homeSaves > 0) {
					if (this.players[0].timeLeft - this.players[idx].timeLeft > 0) {
						this.players[idx].buffer = this.checkAway;
					} else {
						this.players[idx].buffer = this.passAway;
					}
				} else if (this.players[0].timeLeft - this.players[idx].timeLeft > 0) {
					this.players[idx].buffer = this.fallHome;
				} else {
					this.players[idx].buffer = this.checkHome;
				}
			} else {
				this.players[idx].homeSaves = this.canvas.sign(this.players[idx].homePasses);
				if (this.players[idx].homeSaves > 0) {
					if (this.players[idx].homePenaltyTime != this.moment) {
						this.players[idx].buffer = this.skateAway;
					} else {
						this.players[idx].buffer = this.keeperIdle;
					}
				} else if (this.players[idx].homePenaltyTime != this.moment) {
					this.players[idx].buffer = this.shotHome;
				} else {
					this.players[idx].buffer = this.keeperDive;
				}
			}
		} else if (this.players[idx].penaltiesHome == this.phasePeriodEnd) {
			this.players[idx].velocityX = 0;
			this.players[idx].velocityY = 0;
			this.players[idx].homeSaves = this.sides[sideIdx].negativeSign;
			this.players[idx].awaySaves = 0;
			if (this.players[idx].homeSaves > 0) {
				this.players[idx].buffer = this.cheerHome;
			} else {
				this.players[idx].buffer = this.fallAway;
			}
			this.dragX = 128;
		} else if (this.players[idx].penaltiesHome == this.phaseResult) {
			this.players[idx].buffer = this.skateHome;
			if (this.players[idx].homeAssists + this.players[idx].awayAssists >> 3 != 0) {
				if (this.players[idx].homeAssists > this.players[idx].awayAssists) {
					this.dragX = (this.players[idx].homeAssists >> 3) + 100;
				} else {
					this.dragX = (this.players[idx].awayAssists >> 3) + 100;
				}
			}
		}
		if (this.players[idx].frame > this.players[idx].buffer.index - 1) {
			this.players[idx].frame = 0;
		}
		// Projection: x, camera height, depth pushed out by farLimit.
		this.canvas.project(this.players[idx].period, this.camAnimation, this.players[idx].timeLeft + this.farLimit);
		this.players[idx].cameraX = this.canvas.px;
		this.players[idx].cameraY = this.canvas.py;
		this.players[idx].moving = false;
		this.players[idx].selected = false;
		if (this.players[idx].cameraX > -15 && this.players[idx].cameraX < this.canvas.sw + 15
				&& this.players[idx].cameraY > -5 && this.players[idx].cameraY < this.canvas.sh + 25) {
			this.players[idx].moving = true;
			if (this.players[idx].cameraX > -5 && this.players[idx].cameraX < this.canvas.sw - 5
					&& this.players[idx].cameraY > 0 && this.players[idx].cameraY < this.canvas.sh - 10) {
				this.players[idx].selected = true;
			}
		}
		if (this.players[idx].moving) {
			if (idx != 0) {
				this.canvas.drawBob(14, this.players[idx].cameraX - 5, this.players[idx].cameraY, this.canvas.anchorMiddle);
				this.canvas.drawBob(14, this.players[idx].cameraX + 5, this.players[idx].cameraY, this.canvas.anchorMiddle);
				if (this.players[idx].shotClock == 1) {
					this.canvas.drawBob(35, this.players[idx].cameraX, this.players[idx].cameraY - 35, this.canvas.anchorMiddle);
					// A computer side queues a substitute for a hurt player, up to three swaps.
					if (this.sides[sideIdx].gotoIndex == -1 && this.chanceCircle[sideIdx][2] < 3
							&& this.chanceCircle[sideIdx][1] == 0) {
						this.chanceCircle[sideIdx][0] = this.players[idx].homeScore;
						this.chanceCircle[sideIdx][1] = 11;
						this.chanceCircle[sideIdx][2]++;
						// look for an available team member with the same name
						for (int i = 6; i < SeasonState.PLAYERS_PER_TEAM; i++) {
							if (i != idx && this.gameState.players[sideIdx][i].age <= 0
									&& !this.gameState.players[sideIdx][i].injured
									&& !this.gameState.players[sideIdx][i].captain
									&& this.gameState.players[sideIdx][i].nickname.compareTo(this.players[idx].awayName) == 0) {
								this.chanceCircle[sideIdx][1] = i + 1;
								// Setting i to the bound ends the loop after the first match.
								i = SeasonState.PLAYERS_PER_TEAM;
							}
						}
					}
				}
				if (((idx == this.terrain ? 1 : 0) | (idx == this.scorer ? 1 : 0)) != 0) {
					this.canvas.g.setColor(255, 255, 255);
					this.canvas.drawText(0, this.players[idx].cameraX, this.players[idx].cameraY - 35,
							"" + this.players[idx].lastScorer, 0);
				}
				this.canvas.g.setColor(255, 255, 255);
				if (((idx != this.chance ? 1 : 0) & (this.players[idx].homeSkaters == 0 ? 1 : 0)) != 0 && idx != 0) {
					if (this.players[idx].period > this.rinkHalfLength) {
						this.players[idx].period = this.rinkHalfLength;
						this.players[idx].velocityX = -(this.players[idx].velocityX >> 2);
					}
					if (this.players[idx].period < -this.rinkHalfLength) {
						this.players[idx].period = -this.rinkHalfLength;
						this.players[idx].velocityX = -(this.players[idx].velocityX >> 2);
					}
					if (this.players[idx].timeLeft > this.rinkHalfWidth) {
						this.players[idx].timeLeft = this.rinkHalfWidth;
						this.players[idx].velocityY = -(this.players[idx].velocityY >> 2);
					}
					if (this.players[idx].timeLeft < -this.rinkHalfWidth) {
						this.players[idx].timeLeft = -this.rinkHalfWidth;
						this.players[idx].velocityY = -(this.players[idx].velocityY >> 2);
					}
					this.bounceOffWall(idx);
				}
				int pick = 0;
				if (this.sides[sideIdx].gotoIndex != -1
						&& this.rovescioInc & this.canvas.sign(this.players[0].period) == -this.sides[sideIdx].negativeSign) {
					pick = 1;
				}
				// Ring colours: green carries the puck, blue is about to rush, red about to check,
				// yellow otherwise.
				if (((idx == this.sides[sideIdx].gotoIndex ? 1 : 0) | pick) != 0) {
					int player = idx;
					this.flagReceivers(idx, sideIdx);
					if (this.players[0].homeShots == player) {
						this.canvas.g.setColor(16, 166, 0);
					} else if (this.players[player].paused != false) {
						this.canvas.g.setColor(0, 0, 255);
					} else if (this.players[player].shootout != false) {
						this.canvas.g.setColor(200, 0, 0);
					} else {
						this.canvas.g.setColor(237, 207, 3);
					}
					this.canvas.drawRoundRect(3,
							this.canvas.px - 15 - (this.players[player].homeSaves << 3) - 2,
							this.canvas.py - 4, 25, 8, 16, 16);
					this.canvas.drawRoundRect(3,
							this.canvas.px - 15 - (this.players[player].homeSaves << 3) - 1,
							this.canvas.py - 4, 25, 8, 16, 16);
					this.canvas.drawRoundRect(3,
							this.canvas.px - 15 - (this.players[player].homeSaves << 3),
							this.canvas.py - 4, 25, 8, 16, 16);
					this.canvas.drawRoundRect(3,
							this.canvas.px - 15 - (this.players[player].homeSaves << 3) + 1,
							this.canvas.py - 4, 25, 8, 16, 16);
					this.canvas.drawRoundRect(3,
							this.canvas.px - 15 - (this.players[player].homeSaves << 3) + 2,
							this.canvas.py - 4, 25, 8, 16, 16);
					if (this.players[0].homeShots == player && this.players[player].passTarget != 0) {
						this.canvas.project(this.players[this.players[player].passTarget].period, this.camAnimation,
								this.players[this.players[player].passTarget].timeLeft + this.farLimit);
						this.players[this.players[player].passTarget].cameraX = this.canvas.px;
						this.players[this.players[player].passTarget].cameraY = this.canvas.py;
						int blink = this.canvas.px;
						int scR = this.canvas.py;
						// keep the target marker on screen
						if (blink > this.canvas.sw) {
							blink = this.canvas.sw;
						} else if (blink < 0) {
							blink = 0;
						}
						if (scR > this.canvas.sh) {
							scR = this.canvas.sh;
						} else if (scR < 0) {
							scR = 0;
						}
						this.canvas.g.setColor(255, 255, 255);
						if (this.players[this.players[player].passTarget].moving) {
							this.canvas.drawText(1, blink, scR - 35,
									"" + this.players[this.players[player].passTarget].lastScorer, 0);
						}
						this.canvas.drawBob(15, blink, scR, this.canvas.anchorMiddle);
					}
				}
			}
			if (idx == 0) {
				this.canvas.drawBob(14, this.players[idx].cameraX, this.players[idx].cameraY, this.canvas.anchorMiddle);
				// trailing images behind a fast-moving actor 0
				if (this.players[idx].homeAssists + this.players[idx].awayAssists > 1200) {
					this.targetX = this.camX + this.players[idx].period >> 1;
					this.targetY = this.camY + this.players[idx].faceoffSide >> 1;
					this.targetZ = this.camZ + this.players[idx].timeLeft >> 1;
					this.camX = this.targetX + this.players[idx].period >> 1;
					this.camY = this.targetY + this.players[idx].faceoffSide >> 1;
					this.camZ = this.targetZ + this.players[idx].timeLeft >> 1;
					if (this.players[idx].homeAssists + this.players[idx].awayAssists > 2500) {
						this.canvas.project(this.targetX, this.camAnimation, this.targetZ + this.farLimit);
						this.canvas.drawBob(49, this.canvas.px,
								this.canvas.py + this.players[idx].faceoffsWon - (this.targetY >> 5), this.canvas.anchorBottomMiddle);
						this.canvas.project(this.camX, this.camAnimation, this.camZ + this.farLimit);
						this.canvas.drawBob(50, this.canvas.px,
								this.canvas.py + this.players[idx].faceoffsWon - (this.camY >> 5), this.canvas.anchorBottomMiddle);
					} else {
						this.canvas.project(this.camX, this.camAnimation, this.camZ + this.farLimit);
						this.canvas.drawBob(49, this.canvas.px,
								this.canvas.py + this.players[idx].faceoffsWon - (this.targetY >> 5), this.canvas.anchorBottomMiddle);
					}
				}
			}
			if (idx == 0) {
				this.canvas.drawBob(this.players[idx].buffer.buffer[this.players[idx].frame], this.players[idx].cameraX,
						this.players[idx].cameraY + this.players[idx].faceoffsWon - (this.players[idx].faceoffSide >> 5),
						this.canvas.anchorBottomMiddle);
			} else if (this.players[idx].homePenaltyTime == this.playerA) {
				this.canvas.saveClip();
				this.canvas.drawFrame(250, this.players[idx].buffer.buffer[this.players[idx].frame], this.players[idx].cameraX,
						this.players[idx].cameraY + this.players[idx].faceoffsWon - (this.players[idx].faceoffSide >> 5), 0, -1);
				this.canvas.resetClip();
			} else if (this.players[idx].homePenaltyTime == this.moment) {
				this.canvas.saveClip();
				this.canvas.drawFrame(350, this.players[idx].buffer.buffer[this.players[idx].frame], this.players[idx].cameraX,
						this.players[idx].cameraY + this.players[idx].faceoffsWon - (this.players[idx].faceoffSide >> 5), 0, -1);
				this.canvas.resetClip();
			} else {
				this.canvas.saveClip();
				this.canvas.drawFrame(this.players[idx].finished, this.players[idx].buffer.buffer[this.players[idx].frame],
						this.players[idx].cameraX, this.players[idx].cameraY + this.players[idx].faceoffsWon - (this.players[idx].faceoffSide >> 5),
						0, -1);
				this.canvas.resetClip();
			}
			if (this.players[idx].homePenaltyTime == this.moment && this.scorer > 0) {
				this.computeDrawOffset(1, idx, 0, -2);
			}
			// For example, dragX 150 advances the frame on about 7 of 12 frames. When a one-shot
			// animation ends the actor returns to idle; the puck (phaseResult) loops.
			this.players[idx].penaltiesAway += this.dragX;
			if (this.players[idx].penaltiesAway > 256) {
				this.players[idx].penaltiesAway -= 256;
				GameSnapshot actor = this.players[idx];
				actor.frame++;
				if (this.players[idx].frame > this.players[idx].buffer.index - 1) {
					this.players[idx].frame = 0;
					if (this.players[idx].penaltiesHome != this.phaseResult) {
						this.players[idx].faceoffsWon = 0;
						this.players[idx].frame = 0;
						if (this.players[idx].penaltiesHome != this.phaseFaceoff) {
							this.players[idx].penaltiesAway = 0;
						}
						this.players[idx].penaltiesHome = this.phaseIdle;
					}
				}
			}
		}
	}

	/**
	 * Goal at one end: the frame image at pointX12/13, and with drawing set the net as four pieces
	 * stepped from pointX13 towards pointX12. dir 0 is the +x end.
	 */
	void drawIndicator(int dir, boolean drawing) {
		if (drawing) {
			if (dir == 1) {
				this.canvas.drawBob(44, this.pointX13, this.pointY13 + 2, this.canvas.anchorBottomRight);
				this.puckZ = this.pointX13 << 1;
			} else {
				this.canvas.drawBob(45, this.pointX13, this.pointY13 + 2, this.canvas.anchorBottomLeft);
				this.puckZ = this.pointX13 << 1;
			}
			this.puckX = (this.pointX12 - this.pointX13) >> 1;
			this.puckY = (this.pointY12 - this.pointY13) >> 2;
			this.puckSpeed = this.pointY13 - this.canvas.bobHeight(40);
		}
		if (dir == 0) {
			if (drawing) {
				for (int i = 1; i < 5; i++) {
					this.canvas.drawBob(43, this.puckZ >> 1, this.puckSpeed, this.canvas.anchorTopLeft);
					this.puckZ += this.puckX;
					this.puckSpeed += this.puckY;
				}
			} else {
				this.canvas.drawBob(41, this.pointX12, this.pointY12 + 2, this.canvas.anchorBottomLeft);
			}
		} else {
			if (drawing) {
				for (int i = 1; i < 5; i++) {
					this.canvas.drawBob(42, this.puckZ >> 1, this.puckSpeed, this.canvas.anchorTopRight);
					this.puckZ += this.puckX;
					this.puckSpeed += this.puckY;
				}
			} else {
				this.canvas.drawBob(40, this.pointX12, this.pointY12 + 2, this.canvas.anchorBottomRight);
			}
		}
	}


    /** Paints the rink background, lines, goals and corner arcs for the current camera position */
    void drawField()
    {
        int pad1 = 0;
        int pad2 = 0;
        canvas.g.setColor(150, 150,150);
        canvas.projCenterY = (camAnimation >> 6) - 180 + (viewY >> 4);
        canvas.camX = viewX;
        canvas.project((-rinkHalfLength), camAnimation, rinkHalfLength + viewDistance + 500);
        int topY = canvas.py + 13;
        pointX24 = canvas.mod(-(viewX >> 4), canvas.bobWidth(10)) - (canvas.bobWidth(10) << 1);
        int limitX = canvas.sw - canvas.bobWidth(10);
        int limitY = canvas.sh;
        for(;pointX24 < limitX;) {
            pointY24 = topY;
            pointX24 += canvas.bobWidth(10);
            canvas.drawBob(10, pointX24, pointY24, canvas.anchorTopLeft);
            for (pointY24 += canvas.bobHeight(10); pointY24 < limitY; pointY24 += canvas.bobHeight(11)) {
                canvas.drawBob(11, pointX24, pointY24, canvas.anchorTopLeft);
            }
        }
        pointY24 = topY;
        pointY24 -= canvas.bobHeight(20) << 1;
        pointY24 -= canvas.bobHeight(20);
        pointY24 += canvas.bobHeight(20) - (canvas.bobHeight(20) >> 3);
        pointX24 = canvas.mod(-(viewX >> 6), canvas.bobWidth(20)) - (canvas.bobWidth(20) << 1);
        int limitX20 = canvas.sw - canvas.bobWidth(20);
        if (pointY24 > -canvas.bobHeight(20)) {
            for(; pointX24 < limitX20; ) {
                pointX24 += canvas.bobWidth(20);
                canvas.drawBob(20, pointX24, pointY24 + (canvas.cos(viewZoom + pointX24) >> 7), canvas.anchorTopLeft);
            }
        }
        pointY24 += canvas.bobHeight(21) - (canvas.bobHeight(21) >> 2);
        pointY24 -= canvas.bobHeight(21) >> 3;
        pointX24 = canvas.mod(-(viewX >> 5), canvas.bobWidth(21)) - (canvas.bobWidth(21) << 1);
        int limitX21 = canvas.sw - canvas.bobWidth(21);
        if (pointY24 > -canvas.bobHeight(21)) {
            for(; pointX24 < limitX21; ) {
                pointX24 += canvas.bobWidth(21);
                canvas.drawBob(21, pointX24, pointY24, canvas.anchorTopLeft);
            }
        }
        pointY24 = topY;
        pointX24 = canvas.mod(-(viewX >> 4), canvas.bobWidth(30)) - (canvas.bobWidth(30) << 1);
        int limitX30 = canvas.sw - canvas.bobWidth(30);
        for(;pointX24 < limitX30;) {
            pointX24 += canvas.bobWidth(30);
            canvas.drawBob(30, pointX24, pointY24, canvas.anchorBottomLeft);
        }
        canvas.project(0, camAnimation, viewDistance + rinkHalfWidth);
        puckX = canvas.px;
        puckY = canvas.py;
        canvas.project((-rinkHalfLength), camAnimation, viewDistance + rinkHalfLength);
        puckZ = canvas.px;
        puckSpeed = canvas.py;
        canvas.project((-rinkHalfLength), camAnimation, viewDistance);
        pointX2 = canvas.px;
        pointY2 = canvas.py;
        canvas.project(rinkHalfLength, camAnimation, viewDistance + rinkHalfLength);
        pointX1 = canvas.px;
        pointY1 = canvas.py;
        canvas.project(rinkHalfLength, camAnimation, viewDistance);
        pointX3 = canvas.px;
        pointY3 = canvas.py;
        canvas.project(rinkQuarterWidth + rinkEighthWidth, camAnimation, viewDistance + rinkHalfWidth);
        pointX15 = canvas.px;
        pointY15 = canvas.py;
        canvas.project(rinkQuarterWidth + rinkEighthWidth, camAnimation, viewDistance - rinkHalfWidth);
        pointX16 = canvas.px;
        pointY16 = canvas.py;
        canvas.project((-rinkQuarterWidth - rinkEighthWidth), camAnimation, viewDistance + rinkHalfWidth);
        pointX17 = canvas.px;
        pointY17 = canvas.py;
        canvas.project((-rinkQuarterWidth - rinkEighthWidth), camAnimation, viewDistance - rinkHalfWidth);
        pointX18 = canvas.px;
        pointY18 = canvas.py;
        canvas.saveClip();
        // The goal-end marks are computed for the end on the camera's side.
        if(viewX > 0) {
            canvas.drawPrimitive(0, pointX1, pointY1, pointX3, pointY3);
            canvas.project(rinkHalfLength, camAnimation, pointY23);
            pointX4 = canvas.px;
            pointY4 = canvas.py;
            canvas.project((rinkHalfLength - rinkQuarterWidth) - rinkEighthWidth, camAnimation, pointY23);
            pointX5 = canvas.px;
            pointY5 = canvas.py;
            canvas.project(rinkHalfLength, camAnimation, pointX23);
            pointX6 = canvas.px;
            pointY6 = canvas.py;
            canvas.project((rinkHalfLength - rinkQuarterWidth) - rinkEighthWidth, camAnimation, pointX23);
            pointX7 = canvas.px;
            pointY7 = canvas.py;
            canvas.project((rinkHalfLength - rinkQuarterWidth) - rinkEighthWidth, camAnimation, pointY23 + rinkEighthWidth);
            pointX8 = canvas.px;
            pointY8 = canvas.py;
            canvas.project((rinkHalfLength - rinkQuarterWidth) - rinkEighthWidth, camAnimation, pointX23 - rinkEighthWidth);
            pointX9 = canvas.px;
            pointY9 = canvas.py;
            canvas.project(rinkHalfLength - rinkQuarterWidth, camAnimation, (pointY23 + rinkEighthWidth) + rinkSixteenthWidth);
            pointX10 = canvas.px;
            pointY10 = canvas.py;
            canvas.project(rinkHalfLength - rinkQuarterWidth, camAnimation, (pointX23 - rinkEighthWidth) - rinkSixteenthWidth);
            pointX11 = canvas.px;
            pointY11 = canvas.py;
            canvas.project(rinkHalfLength - rinkQuarterWidth + (rinkSixteenthWidth >> 1), camAnimation, (pointY23 + rinkEighthWidth) + rinkSixteenthWidth);
            pointX12 = canvas.px;
            pointY12 = canvas.py;
            canvas.project(rinkHalfLength - rinkQuarterWidth + (rinkSixteenthWidth >> 1), camAnimation, (pointX23 - rinkEighthWidth) - rinkSixteenthWidth);
            pointX13 = canvas.px;
            pointY13 = canvas.py;
            canvas.project(rinkHalfLength - rinkQuarterWidth - (rinkSixteenthWidth >> 1), camAnimation, viewDistance + rinkHalfWidth);
            pointX14 = canvas.px;
            pointY14 = canvas.py;
            canvas.project(rinkHalfLength - rinkQuarterWidth + (rinkSixteenthWidth >> 1), camAnimation, viewDistance + rinkHalfLength);
            pointX19 = canvas.px;
            pointY19 = canvas.py;
            canvas.project(rinkHalfLength - rinkQuarterWidth + (rinkSixteenthWidth >> 1), camAnimation, viewDistance);
            pointX20 = canvas.px;
            pointY20 = canvas.py;
            canvas.project((rinkQuarterWidth + rinkEighthWidth) - 15, camAnimation, pointX23);
            pointX21 = canvas.px;
            pointY21 = canvas.py;
            canvas.project((rinkQuarterWidth + rinkEighthWidth) - 15, camAnimation, pointY23);
            pointX22 = canvas.px;
            pointY22 = canvas.py;
            canvas.drawBob(13, pointX5, pointY5, canvas.anchorMiddle);
            canvas.drawBob(13, pointX7, pointY7, canvas.anchorMiddle);
            canvas.g.setClip(pointX21 - 5, pointY21 - 5, 10, 10);
            canvas.drawBob(13, pointX21, pointY21, canvas.anchorMiddle);
            canvas.g.setClip(pointX22 - 5, pointY22 - 5, 10, 10);
            canvas.drawBob(13, pointX22, pointY22, canvas.anchorMiddle);
        }
        else {
            canvas.drawPrimitive(0, puckZ, puckSpeed, pointX2, pointY2);
            canvas.project((-rinkHalfLength), camAnimation, pointY23);
            pointX4 = canvas.px;
            pointY4 = canvas.py;
            canvas.project((-rinkHalfLength + rinkQuarterWidth) + rinkEighthWidth, camAnimation, pointY23);
            pointX5 = canvas.px;
            pointY5 = canvas.py;
            canvas.project((-rinkHalfLength), camAnimation, pointX23);
            pointX6 = canvas.px;
            pointY6 = canvas.py;
            canvas.project((-rinkHalfLength + rinkQuarterWidth) + rinkEighthWidth, camAnimation, pointX23);
            pointX7 = canvas.px;
            pointY7 = canvas.py;
            canvas.project((-rinkHalfLength + rinkQuarterWidth) + rinkEighthWidth, camAnimation, pointY23 + rinkEighthWidth);
            pointX8 = canvas.px;
            pointY8 = canvas.py;
            canvas.project((-rinkHalfLength + rinkQuarterWidth) + rinkEighthWidth, camAnimation, pointX23 - rinkEighthWidth);
            pointX9 = canvas.px;
            pointY9 = canvas.py;
            canvas.project((-rinkHalfLength + rinkQuarterWidth), camAnimation, (pointY23 + rinkEighthWidth) + rinkSixteenthWidth);
            pointX10 = canvas.px;
            pointY10 = canvas.py;
            canvas.project((-rinkHalfLength + rinkQuarterWidth), camAnimation, (pointX23 - rinkEighthWidth) - rinkSixteenthWidth);
            pointX11 = canvas.px;
            pointY11 = canvas.py;
            canvas.project((-rinkHalfLength + rinkQuarterWidth) - (rinkSixteenthWidth >> 1), camAnimation, (pointY23 + rinkEighthWidth) + rinkSixteenthWidth);
            pointX12 = canvas.px;
            pointY12 = canvas.py;
            canvas.project((-rinkHalfLength + rinkQuarterWidth) - (rinkSixteenthWidth >> 1), camAnimation, (pointX23 - rinkEighthWidth) - rinkSixteenthWidth);
            pointX13 = canvas.px;
            pointY13 = canvas.py;
            canvas.project((-rinkHalfLength + rinkQuarterWidth) + (rinkSixteenthWidth >> 1), camAnimation, viewDistance + rinkHalfWidth);
            pointX14 = canvas.px;
            pointY14 = canvas.py;
            canvas.project((-rinkHalfLength + rinkQuarterWidth) - (rinkSixteenthWidth >> 1), camAnimation, viewDistance + rinkHalfLength);
            pointX19 = canvas.px;
            pointY19 = canvas.py;
            canvas.project((-rinkHalfLength + rinkQuarterWidth) - (rinkSixteenthWidth >> 1), camAnimation, viewDistance);
            pointX20 = canvas.px;
            pointY20 = canvas.py;
            canvas.project(-(rinkQuarterWidth + rinkEighthWidth) + 15, camAnimation, pointX23);
            pointX21 = canvas.px;
            pointY21 = canvas.py;
            canvas.project(-(rinkQuarterWidth + rinkEighthWidth) + 15, camAnimation, pointY23);
            pointX22 = canvas.px;
            pointY22 = canvas.py;
            canvas.drawBob(13, pointX5, pointY5, canvas.anchorMiddle);
            canvas.drawBob(13, pointX7, pointY7, canvas.anchorMiddle);
            canvas.g.setClip(pointX21 - 5, pointY21 - 5, 10, 10);
            canvas.drawBob(13, pointX21, pointY21, canvas.anchorMiddle);
            canvas.g.setClip(pointX22 - 5, pointY22 - 5, 10, 10);
            canvas.drawBob(13, pointX22, pointY22, canvas.anchorMiddle);
        }
        canvas.resetClip();
        canvas.g.setColor(247, 132, 115);
        canvas.drawPrimitive(0, pointX10, pointY10, pointX12, pointY12);
        canvas.drawPrimitive(0, pointX11, pointY11, pointX13, pointY13);
        canvas.drawPrimitive(0, pointX10, pointY10, pointX11, pointY11);
        canvas.g.setColor(150, 150, 150);
        canvas.drawPrimitive(0, puckZ, puckSpeed, pointX1, pointY1);
        canvas.drawPrimitive(0, pointX2, pointY2, pointX3, pointY3);
        canvas.g.setColor(247, 132, 115);
        canvas.drawPrimitive(0, (puckZ + pointX1 >> 1) - 1, pointY1, (pointX2 + pointX3 >> 1) - 1, pointY3);
        canvas.drawPrimitive(0, (puckZ + pointX1 >> 1) + 1, pointY1, (pointX2 + pointX3 >> 1) + 1, pointY3);
        canvas.g.setColor(120, 150, 255);
        canvas.drawPrimitive(0, pointX15, pointY1, pointX16, pointY3);
        canvas.drawPrimitive(0, pointX17, pointY1, pointX18, pointY3);
        canvas.g.setColor(247, 132, 115);
        canvas.drawPrimitive(0, pointX19, pointY1, pointX20, pointY3);
        canvas.g.setColor(150, 150, 150);
        canvas.drawBob(12, puckX, puckY, canvas.anchorMiddle);
        canvas.g.setColor(206, 215, 198);
        canvas.g.fillRect(puckZ - 1, puckSpeed, 15, 7);
        canvas.g.setColor(150, 150, 150);
        canvas.g.drawArc(puckZ - 1, puckSpeed, 30, 15, 90, 90);
        canvas.g.setColor(231, 239, 214);
        canvas.g.fillRect(pointX2 - 1, pointY2 - 7, 15, 8);
        canvas.g.setColor(150, 150, 150);
        canvas.g.drawArc(pointX2 + 1, pointY2 - 16, 30, 15, 180, 90);
        canvas.g.setColor(231, 239, 214);
        canvas.g.fillRect(pointX1 - 14, pointY1, 15, 7);
        canvas.g.setColor(150, 150, 150);
        canvas.g.drawArc(pointX1 - 30, pointY1, 30, 15, 0, 90);
        canvas.g.setColor(231, 239, 214);
        canvas.g.fillRect(pointX3 - 14, pointY3 - 7, 15, 8);
        canvas.g.setColor(150, 150, 150);
        canvas.g.drawArc(pointX3 - 32, pointY3 - 16, 30, 15, 270, 90);
    }

    /** Runs the match menu when the canvas was hidden, then flushes the screen */
    void handleGameInput()
    {
        // Opens the match menu only from the match loop and only after the canvas was hidden.
        if((boolean) (canvas.hidden	& evolveFree)) {
            runMatchMenu();
            canvas.hidden = false;
            canvas.resetTimer();
        }
        canvas.flushScreen();
    }

    /** Sets the font and the camera parameters for the match view */
    void setupStartPositions()
    {
        canvas.setFontType(0, 1, 8);
        canvas.projCenterY = -(canvas.sh << 1);
        canvas.focalX = 10000;
        canvas.focalY = 3000;
        canvas.depthScale = 70;
        canvas.depthOffset = 8500;
        canvas.camX = 0;
        canvas.camY = 2000;
        canvas.camZ = -1000;
    }

    /** Displays the match menu until it is confirmed, then prepares the match view */
    void runMatchMenu()
    {
        int actorIndex;
        actorIndex = 0;
        canvas.transition(1, 0, 0, 0, "");
        screenName = "matchmenu";
        musicFading = false;
        canvas.transition(1, 0, 0, 0, "");
        canvas.resetTimer();
        if(paused)
            copyCellState(1);
        for(; actorIndex == 0;) {
            runFrame();
            if(musicFading | flashWalkLeft)
                actorIndex = 1;
        }
        if(paused)
            copyCellState(-1);
        setupStartPositions();
        applyActiveSide(activeSide);
        started = true;
    }

    /** Fills palette entries from four packed colours */
    void loadGraphics(int first, int second, int third, int fourth)
    {
        canvas.unpackColor(fourth);
        canvas.setPaletteEntry(2, (canvas.colorR * 1) / 2, (canvas.colorG * 1) / 2, (canvas.colorB * 1) / 2);
        canvas.setPaletteEntry(3, (canvas.colorR * 2) / 3, (canvas.colorG * 2) / 3, (canvas.colorB * 2) / 3);
        canvas.setPaletteEntry(5, (canvas.colorR * 1) / 1, (canvas.colorG * 1) / 1, (canvas.colorB * 1) / 1);
        canvas.setPaletteEntry(9, (canvas.colorR * 1) / 1, (canvas.colorG * 1) / 1, (canvas.colorB * 1) / 1);
        canvas.unpackColor(third);
        canvas.setPaletteEntry(11, (canvas.colorR * 1) / 1, (canvas.colorG * 1) / 1, (canvas.colorB * 1) / 1);
        canvas.unpackColor(first);
        canvas.setPaletteEntry(14, (canvas.colorR * 2) / 3, (canvas.colorG * 2) / 3, (canvas.colorB * 2) / 3);
        canvas.setPaletteEntry(13, (canvas.colorR * 1) / 1, (canvas.colorG * 1) / 1, (canvas.colorB * 1) / 1);
        canvas.unpackColor(second);
        canvas.setPaletteEntry(15, (canvas.colorR * 1) / 1, (canvas.colorG * 1) / 1, (canvas.colorB * 1) / 1);
    }

    /** Reloads the numbered images first..last from /pics into the image slots of the given side */
    void loadFrames(int side, int first, int last)
    {
        int base;
        base = 50 + (side * 100);
        String blank = "";
        String blankAlt = "";
        for(int frame = first; frame <= last; frame++) {
            String digits;
            digits = (new StringBuffer()).append("000").append(frame).toString();
            String path;
            path = (new StringBuffer()).append("/pics/")
                           .append(digits.substring(digits.length() - 3, digits.length()))
                           .toString();
            if(canvas.resourceExists((new StringBuffer()).append(path).append(".png").toString()))
                canvas.reloadImage(base + frame, path);
            if(isLoading)
                showMessage("", false);
        }
    }


    /** Shows a progress message and draws both team labels beside it */
    void showMessage(String text, boolean flag)
    {
        canvas.showLoadAnimation(text, flag);
        drawText(2, ((canvas.sh / 2 - canvas.bobHeight(53) / 2) - (canvas.getFontHeight() / 2)) - 2, sides[0].stateLabel);
        drawText(canvas.sw - canvas.stringWidth(sides[1].stateLabel) - 2, ((canvas.sh / 2 - canvas.bobHeight(53) / 2) - (canvas.getFontHeight() / 2)) - 2, sides[1].stateLabel);
    }

    /** Creates and initialises the entity in the given slot for the given side */
    void createEntity(int teamIndex, int index, int frameIndex, int period, int timeLeft)
    {
        players[index] = null;
        players[index] = new GameSnapshot();
        players[index].delay = 300;
        players[index].finished = ((50 + (frameIndex * 100)) + 1);
        players[index].homeScore = index - (teamIndex * 11);
        players[index].cursor = index;
        players[index].period = period;
        players[index].faceoffSide = 0;
        players[index].timeLeft = timeLeft;
        players[index].velocityX = 0;
        players[index].homeGoalie = 0;
        players[index].velocityY = 0;
        players[index].frame = 0;
        players[index].penaltiesAway = 0;
        players[index].stunTimer = 0;
        players[index].homeSaves = sides[teamIndex].negativeSign;
        players[index].checkTimer = 0;
        players[index].moveTimer = 0;
        players[index].heading = 0;
        players[index].targetX = 0;
        players[index].targetY = 0;
        players[index].penaltiesHome = phaseIdle;
        players[index].awaySkaters = phaseIdle;
        players[index].homePasses = 0;
        players[index].awayPasses = 0;
        players[index].awayPenaltyTime = teamIndex;
        players[index].visible = true;
    }

    /** Counts active entities on the given side (slots 1-11) */
    int countActiveEntities(int teamIndex)
    {
        int count = 0;
        for(int slot = 1; slot < 12; slot++)
            if(players[slot + (11 * teamIndex)].visible)
                count++;

        return count;
    }

    /** Clears the velocity of every player on both sides and resets its state */
    void resetEntityStates()
    {
        for(int side = 0; side <= 1; side++) {
            for(int slot = 1; slot < 12; slot++) {
                players[slot + (11 * side)].velocityX = 0;
                players[slot + (11 * side)].homeGoalie = 0;
                players[slot + (11 * side)].velocityY = 0;
                resetActorState(slot + (11 * side), phaseIdle);
            }
        }
    }

    /** Clears the drift and push values of every player on both sides and resets its state */
    void resetEntityMotion()
    {
        for(int side = 0; side <= 1; side++) {
            for(int slot = 1; slot < 12; slot++) {
                players[slot + (11 * side)].homePasses = 0;
                players[slot + (11 * side)].awayPasses = 0;
                players[slot + (11 * side)].homeHits = 0;
                players[slot + (11 * side)].awayHits = 0;
                resetActorState(slot + (11 * side), phaseIdle);
            }
        }
    }

    /** Clears the per-player records of both teams in the game state */
    void resetGridCells()
    {
        int side = 0;
        for(;side <= 1;) {
            int slot = 1;
            for(;slot < gameState.PLAYERS_PER_TEAM ;) {
                gameState.players[side][slot].rank = 0;
                gameState.players[side][slot].age = 0;
                gameState.players[side][slot].skill = 0;
                gameState.players[side][slot].injured = false;
                gameState.players[side][slot].captain = false;
                slot++;
            }
            side++;
        }
    }

    /** Places the puck and picks the player who takes it when play restarts */
    void beginTurn()
    {
        resetEntityMotion();
        golden = false;
        flash = true;
        int actorIndex = 0;
        int side = 1 - players[players[0].awayScore].awayPenaltyTime;
        players[0].awayShots = 0;
        players[0].homeShots = 0;
        if((canvas.abs(frameToDraw) == 1)) {
            for(; ((!players[actorIndex].visible ? 1 : 0) | (actorIndex == 0 ? 1 : 0)) != 0; ) {
                actorIndex = 2 + (side * 11) + canvas.random(7);
                if((sides[side].constants[2] != 0) && (players[sides[side].constants[2]].homePenaltyTime != playerA))
                    actorIndex = sides[side].constants[2];
                if((sides[side].constants[1] != 0) && (players[sides[side].constants[1]].homePenaltyTime != playerA))
                    actorIndex = sides[side].constants[1];
            }
            players[0].period = frames;
            players[0].faceoffSide = 0;
            players[0].timeLeft = (rinkHalfWidth - 32) * canvas.sign(players[0].timeLeft);
        }
        if((canvas.abs(frameToDraw) == 2)) {
            if(sides[0].negativeSign == (canvas.sign(players[0].period)))
                side = 1;
            else
                side = 0;
            actorIndex = 1 + (side * 11);
            players[0].period = canvas.sign(frames) * (rinkHalfLength - rinkEighthWidth);
            players[0].faceoffSide = 0;
            players[0].timeLeft = canvas.sign(pass) * (rinkEighthWidth - 64);
            flash = false;
        }
        if((canvas.abs(frameToDraw) == 4)) {
            for(; ((!players[actorIndex].visible ? 1 : 0) | (actorIndex == 0 ? 1 : 0)) != 0; ) {
                actorIndex = 2 + (side * 11) + canvas.random(7);
                if((sides[side].constants[2] != 0) && (players[sides[side].constants[2]].homePenaltyTime != playerA))
                    actorIndex = sides[side].constants[2];
                if((sides[side].constants[1] != 0) && (players[sides[side].constants[1]].homePenaltyTime != playerA))
                    actorIndex = sides[side].constants[1];
            }
            if(canvas.abs(frames) < rinkHalfLength - (rinkQuarterWidth + rinkEighthWidth))
                players[0].period = frames;
            else
                players[0].period = (rinkHalfLength - (rinkQuarterWidth + rinkEighthWidth)) * canvas.sign(frames);
            players[0].faceoffSide = 0;
            players[0].timeLeft = canvas.sign(pass) * (canvas.abs(rinkHalfWidth - sideLimit));
            players[0].possession = 23;
            actorIndex = 23;
        }
        if((canvas.abs(frameToDraw) == 5)) {
            resetEntityStates();
            int caseIdx = sides[side].firstFrame;
            for(; ((!players[actorIndex].visible ? 1 : 0) | (actorIndex == 0 ? 1 : 0)) != 0; ) {
                if(caseIdx > 4)
                    caseIdx = 0;
                actorIndex = 2 + (side * 11) + caseIdx;
                if((sides[side].constants[2] != 0) && (players[sides[side].constants[2]].homePenaltyTime != playerA))
                    actorIndex = sides[side].constants[2];
                if((sides[side].constants[1] != 0) && (players[sides[side].constants[1]].homePenaltyTime != playerA))
                    actorIndex = sides[side].constants[1];
                caseIdx++;
            }
            players[0].period = (sides[side].negativeSign * rinkSixteenthWidth) >> 1;
            players[0].faceoffSide = 0;
            players[0].timeLeft = 0;
            players[1 + ((1 - side) * 11)].period = (rinkHalfLength - (rinkQuarterWidth + rinkSixteenthWidth)) * sides[side].negativeSign;
            players[1 + ((1 - side) * 11)].faceoffSide = 0;
            players[1 + ((1 - side) * 11)].timeLeft = players[1 + ((1 - side) * 11)].timeLeft = 0;
            players[actorIndex].period = players[0].period;
            players[actorIndex].faceoffSide = 0;
            players[actorIndex].timeLeft = players[0].timeLeft + (canvas.sign(players[0].timeLeft) << 6);
        }
        if(sides[0].gotoIndex > -1)
            sides[0].gotoIndex = -2;
        if(sides[1].gotoIndex > -1)
            sides[1].gotoIndex = -2;
        players[0].velocityX = 0;
        players[0].homeGoalie = 0;
        players[0].velocityY = 0;
        players[0].faceoffSide = 0;
        players[0].possession = actorIndex;
        resetActorState(actorIndex, phaseIdle);
        players[actorIndex].homeShots = 0;
        scrollY1 = frameToDraw;
        frameToDraw = 0;
        scrollX1 = 0;
        scrollX2 = 4;
        camGoal = true;
    }


    void setupKickoff(int iTeamIdx)
    {
        updateBestRecord();
        generateTactics(0);
        generateTactics(1);
        int iStrengthDiff = 0;
        if (sides[0].gotoIndex == -1)
        {
            iStrengthDiff = sides[1].constCount - sides[0].constCount;
        } else if (sides[1].gotoIndex == -1)
        {
            iStrengthDiff = sides[0].constCount - sides[1].constCount;
        }
        // For example, difficulty 3 with no gap gives 50 - 12 = 38.
        accuracy = 50 - (gameState.roundType + iStrengthDiff << 2);
        cCount = 0;
        scrollX2 = 60;
        camGoal = true;
        scrollY1 = passCount * 10;
        passCount = 0;
        frameToDraw = 0;
        scrollX1 = 0;
        scorer = 0;
        terrain = 0;
        statusCount = 0;
        deflect = 0;
        players[0].period = 0;
        players[0].faceoffSide = 0;
        players[0].timeLeft = 250;
        players[0].velocityX = 0;
        players[0].homeGoalie = 0;
        players[0].velocityY = 0;
        resetEntityMotion();
        frameToDraw = passCount << 2;
        for (int iTeamIdx1 = 0; iTeamIdx1 <= 1; iTeamIdx1++)
        {
            if (sides[iTeamIdx1].gotoIndex != -1)
            {
                sides[iTeamIdx1].gotoIndex = -2;
            }
            switch (iTeamIdx)
            {
                case 1: //anywhere
                    for (int iPlayerIdx = 1; iPlayerIdx < 12; iPlayerIdx++)
                    {
                        players[iPlayerIdx + iTeamIdx1 * 11].period =
                                canvas.random(10) - 5 << 5;
                        players[iPlayerIdx + iTeamIdx1 * 11].timeLeft =
                                -rinkQuarterWidth - (players[iPlayerIdx].homeScore << 7) +
                                (canvas.random(10) -
                                 5 <<
                                 5);
                        resetActorState(iPlayerIdx + (iTeamIdx1 * 11), phaseIdle);
                    }
                    break;
                case 2: //formation
                    for (int iPlayerIdx = 1; iPlayerIdx < 12; iPlayerIdx++)
                    {
                        players[iPlayerIdx + iTeamIdx1 * 11].period =
                                sides[iTeamIdx1].values.sizes[iPlayerIdx];
                        players[iPlayerIdx + iTeamIdx1 * 11].timeLeft =
                                sides[iTeamIdx1].values.scores[iPlayerIdx];
                        players[iPlayerIdx + iTeamIdx1 * 11].velocityX = 0;
                        players[iPlayerIdx + iTeamIdx1 * 11].velocityY = 0;
                        players[iPlayerIdx + iTeamIdx1 * 11].homePasses = 0;
                        players[iPlayerIdx + iTeamIdx1 * 11].awayPasses = 0;
                        if (players[iPlayerIdx + iTeamIdx1 * 11].period * sides[
                            iTeamIdx1].
                            negativeSign > 0)
                        {
                            players[iPlayerIdx + iTeamIdx1 * 11].period = -
                                    players[iPlayerIdx + iTeamIdx1 * 11].period;
                        }
                        resetActorState(iPlayerIdx + (iTeamIdx1 * 11), phaseIdle);
                    }
            }
            if (canvas.sign(scrollY1) == -sides[iTeamIdx1].negativeSign)
            {
                goalkeeper = 6;
                while (!players[goalkeeper + iTeamIdx1 * 11].visible)
                {
                    goalkeeper--;
                }
                players[0].possession = goalkeeper + iTeamIdx1 * 11;
                if (iTeamIdx == 1)
                {
                    players[goalkeeper + iTeamIdx1 * 11].timeLeft =
                            -rinkHalfLength + rinkQuarterWidth;
                }
            }
        }
        players[0].faceoffSide = 0;
        players[23].period = players[0].period;
        players[23].timeLeft = players[0].timeLeft + (rinkSixteenthWidth >> 1);
        players[0].possession = 23;
    }

    /**
     * New state with the animation restarted.
     */
    void resetActorState(int iPlayerIdx, int iState)
    {
        players[iPlayerIdx].frame = 0;
        players[iPlayerIdx].penaltiesAway = 0;
        players[iPlayerIdx].penaltiesHome = iState;
    }

    /**
     * Frame lists; index is each one's length.
     */
    void initAnimations()
    {
        stickSwing = new IntBuffer(2);
        stickSwing.buffer[0] = 23;
        stickSwing.buffer[1] = 25;
        stickSwing.index = 2;
        netShake = new IntBuffer(2);
        netShake.buffer[0] = 28;
        netShake.buffer[1] = 26;
        netShake.index = 2;
        crowdWave = new IntBuffer(2);
        crowdWave.buffer[0] = 29;
        crowdWave.buffer[1] = 30;
        crowdWave.index = 2;
        goalLight = new IntBuffer(2);
        goalLight.buffer[0] = 32;
        goalLight.buffer[1] = 33;
        goalLight.index = 2;
        lightsFlash = new IntBuffer(1);
        lightsFlash.buffer[0] = 1;
        lightsFlash.index = 1;
        screenFade = new IntBuffer(1);
        screenFade.buffer[0] = 7;
        screenFade.index = 1;
        scoreBoard = new IntBuffer(2);
        scoreBoard.buffer[0] = 3;
        scoreBoard.buffer[1] = 5;
        scoreBoard.index = 2;
        cursorBlink = new IntBuffer(2);
        cursorBlink.buffer[0] = 9;
        cursorBlink.buffer[1] = 11;
        cursorBlink.index = 2;
        flagWave = new IntBuffer(2);
        flagWave.buffer[0] = 4;
        flagWave.buffer[1] = 6;
        flagWave.index = 2;
        trophySpin = new IntBuffer(2);
        trophySpin.buffer[0] = 10;
        trophySpin.buffer[1] = 12;
        trophySpin.index = 2;
        skateAway = new IntBuffer(1);
        skateAway.buffer[0] = 23;
        skateAway.index = 1;
        shotHome = new IntBuffer(1);
        shotHome.buffer[0] = 26;
        shotHome.index = 1;
        passHome = new IntBuffer(1);
        passHome.buffer[0] = 33;
        passHome.index = 1;
        shotAway = new IntBuffer(1);
        shotAway.buffer[0] = 30;
        shotAway.index = 1;
        passAway = new IntBuffer(1);
        passAway.buffer[0] = 1;
        passAway.index = 1;
        checkAway = new IntBuffer(1);
        checkAway.buffer[0] = 2;
        checkAway.index = 1;
        fallHome = new IntBuffer(1);
        fallHome.buffer[0] = 8;
        fallHome.index = 1;
        checkHome = new IntBuffer(1);
        checkHome.buffer[0] = 7;
        checkHome.index = 1;
        cheerHome = new IntBuffer(2);
        cheerHome.buffer[0] = 1;
        cheerHome.buffer[1] = 3;
        cheerHome.index = 2;
        fallAway = new IntBuffer(2);
        fallAway.buffer[0] = 7;
        fallAway.buffer[1] = 9;
        fallAway.index = 2;
        keeperDive = new IntBuffer(2);
        keeperDive.buffer[0] = 22;
        keeperDive.buffer[1] = 21;
        keeperDive.index = 2;
        keeperIdle = new IntBuffer(2);
        keeperIdle.buffer[0] = 19;
        keeperIdle.buffer[1] = 20;
        keeperIdle.index = 2;
        keeperSave = new IntBuffer(3);
        keeperSave.buffer[0] = 16;
        keeperSave.buffer[1] = 17;
        keeperSave.buffer[2] = 18;
        keeperSave.index = 3;
        cheerAway = new IntBuffer(3);
        cheerAway.buffer[0] = 13;
        cheerAway.buffer[1] = 14;
        cheerAway.buffer[2] = 15;
        cheerAway.index = 3;
        refereeWhistle = new IntBuffer(3);
        refereeWhistle.buffer[0] = 26;
        refereeWhistle.buffer[1] = 27;
        refereeWhistle.buffer[2] = 28;
        refereeWhistle.index = 3;
        refereeSkate = new IntBuffer(3);
        refereeSkate.buffer[0] = 23;
        refereeSkate.buffer[1] = 24;
        refereeSkate.buffer[2] = 25;
        refereeSkate.index = 3;
        puckShadow = new IntBuffer(4);
        puckShadow.buffer[0] = 29;
        puckShadow.buffer[1] = 30;
        puckShadow.buffer[2] = 31;
        puckShadow.buffer[3] = 30;
        puckShadow.index = 4;
        puckSpin = new IntBuffer(4);
        puckSpin.buffer[0] = 32;
        puckSpin.buffer[1] = 33;
        puckSpin.buffer[2] = 34;
        puckSpin.buffer[3] = 33;
        puckSpin.index = 4;
        skateHome = new IntBuffer(1);
        skateHome.buffer[0] = 46;
        skateHome.index = 1;
    }

    // Formats a time as mm:ss:cc; only the fields from iMinPrecision to iMaxPrecision
    // (1 = minutes, 2 = seconds, 3 = centiseconds) are included.
    String formatTime(long tMilliseconds, int iMinPrecision,
                      int iMaxPrecision)
    {
        long lMinutes = tMilliseconds / 60000L;
        long lRemainder = tMilliseconds - lMinutes * 60000L;
        long lSeconds = lRemainder / 1000L;
        long lCentiseconds = (lRemainder - lSeconds * 1000L) / 10L;
        String sMinutes = "0", sSeconds = "0", sCentiseconds =
                "0";
        String sTime = "";
        if (lMinutes < 10L)
        {
            sMinutes = new StringBuffer().append("0").append(lMinutes).toString();
        } else
        {
            sMinutes = new StringBuffer().append("").append(lMinutes).toString();
        }

        if (lSeconds < 10L)
        {
            sSeconds = new StringBuffer().append("0").append(lSeconds).toString();
        } else
        {
            sSeconds = new StringBuffer().append("").append(lSeconds).toString();
        }

        if (lCentiseconds < 10L)
        {
            sCentiseconds =
                    new StringBuffer().append("0").append(lCentiseconds).
                    toString();
        } else
        {
            sCentiseconds =
                    new StringBuffer().append("").append(lCentiseconds).
                    toString();
        }

        if (((iMinPrecision <= 1 ? 1 : 0) & (iMaxPrecision >= 1 ? 1 : 0)) !=
            0)
        {
            sTime = new StringBuffer().append(sTime).append(sMinutes).toString();
            if (iMaxPrecision > 1)
                sTime = new StringBuffer().append(sTime).append(":").toString();
        }
        if (((iMinPrecision <= 2 ? 1 : 0) & (iMaxPrecision >= 2 ? 1 : 0)) !=
            0)
        {
            sTime = new StringBuffer().append(sTime).append(sSeconds).toString();
            if (iMaxPrecision > 2)
                sTime = new StringBuffer().append(sTime).append(":").toString();
        }
        if (((iMinPrecision <= 3 ? 1 : 0) & (iMaxPrecision >= 3 ? 1 : 0)) !=
            0)
        {
            sTime =
                    new StringBuffer().append(sTime).append(sCentiseconds).
                    toString();
            if (iMaxPrecision > 3)
                sTime = new StringBuffer().append(sTime).append(":").toString();
        }
        return sTime;
    }

    /**
     * Tactic positions scaled by 1.5 with jitter and turned to the side's direction; the file's
     * second field becomes x and the first depth.
     */
    void generateTactics(int iTeamIdx)
    {
        LineupSlots tacticsSlots = new LineupSlots();
        tacticsSlots = loadTacticSlots(sides[iTeamIdx].decimalFlag);
        for (int iSlotIdx = 1; iSlotIdx < 12; iSlotIdx++)
        {
            sides[iTeamIdx].values.sizes[iSlotIdx] =
                    ((tacticsSlots.scores[iSlotIdx] * 3 >> 1) +
                    (canvas.random(10) << 4)) * sides[iTeamIdx].negativeSign;
            sides[iTeamIdx].values.scores[iSlotIdx] =
                    ((tacticsSlots.sizes[iSlotIdx] * 3 >> 1) +
                    (canvas.random(10) - 5 << 4)) * sides[iTeamIdx].negativeSign;
        }
        tacticsSlots = null;
    }

    /**
     * Reads the 11 positions of a tactic file; the first line is its name.
     */
    LineupSlots loadTacticSlots(int iTacticsId)
    {
        LineupSlots tacticsSlots = new LineupSlots();
        String sLine = "";
        canvas.openStream(new StringBuffer("/tactics/").append(iTacticsId).
                            append(".dat").toString());
        tacticsSlots.tag = canvas.readLine();
        for (int iSlotIdx = 1; iSlotIdx < 12; iSlotIdx++)
        {
            sLine = canvas.readLine();
            tacticsSlots.sizes[iSlotIdx] = Integer.parseInt(canvas.splitField(sLine, 1, ','));
            tacticsSlots.scores[iSlotIdx] = Integer.parseInt(canvas.splitField(sLine, 2, ','));
        }
        canvas.closeStream();
        return tacticsSlots;
    }

	// SCREEN TITLE over the top bar
	void drawTitle(String title) {
		canvas.g.setColor(255, 255, 255);
		canvas.setFontType(0, 1, 8);
		canvas.drawText(1, canvas.halfWidth, lineHeight >> 1, title, 0);
	}

	// SOFT KEY LABELS; while a close prompt is open they read yes and no
	void drawSoftKeys(String left, String right) {
		if (cupStarted) {
			left = canvas.languageStrings[33];
			right = canvas.languageStrings[34];
		}
		// the language globe lets its label sink away, so the next screen slides its labels in again
		if (canvas.labelSlide >= 180) {
			canvas.labelSlide = 0;
		}
		if (left.length() > 0) {
			canvas.drawSoftKey(left, -1, canvas.rgb(50, 50, 128), canvas.rgb(255, 255, 255), false);
		}
		if (right.length() > 0) {
			canvas.drawSoftKey(right, 1, canvas.rgb(50, 50, 128), canvas.rgb(255, 255, 255), false);
		}
	}

	// TEAM FLAG: team 1..8, 0 is an empty place
	void drawSizedText(int team, int x, int y, int shadow, boolean wave) {
		if (wave) {
			canvas.drawWavingFlag(teamIcon(team), x, y, shadow);
		} else {
			canvas.drawFlag(teamIcon(team), x, y, shadow);
		}
	}

	// flag index (GameCanvas.drawFlag) of each team
	int teamIcon(int team) {
		// Flag number per team, with 0 for an empty place.
		int[] icons = {0, 19, 1, 15, 12, 8, 25, 35, 18};
		return icons[team];
	}

	// MATCH OPTIONS
	void drawEditScreen() {
		drawBackground(1);
		drawBottomBar();
		drawTitle(canvas.languageStrings[gameState.autoPlay ? 17 : 18]);
		drawMatchOptions();
		drawSoftKeys(canvas.languageStrings[21], canvas.languageStrings[22]);
	}

	// MATCH MENU: play or resume, formation, quit
	void drawResultScreen() {
		drawBackground(1);
		drawBottomBar();
		drawTitle(canvas.languageStrings[gameState.autoPlay ? 17 : 18]);
		canvas.g.setColor(255, 255, 255);
		canvas.setFontType(0, 1, 8);
		canvas.drawText(1, canvas.halfWidth, canvas.sh >> 2, canvas.languageStrings[gameState.roundResults[0]] + " - "
				+ canvas.languageStrings[gameState.roundResults[1]], 0);
		for (int item = 1; item <= 3; item++) {
			int y = canvas.halfHeight + (item - 2) * (lineHeight << 1);
			String text = canvas.languageStrings[37 + item];
			if (item == 1 && paused) {
				text = canvas.languageStrings[41];
			}
			if (item == menuSpeed) {
				canvas.g.setColor(240, 240, 80);
				drawCursorArrows(y);
			} else {
				canvas.g.setColor(255, 255, 255);
			}
			canvas.drawText(1, canvas.halfWidth, y, text, 0);
		}
		drawSoftKeys(canvas.languageStrings[21], canvas.languageStrings[22]);
	}

	// FORMATION: turning rink with the tactic, tactic name and the lineup
	void drawTeamScreen() {
		drawBackground(1);
		drawBottomBar();
		drawTitle(canvas.languageStrings[39]);
		drawFormation(0, -60);
		canvas.g.setColor(255, 255, 0);
		for (int entry = 36; entry <= 46; entry++) {
			// Tactic dots, offset by the same -60 as the rink.
			canvas.drawPrimitive(2, rink.vals3[entry] - 1, rink.vals4[entry] - 61, 3, 3);
		}
		drawShadowedText(canvas.halfWidth, 104);
		updateSide();
		canvas.setFontType(64, 0, 8);
		for (int row = 0; row < visibleRows; row++) {
			int player = scrollOffset + row;
			// Rows end at the roster's end; picks are highlighted, and players who cannot be
			// picked are grey.
			if (player >= SeasonState.PLAYERS_PER_TEAM) {
				break;
			}
			PlayerStats stats = gameState.players[gameTick][player];
			if (editPending && (player == cursor[cursorStep] || (cursorStep > 0 && player == cursor[0]))) {
				canvas.g.setColor(240, 240, 80);
			} else if (stats.injured || stats.captain || stats.age > 0) {
				canvas.g.setColor(150, 150, 150);
			} else {
				canvas.g.setColor(255, 255, 255);
			}
			canvas.drawText(1, 4, 112 + row * 11, stats.points + " " + stats.nickname, 1);
		}
		if (editPending) {
			drawStatBars(canvas.sw - 44, 110, 5);
		}
		drawSoftKeys(canvas.languageStrings[21], canvas.languageStrings[22]);
	}

	// CUP: group table or knockout tree
	void drawMatchScreen() {
		drawBackground(1);
		drawBottomBar();
		if (cupFinished) {
			drawGroupTable(gameState.matchday, (canvas.sh >> 2) + 20);
		} else {
			drawBracket(columnIndex);
		}
		drawSoftKeys(canvas.languageStrings[21], canvas.languageStrings[22]);
	}

	// CUP OVER: won when the user's team is the last one left, otherwise lost
	void drawMessageScreen(int team) {
		drawBackground(1);
		drawBottomBar();
		drawTitle(canvas.languageStrings[18]);
		drawSizedText(team, canvas.halfWidth - 8, canvas.halfHeight - 30, 1, true);
		canvas.g.setColor(255, 255, 255);
		canvas.setFontType(0, 1, 8);
		canvas.drawText(1, canvas.halfWidth, canvas.halfHeight, canvas.languageStrings[team], 0);
		canvas.g.setColor(255, 255, 0);
		canvas.drawText(1, canvas.halfWidth, canvas.halfHeight + 20, canvas.languageStrings[gameState.playoffOver ? 57 : 58], 0);
		drawSoftKeys(canvas.languageStrings[21], "");
	}

	// CUP WON
	void drawDialogScreen(int team) {
		drawMessageScreen(team);
	}

	// NEW OR LOAD CUP
	void drawScoreSlide() {
		drawBackground(1);
		drawBottomBar();
		slideMenu(menuKeyscan);
		drawTitle(canvas.languageStrings[18]);
		canvas.setFontType(0, 1, 0);
		canvas.g.setColor(menuKeyscan ? canvas.rgb(206, 40, 28) : canvas.rgb(250, 250, 250));
		canvas.drawText(1, canvas.sw >> 2, canvas.halfHeight + slideOffsetY, canvas.languageStrings[43], 0);
		canvas.g.setColor(menuKeyscan ? canvas.rgb(250, 250, 250) : canvas.rgb(206, 40, 28));
		canvas.drawText(1, (canvas.sw >> 2) * 3, canvas.halfHeight + slideOffsetY, canvas.languageStrings[44], 0);
		drawSoftKeys(canvas.languageStrings[21], canvas.languageStrings[22]);
	}

	// LOAD OR SAVE CUP: three slots and the delete switch
	void drawPlayerList(boolean load) {
		drawBackground(1);
		drawBottomBar();
		drawTitle(canvas.languageStrings[load ? 80 : 79]);
		canvas.setFontType(0, 1, 8);
		for (int row = 0; row <= 3; row++) {
			int y = 50 + row * 28;
			canvas.g.setColor(row == goalCount ? canvas.rgb(240, 240, 80) : canvas.rgb(255, 255, 255));
			if (row < 3) {
				canvas.drawText(1, 24, y, canvas.languageStrings[76] + " " + (row + 1), 1);
				if (optionFlags[row]) {
					canvas.drawText(1, canvas.sw - 24, y, canvas.languageStrings[77], -1);
				} else {
					canvas.drawText(1, canvas.sw - 24, y, canvas.languageStrings[scorers[row]], -1);
					drawSizedText(scorers[row], canvas.halfWidth - 8, y - 5, 0, false);
				}
			} else {
				canvas.drawText(1, canvas.halfWidth, y, canvas.languageStrings[78] + (showHelp ? ": " + canvas.languageStrings[33]
						: ": " + canvas.languageStrings[34]), 0);
			}
			if (row == goalCount) {
				drawCursorArrows(y);
			}
		}
		drawSoftKeys(canvas.languageStrings[21], canvas.languageStrings[22]);
	}

	// OPTIONS: volume and the six keys
	void drawOptionsScreen() {
		drawBackground(1);
		drawBottomBar();
		drawTitle(canvas.languageStrings[65]);
		int[] keys = {0, playerStatus, redCardPlayer, kicking, faceXY, indicX, indicY};
		canvas.setFontType(0, 1, 8);
		for (int row = 0; row <= 6; row++) {
			int y = 36 + row * 20;
			canvas.g.setColor(row == penaltyCount ? canvas.rgb(240, 240, 80) : canvas.rgb(255, 255, 255));
			canvas.drawText(1, 20, y, canvas.languageStrings[68 + row], 1);
			if (row == 0) {
				canvas.drawPrimitive(1, canvas.halfWidth, y - 4, 52, 8);
				canvas.drawPrimitive(2, canvas.halfWidth, y - 4, canvas.volume / 2 + 1, 8);
			} else if (row == penaltyCount && cupLost) {
				canvas.drawText(1, canvas.sw - 20, y, canvas.languageStrings[75], -1);
			} else if (keys[row] > 32) {
				canvas.drawText(1, canvas.sw - 20, y, "" + (char) keys[row], -1);
			} else {
				canvas.drawText(1, canvas.sw - 20, y, Integer.toString(keys[row]), -1);
			}
		}
		drawSoftKeys(canvas.languageStrings[21], canvas.languageStrings[22]);
	}

	// PLAYER LIST of the edited team
	void drawPlayerRoster() {
		canvas.setFontType(0, 0, 8);
		for (int row = 0; row < visibleRows; row++) {
			int player = scrollOffset + row;
			if (player >= SeasonState.PLAYERS_PER_TEAM) {
				break;
			}
			int y = 72 + row * lineHeight;
			if (player == cursor[0]) {
				canvas.g.setColor(editing ? canvas.rgb(250, 120, 60) : canvas.rgb(240, 240, 80));
				drawCursorArrows(y);
			} else {
				canvas.g.setColor(255, 255, 255);
			}
			canvas.drawText(1, 24, y, gameState.players[0][player].points + " " + gameState.players[0][player].nickname
					+ (editing && player == cursor[0] ? "_" : ""), 1);
		}
	}

	// CUP SETUP starts from the choice of groups
	void initCup() {
		gameState.clearBracket();
		selectingFlag = true;
		selectingGroup = false;
		flagLocked = false;
		selectingSlot = false;
		scrollDir = 1;
		hoverIndex = 0;
		rowIndex = 0;
		phase = 1;
	}

	// a new menu screen slides its soft key labels in
	void initMenuScreen() {
		canvas.labelSlide = 0;
		canvas.resetTimer();
	}

	// the lineup screens show the side the user plays on
	void updateSide() {
		if (gameState.userControlled) {
			gameTick = 0;
		} else {
			gameTick = 1;
		}
	}

	// builds the kit picture in image id from the four team colours
	void setKitColors(int id, int shirt, int shorts, int stripe, int socks) {
		loadGraphics(shirt, shorts, stripe, socks);
		canvas.setPaletteEntry(10, 214, 165, 123);
		canvas.packedResources = true;
		canvas.reloadImage(id, "/pics/photo0" + (id - 4));
		canvas.packedResources = false;
	}

	// after the match menu, the user's side plays the tactic picked on the formation screen
	void applyActiveSide(int side) {
		sides[side].decimalFlag = gameState.quarter;
	}

	// play stops for a restart: until it restarts, the referee and the camera go to the player who
	// last touched the puck and his number shows
	void afterGoal() {
		terrain = players[0].awayScore;
	}

	// where the puck will cross the goalkeeper's line, relative to him; 0 when it comes at him
	void computeAim(int index, int team) {
		int crossY = players[0].timeLeft;
		if (players[0].velocityX != 0) {
			crossY += players[0].velocityY * (players[index].period - players[0].period) / players[0].velocityX;
		}
		players[index].angle = crossY - players[index].timeLeft;
		if (canvas.abs(players[index].angle) < 150) {
			players[index].angle = 0;
		}
	}
}
