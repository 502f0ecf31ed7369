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

	int[][] chanceCircle = new int[2][3];
	int score = 0;
	int chance = 0;
	int keeper;
	int status;
	int goalkeeper = 10;
	int gameTick = 0;
	int playerA = 1;
	int moment = 2;
	boolean puttingDown = false;
	int teamSide = 0;
	int idleFrames = 0;
	String homeName = "";
	int slot = 0;
	int lineIndex = 1;
	int accuracy = 0;
	int terrain = 0;
	int scorer = 0;
	int statusCount;
	int deflect = 0;
	int deflectSpeed = 0;
	int lapX = 0;
	int powerBar = 0;
	int whistleCount = 0;
	boolean evolveFree;
	boolean rovescio;
	boolean rovescioInc;
	boolean golden;
	boolean free;
	boolean isLoading = false;
	boolean freeWait = false;
	int camX;
	int camY;
	int camZ;
	int targetX;
	int targetY;
	int targetZ;
	String musicExt = "";
	String musicMime = "";
	Thread gameThread = new Thread(this);
	String picsPath = "/pics";
	int frames = 0;
	int playerX = 0;
	int lineMax = 0;
	int pass = 0;
	int matchLength = 60;
	boolean flash = true;
	boolean paused = false;
	boolean flashWalkLeft = true;
	boolean musicFading = false;
	boolean playerBInc = false;
	boolean playerAInc = false;
	boolean flashSelect = true;
	int half = 0;
	int lastTick = 0;
	int hudTeam = 0;
	int playerStatus;
	int redCardPlayer;
	int kicking;
	int faceXY;
	int indicX;
	int indicY;
	int faceDelay = 0;
	int trbnCycles = 0;
	int dirZ = 0;
	int cCount = 0;
	int passCount = 0;
	int legNum = 0;
	int frameToDraw = 0;
	int scrollX1 = 0;
	int scrollY1 = 0;
	int scrollX2 = 0;
	boolean camGoal = false;
	boolean chosePower = false;
	int scrollY2 = 0;
	int blackCarpetDelay = 0;
	int silverCarpetDelay = 0;
	int bronzeCarpetDelay = 0;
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
	int replayStart = 0;
	int replayEnd = 0;
	int replayPos = 0;
	int replayDelay = 0;
	int replayFrame = 0;
	boolean redCard = false;
	boolean chooseDir = false;
	boolean powerBarShown = false;
	int menuIndex = 0;
	int menuOffset = 0;
	int menuCount = 0;
	Element skateHome;
	Element skateAway;
	Element shotHome;
	Element shotAway;
	Element passHome;
	Element passAway;
	Element checkHome;
	Element checkAway;
	Element fallHome;
	Element fallAway;
	Element cheerHome;
	Element cheerAway;
	Element keeperSave;
	Element keeperDive;
	Element keeperIdle;
	Element refereeSkate;
	Element refereeWhistle;
	Element puckSpin;
	Element puckShadow;
	Element stickSwing;
	Element netShake;
	Element goalLight;
	Element crowdWave;
	Element scoreBoard;
	Element cursorBlink;
	Element flagWave;
	Element trophySpin;
	Element lightsFlash;
	Element screenFade;
	int puckX = 0;
	int puckY = 0;
	int puckZ = 0;
	int puckSpeed = 0;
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
	int camAnimation = -35000;
	int rinkHalfLength = 4000;
	int viewDistance = 10000;
	/**
	 * Field initializers run top to bottom, so each derived size must stay below the one it
	 * halves. 4000 gives 2000, 1000, 500 and 250; sideLimit is 3000 and farLimit is 12000.
	 */
	int rinkHalfWidth = rinkHalfLength >> 1;
	int rinkQuarterWidth = rinkHalfWidth >> 1;
	int rinkEighthWidth = rinkQuarterWidth >> 1;
	int rinkSixteenthWidth = rinkEighthWidth >> 1;
	int sideLimit = rinkHalfWidth + rinkQuarterWidth;
	int farLimit = viewDistance + rinkHalfWidth;
	int viewX = 0;
	int viewY = 0;
	int viewZ = 0;
	int viewAngle = 0;
	int viewZoom = 0;
	int historySize = 100;
	int historyHead = 0;
	int historyTail = 0;
	int historyMode = 0;
	/**
	 * There are 26 rows, but initHistoryCells fills only rows 0 to 23.
	 */
	Actor[][] historyCells = new Actor[26][historySize];
	Actor[] players = new Actor[26];
	Side[] sides = new Side[2];
	int activeSide = 0;
	int[] playerOrder = new int[26];
	int entryCount = 5;
	Entry[] entries = new Entry[entryCount];
	int entryIndex = 0;
	String message = "";
	int messageTimer = 0;
	Display display;
	GameCanvas canvas;
	boolean started = false;
	boolean update = false;
	int frameCount = 0;
	boolean rendering = false;
	boolean exit = false;
	private int marginX = 12;
	private int marginY = 12;
	private int listHeight;
	String screenName = "mainmenu";
	int difficulty = 1;
	int periodCount = 1;
	int menuSpeed = 1;
	boolean editPending = false;
	boolean editing = false;
	int[] cursor = new int[2];
	int cursorStep = 0;
	int visibleRows = 0;
	int scrollOffset = 0;
	int iconIndex = 7;
	int lineHeight = 16;
	int scrollDir = 1;
	boolean selectingGroup = false;
	boolean flagLocked = false;
	boolean selectingFlag = true;
	boolean selectingSlot = false;
	boolean cupStarted = false;
	boolean cupFinished = false;
	boolean cupWon = false;
	boolean cupLost = false;
	boolean confirmShown = false;
	boolean[] optionFlags = new boolean[3];
	boolean showHelp = false;
	boolean menuKeyscan = true;
	int[] scorers = new int[3];
	int goalCount = 0;
	int penaltyCount = 0;
	int phase = 1;
	int sPlayer = 0;
	int hoverIndex = 0;
	int rowIndex = 0;
	int columnIndex = 0;
	int columns = 2;
	int[] cellSizes = new int[4];
	GameState gameState;
	Rink rink;
	static final boolean DEBUG = false;
	int save = 0;
	boolean slideDone = false;
	int slideOffsetY = -30;
	int slideTopY = 0;
	int slideBottomY = 0;
	int leftSlideY = 0;
	int rightSlideY = 0;
	public int selectedFlag = 0;
	boolean waitingKey = false;
	int repeatDelay = 0;
	int keyCode = 0;
	int lastKey = 0;
	int keyTimer = 0;
	int pointerX = 0;
	int pointerY = 0;
	int dragX = 0;
	int dragY = 0;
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
		// Any failure to play this tone is ignored, so startup continues without sound.
		try {
			Manager.playTone(1,1,1);

		} catch(Exception e) {}

		display = Display.getDisplay(this);
		canvas = new GameCanvas();
		gameState = new GameState(canvas);
		try {
			display.setCurrent(canvas);
		} catch (Exception e) {
			
		}
		(new Thread(this)).start();
		
	}

	int getSave() {
		canvas.openRecordStore("HockeyST");
		if (canvas.getRecordCount(canvas.recordStore) == 0) {
			canvas.closeRecordStore();
			return 1;	
		}
			
		// Record 1 must hold decimal text, otherwise parseInt throws NumberFormatException. An
		// empty store gives slot 1.
		int save = Integer.parseInt(canvas.getRecordText(1));
		canvas.closeRecordStore();
		return save;
	}
	
	void clearSave() { canvas.deleteRecordStore("HockeyST"); }	
	
	/**
	 * This advances the in-memory save field, not the stored value, and wraps from 4 back to 1. It
	 * then creates record 1 if the store is empty, or overwrites it otherwise.
	 */
	void changeSave() {
		canvas.openRecordStore("HockeyST");	
		save++;
			
		if (save > 4) save = 1;
		if (canvas.getRecordCount(canvas.recordStore) == 0)
			canvas.addRecordText(Integer.toString(save));
		else canvas.setRecordText(Integer.toString(save), 1);
		
		canvas.closeRecordStore();
	}	

	public void startGame() {
		
		canvas.setupScreen(176, 208);

		canvas.resetTimer();		
		canvas.initTrigTables();

		canvas.loadResourceTable("/pics/resource");
		
// LOAD LANGUAGE RESOURCES -----------------------------------------------------------------------
		
		canvas.langIndex = 0;

		loadLanguage();
		
		System.out.println(canvas.langIndex);
		// A langIndex of 0 after loading means none was stored, so language 1 is used.
		// saveLanguage then stores whatever was chosen.
		if (canvas.langIndex != 0) {
			canvas.chooseLanguage(canvas.langIndex, true);
		} else {
			canvas.chooseLanguage(1, true);
		}
		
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
		loadSoundSetting();

		playIntroAnimation("/pics/microforum.png", 4000);
		
		// reset transition
		canvas.showTransitionNoText(1, 0, 0, 0);	
				
		loadSplashImages();

		gameState.saveTeams();
		
		loadPlayerImages();

		loadScreenImage();

		initHistoryCells();

		canvas.loadPalette("/data/splash.pal");

// LOADING IMAGES and SPRITES ===========================================================================

		canvas.usePallet = true;
		canvas.flagReady = true;
		canvas.loadImage(1, "/pics/splash");
		canvas.usePallet = false;
	
		canvas.loadImage(5, "/pics/aniball");
		canvas.loadImage(6, "/pics/homeaway");

		canvas.loadImage(10, picsPath + "/tex");
		canvas.loadImage(11, picsPath + "/tex02");

		canvas.loadSound(1, "/sound/music"+musicExt, musicMime);
		canvas.loadSound(2, "/sound/whistle"+musicExt, musicMime);
		canvas.stopSound(1);

		// The left logo ends just above the centre band by its own height, and the right logo just
		// below it, both raised by slideOffsetY. Image 303 must already be loaded, which
		// loadPlayerImages did earlier.
		slideTopY = canvas.screenH/2-4-canvas.getImageHeight(303)+slideOffsetY; // Y SLIDING LOGO (LEFT)
		slideBottomY = canvas.screenH/2+4+slideOffsetY; // Y SLIDING LOGO (RIGHT)
		leftSlideY = slideTopY;
		rightSlideY = slideBottomY;

		canvas.playSound(1, 100, canvas.volume, 100);

		// The loop repeats until exit is set. After that, the screen fades, music is released and
		// the MIDlet is destroyed.
		while(!exit) {
			runFrame();
		}
		canvas.showTransitionNoText(1, 0, 0, 0);
   		canvas.showTransitionNoText(1, 255, 255, 255);

		canvas.releaseSound(1);

		destroyApp(false);
	}

	void runFrame() {
		canvas.clearBackBuffer(); //FILL BACKBUFFER WITH BLACK

		updateScreenResources();
	
		// These tests compare references, not contents. screenName must therefore be assigned from
		// string literals; a string built at run time with the same text would match no screen.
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


		// This test sits outside the chain above, but screenName can match only one value, so at
		// most one screen is drawn.
		if (screenName == "savegame")
			drawPlayerList(false);

		processInput();
		handleGameInput();

		canvas.limitFrameRate(canvas.textLimit);
	}


	void loadPlayerImages() {
// LOADING SPRITES ===========================================================================

		canvas.loadTotal = 23;
		canvas.loadedCount = 0;
		canvas.drawAfterLoad = true;
		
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

		canvas.loadImage(46, picsPath + "/ball_01");
		canvas.loadImage(47, picsPath + "/ball_01");

		canvas.loadImage(49, picsPath + "/ball_02_shd_01");
		canvas.loadImage(50, picsPath + "/ball_02_shd_02");		

		isLoading = false;

	canvas.loadPalette("/data/player.pal");

	//LOAD INTERFACCIA
	loadGraphics(canvas.packColor(0, 0, 0), canvas.packColor(0, 0, 0), canvas.packColor(10, 10, 10), canvas.packColor(50, 50, 50));
	
	canvas.loadImage(350, "/pics/stripref");
	canvas.loadSpriteRects(350, "/data/stripref", 13);
	
	//LOAD GIOCATORI
	canvas.usePallet = true;

	loadGraphics(canvas.packColor(250, 170, 0), canvas.packColor(250, 170, 0), canvas.packColor(250, 200, 0), canvas.packColor(100, 100, 100));
	// The palette entry is set after loadGraphics and before the goalkeeper strip is loaded with
	// the palette on.
	canvas.setPaletteEntry(10, 0, 0, 0);
	
	canvas.flagReady = true;
	canvas.loadImage(250, "/pics/stripgk");
	canvas.loadSpriteRects(250, "/data/stripgk", 1);
	canvas.flagReady = false;
	
	canvas.usePallet = false;
	
	canvas.drawAfterLoad = false;

	}

	/**
	 * History is a ring of historySize frames. The head advances before writing, so historyHead
	 * always points at the newest frame, and after 100 saves the oldest frame is overwritten. Only
	 * players 0 to 23 are recorded, although the arrays hold 26.
	 */
	void saveHistoryFrame() {
		historyHead++;
		if (historyHead >= historySize)
			historyHead = 0;
		for (int i = 0; i <= 23; i++)
			historyCells[i][historyHead].copyFrom(players[i]);
	}

	/**
	 * The tail moves only when historyMode is 2. In any other mode, repeated calls keep copying
	 * the same stored frame back into players. The tail wraps at historySize just like the head.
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
	 * The counter grows by 8 per call only while an effect is active, and nothing here resets it.
	 * Whoever sets teamSide must also reset idleFrames, or the effect ends on its first draw.
	 */
	void advanceTransition() {
		if (teamSide != 0) {
			idleFrames += 8;
		}
	}

	void drawTransition() {
		if (teamSide != 0) {
			// Multiplication binds tighter than the shift, so this is (cos × idleFrames) >> 7. The
			// radius grows with idleFrames while the angle turns four times as fast, which traces
			// a widening spiral.
			int cx = canvas.cosOf(idleFrames<<2)*idleFrames>>7;
			int cy = canvas.sinOf(idleFrames<<2)*idleFrames>>7;
			if (teamSide == 1) {
				canvas.drawBob(500, canvas.centerX + cx, canvas.centerY + cy, canvas.anchorMidCenter);
				// Every style ends once idleFrames passes centerY. Setting teamSide back to 0
				// stops both advanceTransition and drawTransition. For example, with centerY 104
				// the effect lasts 14 steps, because 14 × 8 = 112.
				if (idleFrames > canvas.centerY) {
					teamSide = 0;
				}
			} else if (teamSide == 2) {
				canvas.drawBob(500, canvas.centerX + (idleFrames<<1), canvas.centerY + (idleFrames<<1), canvas.anchorMidCenter);			
				if (idleFrames > canvas.centerY) {
					teamSide = 0;
				}
			} else if (teamSide == 3) {
				canvas.drawBob(500, canvas.centerX + cx + (idleFrames<<1), canvas.centerY + cy + (idleFrames<<1), canvas.anchorMidCenter);
				if (idleFrames > canvas.centerY) {
					teamSide = 0;
				}
			} else if (teamSide == 4) {
				canvas.drawMirroredImage(500, canvas.centerX + cx, cy, canvas.screenH + cy - (idleFrames<<1));
				if (idleFrames > canvas.centerY) {
					teamSide = 0;
				}
			} else if (teamSide == 5) {
				canvas.drawMirroredImage(500, canvas.centerX + cx, cy + (idleFrames<<1), canvas.screenH + cy);
				if (idleFrames > canvas.centerY) {
					teamSide = 0;
				}
			} else if (teamSide == 6) {
				canvas.drawMirroredImage(500, canvas.centerX + cx, idleFrames + cy, canvas.screenH + cy - idleFrames);
				if (idleFrames > canvas.centerY) {
					teamSide = 0;
				}
			} else if (teamSide == 7) {
				canvas.drawMirroredImage(500, canvas.centerX - cx, idleFrames - cy, canvas.screenH - cy - idleFrames);
				if (idleFrames > canvas.centerY) {
					teamSide = 0;
				}
			}
		}
	}

	void loadScreenImage() {
		// Image 500 is a screen-sized mutable image that drawTransition draws from.
		canvas.images[500] = Image.createImage(canvas.screenW, canvas.screenH);				
	}

	/**
	 * This must run before the first saveHistoryFrame or restoreHistoryFrame, because both call
	 * copyFrom on these cells. It allocates 24 × 100 Actor objects; rows 24 and 25 stay null.
	 */
	void initHistoryCells() {
		for (int j = 0; j < historySize; j++) {
			for (int i = 0; i <= 23; i++) {
				historyCells[i][j] = new Actor();
			}
		}
	}

	void loadSplashImages() {
		canvas.canDraw = true;
		canvas.clearBackBuffer(); //FILL BACKBUFFER WITH BLACK
  
		canvas.images[1]= Image.createImage(canvas.screenW, canvas.screenH);
      
		Graphics g = canvas.images[1].getGraphics();
      
		canvas.loadImage(2, "/pics/splash");
		g.drawImage(canvas.images[2], canvas.centerX, canvas.centerY, canvas.anchorMidCenter);
		
		canvas.loadImage(2, "/pics/microforum");
		g.drawImage(canvas.images[2], canvas.centerX, canvas.screenH-(canvas.centerY>>2)-5, canvas.anchorMidCenter);

		canvas.setFontStyle(64, 0, 8);

			// For a screenH of 208 with lineHeight 16, this is (208 − 32) / 2 = 88, and 88 / 12
			// gives 7 rows.
			visibleRows = ((canvas.screenH-(lineHeight<<1))>>1)/12;

			// For a screenH of 208, these come to 18, 41, 69 and 104.
			cellSizes[0] = canvas.screenH/11;
			cellSizes[1] = canvas.screenH/5;
			cellSizes[2] = canvas.screenH/3;
			cellSizes[3] = canvas.screenH/2;
		
	}

/**
* Interrompe il thread per ms millisecondi
* @param ms
*/
void sleepMillis(int ms) {
	try {
		Thread.sleep(ms);
	} catch (Exception e) {}
}

void buildRinkGeometry() {

		// border
		rink.setEntry(0, -rinkHalfWidth, 0, -rinkHalfLength);
		rink.setEntry(1, -rinkHalfWidth, 0, rinkHalfLength);
		rink.setEntry(2, rinkHalfWidth, 0, rinkHalfLength);
		rink.setEntry(3, rinkHalfWidth, 0, -rinkHalfLength);

		// center line
		rink.setEntry(4, -rinkHalfWidth, 0, 0);
		rink.setEntry(5, rinkHalfWidth, 0, 0);

		// At each end line there is a 1000-wide rectangle reaching 500 into the rink. Pairs 11 to
		// 16 join its three inner sides.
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


		rink.setEntry(30, -rinkHalfWidth, 0, -rinkHalfWidth);
		rink.setEntry(31, rinkHalfWidth, 0, -rinkHalfWidth);

		rink.setEntry(32, -rinkHalfWidth, 0, rinkHalfWidth);
		rink.setEntry(33, rinkHalfWidth, 0, rinkHalfWidth);

		rink.setEntry(34, rinkHalfWidth, 0, -rinkHalfWidth-rinkQuarterWidth);
		rink.setEntry(35, -rinkHalfWidth, 0, -rinkHalfWidth-rinkQuarterWidth);

		rink.setEntry(48, rinkHalfWidth+rinkEighthWidth, 0, -rinkQuarterWidth);
		rink.setEntry(49, rinkHalfWidth+rinkQuarterWidth, 0, -rinkQuarterWidth);
		rink.setEntry(50, rinkHalfWidth+rinkQuarterWidth, 0, rinkQuarterWidth);
		rink.setEntry(51, rinkHalfWidth+rinkEighthWidth, 0, rinkQuarterWidth);

		rink.setEntry(56, -rinkHalfWidth-rinkEighthWidth, 0, -rinkHalfWidth);
		rink.setEntry(57, -rinkHalfWidth-rinkEighthWidth, 0, rinkHalfWidth);

		rink.setEntry(58, -rinkHalfWidth-rinkEighthWidth-rinkSixteenthWidth, 0, rinkHalfWidth-rinkSixteenthWidth);
		rink.setEntry(59, -rinkHalfWidth-rinkEighthWidth+rinkSixteenthWidth, 0, rinkHalfWidth-rinkSixteenthWidth);

		// Each pair joins two entry indices. Pairs 27 and 28 join an entry to itself, so they have
		// zero length.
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

	void updateScreenResources() {

		// The rink exists only on the homeaway and formation screens. It is built once on entry
		// and released on any other screen, so its memory is not held elsewhere.
		if (screenName.compareTo("homeaway") == 0 || screenName.compareTo("formation") == 0) {
			if (rink == null) {
				// buildRinkGeometry writes into rink, so it must come after the constructor.
				rink = new Rink(canvas, true, 60);
				buildRinkGeometry();
				loadTactics(gameState.quarter);
			}
		} else {
			if (rink != null) {
				rink.release();
				rink = null;
				System.gc(); // Free the memory
				canvas.resetTimer();
			}
		}

		if (screenName.compareTo("matchoption") == 0) {
			// Images 7 and 8 are kept only on the matchoption screen. If either one is missing,
			// both are rebuilt through refreshTeamsInfo.
			if (canvas.images[7] == null || canvas.images[8] == null) {
				refreshTeamsInfo();
				canvas.resetTimer();
			}
		} else {
			if (canvas.images[7] != null || canvas.images[8] != null) {
				canvas.images[7] = null;
				canvas.images[8] = null;
				System.gc();
				canvas.resetTimer();
			}
		}

		if (screenName.compareTo("eurocup") == 0) {
		}

	}


void drawSpriteAt(int posX, int posY)	{
	canvas.drawBob(301, posX, posY, canvas.anchorTopCenter);
}	

	// STARTING MENU
	void drawMainMenu() {
		drawBackground(1);
		drawBottomBar();

		drawSpriteAt(canvas.screenW/2+6, 1);
		drawScrollingList(canvas.centerX, canvas.centerY, iconIndex);
		drawCursor(canvas.screenW-canvas.getImageWidth(5)+8, 10);
	
		drawSoftKeys(canvas.langStrings[21], "");
	}

	// MATCH HOME-AWAY
	void drawHomeAway() {
		drawBackground(1);
		drawBottomBar();
		drawSlideMenuFor(gameState.userControlled);
		drawTitle(canvas.langStrings[17]);

		canvas.graphics.setColor(125, 125, 160);
		canvas.graphics.fillRect(0, canvas.screenH/2-10+slideOffsetY, canvas.screenW, 20);
		
		canvas.drawBob(303, 0, leftSlideY, canvas.anchorTopLeft);
	
		canvas.drawBob(304, canvas.screenW, rightSlideY, canvas.anchorTopRight); 

		canvas.setFontStyle(0, 1, 0);

		if (gameState.userControlled) {
			canvas.graphics.setColor(206, 40, 28);
			canvas.drawText(0, 10, leftSlideY+6+canvas.getImageHeight(303), canvas.langStrings[23], 2);
		
			canvas.graphics.setColor(250, 250, 250);
			canvas.drawText(1, canvas.screenW-10, rightSlideY+3+canvas.graphics.getFont().getHeight()/2, canvas.langStrings[24], -1);

			// Each frame moves the logos 2 pixels toward their targets. The targets swap when
			// userControlled changes, so the logos slide past each other.
			if (leftSlideY > slideTopY) {
				leftSlideY -= 2;
			}
			if (rightSlideY < slideBottomY) {
				rightSlideY += 2;
			}
		} else {
			canvas.graphics.setColor(250, 250, 250);
			canvas.drawText(1, 10, leftSlideY+6+canvas.getImageHeight(303), canvas.langStrings[23], 2);
			
			canvas.graphics.setColor(206, 40, 28);
			canvas.drawText(0, canvas.screenW-10, rightSlideY+3+canvas.graphics.getFont().getHeight()/2, canvas.langStrings[24], -1);

			if (leftSlideY < slideBottomY) {
				leftSlideY += 2;
			}
			if (rightSlideY > slideTopY) {
				rightSlideY -= 2;
			}
		}

		canvas.graphics.setColor(255, 255, 255);
				
		drawSoftKeys(canvas.langStrings[21], canvas.langStrings[22]);
	}	

	// SELECTFLAG
	void drawSelectFlag() {	
		drawBackground(1);
		drawBottomBar();

		drawTitle(canvas.langStrings[17]);
		
		drawFlagGrid();
		drawTeamHeaders();

		drawSoftKeys(canvas.langStrings[21], canvas.langStrings[22]);
	}

	// CUPSELECTFLAG
	void drawCupSelectFlag() {		
		drawBackground(1);
		drawBottomBar();
		drawMenuSelection();
		drawFlagGrid();

		drawTitle(canvas.langStrings[18]);

		if (selectingFlag || selectingGroup || selectingSlot) {
			drawSoftKeys(canvas.langStrings[21], canvas.langStrings[22]);
		}
		if (!selectingFlag && !selectingGroup && !selectingSlot) {
			drawSoftKeys(canvas.langStrings[33], canvas.langStrings[34]);
		}
	}

	// TEAM FORMATION - EDIT TEAM
	void drawTeamEdit() {	
		drawBackground(1);
		drawBottomBar();
	
		drawFlagGrid();
	
		drawTitle(canvas.langStrings[19]);	

		canvas.graphics.setColor(255, 255, 0);
		canvas.setFontStyle(0, 1, 8);
		canvas.drawText(1, canvas.centerX, canvas.screenH>>2, canvas.langStrings[49], 0);

		drawSoftKeys(canvas.langStrings[21], canvas.langStrings[22]);
	}

	// PLAYER EDITOR
	void drawPlayerEdit() {	
		drawBackground(1);
		drawBottomBar();

		drawTitle(canvas.langStrings[19]);
		
		drawSizedText(sPlayer, 2, 2, 1, true);
		drawSizedText(sPlayer, canvas.screenW-18, 2, 1, true);

		canvas.graphics.setColor(255, 255, 0);
		canvas.setFontStyle(0, 1, 16);
		// The heading text is picked from langStrings by sPlayer itself.
		canvas.drawText(1, canvas.centerX, canvas.screenH>>2, canvas.langStrings[sPlayer], 0);

		drawPlayerRoster();

		if (!editing) {		
			drawSoftKeys(canvas.langStrings[60], canvas.langStrings[22]);
		} else {
			drawSoftKeys(canvas.langStrings[37], canvas.langStrings[22]);
			
			// While editing, the nickname of team 0's player at cursor[0] is replaced on every
			// frame with the result of editText.
			gameState.players[0][cursor[0]].nickname = canvas.editText(gameState.players[0][cursor[0]].nickname);
		}
	}

}
